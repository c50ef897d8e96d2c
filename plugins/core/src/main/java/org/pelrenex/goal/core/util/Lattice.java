/*
 * Keeps a partial order of elements as a graph of direct parent-child edges between a fixed top
 * and bottom, using a caller-supplied Order whose le(a, b) decides a ≤ b. To insert an element, a
 * top-down walk from top finds either its direct parents or an existing element it equals. A
 * bottom-up walk from bottom then finds its direct children. Both results go into a Relations
 * object first and are only then applied to the shared parent, child and id maps. Batches of
 * elements can be located concurrently against the graph as it stood before the batch and then
 * reconciled pairwise, and comparisons can be spread over a pool that exists only while add or
 * addAll runs.
 */
package org.pelrenex.goal.core.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.CompleteFSAGenerator;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class Lattice<T> {

	/**
	 * Property key that testFSA uses to tag generated automata with a numeric id; concatenating
	 * the Class object uses its toString, which starts with "class ".
	 */
	private static final String AUTOMATON_ID = Lattice.class + ".id";

	/**
	 * Outcome codes of the walks: UNKNOWN means no step was taken from a node yet, NEW that the
	 * element needs its own node, and MERGED that it equals an existing element recorded in
	 * Relations.same.
	 */
	private static final int UNKNOWN = 0;
	private static final int NEW = 1;
	private static final int MERGED = 2;

	private final T top;
	private final T bottom;

	/**
	 * Fixed DOT ids of top and bottom; gid starts at 2, so inserted elements never reuse them.
	 */
	private static final int TOP_ID = 1;
	private static final int BOTTOM_ID = 0;

	/**
	 * Next id for a newly inserted element, taken once per non-merged insertion; reset does not
	 * touch it, so ids given out after a reset keep counting.
	 */
	private int gid = 2;

	/**
	 * Direct parents (pmap) and direct children (cmap) per element, filled lazily by getParents
	 * and getChildren; imap holds the DOT id of every element in the lattice and is what
	 * getElements returns.
	 */
	private Map<T, Set<T>> pmap = new HashMap<>();
	private Map<T, Set<T>> cmap = new HashMap<>();
	private Map<T, Integer> imap = new HashMap<>();

	/**
	 * Batch size for addAll, whose batch members are located concurrently; parallel_comparisons is
	 * the pool size used to compare one element against all children or parents of a node.
	 */
	private int parallel_insertions = 1;
	private int parallel_comparisons = 1;

	/**
	 * Created by addAll or add for the length of that call and set back to null afterwards;
	 * addElements and the parallel walks read them, so they only work inside those calls.
	 */
	private ExecutorService pi_executor = null;
	private ExecutorService pc_executor = null;

	/**
	 * Chooses consolidate1 over consolidate2 when a batch is reconciled.
	 */
	private boolean consolidate1 = true;

	private boolean debug = false;

	private List<LatticeListener<T>> listeners = new ArrayList<>();

	/**
	 * Where one element belongs, computed without touching the graph: same is an existing equal
	 * element, parents and children are its direct neighbours, betweens are the (parent, child)
	 * edges it will sit between, and ancestors and descendants are transitive sets used to prune
	 * walks and to reconcile batch members.
	 */
	private class Relations {
		private Singleton<T> same = new Singleton<>();
		private Set<T> parents = new HashSet<>();
		private Set<T> children = new HashSet<>();
		private Set<Pair<T, T>> betweens = new HashSet<>();

		private Set<T> descendants = new HashSet<>();
		private Set<T> ancestors = new HashSet<>();

		private final T elem;

		public Relations(T n) {
			this.elem = n;
		}

		public T getElement() {
			return this.elem;
		}

		public Singleton<T> getSame() {
			return this.same;
		}

		public Set<T> getParents() {
			return this.parents;
		}

		public Set<T> getChildren() {
			return this.children;
		}

		public Set<Pair<T, T>> getBetween() {
			return this.betweens;
		}

		public Set<T> getDescendants() {
			return this.descendants;
		}

		public Set<T> getAncestors() {
			return this.ancestors;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("Same=").append(this.same)
					.append(",Parents=").append(this.parents)
					.append(",Children=").append(this.children)
					.append(",Between=").append(this.betweens)
					.append(",Descendants=").append(this.descendants)
					.append(",Ancestors=").append(this.ancestors).toString();
		}
	}

	private final Order<T> order;

	private Namer<T> namer = null;

	/**
	 * Starts with the single edge top -> bottom; top and bottom must be different references,
	 * because addChild rejects a self edge.
	 */
	public Lattice(Order<T> o, T t, T b) {
		this.order = o;
		this.top = t;
		this.bottom = b;
		this.imap.put(t, TOP_ID);
		this.imap.put(b, BOTTOM_ID);

		addChild(top, bottom);
	}

	private void debug(String msg) {
		if (this.debug) {
			System.out.println(msg);
		}
	}

	/*
	 * Set and get the number of parallel insertions, i.e. the number of elements to be inserted at each time.
	 */
	public void setParallelInsertions(int i) {
		this.parallel_insertions = i;
	}

	public int getParallelInsertions() {
		return this.parallel_insertions;
	}

	/*
	 * Set and get the number of parallel comparisons.
	 */
	public void setParallelComparisons(int i) {
		if (i < 1) {
			throw new IllegalArgumentException(
					"The number of parallel comparisons should be greater than 0.");
		}
		this.parallel_comparisons = i;
	}

	public int getParallelComparisons() {
		return this.parallel_comparisons;
	}

	public void setNamer(Namer<T> n) {
		this.namer = n;
	}

	public Namer<T> getNamer() {
		return this.namer;
	}

	public void addLatticeListener(LatticeListener<T> listener) {
		// A listener already registered is not added again, so each one is notified once per
		// event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLatticeListener(LatticeListener<T> listener) {
		listeners.remove(listener);
	}

	private String getName(T n) {
		// Falls back to toString when no namer is set; used for DOT labels and for toString.
		return namer == null ? n.toString() : namer.getName(n);
	}

	public T getTop() {
		return top;
	}

	public T getBottom() {
		return bottom;
	}

	public Set<T> getElements() {
		// A copy, so callers may change it; it holds top, bottom and every element inserted
		// without merging.
		Set<T> elems = new HashSet<>();
		elems.addAll(imap.keySet());
		return elems;
	}

	/**
	 * Records the edge in both maps; self edges are refused by reference comparison, and repeating
	 * an existing edge changes nothing because both sides are sets.
	 */
	protected void addChild(T parent, T child) {
		if (parent == child) {
			throw new IllegalArgumentException("The element " + parent
					+ " cannot become a child of itself.");
		}
		debug("Add child: " + parent + " => " + child);
		getParents(child).add(parent);
		getChildren(parent).add(child);
	}

	protected void removeChild(T parent, T child) {
		debug("Remove child: " + parent + ", " + child);
		getParents(child).remove(parent);
		getChildren(parent).remove(child);
	}

	/**
	 * Drops n's id and every edge touching it; the neighbour sets are copied before the loops
	 * because removeChild edits them while they are walked.
	 */
	protected void removeNode(T n) {
		imap.remove(n);
		for (T parent : new ArrayList<>(getParents(n))) {
			removeChild(parent, n);
		}
		for (T child : new ArrayList<>(getChildren(n))) {
			removeChild(n, child);
		}
		pmap.remove(n);
		cmap.remove(n);
	}

	/**
	 * Returns the graph to the single edge top -> bottom, keeping the order, listeners, namer and
	 * parallel settings.
	 */
	public void reset() {
		imap.clear();
		imap.put(top, TOP_ID);
		imap.put(bottom, BOTTOM_ID);

		pmap.clear();
		cmap.clear();

		addChild(top, bottom);
	}

	/**
	 * Returns the live set stored in pmap and creates an empty one on first use, so even looking
	 * up an unknown element adds an entry. The method is synchronized because concurrent
	 * getRelations tasks can trigger this insertion into the HashMap.
	 */
	public synchronized Set<T> getParents(T n) {
		Set<T> parents = pmap.get(n);
		if (parents == null) {
			parents = new HashSet<>();
			pmap.put(n, parents);
		}
		return parents;
	}

	public synchronized Set<T> getChildren(T n) {
		Set<T> children = cmap.get(n);
		if (children == null) {
			children = new HashSet<>();
			cmap.put(n, children);
		}
		return children;
	}

	/**
	 * Collects every element reachable by parent edges with an explicit stack; the result set also
	 * acts as the visited set, so an ancestor shared by several paths is pushed once, and n is
	 * added only if some path leads back to it.
	 */
	public Set<T> getAncestors(T n) {
		Set<T> res = new HashSet<>();
		Stack<T> stack = new Stack<>();
		stack.push(n);
		while (!stack.isEmpty()) {
			T elem = stack.pop();
			for (T parent : getParents(elem)) {
				if (!res.contains(parent)) {
					res.add(parent);
					stack.push(parent);
				}
			}
		}
		return res;
	}

	/**
	 * The same stack walk as getAncestors, following child edges.
	 */
	public Set<T> getDescendants(T n) {
		Set<T> res = new HashSet<>();
		Stack<T> stack = new Stack<>();
		stack.push(n);
		while (!stack.isEmpty()) {
			T elem = stack.pop();
			for (T child : getChildren(elem)) {
				if (!res.contains(child)) {
					res.add(child);
					stack.push(child);
				}
			}
		}
		return res;
	}

	/**
	 * Follows parent edges recursively and compares by reference, so the result reflects the graph
	 * and not the order, and n itself never counts as its own descendant.
	 */
	public boolean isDescendantOf(T n, T m) {
		for (T parent : getParents(n)) {
			if (parent == m || isDescendantOf(parent, m)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAncestorOf(T n, T m) {
		return isDescendantOf(m, n);
	}

	/**
	 * Inserts in batches when parallel_insertions > 1; the finally block shuts down both pools
	 * even when an insertion throws, so they never outlive the call.
	 */
	public void addAll(Collection<T> elements) {
		// Prepare the thread pools.
		if (parallel_insertions > 1) {
			pi_executor = Executors.newFixedThreadPool(parallel_insertions);
		}
		if (parallel_comparisons > 1) {
			pc_executor = Executors.newFixedThreadPool(parallel_comparisons);
		}

		try {
			// The copy gives addElements an indexable list that later changes to the caller's
			// collection cannot affect.
			addElements(new ArrayList<>(elements));
		} finally {
			// Shut down the thread pools.
			if (pi_executor != null) {
				pi_executor.shutdown();
				pi_executor = null;
			}
			if (pc_executor != null) {
				pc_executor.shutdown();
				pc_executor = null;
			}
		}
	}

	/**
	 * One element needs no batching, so only the comparison pool is prepared.
	 */
	public void add(T elem) {
		// Prepare the thread pool.
		if (parallel_comparisons > 1) {
			pc_executor = Executors.newFixedThreadPool(parallel_comparisons);
		}

		try {
			addElement(elem);
		} finally {
			// Shut down the thread pool.
			if (pc_executor != null) {
				pc_executor.shutdown();
				pc_executor = null;
			}
		}
	}

	/**
	 * Locates elem against the current graph, applies the result and notifies listeners before and
	 * after; an element equal to an existing one leaves the graph unchanged.
	 */
	private Relations addElement(T elem) {
		for (LatticeListener<T>listener : listeners) {
			listener.onBeforeInsertion(elem);
		}

		debug("=====> Inserting " + elem);
		Relations rel = getRelations(elem);
		addRelations(rel);
		debug("<===== Inserted " + elem);

		for (LatticeListener<T>listener : listeners) {
			listener.onAfterInsertion(elem);
		}

		return rel;
	}

	/**
	 * Needs pi_executor when parallel_insertions > 1, which only addAll supplies. For example, 10
	 * elements in batches of 4 give sublists [0,4), [4,8) and [8,10); with 9 elements the last
	 * batch holds one element and takes the addElement path with single-element listener calls.
	 */
	private void addElements(List<T> elements) {
		if (parallel_insertions == 1) {
			for (T elem : elements) {
				addElement(elem);
			}
		} else {

			for (int i = 0; i < elements.size(); i += parallel_insertions) {

				int max = Math.min(i + parallel_insertions, elements.size());

				final List<T> elems = elements.subList(i, max);

				if (elems.size() == 1) {
					addElement(elems.get(0));
					continue;
				}

				for (LatticeListener<T> listener : listeners) {
					listener.onBeforeInsertions(elems);
				}

				// Each task locates its element in the graph as it stood before this batch, so
				// members of one batch never see each other; consolidation links them afterwards.
				List<Callable<Relations>> tasks = new ArrayList<>();
				final List<Relations> relations = new ArrayList<>();

				for (int j = 0; j < elems.size(); j++) {
					final T elem = elems.get(j);
					Callable<Relations> task = new Callable<Relations>() {
						@Override
						public Relations call() throws Exception {
							return getRelations(elem);
						}
					};
					tasks.add(task);
				}

				List<Future<Relations>> futures;
				try {
					// invokeAll waits for every task, and the results are read in submission
					// order, so relations.get(j) belongs to elems.get(j).
					futures = pi_executor.invokeAll(tasks);
					for (int j = 0; j < futures.size(); j++) {
						relations.add(futures.get(j).get());
					}
				} catch (InterruptedException e) {
					// The interrupt flag is restored before wrapping; an ExecutionException is
					// unwrapped to the exception the task threw.
					Thread.currentThread().interrupt();
					throw new IllegalStateException(e);
				} catch (ExecutionException e) {
					throw new IllegalStateException(e.getCause());
				}

				addRelations(relations);

				for (LatticeListener<T> listener : listeners) {
					listener.onAfterInsertions(elems);
				}
			}
		}
	}

	/**
	 * The top-down walk runs first; only when it reports NEW does the bottom-up walk from bottom
	 * look for direct children. Each walk gets its own visited set.
	 */
	private Relations getRelations(T element) {
		Relations rel = new Relations(element);
		debug("Top Down ==>");
		int res = topDown(element, top, rel, new HashSet<T>());
		if (res == NEW) {
			debug("Bottom Up ==>");
			bottomUp(element, bottom, rel, new HashSet<T>());
		}
		return rel;
	}

	/**
	 * A new element gets the next id, and each between edge (p, c) is removed because p now
	 * reaches c through elem; then the parent and child edges are added. An element equal to an
	 * existing one goes to merge and gets no node.
	 */
	private void addRelations(Relations rel) {
		T elem = rel.getElement();

		T same = rel.getSame().get();
		if (same == null) {
			imap.put(elem, gid++);
			for (Pair<T, T> between : rel.getBetween()) {
				removeChild(between.getLeft(), between.getRight());
			}
			for (T parent : rel.getParents()) {
				addChild(parent, elem);
			}
			for (T child : rel.getChildren()) {
				addChild(elem, child);
			}
		} else {
			merge(elem, same);
		}
	}

	/**
	 * Applies every member of the batch in order, then reconciles pairs, because each member was
	 * placed without knowing the others.
	 */
	private void addRelations(List<Relations> relations) {

		// Add and insert the relations.
		for (int i = 0; i < relations.size(); i++) {
			addRelations(relations.get(i));
		}

		if (consolidate1) {
			consolidate1(relations);
		} else {
			consolidate2(relations);
		}
	}

	/**
	 * Works on a copy, so the caller's list keeps its entries, and drops merged members because
	 * they have no node. Each remaining member is compared with every earlier survivor. When
	 * consolidate finds two members equal, the later one is removed from the graph and the list,
	 * and the index steps back so the next member is not skipped.
	 */
	private void consolidate1(List<Relations> relations) {

		relations = new ArrayList<>(relations);

		for (int i = 0; i < relations.size(); i++) {
			Relations r = relations.get(i);
			if (r.getSame().get() != null) {
				relations.remove(i);
				i--;
			}
		}

		// Consolidate 
		for (int i = 0; i < relations.size(); i++) {
			Relations ri = relations.get(i);
			for (int j = 0; j < i; j++) {
				Relations rj = relations.get(j);
				if (!consolidate(rj, ri)) {
					// ni is merged to rj, remove ni
					removeNode(ri.getElement());
					relations.remove(i);
					i--;
					break;
				}
			}
		}
	}

	/**
	 * insertEdges links every comparable pair and records each new edge; only after all pairs are
	 * linked does fixDirectEdges remove edges that the final ancestor and descendant sets show to
	 * be implied.
	 */
	private void consolidate2(List<Relations> relations) {
		relations = new ArrayList<>(relations);

		for (int i = 0; i < relations.size(); i++) {
			Relations r = relations.get(i);
			if (r.getSame().get() != null) {
				relations.remove(i);
				i--;
			}
		}

		Set<Pair<Relations, Relations>> edges = new HashSet<>();

		for (int i = 0; i < relations.size(); i++) {
			Relations ri = relations.get(i);
			for (int j = 0; j < i; j++) {
				Relations rj = relations.get(j);
				if (!insertEdges(rj, ri, edges)) {
					// ni is merged to nj, remove ni
					removeNode(ri.getElement());
					relations.remove(i);
					i--;
					break;
				}
			}
		}

		for (Pair<Relations, Relations> edge : edges) {
			fixDirectEdges(edge.getLeft(), edge.getRight());
		}
	}

	/**
	 * n1_n2 holds when some current parent of n2 is a descendant of n1, so the graph already puts
	 * n2 below n1, and n2_n1 is the reverse. b1 means n1 ≤ n2 and b2 means n2 ≤ n1, from the graph
	 * or from the order. Both true means the two are equal and yields false; otherwise the upper
	 * member gets an edge to the lower one, and incomparable pairs are left alone.
	 */
	private boolean insertEdges(Relations r1, Relations r2,
			Set<Pair<Relations, Relations>> edges) {
		T n1 = r1.getElement();
		T n2 = r2.getElement();

		// Check n2 has been well positioned. 
		boolean n1_n2 = !Collections.disjoint(r1.getDescendants(),
				getParents(n2));

		// Check n1 has been well positioned. 
		boolean n2_n1 = !Collections.disjoint(r2.getDescendants(),
				getParents(n1));

		boolean b1 = n2_n1 || order.le(n1, n2);
		boolean b2 = n1_n2 || order.le(n2, n1);

		if (b1 && b2) {
			return false;
		}

		if (b1) {
			insertEdge(r2, r1, edges);
		} else if (b2) {
			insertEdge(r1, r2, edges);
		}

		return true;
	}

	/**
	 * Links the upper r1 to the lower r2. A child shared by both is now reached through n2 and
	 * loses its edge from n1; a parent shared by both reaches n2 through n1 and loses its edge to
	 * n2. The transitive sets grow so later pairs see the link, and the edge is recorded for
	 * fixDirectEdges.
	 */
	private void insertEdge(Relations r1, Relations r2,
			Set<Pair<Relations, Relations>> edges) {
		T n1 = r1.getElement();
		T n2 = r2.getElement();

		for (T child : Sets.intersect(getChildren(n1), getChildren(n2),
				new HashSet<T>())) {
			removeChild(n1, child);
		}
		for (T parent : Sets.intersect(getParents(n1), getParents(n2),
				new HashSet<T>())) {
			removeChild(parent, n2);
		}

		r1.getDescendants().add(n2);
		r2.getAncestors().add(n1);

		addChild(n1, n2);

		edges.add(Pair.create(r1, r2));
	}

	/**
	 * If no parent of n2 lies among n1's descendants, the edge n1 -> n2 is the only link: n1 drops
	 * direct edges to anything below n2, and ancestors of n1 drop direct edges to n2. Otherwise
	 * another path already reaches n2, and the direct edge is removed.
	 */
	private void fixDirectEdges(Relations r1, Relations r2) {

		T n1 = r1.getElement();
		T n2 = r2.getElement();

		if (Collections.disjoint(r1.getDescendants(), getParents(n2))) {
			for (T child : Sets.intersect(getChildren(n1), r2.getDescendants(),
					new HashSet<T>())) {
				removeChild(n1, child);
			}
			for (T parent : Sets.intersect(r1.getAncestors(), getParents(n2),
					new HashSet<T>())) {
				removeChild(parent, n2);
			}
		} else {
			removeChild(n1, n2);
		}
	}

	/**
	 * Returns false only when the two members are equal under the order, so the caller deletes
	 * r2's element; identical and incomparable pairs return true with no change. For comparable
	 * pairs, n1 becomes the lower and n2 the upper member before the edges are changed.
	 */
	private boolean consolidate(Relations r1, Relations r2) {
		T n1 = r1.getElement();
		T n2 = r2.getElement();

		if (n1.equals(n2)) {
			return true;
		}

		// Check n2 has been well positioned. 
		boolean n1_n2 = !Collections.disjoint(r1.getDescendants(),
				getParents(n2));

		// Check n1 has been well positioned. 
		boolean n2_n1 = !Collections.disjoint(r2.getDescendants(),
				getParents(n1));

		boolean b1 = n2_n1 || order.le(n1, n2);
		boolean b2 = n1_n2 || order.le(n2, n1);

		if (b1 && b2) {
			return false;
		}

		if (!(b1 || b2)) {
			return true;
		}

		// After the swap n1 ≤ n2 holds, and n2_n1 takes the old n1_n2, so it still says whether a
		// graph path from the upper member to the lower one exists.
		if (b2) {
			T n_tmp = n1;
			Relations r_tmp = r1;
			boolean b_tmp = n1_n2;

			n1 = n2;
			r1 = r2;
			n1_n2 = n2_n1;

			n2 = n_tmp;
			r2 = r_tmp;
			n2_n1 = b_tmp;
		}

		// Children of n2 that lie below n1, and parents of n1 that lie above n2, are reached
		// through the other member, so their direct edges are removed.
		for (T child : Sets.intersect(getChildren(n2), r1.getDescendants(),
				new HashSet<T>())) {
			removeChild(n2, child);
		}

		for (T parent : Sets.intersect(r2.getAncestors(), getParents(n1),
				new HashSet<T>())) {
			removeChild(parent, n1);
		}

		// Only when no path exists yet is n2 -> n1 added. The transitive sets are then widened so
		// later comparisons in consolidate1 see the link, and both pruning passes run again with
		// the wider sets.
		if (!n2_n1) {
			addChild(n2, n1);

			r1.getAncestors().add(n2);
			r1.getAncestors().addAll(r2.getAncestors());

			r2.getDescendants().add(n1);
			r2.getDescendants().addAll(r1.getDescendants());

			for (T parent : Sets.intersect(r2.getAncestors(), getParents(n1),
					new HashSet<T>())) {
				removeChild(parent, n1);
			}

			for (T child : Sets.intersect(r1.getDescendants(), getChildren(n2),
					new HashSet<T>())) {
				removeChild(n2, child);
			}

		}

		return true;
	}

	/**
	 * UNKNOWN gives way to anything and MERGED overrides anything: (UNKNOWN, NEW) gives NEW, (NEW,
	 * UNKNOWN) gives NEW, and (NEW, MERGED) gives MERGED.
	 */
	private int mergeInsertionResult(int x, int y) {
		int res = x;
		if (x == UNKNOWN) {
			res = y;
		} else if (y == MERGED) {
			res = y;
		}
		return res;
	}

	/**
	 * Only logs; the element gets no entry in any map, so getElements does not list it.
	 */
	private void merge(T n, T m) {
		debug("Merge " + n + " and " + m);
	}

	/**
	 * The parallel variants need pc_executor, so they only run inside add or addAll.
	 */
	private int topDown(T n, T parent, Relations rel, Set<T> visited) {
		if (parallel_comparisons == 1) {
			return sequentialTopDown(n, parent, rel, visited);
		} else {
			return parallelTopDown(n, parent, rel, visited);
		}
	}

	private int bottomUp(T n, T child, Relations rel, Set<T> visited) {
		if (parallel_comparisons == 1) {
			return sequentialBottomUp(n, child, rel, visited);
		} else {
			return parallelBottomUp(n, child, rel, visited);
		}
	}

	/**
	 * Below top, a node is entered only when n ≤ node, so parent ≤ n means n equals it. A node
	 * whose children are never entered is a direct parent, and its children that are ≤ n become
	 * n's children and between edges. A visited node returns NEW, so the node that led to it does
	 * not count as a direct parent.
	 */
	private int sequentialTopDown(T n, T parent, Relations rel, Set<T> visited) {
		if (visited.contains(parent)) {
			return NEW;
		}
		visited.add(parent);
		if (order.le(parent, n)) {
			rel.getSame().set(parent);
			return MERGED;
		} else {
			int res = UNKNOWN;

			// Snapshot of the children, walked twice: once to descend and once to find between
			// edges.
			@SuppressWarnings("unchecked")
			T[] children = getChildren(parent).toArray(
					(T[]) Array.newInstance(parent.getClass(), 0));
			for (T child : children) {
				if (rel.getAncestors().contains(child) || order.le(n, child)) {
					res = mergeInsertionResult(res, sequentialTopDown(n, child,
							rel, visited));
				}
				// Stops at the first equal element, since n will then get no node.
				if (res == MERGED) {
					return res;
				}
			}

			// No child above n was entered, so parent is a direct parent. For example, with sets
			// under inclusion, inserting {1} below top {1,2,3} with child {1,2} descends, because
			// {1} ⊆ {1,2}. If {1,2}'s only child is the empty set, that child is not entered, so
			// {1,2} becomes the parent, and since {} ⊆ {1}, ({1,2}, {}) becomes a between edge.
			if (res == UNKNOWN) {
				rel.getParents().add(parent);
				rel.getAncestors().add(parent);
				rel.getAncestors().addAll(getAncestors(parent));

				debug("The parent of " + n + " is " + parent);

				for (T child : children) {

					if (order.le(child, n)) {
						debug(n + " in between " + parent + " and " + child);

						rel.getChildren().add(child);
						rel.getBetween().add(Pair.create(parent, child));
						rel.getDescendants().add(child);
						rel.getDescendants().addAll(getDescendants(child));
					}
				}

				return NEW;
			}
			return res;
		}
	}

	/**
	 * Climbs from child through parents that are ≤ n or already known descendants. A node none of
	 * whose parents is entered is a maximal element below n and becomes a direct child. res only
	 * records whether any parent was entered, and the method always returns NEW; n == child stops
	 * the walk at n by reference.
	 */
	private int sequentialBottomUp(T n, T child, Relations rel, Set<T> visited) {
		if (visited.contains(child) || n == child) {
			return NEW;
		}

		visited.add(child);

		int res = UNKNOWN;

		@SuppressWarnings("unchecked")
		T[] parents = getParents(child).toArray(
				(T[]) Array.newInstance(child.getClass(), 0));
		for (T parent : parents) {
			if (rel.getDescendants().contains(parent) || order.le(parent, n)) {
				res = sequentialBottomUp(n, parent, rel, visited);
			}
		}

		if (res == UNKNOWN) {
			rel.getChildren().add(child);
			rel.getDescendants().add(child);
			rel.getDescendants().addAll(getDescendants(child));
		}
		return NEW;
	}

	/**
	 * Same walk as sequentialTopDown, except that the tests on all children of one node run as
	 * tasks on pc_executor; the recursion stays on the calling thread and stops once a descent
	 * returns MERGED.
	 */
	private int parallelTopDown(final T n, final T parent,
			final Relations rel, final Set<T> visited) {
		if (visited.contains(parent)) {
			return NEW;
		}
		visited.add(parent);
		if (order.le(parent, n)) {
			rel.getSame().set(parent);
			return MERGED;
		} else {
			int res = UNKNOWN;

			@SuppressWarnings("unchecked")
			final T[] children = getChildren(parent).toArray(
					(T[]) Array.newInstance(parent.getClass(), 0));

			List<Callable<Boolean>> tasks = new ArrayList<>();
			List<Future<Boolean>> futures = null;

			for (final T child : children) {
				Callable<Boolean> task = new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						if (rel.getAncestors().contains(child)
								|| order.le(n, child)) {
							return true;
						}
						return false;
					}
				};
				tasks.add(task);
			}
			try {
				futures = pc_executor.invokeAll(tasks);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// futures follow the order of children, so index i maps each result back to its
				// child.
				for (int i = 0; i < futures.size() && res != MERGED; i++) {
					if (futures.get(i).get()) {
						res = mergeInsertionResult(res, parallelTopDown(n,
								children[i], rel, visited));
					}
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (res == UNKNOWN) {
				rel.getParents().add(parent);
				rel.getAncestors().add(parent);
				rel.getAncestors().addAll(getAncestors(parent));

				debug("The parent of " + n + " is " + parent);

				// A second round of tasks tests which children are ≤ n, to find the between edges.
				tasks.clear();

				for (int i = 0; i < children.length; i++) {
					final T child = children[i];
					Callable<Boolean> task = new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return order.le(child, n);
						}
					};
					tasks.add(task);
				}
				futures.clear();
				try {
					futures = pc_executor.invokeAll(tasks);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				try {
					for (int i = 0; i < futures.size(); i++) {
						if (futures.get(i).get()) {
							T child = children[i];
							debug(n + " in between " + parent + " and " + child);

							rel.getChildren().add(child);
							rel.getBetween().add(Pair.create(parent, child));
							rel.getDescendants().add(child);
							rel.getDescendants().addAll(getDescendants(child));
						}
					}
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return NEW;
			}
			return res;
		}
	}

	/**
	 * Same walk as sequentialBottomUp, with the parent tests of one node run as tasks on
	 * pc_executor and the recursion on the calling thread.
	 */
	private int parallelBottomUp(final T n, final T child,
			final Relations rel, final Set<T> visited) {
		if (visited.contains(child) || n == child) {
			return NEW;
		}

		visited.add(child);

		int res = UNKNOWN;

		@SuppressWarnings("unchecked")
		T[] parents = getParents(child).toArray(
				(T[]) Array.newInstance(child.getClass(), 0));

		List<Callable<Boolean>> tasks = new ArrayList<>();
		for (int i = 0; i < parents.length; i++) {
			final T parent = parents[i];
			Callable<Boolean> task = new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					if (rel.getDescendants().contains(parent)
							|| order.le(parent, n)) {
						return true;
					}
					return false;
				}
			};
			tasks.add(task);
		}
		List<Future<Boolean>> futures = null;
		try {
			futures = pc_executor.invokeAll(tasks);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			for (int i = 0; i < futures.size(); i++) {
				if (futures.get(i).get()) {
					res = parallelBottomUp(n, parents[i], rel, visited);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		if (res == UNKNOWN) {
			rel.getChildren().add(child);
			rel.getDescendants().add(child);
			rel.getDescendants().addAll(getDescendants(child));
		}
		return NEW;
	}

	/**
	 * Checks the graph against the order for every pair: distinct elements must not be equal, ni ≤
	 * nj must match ni being a descendant of nj (and the reverse), and incomparable elements must
	 * not reach each other. It also checks that no node has two children where one descends from
	 * the other, because that edge would be implied. Returns false at the first violation, which
	 * is logged when debug is on.
	 */
	public boolean validate() {
		List<T> elems = new ArrayList<>(getElements());

		// Descendant sets are computed once per element, because every pair test reads two of
		// them.
		Map<T, Set<T>> descendants_map = new HashMap<>();

		for (T elem : elems) {
			descendants_map.put(elem, getDescendants(elem));
		}

		for (int i = 0; i < elems.size() - 1; i++) {
			T ni = elems.get(i);
			for (int j = i + 1; j < elems.size(); j++) {
				T nj = elems.get(j);

				boolean cij = order.le(ni, nj);
				boolean cji = order.le(nj, ni);

				boolean dij = descendants_map.get(nj).contains(ni);
				boolean dji = descendants_map.get(ni).contains(nj);

				if (cij && cji) {
					debug(ni + " and " + nj
							+ " are equal both they are two different elements.");
					return false;
				}

				if (cij && !dij) {
					debug(ni + " is contained in " + nj + " but " + ni
							+ " is not a descendant of " + nj + ".");
					return false;
				}

				if (cji && !dji) {
					debug(nj + " is contained in " + ni + " but " + nj
							+ " is not a descendant of " + ni + ".");
					return false;
				}

				if (!cij && !cji && (dij || dji)) {
					debug(ni
							+ " and "
							+ nj
							+ " has no containment relation but "
							+ (dij ? ni : nj)
							+ " is contained in "
							+ (dij ? nj : ni) + ".");
					return false;
				}
			}
		}

		for (T n : elems) {

			List<T> children = new ArrayList<>(getChildren(n));

			for (int i = 0; i < children.size() - 1; i++) {
				T ci = children.get(i);
				for (int j = i + 1; j < children.size(); j++) {
					T cj = children.get(j);

					if (descendants_map.get(ci).contains(cj)) {
						debug(ci + " and " + cj + " have the same parent " + n
								+ " but " + cj + " is a descendant of " + ci);
						return false;
					}
					if (descendants_map.get(cj).contains(ci)) {
						debug(ci + " and " + cj + " have the same parent " + n
								+ " but " + ci + " is a descendant of " + cj);
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Two breadth-first passes from top: the first writes one node line per element, keyed by its
	 * imap id and labelled by name, and the second writes one line per parent-child edge. The
	 * visited sets keep a node reached through several parents from being written twice, and
	 * elements not reachable from top are left out.
	 */
	public String toDOT() {
		StringBuffer sb = new StringBuffer();
		sb.append("digraph g {\n");
		{
			Set<T> visited = new HashSet<>();
			LinkedList<T> queue = new LinkedList<>();
			queue.add(top);
			while (!queue.isEmpty()) {
				T parent = queue.pollFirst();
				if (visited.contains(parent)) {
					continue;
				}
				visited.add(parent);
				sb.append("  " + imap.get(parent) + " [label=\""
						+ getName(parent) + "\"];\n");
				for (T child : getChildren(parent)) {
					queue.addLast(child);
				}
			}
		}
		{
			Set<T> visited = new HashSet<>();
			LinkedList<T> queue = new LinkedList<>();
			queue.add(top);
			while (!queue.isEmpty()) {
				T parent = queue.pollFirst();
				if (visited.contains(parent)) {
					continue;
				}
				visited.add(parent);
				for (T child : getChildren(parent)) {
					sb.append("  " + imap.get(parent) + " -> " + imap.get(child)
							+ ";\n");
					queue.addLast(child);
				}
			}
		}
		sb.append("}\n");
		return sb.toString();
	}

	/**
	 * An IOException is caught and ignored, so a failed write is not reported to the caller.
	 */
	public void writeDOT(String filename) {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(filename));
			writer.println(toDOT());
			writer.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Breadth-first from top, printing each edge once as parent => child, because a node's
	 * children are listed only on its first visit.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		LinkedList<T> queue = new LinkedList<>();
		Set<T> visited = new HashSet<>();
		queue.addLast(top);
		while (!queue.isEmpty()) {
			T n = queue.pollFirst();

			if (visited.contains(n)) {
				continue;
			}

			visited.add(n);

			for (T child : getChildren(n)) {
				sb.append(getName(n) + " => " + getName(child) + "\n");
				queue.addLast(child);
			}
		}
		return sb.toString();
	}

	/**
	 * Each of 0..n-1 is included with probability one half.
	 */
	private static Set<Integer> random(int n) {
		Set<Integer> elem = new HashSet<>();
		for (int i = 0; i < n; i++) {
			if (Math.random() < 0.5) {
				elem.add(i);
			}
		}
		return elem;
	}

	/**
	 * Benchmarks subsets of {0..max-1} ordered by inclusion, with the full set as top and the
	 * empty set as bottom. Each round inserts the same num random subsets three times into the
	 * reset lattice: sequentially, in batches sized to the processor count, and with comparisons
	 * spread over that many threads. Each run is timed and, when validate is set, checked,
	 * returning at the first invalid lattice.
	 */
	public static void testIntegerSet(int max, int num, int round,
			boolean validate) {
		Set<Integer> is_top = new HashSet<>();
		for (int i = 0; i < max; i++) {
			is_top.add(i);
		}
		Set<Integer> is_bottom = new HashSet<>();

		Order<Set<Integer>> is_order = new Order<Set<Integer>>() {
			@Override
			public boolean le(Set<Integer> n, Set<Integer> m) {
				return m.containsAll(n);
			}
		};

		Lattice<Set<Integer>> is_lattice = new Lattice<>(is_order, is_top,
				is_bottom);

		boolean valid = true;

		for (int c = 0; c < round; c++) {
			System.out.println("Round " + (c + 1) + " => ");
			System.out.println("  Generating random elements.");
			List<Set<Integer>> elems = new ArrayList<>();
			for (int i = 0; i < num; i++) {
				elems.add(random(max));
			}

			System.out.print("  Sequential insertion: ");

			is_lattice.reset();

			is_lattice.setParallelInsertions(1);
			is_lattice.setParallelComparisons(1);

			long t1 = System.currentTimeMillis();
			is_lattice.addAll(elems);
			long t2 = System.currentTimeMillis();

			System.out.println((t2 - t1) + " ms");

			if (validate) {
				System.out.print("  Validation: ");
				valid = is_lattice.validate();
				System.out.println(valid);
				if (!valid) {
					return;
				}
			}

			System.out.print("  Parallel insertion: ");

			is_lattice.reset();

			is_lattice.setParallelInsertions(Runtime.getRuntime()
					.availableProcessors());
			is_lattice.setParallelComparisons(1);

			t1 = System.currentTimeMillis();
			is_lattice.addAll(elems);
			t2 = System.currentTimeMillis();

			System.out.println((t2 - t1) + " ms");

			if (validate) {
				System.out.print("  Validation: ");
				valid = is_lattice.validate();
				System.out.println(valid);
				if (!valid) {
					return;
				}
			}
			// Parallel Comparison
			System.out.print("  Parallel comparison: ");

			is_lattice.reset();

			is_lattice.setParallelInsertions(1);
			is_lattice.setParallelComparisons(Runtime.getRuntime()
					.availableProcessors());

			t1 = System.currentTimeMillis();
			is_lattice.addAll(elems);
			t2 = System.currentTimeMillis();

			System.out.println((t2 - t1) + " ms");

			if (validate) {
				System.out.print("  Validation: ");
				valid = is_lattice.validate();
				System.out.println(valid);
				if (!valid) {
					return;
				}
			}
		}
	}

	/**
	 * Generates automata and tags each with an id starting at 2, matching gid. They are inserted
	 * into a lattice ordered by FSAContainmentOrder, between a bottom automaton with one state, no
	 * transitions and no accepting state, and a top automaton with one accepting state looping on
	 * every symbol. The order is also registered as a listener, and the result is written as DOT.
	 */
	public static void testFSA(int nprops, int nstates, AlphabetType atype,
			int num, int pi, int pc) {
		final List<FSA> auts = new ArrayList<>();
		CompleteFSAGenerator gen = new CompleteFSAGenerator(nstates, nprops,
				atype, AcceptanceCondition.Buchi,
				new CompleteFSAGenerator.Callback() {
					int i = 2;

					@Override
					public void begin() {
						// Reset so each generation run numbers its automata from 2.
						i = 2;
					}

					@Override
					public void end() {
					}

					@Override
					public void generated(FSA aut) {
						auts.add(aut);
						aut.getProperties().setProperty(AUTOMATON_ID,
								String.valueOf(i));
						i++;
					}
				});
		gen.setMaximumNumber(num);
		gen.setSkipEmpty(true);

		System.out.print("Generating automata: ");
		long t1 = System.currentTimeMillis();
		gen.generate();
		long t2 = System.currentTimeMillis();
		System.out.println((t2 - t1) + " ms");

		System.out.println("Number of elements to be inserted: " + auts.size());

		// With no automata there are no propositions from which to build top and bottom.
		if (auts.size() == 0) {
			return;
		}

		String[] props = auts.get(0).getAtomicPropositions();

		FSA empty = new FSA(atype, Position.OnTransition);
		empty.expandAlphabet(props);
		State s = empty.createState();
		empty.addInitialState(s);
		empty.setAcc(new BuchiAcc());

		FSA universal = new FSA(atype, Position.OnTransition);
		universal.expandAlphabet(props);
		s = universal.createState();
		universal.addInitialState(s);
		BuchiAcc acc = new BuchiAcc();
		acc.add(s);
		universal.setAcc(acc);
		for (String symbol : universal.getAlphabet()) {
			universal.createTransition(s, s, symbol);
		}

		Namer<FSA> namer = new Namer<FSA>() {
			@Override
			public String getName(FSA n) {
				return n.getProperties().getProperty(AUTOMATON_ID);
			}
		};

		FSAContainmentOrder fsa_order = new FSAContainmentOrder();
		Lattice<FSA> fsa_lattice = new Lattice<>(fsa_order, universal, empty);
		fsa_lattice.addLatticeListener(fsa_order);
		fsa_lattice.setNamer(namer);

		System.out.print("Insertion: ");
		fsa_lattice.setParallelInsertions(pi);
		fsa_lattice.setParallelComparisons(pc);

		t1 = System.currentTimeMillis();
		fsa_lattice.addAll(auts);
		t2 = System.currentTimeMillis();

		System.out.println((t2 - t1) + " ms");

		fsa_lattice.writeDOT("fsa_lattice.dot");
	}
}
