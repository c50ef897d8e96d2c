package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Intersection operator.
 */

public class Intersection {

   /**
    * Product state for NBW intersection: a pair of operand states plus a track index, 0 or 1. The
    * index is part of the identity, so one pair can appear as two distinct states.
    */
   static class NBWIntersectState extends FSAState {
      private static final long serialVersionUID = 7618769456264998485L;
      private State state1 = null;
      private State state2 = null;
      private short index;

      public NBWIntersectState(int id, State st1, State st2, short i) {
         super(id);
         state1 = st1;
         state2 = st2;
         index = i;

         // Copies non-layout properties of both operand states as "(p1)(p2)".
         combineProperties(this, st1, st2);
         this.setDescription(st1.getDisplayName() + ", " + st2.getDisplayName() + ", " + i);
      }

      public State getState1() {
         return state1;
      }

      public State getState2() {
         return state2;
      }

      public short getIndex() {
         return index;
      }

   }

   /**
    * Product state for NFW intersection: a plain pair of operand states with no index.
    */
   static class NFWIntersectState extends FSAState {
      private static final long serialVersionUID = 250254798057508536L;
      private State state1 = null;
      private State state2 = null;

      public NFWIntersectState(int id, State st1, State st2) {
         super(id);
         state1 = st1;
         state2 = st2;
         combineProperties(this, st1, st2);
         this.setDescription(st1.getDisplayName() + ", " + st2.getDisplayName());
      }

      public State getState1() {
         return state1;
      }

      public State getState2() {
         return state2;
      }
   }

   /**
    * Helper to create a string to identify cross-product states.
    * 
    * @param st1
    * @param st2
    * @param index
    * @return
    */
   private static String characteristicStringForNBW(State st1, State st2, short index) {
      // Key "id1,id2,index", for example "3,5,1". The comma keeps "1,23" apart from "12,3".
      return new StringBuilder().append(st1.getID()).append(",").append(st2.getID()).append(",")
            .append(index).toString();
   }

   /**
    * Helper to create a string to identify cross-product states.
    * 
    * @param st1
    * @param st2
    * @return
    */
   private static String characteristicStringForNFW(State st1, State st2) {
      return new StringBuilder().append(st1.getID()).append(",").append(st2.getID()).toString();
   }

   /**
    * Merges every property of either state except name, colour and layout, which the new state
    * keeps as its own. A property is set when at least one side is non-empty. A missing side is
    * printed as "null", for example "(a)(null)".
    */
   private static void combineProperties(State st, State st1, State st2) {
      Set<String> nameset = new HashSet<String>();
      nameset.addAll(st1.getPropertyNames());
      nameset.addAll(st2.getPropertyNames());
      nameset.remove("Name");
      nameset.remove("Color");
      nameset.remove("Opacity");
      nameset.remove("X");
      nameset.remove("Y");
      nameset.remove("InitOrientation");
      nameset.remove("SelfloopOrientation");

      for (String name : nameset) {
         String p1 = st1.getProperty(name);
         String p2 = st2.getProperty(name);
         if (p1 != null && !p1.isEmpty() || p2 != null && !p2.isEmpty()) {
            String prop = new StringBuilder().append("(").append(p1).append(")").append("(")
                  .append(p2).append(")").toString();
            st.setProperty(name, prop);
         }
      }

   }

   /**
    * Same merge for transitions. Label is also excluded because the product transition takes its
    * label from the first operand.
    */
   private static void combineProperties(Transition tran, Transition tran1, Transition tran2) {
      Set<String> nameset = new HashSet<String>();
      nameset.addAll(tran1.getPropertyNames());
      nameset.addAll(tran2.getPropertyNames());
      nameset.remove("Name");
      nameset.remove("Label");
      nameset.remove("Color");
      nameset.remove("Opacity");
      nameset.remove("X");
      nameset.remove("Y");
      nameset.remove("ControlPointX");
      nameset.remove("ControlPointY");

      for (String name : nameset) {
         String p1 = tran1.getProperty(name);
         String p2 = tran2.getProperty(name);
         if (p1 != null && !p1.isEmpty() || p2 != null && !p2.isEmpty()) {
            String prop = new StringBuilder().append("(").append(p1).append(")").append("(")
                  .append(p2).append(")").toString();
            tran.setProperty(name, prop);
         }
      }

   }

   private static FSA intersectNFW(FSA one, FSA other) {
      // Clones so that equalizing alphabets and completing transitions leave the caller's automata
      // unchanged.
      one = one.clone();
      other = other.clone();

      /**
       * Equalize the two automata with union of all the alphabets in one and other.
       */
      OmegaUtil.equalizeAlphabet(one, other);

      // Completion runs after equalization so it covers the joint alphabet.
      one.completeTransitions();
      other.completeTransitions();

      /* F[0] and F[1] are the final/accepting states for one and other. */
      ClassicAcc[] F = new ClassicAcc[] { (ClassicAcc) one.getAcc(), (ClassicAcc) other.getAcc() };

      // If either operand lacks an acceptance condition, the result is null instead of an
      // automaton.
      if (F[0] == null || F[1] == null) {
         return null;
      }
      // Create the new automaton, acceptance condition, and its states.
      FSA intersected = new FSA(one.getAlphabetType(), one.getLabelPosition());
      intersected.expandAlphabet(one.getAtomicPropositions());
      ClassicAcc acc = new ClassicAcc();
      intersected.setAcc(acc);
      StateSet newACC = acc.get();

      // States waiting to be expanded. Each one enters once, because it is registered in prod2st
      // when it is created.
      List<NFWIntersectState> queue = new ArrayList<NFWIntersectState>();

      /* State counter for generating ids. */
      int gsid = 0;

      /* prod2st is used to map both states from the two operands. */
      HashMap<String, NFWIntersectState> prod2st = new HashMap<String, NFWIntersectState>();

      /* Create initial states */
      for (State sin1 : one.getInitialStates()) {
         for (State sin2 : other.getInitialStates()) {
            NFWIntersectState init = new NFWIntersectState(gsid++, sin1, sin2);
            intersected.addState(init);
            prod2st.put(characteristicStringForNFW(sin1, sin2), init);
            queue.add(init);
            intersected.addInitialState(init);
            /* Only when both are accepted, the intersection is accepted. */
            if (F[0].contains(sin1) && F[1].contains(sin2)) {
               newACC.add(init);
            }
         }
      }

      State[] st = new State[2];
      /* Iterate on all combinations of transitions. */
      while (!queue.isEmpty()) {
         // Taking from the front gives breadth-first exploration.
         NFWIntersectState bintst = queue.remove(0);

         st[0] = bintst.getState1();
         st[1] = bintst.getState2();

         for (Transition tr1 : one.getTransitionsFromState(st[0])) {
            for (Transition tr2 : other.getTransitionsFromState(st[1])) {
               // The product moves only on identical label strings.
               if (tr1.getLabel().equals(tr2.getLabel())) {
                  State st1 = tr1.getToState();
                  State st2 = tr2.getToState();

                  String key = characteristicStringForNFW(st1, st2);
                  NFWIntersectState tost = prod2st.get(key);

                  if (tost == null) {
                     /* New state is found! */
                     tost = new NFWIntersectState(gsid++, st1, st2);
                     intersected.addState(tost);
                     prod2st.put(key, tost);
                     queue.add(tost);
                     /* Only when both are accepted, the intersection is accepted. */
                     if (F[0].contains(st1) && F[1].contains(st2)) {
                        newACC.add(tost);
                     }
                  }

                  // A transition is added for every matching pair, including pairs whose target
                  // already existed.
                  Transition tran = intersected.createTransition(bintst, tost, tr1.getLabel());
                  combineProperties(tran, tr1, tr2);

               }
            }
         }
      }
      return intersected;
   }

   /**
    * Generate the intersection of the NBWs aut1 and aut2.
    * 
    * NOTE: - The intersect operation aggregates both automata's alphabets.
    * 
    * @param aut1
    * @param aut2
    * @return
    */
   private static FSA intersectNBW(FSA aut1, FSA aut2) {
      // Clones so the caller's automata are not modified.
      aut1 = aut1.clone();
      aut2 = aut2.clone();
      // Equalize the alphabet so it has the same set.
      OmegaUtil.equalizeAlphabet(aut1, aut2);

      aut1.completeTransitions();
      aut2.completeTransitions();

      // Create the new automaton, acceptance condition, and its states.
      FSA iaut = new FSA(aut1.getAlphabetType(), aut1.getLabelPosition());
      BuchiAcc iacc = new BuchiAcc();
      iaut.setAcc(iacc);
      iaut.expandAlphabet(aut1.getAtomicPropositions());

      BuchiAcc[] accs = new BuchiAcc[2];
      accs[0] = (BuchiAcc) aut1.getAcc();
      accs[1] = (BuchiAcc) aut2.getAcc();

      // An operand with no accepting states has an empty language. The result is then a lone
      // initial state with no transitions.
      if (accs[0].get().isEmpty() || accs[1].get().isEmpty()) {
         /*
          * One of the automata has no accepting states, hence the intersection is just an NBW
          * with an initial state without any transition.
          */
         State init = iaut.createState();
         iaut.addInitialState(init);
         return iaut;
      }

      // State counter for generating ids.
      int gsid = 0;

      List<NBWIntersectState> queue = new ArrayList<NBWIntersectState>();

      // prod_map is used to map both states from the
      // two operands.
      HashMap<String, NBWIntersectState> prod_map = new HashMap<String, NBWIntersectState>();

      // Index 0 means the run is waiting for an accepting state of aut1; index 1 means it is
      // waiting for one of aut2.
      short index = 0; // Always start at 0.

      State to_state1, to_state2;
      // Create initial states
      for (State sin1 : aut1.getInitialStates()) {
         for (State sin2 : aut2.getInitialStates()) {
            NBWIntersectState init = new NBWIntersectState(gsid++, sin1, sin2, index);
            iaut.addState(init);
            prod_map.put(characteristicStringForNBW(sin1, sin2, index), init);
            queue.add(init);
            iaut.addInitialState(init);
            // Only if this automaton is accepted, we
            // add it to the new acceptance state.
            if (accs[index].contains(sin1)) {
               iacc.add(init);
            }
         }
      }

      State[] from_states = new State[2];
      // Iterate on all combinations of transitions.
      while (!queue.isEmpty()) {
         NBWIntersectState ifrom_state = queue.remove(0);
         index = ifrom_state.getIndex();

         from_states[0] = ifrom_state.getState1();
         from_states[1] = ifrom_state.getState2();

         // The index flips once the awaited operand's component is accepting, and the flipped
         // index is used for every successor. For example, from (q,p,0) with q in F1, all
         // successors carry index 1. They return to index 0 only after a state at index 1 whose
         // second component is in F2.
         if (accs[index].contains(from_states[index])) {
            // The states for automaton t is accepted, and we
            // switch the index to 1 - t.
            index = (short) ((index + 1) % 2);
         }
         for (Transition tran1 : aut1.getTransitionsFromState(from_states[0])) {
            for (Transition tran2 : aut2.getTransitionsFromState(from_states[1])) {
               if (tran1.getLabel().equals(tran2.getLabel())) {
                  to_state1 = tran1.getToState();
                  to_state2 = tran2.getToState();
                  String key = characteristicStringForNBW(to_state1, to_state2, index);
                  NBWIntersectState ito_state = prod_map.get(key);

                  if (ito_state == null) {
                     // New state is found!
                     ito_state = new NBWIntersectState(gsid++, to_state1, to_state2, index);
                     iaut.addState(ito_state);
                     prod_map.put(key, ito_state);
                     queue.add(ito_state);
                     // Only when the index is 0, and automaton
                     // t is accepted, the state is added to the new acceptance state.
                     if (index == 0 && accs[index].contains(to_state1)) {
                        iacc.add(ito_state);
                     }
                  }

                  // The label comes from tran1, which equals tran2's label.
                  Transition tran = iaut.createTransition(ifrom_state, ito_state, tran1.getLabel());

                  combineProperties(tran, tran1, tran2);
               }
            }
         }
      }

      return iaut;
   }

   /**
    * @throws IllegalArgumentException
    */
   public static FSA intersect(FSA aut1, FSA aut2) throws IllegalArgumentException {
      /*
       * May throw IllegalArgumentException, if aut1 and aut2 are incompatible.
       */
      if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
         throw new IllegalArgumentException(
               "This operation requires that both automata have the same alphabet type.");
      }

      FSA aut = null;

      if (OmegaUtil.isNFW(aut1) && OmegaUtil.isNFW(aut2)) {
         aut = intersectNFW(aut1, aut2);
      } else if (OmegaUtil.isNFW(aut1) || OmegaUtil.isNFW(aut2)) {
         throw new IllegalArgumentException(
               "The intersection of a classic automaton and an omega automaton is not supported.");
      } else {
         boolean is_nbw1 = OmegaUtil.isNBW(aut1);
         FSA nbw1 = is_nbw1 ? aut1 : (FSA) AutomatonType.NBW.convert(aut1);
         boolean is_nbw2 = OmegaUtil.isNBW(aut2);
         FSA nbw2 = is_nbw2 ? aut2 : (FSA) AutomatonType.NBW.convert(aut2);
         aut = intersectNBW(nbw1, nbw2);
      }

      // Dead and unreachable states of the product are removed before returning.
      StateReducer.removeDead(aut);
      StateReducer.removeUnreachable(aut);

      return aut;
   }
}
