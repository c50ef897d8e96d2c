package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.ControllableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.LabelPositionConverter;
import org.pelrenex.goal.core.logic.Logic;

/**
 * This {@link Translator} translates from {@link Logic}
 * to {@link FSA} (NGBW) labeled on transitions via a {@link FSA} Labeled on States (NGBW).
 * This class calls classes implementing the
 * {@link Translator} interface for translating from
 * {@link Logic} to {@link FSA} (Labeled on States).
 * 
 */
public class TranslateToNGBWByLOSNGBW<T extends Logic> extends AbstractTranslator<T, FSA> {

    private Translator<T, FSA> losngbw_tran = null;

    /**
     * Construct a {@link Translator} for translating a {@link Logic}
     * into a {@link FSA} (Labeled on Transitions NGBW) using the provided
     * translator (from logic to FSA labeled on States)
     * @param t {@link Translator} Translator for translating a
     * {@link Logic} into a {@link FSA} Labeled on States (NGBW)
     */
    public TranslateToNGBWByLOSNGBW(Translator<T, FSA> t) {
        // Takes the name of the inner translator, so both report the same getName.
        super(t.getName());
        losngbw_tran = t;
        // Controllable translators are added as sub-algorithms; any other translator only gets
        // this object as its listener.
        if (t instanceof ControllableAlgorithm) {
            addSubAlgorithm((ControllableAlgorithm) losngbw_tran);
        } else {
            losngbw_tran.addAlgorithmListener(this);
        }
    }

    /**
     * Set the {@link Properties} for this TranslateToNGBWByLOSNGBW instance
     * object and set the properties for the losngbw_tran ( Translator< T, FSA> )
     * @param o {@link Properties} - PropertY object to set
     */
    @Override
    public void setOptions(Properties o) {
        super.setOptions(o);
        // The inner translator shares this Properties object, so any flags it reads match the ones
        // set here.
        losngbw_tran.setOptions(o);
    }

    /**
     * Return true if this translator is applicable to an Object O;
     * @param f - Object to check for applicability
     */
    @Override
    public boolean isApplicable(Object f) {
        // Applicability is decided entirely by the state-labelled translator.
        return losngbw_tran.isApplicable(f);
    }

    /**
     * A function to get the intermediate (partial) result
     * @return Editable - always null
     */
    @Override
    public Editable getIntermediateResult() {
        return null;
    }

    /**
     * A function to translate a Formula of an arbitrary subtype implementing Logic to a
     * language equivalent {@link FSA} Labeled on Transition (NGBW)
     *
     * @param f An object of sub-type T extending Logic, representing a logic formula
     * @return {@link FSA} equivalent to f of type FSA ( i.e., NGBW)
     */
    @Override
    public FSA translate(T f) throws UnsupportedException {
        // The inner result is labelled on states; it is converted before being returned, so
        // callers only ever see transition labels.
        FSA o = losngbw_tran.translate(f);

        //Convert the NGBW labeled on states to a NGBW labeled on transitions:
        o = LabelPositionConverter.convertToLabelOnTransition(o);

        return o;
    }

    /**
     * Returns a fresh Translator object of type {@link Translator} from Type T To type FSA
     * @return {@link Translator} - The new instance.
     */
    @Override
    public Translator<T, FSA> newInstance() {
        // The copy wraps a fresh instance of the inner translator, not the instance used here.
        return new TranslateToNGBWByLOSNGBW<T>(losngbw_tran.newInstance());
    }

}
