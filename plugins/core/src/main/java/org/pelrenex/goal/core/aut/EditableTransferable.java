/*
 * Wraps an Editable for transfer, offering either the object itself under a custom flavor or text.
 * The text is produced by saving the object through FileHandler into an in-memory stream.
 */
package org.pelrenex.goal.core.aut;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.io.FileHandler;

public class EditableTransferable implements Transferable {
	
	public static DataFlavor EDITABLE_FLAVOR = new DataFlavor(Editable.class, "GOAL Editable Objects");
	
	private Editable object = null;

	public EditableTransferable(Editable obj) {
		this.object = obj;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(EDITABLE_FLAVOR)) {
			return object;
		}
		
		if (flavor.equals(DataFlavor.stringFlavor)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileHandler.save(object, out);
			out.close();
			
			String res = out.toString();
			
			// If saving writes nothing, the object's own toString is used instead, so the string
			// flavor falls back to that text.
			if (res.isEmpty()) {
				res = object.toString();
			}
			
			return res;
		}
		
		// Any other flavor returns null here rather than throwing UnsupportedFlavorException.
		return null;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { EDITABLE_FLAVOR, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(EDITABLE_FLAVOR) || flavor.equals(DataFlavor.stringFlavor)) {
			return true;
		}
		return false;
	}

}
