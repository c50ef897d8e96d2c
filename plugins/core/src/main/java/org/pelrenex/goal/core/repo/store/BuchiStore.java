/*
 * Client for the automata store's JSON interface: each getter builds a URL under STORE_URL, load
 * fetches it, and Gson maps the body onto bean classes, with results optionally kept in
 * per-instance maps. Catalogue tables (languages, formulae, automaton types, hierarchies,
 * patterns) are cached whole by their list getter, and the single-id getters answer from that map
 * once it exists. The other lookups are cached one key at a time on each miss. The cache flag only
 * decides whether new results are stored, reset drops every map, and getInstance hands out one
 * shared client, so its caches are shared too.
 */
package org.pelrenex.goal.core.repo.store;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.BinaryMap;

public class BuchiStore {
	
	// Fetches the JSON document at the given URL and maps it onto the given class.
	private <T> T load(String url, Class<T> cls) throws IOException {
		Reader reader = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			reader = new InputStreamReader(conn.getInputStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The reader stays null only after a malformed URL; an IOException from opening the stream
		// propagates instead of reaching this check.
		if (reader != null) {
			try {
				return gson.fromJson(reader, cls);
			} finally {
				// Closed in finally so the stream is released even when Gson throws on malformed
				// JSON.
				reader.close();
			}
			
		}
		return null;
	}
	
	
	public static final String O_QPTL_FORMAT;
	
	static {
		// Not a compile-time constant, so reading the key initializes the class.
		O_QPTL_FORMAT = "BuchiStoreQPTLFormat";
		Preference.setDefault(O_QPTL_FORMAT, 0);
	}
	
	/**
	 * Created lazily by getInstance and shared by every caller, so the caches below are shared as
	 * well.
	 */
	private static BuchiStore instance = null;
	
	/**
	 * Values for the O_QPTL_FORMAT preference, whose registered default 0 selects QPTL_FORMAT1.
	 */
	public static final int QPTL_FORMAT1 = 0;
	public static final int QPTL_FORMAT2 = 1;
	public static final int QPTL_UNICODE = 2;
			
	
	/**
	 * Read once at class initialisation; every URL constant below is joined from it at that
	 * moment.
	 */
	public static final String STORE_URL = System.getProperty("buchistore.url", "http://automata-store.example/");
	
	private static final String INDEX = STORE_URL + "index.php";
	
	public static final String BROWSE_LANGUAGE_URL = 
			INDEX + "/browse/browseLanguageClass/";
	public static final String BROWSE_AUTOMATON_URL = 
			INDEX + "/browse/browseAutomaton/";
	public static final String GFF_URL = 
			STORE_URL + "uploads/";
	
	// The URL to the thumbnail.
	public static final String THUMBNAIL_URL = 
			STORE_URL + "uploads/image/";
	
	public static final String GFF_EXTENSION = ".gff";
	
	public static final String THUMBNAIL_EXTENSION = ".jpg";
	
	public final String UPLOAD_URL = 
			INDEX + "/upload/do_upload";
	
	
	/**
	 * When false, fetched results are not stored, but maps filled earlier keep answering until
	 * reset clears them.
	 */
	private boolean cache = true;
	
	public void setCache(boolean s) {
		this.cache = s;
	}
	
	
	
	/**
	 * Null means not loaded yet. The first five maps below are keyed by bean id and filled only by
	 * their list getters; the others are filled one key at a time.
	 */
	private Map<Integer, LanguageBean> languages = null;
	private Map<Integer, FormulaBean> formulae = null;
	private Map<Integer, AutomatonTypeBean> types = null;
	/**
	 * Keyed by the pair (language id, automaton type id).
	 */
	private BinaryMap<Integer, Integer, AutomatonBean[]> automata = null;
	private Map<Integer, TemporalHierarchyBean> hierarchies = null;
	private Map<Integer, SpecPatternBean> patterns = null;
	private Map<Integer, DeterministicBean> deterministics = null;
	private Map<Integer, AuthorBean> authors = null;
	private Map<Integer, DescriptionBean> descriptions = null;
	private Map<Integer, LogBean> logs = null;
	private Map<Integer, BufferedImage> images = null;

	private Gson gson = new Gson();
	
	/**
	 * Reset the cache.
	 */
	public void reset() {
		languages = null;
		formulae = null;
		types = null;
		automata = null;
		hierarchies = null;
		patterns = null;
		deterministics = null;
		authors = null;
		descriptions = null;
		logs = null;
		images = null;
	}
	
	public LanguageBean[] getLanguages() throws IOException {
		// The first call returns the server's array as sent; later calls return the map's values
		// in ascending id order, since it is a TreeMap, and beans sharing an id keep only the last
		// one put.
		if (languages != null) {
			return languages.values().toArray(new LanguageBean[0]);
		}
		String url = STORE_URL + "index.php/ajax/getLanguage/";
		// Passing the array class makes Gson expect a JSON array at the top level of the response.
		LanguageBean[] ls = this.load(url, LanguageBean[].class);
		if (cache) {
			languages = new TreeMap<Integer, LanguageBean>();
			for (LanguageBean l : ls) {
				languages.put(l.getID(), l);
			}
		}
		return ls;
		
	}
	
	public LanguageBean getLanguage(int lid) throws IOException {
		// Once the list is cached, an id missing from it yields null without a request; before
		// that, every call fetches the single language and stores nothing.
		if (languages != null) {
			return languages.get(lid);
		}
		String url = STORE_URL + "index.php/ajax/getLanguage/" + lid;
		return this.load(url, LanguageBean.class);
	}
	
	public FormulaBean[] getFormulae() throws IOException {
		if (formulae != null) {
			return formulae.values().toArray(new FormulaBean[0]);
		}
		String url = STORE_URL + "index.php/ajax/getFormula/";
		FormulaBean[] fs = this.load(url, FormulaBean[].class);
		if (cache) {
			formulae = new TreeMap<Integer, FormulaBean>();
			for (FormulaBean f : fs) {
				formulae.put(f.getID(), f);
			}
		}
		return fs;
		
	}
	
	public FormulaBean getFormula(int fid) throws IOException {
		if (formulae != null) {
			return formulae.get(fid);
		}
		String url = STORE_URL + "index.php/ajax/getFormula/" + fid;
		return this.load(url, FormulaBean.class);
	}
	
	public AutomatonTypeBean[] getAutomatonTypes() throws IOException {
		if (types != null) {
			return types.values().toArray(new AutomatonTypeBean[0]);
		}
		String url = STORE_URL + "index.php/ajax/getAutomatonType/";
		AutomatonTypeBean[] ts = this.load(url, AutomatonTypeBean[].class);
		if (cache) {
			types = new TreeMap<Integer, AutomatonTypeBean>();
			for (AutomatonTypeBean t : ts) {
				types.put(t.getID(), t);
			}
		}
		return ts;
		
	}
	
	public AutomatonTypeBean getAutomatonType(int tid) throws IOException {
		if (types != null) {
			return types.get(tid);
		}
		String url = STORE_URL + "index.php/ajax/getAutomatonType/" + tid;
		return this.load(url, AutomatonTypeBean.class);
	}
	
	public AutomatonBean[] getAutomata(int lid, int tid) throws IOException {
		// Tested with contains rather than by checking the value, so a stored null result is also
		// served again from the cache.
		if (automata != null && automata.contains(lid, tid)) {
			return automata.get(lid, tid);
		}
		// Example: lid 3 and tid 2 request getAutomaton/3/2 under the index.php path of STORE_URL.
		String url = STORE_URL + "index.php/ajax/getAutomaton/" + lid + "/" + tid;
		AutomatonBean[] as = this.load(url, AutomatonBean[].class);
		if (cache) {
			if (automata == null) {
				automata = new BinaryMap<Integer, Integer, AutomatonBean[]>();
			}
			automata.put(lid, tid, as);
		}
		return as;
	}
	
	public TemporalHierarchyBean[] getTemporalHierarchies() throws IOException {
		if (hierarchies != null) {
			return hierarchies.values().toArray(new TemporalHierarchyBean[0]);
		}
		String url = STORE_URL + "index.php/ajax/getTemporalHierarchy/";
		TemporalHierarchyBean[] ts = load(url, TemporalHierarchyBean[].class);
		if (cache) {
			hierarchies = new TreeMap<Integer, TemporalHierarchyBean>();
			for (TemporalHierarchyBean t : ts) {
				hierarchies.put(t.getID(), t);
			}
		}
		return ts;
		
	}
	
	public TemporalHierarchyBean getTemporalHierarchy(int id) throws IOException {
		if (hierarchies != null) {
			return hierarchies.get(id);
		}
		String url = STORE_URL + "index.php/ajax/getTemporalHierarchy/" + id;
		return load(url, TemporalHierarchyBean.class);
	}
	
	public SpecPatternBean[] getSpecPatterns() throws IOException {
		if (patterns != null) {
			return patterns.values().toArray(new SpecPatternBean[0]);
		}
		String url = STORE_URL + "index.php/ajax/getSpecPattern/";
		SpecPatternBean[] ps = load(url, SpecPatternBean[].class);
		if (cache) {
			patterns = new TreeMap<Integer, SpecPatternBean>();
			for (SpecPatternBean p : ps) {
				patterns.put(p.getID(), p);
			}
		}
		return ps;
		
	}
	
	public SpecPatternBean getSpecPattern(int id) throws IOException {
		if (patterns != null) {
			return patterns.get(id);
		}
		String url = STORE_URL + "index.php/ajax/getSpecPattern/" + id;
		return load(url, SpecPatternBean.class);
	}
	
	public DeterministicBean getDeterministic(int id) throws IOException {
		// Unlike the catalogue getters, this cache is filled per id on each miss, and containsKey
		// lets a stored null be served again without a new request.
		if (deterministics != null && deterministics.containsKey(id)) {
			return deterministics.get(id);
		}
		String url = STORE_URL + "index.php/ajax/getDeterministic/" + id;
		DeterministicBean d = load(url, DeterministicBean.class);
		if (cache) {
			if (deterministics == null) {
				deterministics = new TreeMap<Integer, DeterministicBean>();
			}
			deterministics.put(id, d);
		}
		return d;
	}
	
	public AuthorBean getAuthor(int id) throws IOException {
		if (authors != null && authors.containsKey(id)) {
			return authors.get(id);
		}
		String url = STORE_URL + "index.php/ajax/getAuthor/" + id;
		AuthorBean a = load(url, AuthorBean.class);
		if (cache) {
			if (authors == null) {
				authors = new TreeMap<Integer, AuthorBean>();
			}
			authors.put(id, a);
		}
		return a;
	}

	public DescriptionBean getDescription(int lid) throws IOException {
		if (descriptions != null && descriptions.containsKey(lid)) {
			return descriptions.get(lid);
		}
		String url = STORE_URL + "index.php/ajax/getDescription/" + lid;
		DescriptionBean d = load(url, DescriptionBean.class);
		if (cache) {
			if (descriptions == null) {
				descriptions = new TreeMap<Integer, DescriptionBean>();
			}
			descriptions.put(lid, d);
		}
		return d;
	}
	
	public LogBean getLog(int aid) throws IOException {
		if (logs != null && logs.containsKey(aid)) {
			return logs.get(aid);
		}
		String url = STORE_URL + "index.php/ajax/getLog/" + aid;
		LogBean l = load(url, LogBean.class);
		if (cache) {
			if (logs == null) {
				logs = new TreeMap<Integer, LogBean>();
			}
			logs.put(aid, l);
		}
		return l;
	}
	
	public BufferedImage getAutomatonImage(AutomatonBean aut) {
		// Keyed by the automaton's id, while the download uses its file name.
		if (images != null && images.containsKey(aut.getID())) {
			return images.get(aut.getID());
		}
		
		BufferedImage image = null;
		
		try {
			URL url = new URL(THUMBNAIL_URL + aut.getFilename() + THUMBNAIL_EXTENSION);
			image = ImageIO.read(url);
		} catch (MalformedURLException e) {
		} catch (IOException e) {}
		// A failed download leaves image null, and with caching on that null is stored, so later
		// calls return null without retrying until reset.
		if (cache) {
			if (images == null) {
				images = new TreeMap<Integer, BufferedImage>();
			}
			images.put(aut.getID(), image);
		}
		return image;
	}
	
	
	/**
	 * Creates the shared client on the first call; setCache and reset on it affect every caller.
	 */
	public static BuchiStore getInstance() {
		if (instance == null) {
			instance = new BuchiStore();
		}
		return instance;
	}
	

}
