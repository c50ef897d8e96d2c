/*
 * Reads and writes Promela never claims for Büchi automata with propositional labels on
 * transitions. decode runs PromelaParser to get each location with its guarded commands, collects
 * the propositions, creates a state per location and then adds the transitions. encode hands text
 * generation to Promela. Parser and tokenizer errors are rethrown as CodecException carrying their
 * message.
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
import org.pelrenex.goal.core.logic.Proposition;

/**
 * Promela Codec.
 */
public class PromelaCodec implements Codec {

	@Override
	public String getDescription() {
		return "Promela Never Claim";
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
	 * Visits every literal of every guard, skips the true and false constants and drops one
	 * leading '~', so both "~p" and "p" add p.
	 */
	private Set<String> calcPropositions(Map<Location,List<GuardedCommand>> map){
		Set<String> props = new HashSet<String>();
		String tt = Proposition.TRUE.toString();
		String ff = Proposition.FALSE.toString();
		
		for(List<GuardedCommand> list : map.values()){
			for(GuardedCommand gc : list){
				for(List<String> symbol : gc.getGuard()){
					for(String literal : symbol){
						if(!literal.equalsIgnoreCase(tt) && !literal.equalsIgnoreCase(ff)){
							if(literal.startsWith("~")){
								props.add(literal.substring(1));
							} else {
								props.add(literal);
							}
						}
					}
				}
			}
		}
		return props;
	}

	/**
	 * Decode a Promela never claim into an FSA with a Buchi acceptance condition.
	 */
	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		PromelaParser parser = new PromelaParser(in);
		try {
			Map<Location,List<GuardedCommand>> map = parser.parse();
			
			FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
			BuchiAcc acc = new BuchiAcc();
			aut.setAcc(acc);
			
			// The alphabet is expanded with every proposition before any label is formatted.
			Set<String> props = calcPropositions(map);
			aut.expandAlphabet(props.toArray(new String[0]));


			Map<String,State> smap = new HashMap<String,State>();
			
			// Create all states.
			
			for(Location location : map.keySet()){
				// All states are created in a first pass so that goto targets resolve whatever
				// order the locations come in.
				State state = aut.createState();
				state.setName(location.getName());

				if(location.isInitial()){
					aut.addInitialState(state);
				}
				
				if(location.isAccepting()){
					acc.add(state);
				}

				smap.put(location.getName(), state);
				
				// The name and all aliases point to the same state; if two locations share a name
				// or alias, the later put wins.
				for(String alias : location.getAliases()){
					smap.put(alias, state);
				}
			}

			// Create all transitions.
			
			for(Location location : map.keySet()){
				State fstate = smap.get(location.getName());
				
				for(GuardedCommand gc : map.get(location)){
					PromelaCommand cmd = gc.getCommand();
					State tstate = null;
					// skip stays in the current state, giving a self-loop under the guard.
					if(cmd instanceof SkipCommand){
						tstate = fstate;
					} else if(cmd instanceof GotoCommand){
						tstate = smap.get(((GotoCommand) cmd).getSuccessor());
						if(tstate == null){
							// A goto to a label that no location name or alias defines stops
							// decoding.
							throw new CodecException("Undefined label: " + ((GotoCommand) cmd).getSuccessor());
						}
					}
					
					// Each inner list is one conjunction of literals and becomes its own
					// transition, so a guard with two inner lists yields two parallel edges.
					for(List<String> symbol : gc.getGuard()){
						try{
							String label = AlphabetType.PROPOSITIONAL.formatLabel(
									symbol.toArray());
							aut.createTransition(fstate, tstate, label);
						} catch (Exception e){ }
					}
				}
			}
			
			aut.setCompleteTransitions(true);
			return aut;
		} catch (ParseException e) {
			throw new CodecException(e.getLocalizedMessage());
		} catch (TokenMgrError e) {
			throw new CodecException(e.getLocalizedMessage());
		}
	}

	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		if (canEncode(obj)) {
			FSA aut = (FSA) obj;
			Promela conv = new Promela(aut);
			// Closing the PrintWriter also closes the caller's stream.
			PrintWriter writer = new PrintWriter(out);
			writer.println(conv.getPromelaCode());
			writer.close();
		} else {
			throw new CodecException(Message.onlyForFSA(BuchiAcc.class));
		}
	}
}
