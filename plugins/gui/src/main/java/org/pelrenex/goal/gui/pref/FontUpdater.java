/*
 * Reacts to the "SystemFont" and "DrawingFont" property changes by applying the new font from
 * Preference to the running UI. A system font change replaces every Font entry in the UIManager
 * defaults, then refreshes and repacks each open window. A drawing font change only repaints the
 * windows.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontUpdater implements PropertyChangeListener {
	
	public void systemFontChanged(Font f){
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while(keys.hasMoreElements()){
			Object key = keys.nextElement();
			if(UIManager.get(key) instanceof Font){
				// Wrapping the font in FontUIResource marks it as look-and-feel supplied, so
				// updateComponentTreeUI replaces it on the components.
				UIManager.put(key, new FontUIResource(f));
			}
		}

		for(Window win : JDialog.getWindows()){
			// Update components in each window
			SwingUtilities.updateComponentTreeUI(win);
			
			// repack each window
			if(win instanceof Frame){
				Frame frame = (Frame)win;
				// do not repack if the frame is maximized.
				if(frame.getExtendedState() != Frame.MAXIMIZED_BOTH){
					win.pack();
				}
			} else{
				win.pack();
			}
		}
	}
	
	
	public void drawingFontChanged(Font f){
		for(Window win : Window.getWindows()){
			win.repaint();
		}
	}
	
	
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		final String name = evt.getPropertyName();

		if(name.equals("SystemFont")){
			systemFontChanged(Preference.getSystemFont());
		}
		else if(name.equals("DrawingFont")){
			drawingFontChanged(Preference.getDrawingFont());
		}

	}

}
