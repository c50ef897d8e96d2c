package org.pelrenex.goal.core.io;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MXCodec extends XMLCodec {

	@Override
	public String getName() {
		return "MX";
	}

	@Override
	public String getSuffix() {
		return ".xml";
	}

	@Override
	public String getDescription() {
		return "JGraph XML";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return (obj instanceof FSA);
	}

	@Override
	public boolean canDecode() {
		return false;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		throw new CodecException("Decoding is not supported.");
	}
	
	/**
	 * Emits an ellipse cell for the state, drawn doubled when the acceptance condition is NBW-like
	 * and contains the state; any other acceptance kind gets a plain ellipse. A non-initial state
	 * sits directly in layer 1 at its position, with width and height twice the state radius.
	 */
	private void encodeState(Document doc, Element root, State state, Map<GraphComponent, Integer> map) {
		Automaton aut = state.getAutomaton();
		
		Acc<?> acc = state.getAutomaton().getAcc();
		
		int radius = Preference.getStateRadius();
		int px = state.getPosition().x;
		int py = state.getPosition().y;
		
		Element cell = doc.createElement("mxCell");
		cell.setAttribute("id", String.valueOf(map.get(state)));
		cell.setAttribute("value", "");
		cell.setAttribute("vertex", "1");
		if(acc instanceof AbstractNBWLikeAcc && acc.contains(state)) {
			cell.setAttribute("style", "ellipse;shape=doubleEllipse");
		}
		else {
			cell.setAttribute("style", "ellipse");
		}
		
		if(aut.containsInitialState(state)) {
			// An initial state is drawn as a group holding the state and a triangle marker;
			// their ids are allocated after those of all states and transitions.
			int gid = 2 + aut.getStateSize() + aut.getTransitionSize() + state.getID() * 2;
			// E.g. with 3 states, 2 transitions and state ID 1, the group gets 2+3+2+2 = 9 and the
			// triangle 10, so distinct state IDs give distinct id pairs.
			int tid = 2 + aut.getStateSize() + aut.getTransitionSize() + state.getID() * 2 + 1;
			
			Element geometry = doc.createElement("mxGeometry");
			geometry.setAttribute("as", "geometry");
			geometry.setAttribute("height", String.valueOf(radius * 2));
			geometry.setAttribute("width", String.valueOf(radius * 2));
			// Positions inside the group are relative to it: with radius 20, the 40-wide circle
			// sits at (30, 10) and the 20-wide triangle at (10, 20), which puts the marker to the
			// left of the circle.
			geometry.setAttribute("x", String.valueOf(radius / 2 + radius));
			geometry.setAttribute("y", String.valueOf(radius / 2));
			cell.appendChild(geometry);
			
			cell.setAttribute("parent", String.valueOf(gid));
			
			Element triangle = doc.createElement("mxCell");
			triangle.setAttribute("id", String.valueOf(tid));
			triangle.setAttribute("parent", String.valueOf(gid));
			triangle.setAttribute("style", "triangle");
			triangle.setAttribute("value", "");
			triangle.setAttribute("vertex", "1");
			
			geometry = doc.createElement("mxGeometry");
			geometry.setAttribute("as", "geometry");
			geometry.setAttribute("height", String.valueOf(radius));
			geometry.setAttribute("width", String.valueOf(radius));
			geometry.setAttribute("x", String.valueOf(radius / 2));
			geometry.setAttribute("y", String.valueOf(radius));
			triangle.appendChild(geometry);
			
			Element group = doc.createElement("mxCell");
			group.setAttribute("connectable", "0");
			group.setAttribute("id", String.valueOf(gid));
			group.setAttribute("parent", "1");
			group.setAttribute("value", "");
			group.setAttribute("vertex", "1");
			
			geometry = doc.createElement("mxGeometry");
			geometry.setAttribute("as", "geometry");
			// The group is placed one radius up and left of the state's position, e.g. (100, 60)
			// with radius 20 gives (80, 40).
			geometry.setAttribute("x", String.valueOf(px - radius));
			geometry.setAttribute("y", String.valueOf(py - radius));
			group.appendChild(geometry);
			
			// The group is appended before the state and triangle cells that name it as their
			// parent.
			root.appendChild(group);
			
			root.appendChild(cell);
			root.appendChild(triangle);
		}
		else {
			Element geometry = doc.createElement("mxGeometry");
			geometry.setAttribute("as", "geometry");
			geometry.setAttribute("height", String.valueOf(radius * 2));
			geometry.setAttribute("width", String.valueOf(radius * 2));
			geometry.setAttribute("x", String.valueOf(px));
			geometry.setAttribute("y", String.valueOf(py));
			cell.appendChild(geometry);
			
			cell.setAttribute("parent", "1");
			root.appendChild(cell);
		}
	}
	
	/**
	 * Emits an edge cell in layer 1 whose source and target are the ids of its end states and
	 * whose text is the transition label; its relative geometry carries the two state positions as
	 * source and target points.
	 */
	private void encodeTransition(Document doc, Element root, Transition tran, Map<GraphComponent, Integer> map) {
		Element cell = doc.createElement("mxCell");
		cell.setAttribute("id", String.valueOf(map.get(tran)));
		cell.setAttribute("parent", "1");
		cell.setAttribute("edge", "1");
		cell.setAttribute("style", "");
		cell.setAttribute("value", tran.getLabel());
		cell.setAttribute("source", String.valueOf(map.get(tran.getFromState())));
		cell.setAttribute("target", String.valueOf(map.get(tran.getToState())));
		root.appendChild(cell);
		
		Element geometry = doc.createElement("mxGeometry");
		geometry.setAttribute("as", "geometry");
		geometry.setAttribute("relative", String.valueOf(1));
		cell.appendChild(geometry);
		
		Element point = doc.createElement("mxPoint");
		point.setAttribute("as", "sourcePoint");
		point.setAttribute("x", String.valueOf(tran.getFromState().getPosition().x));
		point.setAttribute("y", String.valueOf(tran.getFromState().getPosition().y));
		geometry.appendChild(point);
		point = doc.createElement("mxPoint");
		point.setAttribute("as", "targetPoint");
		point.setAttribute("x", String.valueOf(tran.getToState().getPosition().x));
		point.setAttribute("y", String.valueOf(tran.getToState().getPosition().y));
		geometry.appendChild(point);
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		// Everything below reads the reordered clone, never obj itself.
		if((obj instanceof FSA) && canEncode(obj)) {
			Automaton aut = ((Automaton) obj).clone();
			aut.reorder();
			
			Map<GraphComponent, Integer> map = new HashMap<GraphComponent, Integer>();
			
			// Ids 0 and 1 are taken by the root and layer cells, so numbering starts at 2; e.g. 3
			// states get 2 to 4, and 2 transitions get 5 and 6.
			int id = 2;
			for(State s : aut.getStates()) {
				map.put(s, id++);
			}
			for(Transition t : aut.getTransitions()) {
				map.put(t, id++);
			}
			
			Document doc = XMLUtil.getDocumentBuilder().newDocument();
			
			Element model = doc.createElement("mxGraphModel");
			doc.appendChild(model);
			
			Element root = doc.createElement("root");
			model.appendChild(root);
			
			// Cell 0 is the model root, and cell 1, its child, is the default layer used as parent
			// by every other top-level cell.
			Element node0 = doc.createElement("mxCell");
			node0.setAttribute("id", "0");
			root.appendChild(node0);
			
			Element node11 = doc.createElement("mxCell");
			node11.setAttribute("id", "1");
			node11.setAttribute("parent", "0");
			root.appendChild(node11);
			
			for(State s : aut.getStates()) {
				encodeState(doc, root, s, map);
			}
			
			for(Transition t : aut.getTransitions()) {
				encodeTransition(doc, root, t, map);
			}
			
			return doc;
		}
		
		// Reached for any object that is not an FSA.
		throw new CodecException("The input is not supported by this codec.");
	}
}
