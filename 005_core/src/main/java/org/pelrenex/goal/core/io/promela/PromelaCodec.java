/*
 * Converts between Büchi automata and Promela never-claim text. Decoding parses the text into
 * locations with guarded commands and derives the propositions from the guards. It then builds a
 * propositional FSA with labels on transitions and Büchi acceptance. Encoding hands the automaton
 * to Promela and writes the generated code, and parser and token errors are reported as
 * CodecException.
 */
package org.pelrenex.goal.core.io.promela;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecException;

public class PromelaCodec implements Codec {
	
	@Override
	public String getDescription() {
		return "Promela Code";
	}
	
	@Override
	public String getName() {
		return "Promela";
	}
	
	@Override
	public String getSuffix() {
		return ".promela";
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		return OmegaUtil.isNBW(obj);
	}
	
	@Override
	public boolean canDecode() {
		return true;
	}
	
	/**
	 * Collects every atom used in any guard literal. A leading "~" marks negation and is stripped,
	 * so "~p" and "p" both add p, and the set keeps each atom once.
	 */
	private Set<String> calcPropositions(Map<Location, List<GuardedCommand>> map) {
		Set<String> props = new HashSet<String>();
		
		for (List<GuardedCommand> list : map.values()) {
			for (GuardedCommand gc : list) {
				for (List<String> symbol : gc.getGuard()) {
					for (String literal : symbol) {
						if (literal.startsWith("~")) {
							props.add(literal.substring(1));
						} else {
							props.add(literal);
						}
					}
				}
			}
		}
		
		return props;
	}

	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		PromelaParser parser = new PromelaParser(in);
		
		try {
			Map<Location, List<GuardedCommand>> map = parser.parse();

			FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);

			// The acceptance object is attached before any state exists and is filled as accepting
			// locations are met.
			BuchiAcc acc = new BuchiAcc();
			aut.setAcc(acc);

			Set<String> props = this.calcPropositions(map);
			aut.expandAlphabet(props.toArray(new String[0]));

			Map<String, State> smap = new HashMap<String, State>();
			// First pass: one state per location, registered by name so that gotos can be resolved
			// in the second pass even when they point to a later location. If two locations share
			// a name, the later one replaces the earlier in smap.
			for (Location location : map.keySet()) {
				State state = aut.createState();
				state.setName(location.getName());

				if (location.isInitial()) {
					aut.addInitialState(state);
				}

				if (location.isAccepting()) {
					acc.add(state);
				}

				smap.put(location.getName(), state);
			}

			for (Location location : map.keySet()) {
				State fstate = smap.get(location.getName());
				for (GuardedCommand gc : map.get(location)) {
					String tname = gc.getSuccessor();
					State tstate = smap.get(tname);
					if (tstate == null) {
						throw new CodecException("Undefined label: " + tname);
					}

					// Each conjunction clause of the guard becomes its own transition, so a guard
					// with clauses [p] and [~q] yields two parallel transitions to the same
					// successor.
					for (List<String> symbol : gc.getGuard()) {
						String label = AlphabetType.PROPOSITIONAL.formatLabel(symbol.toArray());
						aut.createTransition(fstate, tstate, label);
					}
				}
			}

			return aut;
		} catch (ParseException e) {
			throw new CodecException(e.getLocalizedMessage());
		} catch (TokenMgrError e) {
			throw new CodecException(e.getLocalizedMessage());
		}
	}

	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		if(canEncode(obj)){
			FSA aut = (FSA) obj;

			Promela conv = new Promela(aut);

			// Closing the writer also closes the given output stream.
			PrintWriter writer = new PrintWriter(out);
			writer.println(conv.getPromelaCode());
			writer.close();
		}else{
			throw new CodecException(Message.onlyForFSA(BuchiAcc.class));
		}
	}
}
