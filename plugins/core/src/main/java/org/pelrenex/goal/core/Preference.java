/*
 * Keeps the program's settings in two static maps of this package's Properties type. One map holds
 * the defaults that the static block registers through setDefault. The other holds the user's
 * values, which load reads from an XML file and save writes back. Each getter looks at the user
 * values first, then at the defaults, and throws NoSuchPreferenceException when neither has the
 * name; the overloads that take a fallback catch that exception and return the fallback. load then
 * runs check, which removes unrecognized values, and renumbers the stored user property names.
 * save merges, writes and reloads the file, then tells the registered listeners about every value
 * that changed.
 */
package org.pelrenex.goal.core;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;
import org.pelrenex.goal.core.util.CoreUtil;

/**
 * A preference list so to save user's preference for drawing options and
 * settings, and store them in a file, even after the application is shut down.
 */
public class Preference {
	public static final String STATE_LABEL_DELIMITER = ",";
	public static final int MAX_ERROR_MESSAGE = 1000;
	public static boolean UIDEBUG = false;
	public static boolean PRINT_EXCEPTION_STACK_TRACE = false;
	
	/**
	 * Only save notifies these listeners, with one event per saved key whose value differs from
	 * its previous effective value; addPropertyChangeListener keeps out null and duplicates.
	 */
	private static List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	
	/**
	 * The number of horizontal pixels to skip between the border and the text
	 * when drawing the label strings of a state.
	 */
	public static final int STATE_LABEL_PADDING = 3;

	/* User interface related preference: color */
	public static final String BackgroundColorKey = "BackgroundColor";
	public static final String StateColorKey = "DefaultStateColor";
	public static final String AcceptingStateColorKey = "AcceptingColor";
	public static final String HighlightColorKey = "HighlightColor";
	public static final String SelectedColorKey = "SelectedColor";

	public static final String TextColorKey = "DefaultTextColor";
	public static final String LineColorKey = "DefaultLineColor";

	public static final int TRANSITION_LOOP_HEIGHT = 80;

	/* Internal preference: number of processors */
	public static final String NumberOfProcessorsKey = "NumberOfProcessors";

	/* Internal preference: the prefix of the default state label. */
	public static final String StatePrefixKey = "StatePrefix";

	/* Internal preference: the default state radius size. */
	public static final String StateRadiusKey = "StateRadius";

	/* Automaton related preference */
	public static final String AcceptingStateStyle_ColorAndCircle = "Accepting State Color and Double Circles";
	public static final String AcceptingStateStyle_ColorOnly = "Accepting State Color";
	public static final String AcceptingStateStyle_CircleOnly = "Double Circles";
	public static final String AcceptingStateStyleKey = "AcceptingStateStyle";

	public static final String ComplementConstructionKey = "ComplementConstruction";

	public static final String UseRepositoryKey = "UseRepository";
	public static final String UseRepositoryNever = "Never";
	public static final String UseRepositoryExact = "Exact Match";
	public static final String UseRepositoryUnify = "Unify";

	public static final String UseLocalRepositoryKey = "UseLocalRepository";
	public static final String UseRemoteRepositoryKey = "UseRemoteRepository";

	public static final String TranslationAlgorithmKey = "TranslationAlgorithm";
	public static final String DivideAndConquerKey = "DivideAndConquer";
	public static final String LayoutKey = "LayoutAlgorithm";

	public static final String SystemFontKey = "SystemFont";
	public static final String DrawingFontKey = "DrawingFont";

	public static final String AuthorKey = "Author";
	public static final String EmailKey = "Email";
	
	public static final Color INFO_BACKGROUND = new Color(204, 255, 204);
	public static final String LayoutBoundsKey = "LayoutBounds";
	
	public static final String SimulationKey = "Simulation";
	public static final String Simulation2Key = "Simulation2";
	
	public static final String UserPropertyKey = "UserProperty";
	/**
	 * The names of user-defined properties, in order; the name at index i is also stored as the
	 * user value "UserProperty"+i, and load, addUserPropertyName and removeUserPropertyName keep
	 * those keys numbered 0, 1, 2 and so on without gaps.
	 */
	private static final List<String> user_properties = new ArrayList<String>();
	
	public static final String OnStatePropertyKey = "OnStateProperty";
	/**
	 * Codes for what is drawn on a state; stored as their decimal string, so the default
	 * OnStateCustomName becomes "0".
	 */
	public static final int 
		OnStateCustomName = 0, 
		OnStateInitialID = 1, 
		OnStateID = 2, 
		OnStateNone = 3;
	
	public static final String BelowStatePropertiesKey = "BelowState";
	public static final String AboveTransitionPropertiesKey = "AboveTransition";
	
	public static final String DefaultAlphabetTypeKey = "AutomatonDefaultAlphabetType";
	public static final String DefaultLabelPositionKey = "AutomatonDefaultLabelPosition";
	
	/**
	 * Never written to the file: save stores only the user values, so defaults come from this
	 * class on every start.
	 */
	private static Properties defaults = new Properties();
	
	static {
		/* Internal preference: number of processors. */
		setDefault(NumberOfProcessorsKey, 1);
		setDefault(StatePrefixKey, "s");
		setDefault(StateRadiusKey, 18);
		
		/* Automaton related preference */
		setDefault(TranslationAlgorithmKey, TranslationAlgorithm.TABLEAU);
		setDefault(AcceptingStateStyleKey, AcceptingStateStyle_ColorAndCircle);
		setDefault(ComplementConstructionKey, "Safra-Piterman Construction");
		setDefault(UseRepositoryKey, UseRepositoryNever);
		setDefault(UseLocalRepositoryKey, true);
		setDefault(UseRemoteRepositoryKey, false);
		setDefault(DivideAndConquerKey, false);
		
		/* The default layout algorithm */
		setDefault(LayoutKey, "org.pelrenex.goal.core.layout.CircleLayout");
		
		setDefault(SystemFontKey, "Dialog-Plain-12");
		setDefault(DrawingFontKey, "Dialog-Plain-12");
		
		/* The radius size of a normalized layout */
		setDefault(LayoutBoundsKey, 100);
		
		// Colors are kept as "#RRGGBB" hex strings.
		setDefault(BackgroundColorKey, "#FFFFFF");
		setDefault(StateColorKey, "#ffff78");
		setDefault(AcceptingStateColorKey, "#cccc00");
		setDefault(HighlightColorKey, "#ff00ff");
		setDefault(SelectedColorKey, "#cc4dff");
		setDefault(TextColorKey, "#000000");
		setDefault(LineColorKey, "#000000");
		
		/* The name of the author and the email */
		setDefault(AuthorKey, "");
		setDefault(EmailKey, "");
		
		setDefault(SimulationKey, "RefinedSimilarity");
		setDefault(Simulation2Key, "RefinedSimilarity");
		
		setDefault(BelowStatePropertiesKey, "Label");
		setDefault(AboveTransitionPropertiesKey, "Label");
		setDefault(OnStatePropertyKey, OnStateCustomName);
		
		/* Read by the drawers and the automaton options, which register no defaults of their own */
		setDefault(DefaultAlphabetTypeKey, AlphabetType.PROPOSITIONAL);
		setDefault(DefaultLabelPositionKey, Position.OnTransition);
		setDefault("InitialIndicatorStyle", "Triangle");
		setDefault("GridlinesColor", "#cccccc");
		setDefault("GridlinesSize", 20);
		setDefault("GridlinesDots", false);
		setDefault("GridlinesTransparency", 0.35);
		setDefault("TransitionSimplificationAllowOverlap", false);
	}
	
	public static AlphabetType getDefaultAlphabetType() {
		return AlphabetType.fromString(getPreference(DefaultAlphabetTypeKey));
	}
	
	public static Position getDefaultLabelPosition() {
		return Position.fromString(getPreference(DefaultLabelPositionKey));
	}
	
	/**
	 * The preference under which the name of the solver chosen for games with the acceptance
	 * condition is kept.
	 */
	public static String getOptionNameOfGameSolver(AcceptanceCondition acc) {
		return "GameSolver" + acc.name();
	}
	
	/**
	 * The name of the chosen solver for games with the acceptance condition; without a choice the
	 * first solver registered for it, or null when there is none.
	 */
	public static String getGameSolver(AcceptanceCondition acc) {
		// The two-argument lookup turns a missing choice into null instead of an exception; then
		// the first name that GameSolverRepository.getNames yields for the condition is used.
		String name = getPreference(getOptionNameOfGameSolver(acc), null);
		if (name == null) {
			Iterator<String> names = GameSolverRepository.getNames(acc).iterator();
			name = names.hasNext() ? names.next() : null;
		}
		return name;
	}
	
	public static Set<String> stringPropertyNames() {
		// Only the names of defaults; getPreferenceNames adds the names that exist only as user
		// values.
		return defaults.stringPropertyNames();
	}
	
	public static boolean containsPreference(String name) {
		if(defaults.containsKey(name) || properties.containsKey(name)) { return true; }
		
		return false;
	}
	
	public static Set<String> getPreferenceNames() {
		Set<String> names = new HashSet<String>();
		
		names.addAll(defaults.stringPropertyNames());
		names.addAll(properties.stringPropertyNames());
		
		return names;
	}
	
	public static void setDefault(String name, Object def) throws PreferenceAlreadyExistsException {
		defaults.setProperty(name, def == null ? null : def.toString());
	}
	
	public static void setPreference(String key, String value) {
		// Removing a user value makes later lookups fall back to the default; check and the
		// renumbering in load rely on this.
		if(value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}
	
	public static String getDefault(String name) {
		if( defaults.containsKey(name) ) { return defaults.getProperty(name); }
		
		throw new NoSuchPreferenceException(name);
	}
	
	public static String getPreference(String name) {
		// E.g. with nothing set, StateRadius gives the default "18"; after
		// setPreference(StateRadiusKey, "24") it gives "24".
		if( properties.containsKey(name) ) { return properties.getProperty(name); }
		
		if( defaults.containsKey(name) ) {
			return defaults.getProperty(name);
		}
		
		throw new NoSuchPreferenceException(name);
	}
	
	public static String getPreference(String name, String def) {
		// The fallback is returned only when neither map has the name; a name with a default never
		// reaches it.
		try {
			return getPreference(name);
		} catch(NoSuchPreferenceException e) {
			return def;
		}
	}
	
	public static boolean getDefaultAsBoolean(String name) {
		if( defaults.containsKey(name) ) {
			return defaults.getPropertyAsBoolean(name);
		}
		
		throw new NoSuchPreferenceException(name);
	}
	
	public static boolean getPreferenceAsBoolean(String name) {
		if( properties.containsKey(name) ) {
			return properties.getPropertyAsBoolean(name);
		}
		
		if( defaults.containsKey(name) ) {
			return defaults.getPropertyAsBoolean(name);
		}
		
		throw new NoSuchPreferenceException(name);
	}
	
	public static boolean getPreferenceAsBoolean(String name, boolean def) {
		try {
			return getPreferenceAsBoolean(name);
		} catch(NoSuchPreferenceException e) {
			return def;
		}
	}
	
	public static int getDefaultAsInteger(String name) {
		if( defaults.containsKey(name) ) {
			return defaults.getPropertyAsInteger(name);
		}
			
		throw new NoSuchPreferenceException(name);
	}
	
	public static int getPreferenceAsInteger(String name) {
		if( properties.containsKey(name) ) {
			return properties.getPropertyAsInteger(name);
		}
			
		if( defaults.containsKey(name) ) {
			return defaults.getPropertyAsInteger(name);
		}
		
		throw new NoSuchPreferenceException(name);
	}
	
	public static int getPreferenceAsInteger(String name, int def) {
		try {
			return getPreferenceAsInteger(name);
		} catch(NoSuchPreferenceException e) {
			return def;
		}
	}
	
	public static double getDefaultAsDouble(String name) {
		if( defaults.containsKey(name) ) {
			return defaults.getPropertyAsDouble(name);
		}
			
		throw new NoSuchPreferenceException(name);
	}
	
	public static double getPreferenceAsDouble(String name) {
		if( properties.containsKey(name) ) {
			return properties.getPropertyAsDouble(name);
		}
			
		if( defaults.containsKey(name) ) {
			return defaults.getPropertyAsDouble(name);
		}
		
		throw new NoSuchPreferenceException(name);
	}
	
	public static double getPreferenceAsDouble(String name, double def) {
		try {
			return getPreferenceAsDouble(name);
		} catch(NoSuchPreferenceException e) {
			return def;
		}
	}
	
	/**
	 * The user's values: filled by load, changed by setPreference and written to the file by save.
	 */
	protected static Properties properties = new Properties();
	
	protected static File getPreferenceFile() {
		File file = null;
		
		String filename = "GOAL.xml";
		
		// On macOS with a nonempty HOME the file is ~/Library/GOAL/GOAL.xml; if its folder is
		// missing and cannot be created, the file is null and the plug-in folder is used.
		if( CoreUtil.isMacOS() && !System.getenv("HOME").isEmpty() ) {
			file = new File(System.getenv("HOME") + File.separator + "Library" + 
					File.separator + "GOAL" + File.separator + filename);
			
			if( !file.getParentFile().exists() ) {
				if( !file.getParentFile().mkdirs() ) { file = null; }
			}
		}
		
		if( file == null ) {
			// If the core plug-in cannot be got, folder stays null and new File(null, filename)
			// yields the relative path GOAL.xml, resolved against the working directory.
			PluginManager pm = PluginManager.lookup(Preference.class);

			File folder = null;
			try {
				CorePlugin core = (CorePlugin) pm.getPlugin("org.pelrenex.goal.core");
				folder = core.getDataFolder();
			} catch (PluginLifecycleException e) {
				e.printStackTrace();
			}
	
			file = new File(folder, filename);
		}
		
		return file;
	}
	
	protected static void error(String key, String value) {
		// The logger is named by the class's toString, i.e. "class " followed by the full class
		// name.
		Logger l = Logger.getLogger(Preference.class.toString());
		l.warning("Unrecognized value of the preference "+key+": "+value);
	}
	
	public static void load() {
		// Without a file the user values and the user property list stay as they are.
		if( !getPreferenceFile().exists() ) { return; }
		
		FileInputStream fis = null;
		try {
		    fis = new FileInputStream(getPreferenceFile());
		    properties.loadFromXML(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if( fis != null ) { fis.close(); }
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		// Runs after reading, so any unrecognized value from the file is removed before a getter
		// can return it.
		check();
		
		/* Rebuild the user property list in place and renumber the stored
		 * user property keys so that they are contiguous. */
		user_properties.clear();
		// Finds the highest stored user property index so the loop below can visit every key up to
		// it.
		int max = 0;
		for(String name : properties.stringPropertyNames() ) {
			if( name.matches("UserProperty\\d+") ) {
				max = Math.max(max, Integer.valueOf( name.substring(name.indexOf(UserPropertyKey)+UserPropertyKey.length()) ));
			}
		}
		
		// i walks the stored indices and j counts the names found; e.g. UserProperty0="x" and
		// UserProperty2="y" give max 2, and at i=2, j=1, so UserProperty2 is removed and
		// UserProperty1="y" is set, leaving the list [x, y].
		for(int i = 0, j = 0; i <= max; i++) {
			String name = UserPropertyKey + i;
			
			if( properties.containsKey(name) ) {
				String value = properties.getProperty(name);
				user_properties.add(value);
				
				if( i != j ) {
					setPreference(name, null);
					setPreference(UserPropertyKey + j, value);
				}
				
				j++;
			}
		}
	}
	
	public static void save() throws IOException {
		save(properties);
	}
	
	/**
	 * Merges the given values into the user values, writes them all and reloads; save() passes the
	 * user values themselves, so nothing new is merged.
	 */
	public static void save(Properties props) throws IOException {
		// A plain copy of the old values: this package's Properties reads a missing key through to the
		// live preferences, so after the merge every key would look unchanged.
		java.util.Properties old_props = new java.util.Properties();
		old_props.putAll(defaults);
		old_props.putAll(properties);
		
		properties.putAll(props);
		
		FileOutputStream fos = null;
		
		try {
		    // false opens the file for overwriting, so the written XML replaces the whole previous
		    // content.
		    fos = new FileOutputStream(getPreferenceFile(), false);
		    properties.storeToXML(fos, "GOAL configuration file");
		} finally {
			if( fos != null ) { fos.close(); }
		}
		
		/* Reload the saved preferences */
		load();
		
		// Each new value is compared with the old effective value (user value over default); e.g.
		// with StateRadius unset, saving "18" raises no event, while saving "24" raises one from
		// "18" to "24". Listeners run on the caller's thread.
		for(String name : props.stringPropertyNames() ) {
			String value = props.getProperty(name);
			String old = old_props.getProperty(name);
			
			if( value.equals(old) ) { continue; }
			
			PropertyChangeEvent evt = new PropertyChangeEvent(Preference.class, name, old, value);
			
			for(PropertyChangeListener l : listeners) {
				l.propertyChange(evt);
			}
		}
	}
	
	protected static void check(String key, String[] values) {
		// Only user values are checked; defaults are never tested against the rule.
		if( !properties.containsKey(key) ) { return; }
		
		String value = getPreference(key);
		
		for(String v : values) {
			// The match ignores case, so "double circles" is kept for the style.
			if( value.equalsIgnoreCase(v) ) { return; }
		}
		
		error(key, value);
		
		// A value that fails is logged and removed, so the default takes its place.
		setPreference(key, null);
	}
	
	protected static void check(String key, Pattern ptn) {
		if( !properties.containsKey(key) ) { return; }
		
		String value = getPreference(key);
		
		if( !ptn.matcher(value).matches() ) {
			error(key, value);
			setPreference(key, null);
		}
	}
	
	protected static void check() {
		TranslationAlgorithm[] tran_algs = TranslationAlgorithm.values();
		String[] tran_alg_strs = new String[tran_algs.length];
		// The allowed names are the enum values' toString forms, the same form setDefault stores.
		for(int i = 0; i < tran_algs.length; i++) { tran_alg_strs[i] = tran_algs[i].toString(); }
		
		check(StateRadiusKey, Pattern.compile("\\d+"));
		
		check(AcceptingStateStyleKey, new String[]{
				AcceptingStateStyle_ColorAndCircle, 
				AcceptingStateStyle_ColorOnly, 
				AcceptingStateStyle_CircleOnly
		});
		
		check(TranslationAlgorithmKey, tran_alg_strs);
		
		// Fonts have the form name-style-size, e.g. "Dialog-Plain-12"; \w admits no spaces or
		// hyphens inside the name.
		check(SystemFontKey, Pattern.compile("\\w+-\\w+-\\d+"));
		check(DrawingFontKey, Pattern.compile("\\w+-\\w+-\\d+"));
	}
	
	public static int getNumberOfProcessors() {
		int num = getPreferenceAsInteger(NumberOfProcessorsKey);
		int max = Runtime.getRuntime().availableProcessors();
		
		// Clamped to the range 1 to the number of available processors: 0 gives 1, and 64 on a
		// machine with 8 processors gives 8.
		return num < 1 ? 1 : num > max ? max : num;
	}
	
	public static String getStatePrefix() {
		return getPreference(StatePrefixKey);
	}
	
	public static int getStateRadius() {
		return getPreferenceAsInteger(StateRadiusKey);
	}
	
	public static String getAcceptingStateStyle() {
		return getPreference(AcceptingStateStyleKey);
	}
	
	public static String getUseRepository() {
		return getPreference(UseRepositoryKey);
	}
	
	public static TranslationAlgorithm getTranslationAlgorithm() {
		return TranslationAlgorithm.parse(getPreference(TranslationAlgorithmKey));
	}
	
	public static boolean getDivideAndConquer() {
		return getPreferenceAsBoolean(DivideAndConquerKey);
	}
	
	public static int getLayoutBounds() {
		return getPreferenceAsInteger(LayoutBoundsKey);
	}
	
	public static Font getSystemFont() {
		return toFont(getPreference(SystemFontKey));
	}
	
	public static Font getDrawingFont() {
		return toFont(getPreference(DrawingFontKey));
	}
	
	public static Font toFont(String str) throws IllegalArgumentException {
		// E.g. "Dialog-Bold-14" gives Font("Dialog", BOLD, 14); a style word other than Bold or
		// Italic, such as "Xyz", gives PLAIN.
		if( !str.matches("^\\w+-\\w+-\\d+$") ) { throw new IllegalArgumentException(); }
		
		String[] settings = str.split("-");
		
		String name = settings[0];
		
		int style = settings[1].equalsIgnoreCase("Bold")?Font.BOLD:
			settings[1].equalsIgnoreCase("Italic")?Font.ITALIC:
			Font.PLAIN;
			
		int size = Integer.parseInt(settings[2]);
		
		return new Font(name, style, size);
	}
	 
	public static String fromFont(Font font) {
		String name = font.getName();
		// Writes the form toFont reads, e.g. Dialog in bold at size 14 becomes "Dialog-Bold-14".
		String style = font.getStyle()==Font.BOLD?"Bold":font.getStyle()==Font.ITALIC?"Italic":"Plain";
		int size = font.getSize();
		
		return name+"-"+style+"-"+size;
	}
	
	public static String[] getUserPropertyNames() {
		return user_properties.toArray(new String[0]);
	}
	
	private static boolean containsUserPropertyName(String name) {
		for(String n : user_properties) {
			// Names are compared ignoring case, so "Cost" is not added while "cost" exists.
			if( n.equalsIgnoreCase(name) ) { return true; }
		}
		
		return false;
	}
	
	public static void addUserPropertyName(String name) {
		if( containsUserPropertyName(name) ) { return; }
		
		user_properties.add(name);
		
		// The new name takes the next free index, keeping the keys contiguous; it reaches the file
		// only on the next save.
		setPreference(UserPropertyKey + (user_properties.size() - 1), name);
	}
	
	public static void removeUserPropertyName(String name) {
		// Here indexOf and remove match case exactly, while addUserPropertyName compares names
		// ignoring case.
		int index = user_properties.indexOf(name);
		
		if( index >= 0 ) {
			user_properties.remove(name);
			
			// Shifts the later names down one key; e.g. removing "b" from [a, b, c] sets
			// UserProperty1="c" and then removes UserProperty2.
			for(int i = index; i < user_properties.size(); i++) {
				setPreference(UserPropertyKey + i, user_properties.get(i));
			}
			
			setPreference(UserPropertyKey + user_properties.size(), null);
		}
	}
	
	public static Collection<String> getBelowStatePropertyNames() {
		List<String> names = new ArrayList<String>();
		
		// The names are split on ", " exactly, so "Label, Name" gives two names while "Label,Name"
		// stays one.
		for(String name : getPreference(BelowStatePropertiesKey).split(", ")) {
			names.add(name.trim());
		}
		
		return names;
	}
	
	public static Collection<String> getAboveTransitionPropertyNames() {
		List<String> names = new ArrayList<String>();
		
		for(String name : getPreference(AboveTransitionPropertiesKey).split(", ")) {
			names.add(name.trim());
		}
		
		return names;
	}
	
	public static void addPropertyChangeListener(PropertyChangeListener l) {
		if( l == null ) { return; }
		
		if( !listeners.contains(l) ) { listeners.add(l); }
	}
	
	public static void removePropertyChangeListener(PropertyChangeListener l) {
		if(l == null) { return; }
		
		listeners.remove(l);
	}
}
