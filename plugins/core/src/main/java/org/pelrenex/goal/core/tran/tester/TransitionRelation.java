/*
 * Builds one LTL formula from the auxiliary variables of a SystemVariable. The constructor walks
 * the auxiliary variable set once and picks a clause by the runtime type of each variable's
 * subscript formula. Each clause is an LTLEquivalence between an AuxVariable atom and a formula
 * built from SystemVariable.decompose of the subscript's operands, plus further AuxVariable atoms
 * tagged 0, 1 or 2. Clauses are conjoined into the relation field as they are made, so the field
 * is written only during construction and read through getRelation and toString. An empty set
 * leaves it null, and an unhandled subscript type aborts construction.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

/**
 * This class represents the transition relation of the input LTL formula.
 */

public class TransitionRelation {
  /**
   * Null until the first clause is built, then a single LTLEquivalence, then a chain of
   * two-element LTLAnd nodes with the newest clause first; e.g. clauses c1, c2, c3 give And[c3,
   * And[c2, c1]], except that a release clause goes second, as And[earlier, cR].
   */
  LTL relation;

  public TransitionRelation(SystemVariable sysVar) {
    initialize(sysVar);
  }

  /**
   * Each clause depends only on its own auxiliary variable, so the conjunction means the same
   * whatever order the set yields; only the nesting and operand order follow the iteration.
   */
  private void initialize(SystemVariable sysVar) {
    Set<LTL> auxSet = new HashSet<LTL>();

    auxSet = sysVar.getAuxVarSet();

    Iterator<LTL> iterator = auxSet.iterator();

    while (iterator.hasNext()) {
      // Every element must be an LTLAtomic whose proposition is an AuxVariable; any other element
      // fails here with a ClassCastException.
      AuxVariable auxVar = (AuxVariable) ((LTLAtomic) iterator.next())
          .getProposition();

      // Branches are tried by the subscript's runtime type; in each, the null test lets the first
      // clause be stored alone rather than conjoined with a null relation.
      if (auxVar.getSubScript() instanceof LTLNext) {

        // For a next formula the clause makes auxVar equivalent to a tag-1 AuxVariable built on
        // the decomposed operand.
        LTLNext f = (LTLNext) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              new LTLEquivalence((new LTLAtomic(auxVar)), new LTLAtomic(
                  new AuxVariable(
                      SystemVariable.decompose(f.getSubFormula()), 1))),
              relation });

        } else {

          relation = new LTLEquivalence(new LTLAtomic(auxVar), new LTLAtomic(
              new AuxVariable(
                  SystemVariable.decompose(f.getSubFormula()), 1)));

        }

      } else if (auxVar.getSubScript() instanceof LTLUntil) {

        // For an until formula the clause is auxVar equivalent to decompose(right) or
        // (decompose(left) and the tag-2 AuxVariable of this same until formula), so the formula
        // refers back to itself through the tag-2 atom.
        LTLUntil f = (LTLUntil) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              new LTLEquivalence((new LTLAtomic(auxVar)), new LTLOr(
                  new LTL[] {
                      SystemVariable.decompose(f.getRightSubFormula()),
                      new LTLAnd(new LTL[] {
                          SystemVariable.decompose(f.getLeftSubFormula()),
                          new LTLAtomic(new AuxVariable(auxVar.getSubScript(), 2)) }) })),
              relation });

        } else {

          relation = new LTLEquivalence((new LTLAtomic(auxVar)), new LTLOr(
              new LTL[] {
                  SystemVariable.decompose(f.getRightSubFormula()),
                  new LTLAnd(new LTL[] {
                      SystemVariable.decompose(f.getLeftSubFormula()),
                      new LTLAtomic(new AuxVariable(
                          auxVar.getSubScript(), 2)) }) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLAlways) {

        // For an always formula the clause is auxVar equivalent to decompose(sub) and the tag-2
        // AuxVariable of the formula; both branches pass the same subscript object, once as
        // auxVar.getSubScript() and once as f, so they build the same clause.
        LTLAlways f = (LTLAlways) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(auxVar), new LTLAnd(
                  new LTL[] {
                      SystemVariable.decompose(f.getSubFormula()),
                      new LTLAtomic(new AuxVariable(auxVar
                          .getSubScript(), 2)) }))),
              relation });

        } else {

          relation = new LTLEquivalence(new LTLAtomic(auxVar), new LTLAnd(
              new LTL[] {
                  SystemVariable.decompose(f.getSubFormula()),
                  new LTLAtomic(new AuxVariable(f, 2)) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLSometime) {

        // Same shape as always, with "or" in place of "and": auxVar is equivalent to
        // decompose(sub) or the tag-2 AuxVariable of the formula.
        LTLSometime f = (LTLSometime) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(
                  new LTL[] {
                      SystemVariable.decompose(f.getSubFormula()),
                      new LTLAtomic(new AuxVariable(f, 2)) }))),
              relation });

        } else {

          relation = new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(
              new LTL[] {
                  SystemVariable.decompose(f.getSubFormula()),
                  new LTLAtomic(new AuxVariable(f, 2)) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLUnless) {

        // Unless produces exactly the clause shape of until: decompose(right) or (decompose(left)
        // and the tag-2 AuxVariable of f).
        LTLUnless f = (LTLUnless) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(
                  new LTL[] {
                      SystemVariable.decompose(f.getRightSubFormula()),
                      new LTLAnd(new LTL[] {
                          SystemVariable.decompose(f.getLeftSubFormula()),
                          new LTLAtomic(new AuxVariable(f, 2)) }) }))),
              relation });

        } else {

          relation = new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(
              new LTL[] {
                  SystemVariable.decompose(f.getRightSubFormula()),
                  new LTLAnd(new LTL[] {
                      SystemVariable.decompose(f.getLeftSubFormula()),
                      new LTLAtomic(new AuxVariable(f, 2)) }) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLRelease) {

        // Release swaps the connectives of until: auxVar is equivalent to decompose(right) and
        // (decompose(left) or the tag-2 AuxVariable of f).
        LTLRelease f = (LTLRelease) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              relation,
              (new LTLEquivalence((new LTLAtomic(auxVar)), new LTLAnd(
                  new LTL[] {
                      SystemVariable.decompose(f.getRightSubFormula()),
                      new LTLOr(new LTL[] {
                          SystemVariable.decompose(f.getLeftSubFormula()),
                          new LTLAtomic(new AuxVariable(f, 2)) }) }))) });

        } else {

          relation = new LTLEquivalence((new LTLAtomic(auxVar)), new LTLAnd(
              new LTL[] {
                  SystemVariable.decompose(f.getRightSubFormula()),
                  new LTLOr(new LTL[] {
                      SystemVariable.decompose(f.getLeftSubFormula()),
                      new LTLAtomic(new AuxVariable(f, 2)) }) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLPrevious) {

        // From here on, the left side of each clause is the tag-2 AuxVariable of the subscript
        // instead of auxVar; for previous it is equivalent to decompose(sub) alone.
        LTLPrevious f = (LTLPrevious) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
                  SystemVariable.decompose(f.getSubFormula()))),
              relation });

        } else {

          relation = new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
              SystemVariable.decompose(f.getSubFormula()));

        }

      } else if (auxVar.getSubScript() instanceof LTLBefore) {

        // Before yields the same clause shape as previous.
        LTLBefore f = (LTLBefore) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
                  SystemVariable.decompose(f.getSubFormula()))),
              relation });

        } else {

          relation = new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
              SystemVariable.decompose(f.getSubFormula()));

        }

      } else if (auxVar.getSubScript() instanceof LTLSofar) {

        // For sofar the tag-2 AuxVariable of f is equivalent to a tag-1 AuxVariable of
        // decompose(sub) and the atom of auxVar itself.
        LTLSofar f = (LTLSofar) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
                  new LTLAnd(
                      new LTL[] {
                          new LTLAtomic(
                              new AuxVariable(
                                  SystemVariable.decompose(f
                                      .getSubFormula()), 1)),
                          new LTLAtomic(auxVar) }))), relation });

        } else {

          relation = new LTLEquivalence(
              new LTLAtomic(new AuxVariable(f, 2)),
              new LTLAnd(
                  new LTL[] {
                      new LTLAtomic(
                          new AuxVariable(
                              SystemVariable.decompose(f
                                  .getSubFormula()), 1)),
                      new LTLAtomic(auxVar) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLOnce) {

        // For once the tag-2 AuxVariable of f is equivalent to a tag-1 AuxVariable of
        // decompose(sub) or a newly built tag-0 AuxVariable of f.
        LTLOnce f = (LTLOnce) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
                  new LTLOr(
                      new LTL[] {
                          new LTLAtomic(
                              new AuxVariable(
                                  SystemVariable.decompose(f
                                      .getSubFormula()), 1)),
                          new LTLAtomic(new AuxVariable(f, 0)) }))),
              relation });

        } else {

          relation = new LTLEquivalence(
              new LTLAtomic(new AuxVariable(f, 2)),
              new LTLOr(
                  new LTL[] {
                      new LTLAtomic(
                          new AuxVariable(
                              SystemVariable.decompose(f
                                  .getSubFormula()), 1)),
                      new LTLAtomic(new AuxVariable(f, 0)) }));

        }

      } else if (auxVar.getSubScript() instanceof LTLSince) {

        // For since the tag-2 AuxVariable of f is equivalent to tag-1 of decompose(right) or
        // (tag-1 of decompose(left) and tag-0 of f), with the same until-like shape lifted to
        // tagged atoms.
        LTLSince f = (LTLSince) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(new LTL[] {
              (new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
                  new LTLOr(
                      new LTL[] {
                          new LTLAtomic(
                              new AuxVariable(
                                  SystemVariable.decompose(f
                                      .getRightSubFormula()), 1)),
                          new LTLAnd(new LTL[] {
                              new LTLAtomic(
                                  new AuxVariable(SystemVariable
                                      .decompose(f.getLeftSubFormula()), 1)),
                              new LTLAtomic(new AuxVariable(f, 0)) }) }))),
              relation });
        } else {
          relation = new LTLEquivalence(
              new LTLAtomic(new AuxVariable(f, 2)),
              new LTLOr(new LTL[] {
                  new LTLAtomic(new AuxVariable(SystemVariable
                      .decompose(f.getRightSubFormula()), 1)),
                  new LTLAnd(new LTL[] {
                      new LTLAtomic(new AuxVariable(SystemVariable
                          .decompose(f.getLeftSubFormula()), 1)),
                      new LTLAtomic(new AuxVariable(f, 0)) }) }));
        }

      } else if (auxVar.getSubScript() instanceof LTLBackto) {

        // Backto builds the same clause shape as since.
        LTLBackto f = (LTLBackto) auxVar.getSubScript();

        if (relation != null) {

          relation = new LTLAnd(
              new LTL[] { new LTLEquivalence(
                  new LTLAtomic(new AuxVariable(f, 2)), new LTLOr(
                      new LTL[] {
                          new LTLAtomic(new AuxVariable(SystemVariable
                              .decompose(f.getRightSubFormula()), 1)),
                          new LTLAnd(new LTL[] {
                              new LTLAtomic(new AuxVariable(SystemVariable
                                  .decompose(f.getLeftSubFormula()), 1)),
                              new LTLAtomic(new AuxVariable(f, 0)) }) })),
                  relation });
        } else {
          relation = new LTLEquivalence(new LTLAtomic(new AuxVariable(f, 2)),
              new LTLOr(new LTL[] {
                  new LTLAtomic(new AuxVariable(SystemVariable
                      .decompose(f.getRightSubFormula()), 1)),
                  new LTLAnd(new LTL[] {
                      new LTLAtomic(new AuxVariable(SystemVariable
                          .decompose(f.getLeftSubFormula()), 1)),
                      new LTLAtomic(new AuxVariable(f, 0)) }) }));
        }

      } else {
        // Any other subscript type, such as a conjunction, ends construction here, so the partly
        // built relation is never returned.
        throw new UnsupportedOperationException();
      }
    }

  }

  @Override
  public String toString() {

    // Returns null instead of text when the auxiliary set was empty and no clause was built.
    if (relation == null)
      return null;
    else
      return relation.toString();

  }

  /**
   * Null in the same empty case, so callers must check before using the formula.
   */
  public LTL getRelation() {
    return relation;
  }
}
