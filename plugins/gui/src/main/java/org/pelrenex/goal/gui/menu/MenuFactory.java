/*
 * Assembles menus from plugin-contributed descriptors, each naming a class, the canonical class
 * name of its container and a location. insertMenus loads menu extensions, then, for each
 * descriptor registered under the container, creates the object through its Window constructor and
 * sets its text, mnemonic, shortcut, tooltip and icons. It then places the object first, last, or
 * before or after a sibling. Placed UIMenus are filled the same way recursively. Items sharing a
 * group name join one ButtonGroup held in a static map.
 */
package org.pelrenex.goal.gui.menu;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.MenuListener;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class MenuFactory {

	// key = menu item class name, value = descriptor
	private static Map<String, ComponentDescriptor> comp_map = new HashMap<String, ComponentDescriptor>();
	// key = container class name, value = container's children's descriptor
	private static Map<String, Set<ComponentDescriptor>> container_map = new HashMap<String, Set<ComponentDescriptor>>();
	// key = group name, value = button group
	private static Map<String, ButtonGroup> group_map = new HashMap<String, ButtonGroup>();
	
	/**
	 * Runs at the start of every lookup and insertion. A failure while loading extensions is only
	 * logged, so menus are still built from whatever descriptors are already registered.
	 */
	private static void initialize() {
		try {
			UIPlugin.loadMenuExtensions();
		} catch (Throwable e) {
			Loggers.UI.warning(e.getLocalizedMessage());
		}		
	}
	
	
	/**
	 * Immutable record of one contributed entry; its text fields stay raw and become Swing values
	 * only when requested.
	 */
	public static class ComponentDescriptor {
	
		private final String cls_name;
		private final Class<?> cls;
		private final String container;
		
		private final String location;
		private final String name;
		private final String mnemonic;
		private final String accelerator;
		private final String tooltip;
		
		private final String small_icon;
		private final String large_icon;
		
		/**
		 * When true, the class may be a plain Action or component rather than a UIMenu, and
		 * instantiate skips the UIMenu cast.
		 */
		private final boolean existing;
		
		// A JSeparator is needed before this menu item?
		private final boolean separator;

		private final String style;
		
		private final String group;
		
		public ComponentDescriptor(String cls_name, Class<?> cls, String container, 
				String location, String name, String mnemonic, String accelerator,
				String tooltip, String small_icon, String large_icon, 
				String style, String group, boolean separator, boolean existing) {
			this.cls_name = cls_name;
			this.cls = cls;
			this.container = container; 
			
			this.location = location;
			this.name = name;
			this.mnemonic = mnemonic;
			this.accelerator = accelerator;
			this.tooltip = tooltip;
			
			this.small_icon = small_icon;
			this.large_icon = large_icon;
			
			this.style = style;
			this.group = group;
			
			this.separator = separator;
			this.existing = existing;
		}
		
		public String getStyle(){
			return style;
		}
		
		public String getGroup(){
			return group;
		}
		
		public boolean addSeparator(){
			return separator;
		}
		
		public String getClassName() {
			return cls_name;
		}
		
		public Class<?> getComponentClass() {
			return cls;
		}
		
		public String getContainer() {
			return container;
		}
		
		public String getLocation() {
			return location;
		}
		
		/**
		 * Parses the text with KeyStroke.getKeyStroke(String) and ORs in UIUtil's menu shortcut
		 * mask, so "shift S" becomes shift plus that modifier plus S. Empty or unparsable text
		 * yields null.
		 */
		public KeyStroke getAccelerator() {
			KeyStroke key = null;
			if (accelerator != null && !accelerator.isEmpty()) {
				key = KeyStroke.getKeyStroke(accelerator);
				if (key != null) {
					key = KeyStroke.getKeyStroke(key.getKeyCode(), 
							key.getModifiers() | UIUtil.getMenuShortcutKeyMask());
				}
			}
			return key;
		}
		
		public Icon getSmallIcon() {
			Icon icon = null;
			if (small_icon != null && !small_icon.isEmpty()) {
				icon = UIPlugin.getImageIcon(small_icon);
			}
			return icon;
		}
		
		public Icon getLargeIcon() {
			Icon icon = null;
			if (large_icon != null && !large_icon.isEmpty()) {
				icon = UIPlugin.getImageIcon(large_icon);
			}
			return icon;
		}
		
		/**
		 * Requires a public constructor taking a Window; any reflection failure is printed and
		 * null is returned. Menus get text, mnemonic, tooltip and icon set directly. Actions get
		 * those values plus accelerator and large icon as action properties.
		 */
		public Object instantiate(Window win) {
			Object comp = null;
			try {
				Constructor<?> constructor = cls.getConstructor(Window.class);
				comp = constructor.newInstance(win);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (comp == null) {
				return null;
			}

			// True only for a non-menu object declared existing; any JMenu, or anything not
			// declared existing, takes the menu branch.
			boolean exists = existing && !(comp instanceof JMenu);
			
			if (!exists) {
				JMenu menu = null;
				if (!existing) {
					menu = (UIMenu)comp;
				} else {
					menu = (JMenu)comp;
				}
				
				if (name != null && !name.isEmpty()) {
					menu.setText(name);
				}
				if (mnemonic != null && !mnemonic.isEmpty() && !CoreUtil.isMacOS()) {
					menu.setMnemonic(mnemonic.charAt(0));
				}
				
				if (tooltip != null && !tooltip.isEmpty()) {
					menu.setToolTipText(tooltip);
				}
				
				Icon icon = getSmallIcon();
				if (icon != null) {
					menu.setIcon(icon);
				}
				
			} else if (comp instanceof Action) {
				Action action = (Action)comp;
				
				if (name != null && !name.isEmpty()) {
					action.putValue(Action.NAME, name);
				}
				// Upper-cased because MNEMONIC_KEY holds a key code, e.g. 'o' becomes 79, the code
				// of the O key.
				if (mnemonic != null && !mnemonic.isEmpty() && !CoreUtil.isMacOS()) {
					action.putValue(Action.MNEMONIC_KEY, (int)Character.toUpperCase(mnemonic.charAt(0)));
				}
				KeyStroke accelerator = getAccelerator();
				if (accelerator != null) {
					action.putValue(Action.ACCELERATOR_KEY, accelerator);
				}
				if (tooltip != null && !tooltip.isEmpty()) {
					action.putValue(Action.SHORT_DESCRIPTION, tooltip);
				}
				
				Icon icon = getSmallIcon();
				if (icon != null) {
					action.putValue(Action.SMALL_ICON, icon);
				}
				icon = getLargeIcon();
				if (icon != null) {
					action.putValue(Action.LARGE_ICON_KEY, icon);
				}
			} 
			
			return comp;
		}
	}
	
	/**
	 * Indexes the descriptor twice: by class name for sibling lookups, and under its container id
	 * so that insertMenus can iterate it.
	 */
	public static void addComponentDescriptor(String cls_name, String container, ComponentDescriptor desc) {
		comp_map.put(cls_name, desc);
		Set<ComponentDescriptor> set = container_map.get(container);
		if (set == null) {
			set = new HashSet<ComponentDescriptor>();
			container_map.put(container, set);
		}
		set.add(desc);
	}
	
	public static ComponentDescriptor getComponentDescriptor(String id) {
		initialize();
		return comp_map.get(id);
	}

	/**
	 * Returns the component already placed for this descriptor in the current pass, or else
	 * creates, positions and records it. A descriptor whose container differs from container_id is
	 * refused with null.
	 */
	private static Component initComponent(Map<String, Component> map, Window win, Container container,
					String container_id, ComponentDescriptor desc) {
		if (!desc.getContainer().equals(container_id)) {
			Loggers.CORE.warning("The container of "+desc.getClassName()+" is not "+container_id+".");
			return null;
		}
		
		String key = desc.getClassName();
		
		// The per-pass map keeps a descriptor already placed as another item's sibling from being
		// inserted again when the loop reaches it.
		Component comp = map.get(key);
		if (comp != null) {
			return comp;
		}
		
		Object obj = desc.instantiate(win);
		
		String location = desc.getLocation();
		// Accepted forms are first, last, after=<class> and before=<class>. Anything else leaves
		// index at -1, so the object is created but never added or recorded.
		boolean after = location.startsWith("after=");		
		boolean before = location.startsWith("before=");

		int index = -1;
		if (location.equalsIgnoreCase("first")) {
			index = 0;
		} else if (location.equalsIgnoreCase("last")) {
			index = container.getComponentCount();
		} else if (after || before) {
			String sibling_class = location.substring(after ? 6 : 7);
			
			// The set's iteration order is unspecified, so an unplaced sibling is placed first,
			// recursively. It must belong to the same container, otherwise the recursion returns
			// null and this item is appended.
			Component sibling = map.get(sibling_class);
			if (sibling == null) {
				ComponentDescriptor sibling_desc = comp_map.get(sibling_class);
				if (sibling_desc != null) {
					sibling = initComponent(map, win, container, container_id, sibling_desc);
				}
			}
			
			if (sibling == null) {
				Loggers.UI.warning("Failed to find a position for "+key+". Append it to the last.");
				index = container.getComponentCount();
			} else {
				// With the sibling at index 2, after gives 3, and before gives 2, which pushes the
				// sibling down one.
				index = UIUtil.getComponentIndex(sibling);
				if (index == -1) {
					// Put it to the last.
					Loggers.UI.warning("Failed to find the position of "+sibling_class+".");
					index = container.getComponentCount();
				} else {
					// Put it after or before the located sibling.
					index = after ? index + 1 : index;
				}
			}
		}
		
		if (index != -1) {
			// On a menu bar only component objects are added; an Action there leaves comp null.
			if (container instanceof JMenuBar && obj instanceof Component) {
				JMenuBar bar = (JMenuBar)container;
				comp = (Component)obj;
				
				bar.add(comp, index);
			} else if (container instanceof JMenu) {
				JMenu menu = (JMenu)container;
				
				if (obj instanceof Action) {
					Action action = (Action)obj;
					
					if (desc.getStyle() == null || desc.getStyle().isEmpty() || desc.getStyle().equalsIgnoreCase("button"))
					{
						comp = new JMenuItem(action);
						menu.add(comp, index);
					}
					else if(desc.getStyle().equalsIgnoreCase("check"))
					{
						comp = new JCheckBoxMenuItem(action);
						menu.add(comp, index);							
					}
					else if(desc.getStyle().equalsIgnoreCase("radio"))
					{
						comp = new JRadioButtonMenuItem(action);
						menu.add(comp, index);
					}
					else
					{
						Loggers.CORE.warning("Unknown style "+desc.getStyle()+" of "+key);
					}
				} else if (obj instanceof Component) {
					comp = (Component)obj;
					menu.add(comp, index);
				}
				
				// A contributed MenuListener is attached to the containing menu, so it is notified
				// when that menu opens.
				if (obj instanceof MenuListener) {
					MenuListener ml = (MenuListener)obj;
					menu.addMenuListener(ml);
				}
				
				// Inserted at the item's own index, so the separator takes that slot and the item
				// moves down, e.g. an item at 3 ends at 4 with the separator at 3.
				if(desc.addSeparator())
				{
					JSeparator sep = new JSeparator();
					menu.add(sep,index);
				}
			}
			
			// Because group_map is static, same-named items in different containers or windows
			// share one ButtonGroup, so only one of them can be selected at a time.
			String group = desc.getGroup();
			if (group != null && !group.isEmpty() && comp instanceof AbstractButton)
			{
				ButtonGroup bg = group_map.get(group);
				if (bg == null)
				{
					bg = new ButtonGroup();
					group_map.put(group, bg);
				}
				bg.add((AbstractButton)comp);
			}
			
			map.put(key, comp);
		}
		
		// A placed UIMenu receives the descriptors registered under its own class name, so menus
		// nest to any depth.
		if (comp instanceof UIMenu) {
			UIMenu menu = (UIMenu)obj;
			insertMenus(win, menu, key);
		}
		
		return comp;
	}
	
	/**
	 * A fresh map per container keeps the duplicate check and sibling lookups local to it;
	 * containers with no contributions are left untouched.
	 */
	private static void insertMenus(Window win, Container container, String id) {
		
		Set<ComponentDescriptor> set = container_map.get(id);
		if (set == null) {
			return;
		}
		Map<String, Component> map = new HashMap<String, Component>();
		
		for (ComponentDescriptor desc : set) {
			initComponent(map, win, container, id, desc);
		}
		
	}
	

	/**
	 * Descriptors must name their container by its canonical class name, e.g. a HelpMenu is filled
	 * from those registered under org.pelrenex.goal.gui.menu.HelpMenu.
	 */
	public static void insertMenus(Window win, Container container) {
		initialize();
		insertMenus(win, container, container.getClass().getCanonicalName());
	}
	
}
