/*
 * Builds a generalized Büchi automaton for a formula by growing a graph of atoms step by step. The
 * constructor normalizes the formula and seeds the graph with initial atoms that all point to an
 * empty atom, which loops to itself. correctGraph then repeatedly finds edges that fail
 * isSatisfactory and repairs them: incrementalCover creates extended atoms, and addEdge wires them
 * in. Edges move between the live set edgeSetE and the retired set edgeSetEBar, while edgeSetEPlus
 * keeps every edge ever added. getGBA then turns atoms into states, live edges into transitions
 * and fairness formulas into acceptance sets.
 */
package org.pelrenex.goal.core.tran.inctableau;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.util.QPTLUtils;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

public class IncrementalTableau {
	
	private final Logger log = Logger.getLogger(this.getClass().toString());
	
	/**
	 * Every atom of the graph; getGBA makes one state per atom.
	 */
	private Set<Atom> atomSetV;
	/**
	 * Candidate initial atoms: the seeds, plus every later atom that contains first. getGBA
	 * removes from this set those atoms that hold previous-time formulas.
	 */
	private Set<Atom> atomSetI;
	/**
	 * Live edges; only these become transitions.
	 */
	private Set<Edge> edgeSetE;
	/**
	 * Edges retired as unsatisfactory; addEdge moves some of them back into edgeSetE when a new
	 * edge touches their endpoints.
	 */
	private Set<Edge> edgeSetEBar;
	/**
	 * Every edge ever added, including retired ones; nothing removes from it, so addEdge uses it
	 * to avoid re-adding an edge.
	 */
	private Set<Edge> edgeSetEPlus;
	private LTL qptl;
	private FSA omega;
	/**
	 * Marker formula carried by the seed atoms; correctGraph puts any new atom holding it into
	 * atomSetI.
	 */
	private LTL first;
	
	protected IncrementalTableau(LTL phi) {
		this.atomSetV = new HashSet<Atom>();
		this.atomSetI = new HashSet<Atom>();
		this.edgeSetE = new HashSet<Edge>();
		this.edgeSetEBar = new HashSet<Edge>();
		this.edgeSetEPlus = new HashSet<Edge>();
		this.omega = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
		this.first = new LTLBefore(LTL.FALSE);

		// The formula is put into negation normal form and then preprocessed; the resulting qptl
		// feeds the alphabet and setACC.
		phi = phi.getNegationNormalForm();
		qptl = Util.preprocessFormula(phi);

		omega.setAcc(new GeneralizedBuchiAcc());
		// The alphabet gets one symbol per free proposition of the preprocessed formula.
		for (Proposition prop : qptl.getFreeVariables()) {
			omega.expandAlphabet(prop.toString());
		}
		// atomF, with its self-loop, gives each seed a successor from the start. If atomF lacks a
		// seed's next formulas, that seed edge fails isSatisfactory and correctGraph repairs it.
		Atom atomF = new Atom();
		atomSetV.add(atomF);
		edgeSetE.add(newEdge(atomF, atomF));
		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(qptl);
		Set<Atom> atomSetA = incrementalCover(new Atom(), phiSet);
		log.fine("Add to initial: " + atomSetA.toString());
		Iterator<Atom> itrA = atomSetA.iterator();
		while (itrA.hasNext()) {
			Atom a = itrA.next();
			// Atoms later built from a base that holds first keep it, so they are also recorded as
			// initial.
			a.getFormulae().add(first);
			atomSetI.add(a);
			atomSetV.add(a);
			edgeSetE.add(newEdge(a, atomF));
		}
		// The seed edges must be in edgeSetEPlus so that addEdge never creates them again.
		edgeSetEPlus.addAll(edgeSetE);
		
		// Repairs the graph until every edge in edgeSetE is satisfactory.
		correctGraph();
	}

	/**
	 * The kind of edge the graph is built of; {@link IncrementalTableauPlus} uses {@link EdgePlus}.
	 */
	protected Edge newEdge(Atom from, Atom to) {
		return new Edge(from, to);
	}

	public FSA getGBA() {
		Map<Atom, State> atom2StateMap = new HashMap<Atom, State>();
		Iterator<Atom> itrV = atomSetV.iterator();
		while (itrV.hasNext()) {
			Atom atom = itrV.next();
			// Works on a clone so that dropping TRUE leaves the map key untouched. An atom left
			// with no formulas is described as TRUE.
			Atom a = atom.clone();
			a.getFormulae().remove(LTL.TRUE);
			if (a.getFormulae().isEmpty()) 
				a.getFormulae().add(LTL.TRUE);
			State state = omega.createState();
			state.setLabel(omega.getAlphabetType().formatLabel(a.getLiterals()));
			state.setDescription(Strings.concat(a.getFormulae(), ", "));
			atom2StateMap.put(atom, state);
		}
		Iterator<Edge> itrE = edgeSetE.iterator();
		while (itrE.hasNext()) {
			Edge edge = itrE.next();
			// Retired edges in edgeSetEBar produce no transition. The transition label is null
			// because symbols sit on states.
			omega.createTransition(atom2StateMap.get(edge.getFrom()),
					atom2StateMap.get(edge.getTo()), null);
		}
		Iterator<Atom> iItr = atomSetI.iterator();
		while (iItr.hasNext()) {
			Atom initAtom = iItr.next();
			// Seeds that carry previous-time formulas are not made initial and are removed from
			// atomSetI itself, so getInitAtom shows the trimmed set afterwards.
			if (QPTLUtils.getPreviousLTL(initAtom.getFormulae()).isEmpty()) {
				omega.addInitialState(atom2StateMap.get(initAtom));
			} else {
				iItr.remove();
			}
		}
		setACC(omega, atom2StateMap);
		return omega;
	}

	/**
	 * Adds one acceptance set per fairness formula: the states whose atom does not hold the Until
	 * or Sometime formula without also holding its fulfilling sub-formula. For a U b, an atom {a U
	 * b, a} is left out, while {a U b, b} and {c} are included. Empty sets are not added, and a
	 * formula of any other kind only logs.
	 */
	private void setACC(FSA omega, Map<Atom, State> atom2StateMap) {
		GeneralizedBuchiAcc outer = (GeneralizedBuchiAcc) omega.getAcc();
		Set<Atom> keySet = atom2StateMap.keySet();
		Set<LTL> fairLTLSet = QPTLUtils.getFairnessLTL(qptl);
		Iterator<LTL> fairItr = fairLTLSet.iterator();

		while (fairItr.hasNext()) {
			LTL f = fairItr.next();
			StateSet inner = new StateSet();
			Iterator<Atom> keySetItr = keySet.iterator();
			while (keySetItr.hasNext()) {
				Atom atom = keySetItr.next();
				if (f instanceof LTLUntil) {
					if (!(atom.getFormulae().contains(f) && !atom.getFormulae()
							.contains(((LTLUntil) f).getRightSubFormula()))) {
						inner.add(atom2StateMap.get(atom));
					}
				} else if (f instanceof LTLSometime) {
					if (!(atom.getFormulae().contains(f) && !atom.getFormulae()
							.contains(((LTLSometime) f).getSubFormula()))) {
						inner.add(atom2StateMap.get(atom));
					}
				} else {
					log.fine("Something wrong in OnTheFlyGBABuilder.generateAcceptACC()");
				}
			}
			if (!inner.isEmpty()) {
				outer.add(inner);
			}
		}
	}
	
	/**
	 * Collects the failing edges into a new set so correctGraph can change edgeSetE while going
	 * through them. correctGraph then reads the direction each check leaves on its edge, as
	 * EdgePlus.isSatisfactory sets it to 1 or 2.
	 */
	private Set<Edge> findUnSatisfactoryEdges() {
		Set<Edge> result = new HashSet<Edge>();
		Iterator<Edge> itrE = edgeSetE.iterator();
		while (itrE.hasNext()) {
			Edge e = itrE.next();
			if (!e.isSatisfactory()) {
				result.add(e);
			}
		}
		return result;
	}
	
	private void correctGraph() {
		// Each round works on a snapshot. Edges added or restored during a round are checked in
		// the next one, and the loop ends only when a fresh scan finds none.
		do {
			Set<Edge> unSatEdges = findUnSatisfactoryEdges();
			log.fine("unSatEdges:" + unSatEdges.toString());
			log.fine("unSatEdges.size():" + unSatEdges.size());
			Iterator<Edge> itrUnSat = unSatEdges.iterator();
			while (itrUnSat.hasNext()) {
				Edge unSatEdge = itrUnSat.next();
				log.fine("Processing UnSatisfactory Edge:" + unSatEdge.toString());
				// Direction 1: the target lacks the source's next formulas. Each extension bPrime
				// of the target takes its place: the source gets an edge to bPrime, and bPrime
				// copies the old target's outgoing edges from edgeSetEPlus.
				if (unSatEdge.getDirection() == 1) {
					Set<Atom> atomSetA = incrementalCover(unSatEdge.getTo(),
							unSatEdge.getFrom().getNext());
					Iterator<Atom> itrA = atomSetA.iterator();
					while (itrA.hasNext()) {
						Atom bPrime = itrA.next();
						if (atomSetV.add(bPrime)) {
							log.fine("Create state:" + bPrime.toString());
						}
						if (bPrime.getFormulae().contains(first)) {
							log.fine("Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}
						addEdge(newEdge(unSatEdge.getFrom(), bPrime));
						Set<Edge> edgeSetBy = getEdgesFromAtomFromEPlus(unSatEdge
								.getTo());
						Iterator<Edge> itrBy = edgeSetBy.iterator();
						while (itrBy.hasNext()) {
							addEdge(newEdge(bPrime, itrBy.next().getTo()));
						}

					}
					// The edge is retired into edgeSetEBar rather than dropped, so addEdge can
					// restore it; it also stays in edgeSetEPlus.
					edgeSetE.remove(unSatEdge);
					log.fine("Removed Edge" + unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else if (unSatEdge.getDirection() == 2) {
					Set<Atom> atomSetA = incrementalCover(unSatEdge.getFrom(),
							unSatEdge.getTo().getPreviousBefore());
					Iterator<Atom> itrA = atomSetA.iterator();
					while (itrA.hasNext()) {
						Atom bPrime = itrA.next();
						if (atomSetV.add(bPrime)) {
							log.fine("Create state:" + bPrime.toString());
						}
						if (bPrime.getFormulae().contains(first)) {
							log.fine("Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}
						addEdge(newEdge(bPrime, unSatEdge.getTo()));
						Set<Edge> edgeSetBy = getEdgesToAtomFromEPlus(unSatEdge
								.getFrom());
						Iterator<Edge> itrBy = edgeSetBy.iterator();
						while (itrBy.hasNext()) {
							addEdge(newEdge(itrBy.next().getFrom(), bPrime));
						}

					}
					edgeSetE.remove(unSatEdge);
					log.fine("Removed Edge" + unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else {
					log.fine("Something wrong in Edge.isSatisfactory()");
				}
			}
		} while (!findUnSatisfactoryEdges().isEmpty());
	}

	/**
	 * Only an edge never seen before is added, and a retired edge is never re-added here because
	 * edgeSetEPlus still holds it. A new edge also moves back into edgeSetE every retired edge
	 * that leaves its target or enters its source, so those edges are checked again.
	 */
	private void addEdge(Edge e) {
		if (!(edgeSetEPlus.contains(e))) {
			edgeSetE.add(e);
			edgeSetEPlus.add(e);
			log.fine("Added edge:" + e.toString());
			// The helper returns a separate set, which lets this loop remove from edgeSetEBar
			// while iterating.
			Iterator<Edge> itrYz = getEdgesFromAtomFromEBar(e.getTo())
					.iterator();
			while (itrYz.hasNext()) {
				Edge edgeYz = itrYz.next();
				edgeSetEBar.remove(edgeYz);
				edgeSetE.add(edgeYz);
				log.fine("Added edge:" + edgeYz.toString());
			}
			Iterator<Edge> itrWx = getEdgesToAtomFromEBar(e.getFrom())
					.iterator();
			while (itrWx.hasNext()) {
				Edge edgeWx = itrWx.next();
				edgeSetEBar.remove(edgeWx);
				edgeSetE.add(edgeWx);
				log.fine("Added edge:" + edgeWx.toString());
			}
		}

	}

	/**
	 * Each of these four helpers scans its whole set and returns a new set of the edges matched
	 * with Atom.equals.
	 */
	private Set<Edge> getEdgesToAtomFromEPlus(Atom to) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEPlus) {
			if (e.getTo().equals(to)) {
				edges.add(e);
			}
		}
		return edges;
	}

	private Set<Edge> getEdgesFromAtomFromEPlus(Atom from) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEPlus) {
			if (e.getFrom().equals(from)) {
				edges.add(e);
			}
		}
		return edges;
	}
	
	private Set<Edge> getEdgesToAtomFromEBar(Atom to) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEBar) {
			if (e.getTo().equals(to)) {
				edges.add(e);
			}
		}
		return edges;
	}

	private Set<Edge> getEdgesFromAtomFromEBar(Atom from) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEBar) {
			if (e.getFrom().equals(from)) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * Returns the locally consistent atoms that extend base by the formulas of increment that base
	 * lacks. It handles one formula p at a time, the least by LTLComparator. FALSE yields no atom.
	 * A non-basic p is replaced in turn by each set from Util.getPreConditions(p), and the results
	 * are joined. A basic p is simply dropped. After the recursion, p is added to a clone of each
	 * result, and inconsistent atoms are discarded.
	 */
	private Set<Atom> incrementalCover(Atom base, Set<LTL> increment) {
		Set<Atom> atomSetA = new HashSet<Atom>();
		// Both casts need the caller's set to be this project's HashSet, or they throw
		// ClassCastException. Cloning leaves the caller's set, such as an atom's next set,
		// unchanged.
		Set<LTL> incrementClone = (HashSet<LTL>) ((HashSet<LTL>) increment)
				.clone();
		incrementClone.removeAll(base.getFormulae());
		Set<LTL> _new = (HashSet<LTL>) ((HashSet<LTL>) incrementClone).clone();
		// When nothing is left to add, base itself, not a copy, is the only result.
		if (_new.isEmpty()) {
			Set<Atom> singleton = new HashSet<Atom>();
			singleton.add(base);
			return singleton;
		} else {
			TreeSet<LTL> _newSorted = new TreeSet<LTL>(new LTLComparator());
			_newSorted.addAll(_new);
			LTL p = _newSorted.first();
			if (p.equals(LTL.FALSE)) { 
				return new HashSet<Atom>();
			} else if (!Util.isBasic(p)) {
				List<Set<LTL>> preCondition = Util.getPreConditions(p);
				for (int i = 0; i < preCondition.size(); i++) {
					// Each alternative starts again from the same remaining increment, so formulas
					// from one precondition set never reach another.
					_new = (HashSet<LTL>) ((HashSet<LTL>) incrementClone)
							.clone();
					_new.addAll(preCondition.get(i));
					_new.remove(p);
					atomSetA.addAll(incrementalCover(base, _new));
				}
			} else {
				// Example: base {x} and increment {x, y} with y basic leave {y}. The recursion on
				// {} returns base, and the clone {x, y} is kept if it is locally consistent.
				_new.remove(p);
				atomSetA = incrementalCover(base, _new);
			}
			Set<Atom> atomSetD = new HashSet<Atom>();
			Iterator<Atom> itrA = atomSetA.iterator();
			while (itrA.hasNext()) {
				// Cloning keeps the atoms returned by deeper calls, possibly base itself,
				// unchanged.
				Atom a = itrA.next().clone();
				a.getFormulae().add(p);
				if (Util.isLocallyConsistent(a)) {
					atomSetD.add(a);
				}
			}
			return atomSetD;
		}
	}
	
	/**
	 * These accessors return the live sets, so callers see later changes and can change the graph
	 * directly.
	 */
	public Set<Edge> getEdgeSetEPlus() {
		return edgeSetEPlus;
	}

	public Set<Edge> getEdgeSetEBar() {
		return edgeSetEBar;
	}

	public Set<Edge> getEdgeSetE() {
		return edgeSetE;
	}

	public Set<Atom> getInitAtom() {
		return atomSetI;
	}

	public Set<Atom> getAtomSetV() {
		return atomSetV;
	}

	@Override
	public String toString() {
		String s = new String();
		s += "Atoms: " + atomSetV.toString() + "\n";
		s += "Edges: " + edgeSetE.toString() + "\n";
		s += "Initial Atoms: " + atomSetI.toString() + "\n";
		
		return s;
	}
}
