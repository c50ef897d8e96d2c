package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.LatestAppearanceRecord;

/**
 * The algorithm to convert Muller games to parity games.
 * 
 * @see NPG2NMG
 */
public class NMG2NPG extends GameConversion {
	
	/**
	 * A latest appearance record over Muller game states; each distinct record becomes one state
	 * of the parity game.
	 */
	class ParityState extends LatestAppearanceRecord<GameState> {
		
		public ParityState(GameState ... array) {
			super(array);
		}
		
		public ParityState(LatestAppearanceRecord<GameState> record) {
			super(record);
		}
		
		/**
		 * Builds the record that results from visiting the given state after this one.
		 */
		public ParityState getSuccessor(GameState state) {
			return new ParityState(update(state));
		}
		
	}

	/**
	 * The parity conversion implementation.
	 */
	class NMG2NPGImpl {
		private Game game;
		private MullerAcc macc;
		
		private Game res;
		private ParityAcc pacc;
		private Map<ParityState, GameState> map = new HashMap<ParityState, GameState>();
		
		public NMG2NPGImpl(Game g) {
			this.game = g;
			this.macc = (MullerAcc) game.getAcc();
		}
		
		/**
		 * Convert the NMG.
		 * @return the equivalent parity game.
		 */
		public Game convert() {
			/*
			 * The parity condition starts with 2(N+1) sets, where N is the
			 * number of states of the Muller game.
			 */
			
			if( this.res != null ) {
				return this.res;
			}
			
			this.res = new Game(game.getAlphabetType(), game.getLabelPosition());
			this.pacc = new ParityAcc();
			// Index 2(N-k) or 2(N-k)+1 is used, where k ranges from 0 to N, so 2N+2 sets are
			// needed; for example, N=3 gives 8 sets, indices 0 to 7.
			for( int i = 0; i < game.getStateSize() * 2 + 2; i++ ) {
				pacc.add(new StateSet());
			}
			res.setAcc(pacc);
			
			expand();
			simplify();
			
			/*
			 * Mark the resulting game as having complete transitions.
			 */
			res.setCompleteTransitions(true);
			
			return res;
		}
		
		private boolean hasState(ParityState s) {
			return map.containsKey(s);
		}
		
		/**
		 * get the corresponding state in the parity game given a latest appearance record
		 * @param s the latest appearance record
		 * @return the parity game state
		 */
		private GameState getState(ParityState s) {
			GameState state = map.get(s);
			if( state == null ) {
				// The new state belongs to the player who owns the most recently visited Muller
				// state.
				state = res.createState(s.getLatest().getPlayer());
				state.setDescription(s.toString());
				
				// Priority is 2(N-k) when the k states after the marker form a set in the Muller
				// table, and 2(N-k)+1 otherwise; for example, N=3 and k=2 give 2 or 3.
				StateSet set = new StateSet(s.getAfterMarker());
				int k = set.size();
				if( macc.get().contains(set) ) {
					pacc.getAt(2 * (game.getStateSize() - k)).add(state);
				} else {
					pacc.getAt(2 * (game.getStateSize() - k) + 1).add(state);
				}
				
				// Caching keeps the mapping one to one, so a repeated record reuses its state.
				map.put(s, state);
			}
			return state;
		}
		
		private void expand() {
			Stack<ParityState> stack = new Stack<ParityState>();
			for( State init : game.getInitialStates() ) {
				GameState gs = (GameState) init;
				// An initial record holds only its initial state.
				ParityState pinit = new ParityState(new LatestAppearanceRecord<GameState>(gs));
				res.addInitialState(getState(pinit));
				stack.push(pinit);
			}
			
			while( !stack.isEmpty() ) {
				ParityState ppred = stack.pop();
				State pred = getState(ppred);
				
				for( GameTransition tran : game.getTransitionsFromState(ppred.getLatest()) ) {
					ParityState psucc = ppred.getSuccessor(tran.getToState());
					// Only unseen records are pushed, so each record is expanded once.
					if( !hasState(psucc) && !stack.contains(psucc) ) {
						stack.push(psucc);
					}
					
					State succ = getState(psucc);
					res.createTransition(pred, succ, tran.getLabel());
				}
			}
		}
		
		/**
		 * Remove pairs of parity sets that have no states.
		 */
		private void simplify() {
			// Pairs are removed whole, so the even and odd indices of the remaining sets stay
			// aligned.
			for( int i = 0; i < pacc.size() - 1; i += 2 ) {
				StateSet p0 = pacc.getAt(i);
				StateSet p1 = pacc.getAt(i + 1);
				
				if( p0.isEmpty() && p1.isEmpty() ) {
					pacc.removeAt(i);
					// The first removal shifts the odd set down to index i.
					pacc.removeAt(i);
					// This offsets the loop step, so the set that moved into index i is checked
					// again.
					i -= 2;
				}
			}
		}
	}
	
	public NMG2NPG() {
		super();
	}
	
	public NMG2NPG(Properties options) {
		super(options);
	}

	@Override
	public Game convert(Game game) throws UnsupportedException {
		if( !OmegaUtil.isNMG(game) ) {
			// Only Muller games are accepted; any other acceptance condition is rejected before
			// conversion.
			throw new IllegalArgumentException(Message.onlyForGame(MullerAcc.class));
		}
		
		return new NMG2NPGImpl(game).convert();
	}

}
