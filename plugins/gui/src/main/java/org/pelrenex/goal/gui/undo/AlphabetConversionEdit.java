/*
 * Undo entry for converting an automaton's alphabet to another type using a symbol map. Redo runs
 * the conversion again on the live automaton. Undo restores the full copy taken when the edit was
 * built.
 */
package org.pelrenex.goal.gui.undo;

import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;

public class AlphabetConversionEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -8105558815313001191L;

	private Automaton aut = null;
	private Automaton before = null;
	private AlphabetType type = null;
	private Map<String, String> map = null;
	
	public AlphabetConversionEdit(Automaton aut, AlphabetType type, Map<String, String> map){
		this.aut = aut;
		// The copy is taken here, so the edit must be built before the conversion is applied;
		// built afterwards, undo would restore the converted automaton.
		this.before = aut.clone();
		this.type = type;
		this.map = map;
	}
	
	@Override
	public String getPresentationName() {
		return "Convert alphabet type";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		// The conversion is recomputed from the current automaton rather than replayed from a
		// stored result, so it depends on undo having restored the original.
		type.convertFrom(aut, map);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.clone(before);
	}
	
}
