/*
 * Writes a Büchi automaton as a DOT digraph laid out left to right; decoding is not supported.
 * Encoding makes a node for each state, then an edge for each transition. The state-to-node map
 * filled by the first step is what the second step uses to find edge endpoints, so nodes must be
 * created first.
 */
package org.pelrenex.goal.core.io.dot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecException;

public class DotEncoder implements Codec {

	/**
	 * Holds the node created for each state. It belongs to the encoder instance, and entries are
	 * only ever added.
	 */
	private Map<State, Node> map = new HashMap<State, Node>();
	
	@Override
	public String getName() {
		return "DOT";
	}
	
	@Override
	public String getSuffix() {
		return ".dot";
	}
	
	@Override
	public String getDescription() {
		return "DOT Format";
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		return OmegaUtil.isNBW(obj);
	}

	@Override
	public boolean canDecode() {
		return false;
	}
	
	private Node createNode(State s, boolean initial, boolean accepting){
		// Nodes are named by state ID, while the visible label carries the state's label text.
		// Initial states are drawn as double circles and accepting states get the darker fill.
		Node n = new Node(String.valueOf(s.getID()));
		n.setAttribute(Attribute.LABEL, s.getLabel().toString());
		n.setAttribute(Attribute.STYLE, "filled");
		n.setAttribute(Attribute.COLOR, "black");
		if(initial){
			n.setAttribute(Attribute.SHAPE, "doublecircle");
		}else{
			n.setAttribute(Attribute.SHAPE, "circle");
		}
		if(accepting){
			n.setAttribute(Attribute.FILLCOLOR, "yellow4");
		}else{
			n.setAttribute(Attribute.FILLCOLOR, "khaki1");
		}
		map.put(s, n);
		return n;
	}
	
	private Edge createEdge(Transition tran){
		String label = tran.getLabel().toString();
		// Both endpoints must already have nodes in map, because the Edge constructor reads each
		// node's name.
		Edge e = new Edge(map.get(tran.getFromState()), map.get(tran.getToState()));
		e.setAttribute(Attribute.LABEL, label);
		return e;
	}
	
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException{
		if(canEncode(obj)){
			Automaton a = (Automaton) obj;
			PrintWriter writer = new PrintWriter(out);
			
			BuchiAcc acc = (BuchiAcc) a.getAcc();
			Graph g = new Graph(a.getName());
			g.setAttribute(Attribute.RANKDIR, "LR");
			for(State s : a.getStates()){
				boolean initial = a.containsInitialState(s);
				boolean accepting = acc.contains(s);
				
				g.addElement(createNode(s, initial, accepting));
			}
			
			for(Transition tran : a.getTransitions()){
				g.addElement(createEdge(tran));
			}

			writer.print(g.toDot());
			// Closing the writer also closes the caller's output stream.
			writer.close();
		}else{
			throw new CodecException(Message.onlyForFSA(BuchiAcc.class));
		}
	}
	
	

	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		throw new CodecException("This codec does not implement decoder functions.");
	}

}
