package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.comp.ms.MSConverter;
import org.pelrenex.goal.core.comp.piterman.PitermanConverter;
import org.pelrenex.goal.core.comp.safra.SafraConverter;

/**
 * Static entry points for determinization. All methods except toDFW and the two DBW methods check
 * for an NBW here and throw IllegalArgumentException otherwise.
 */
public class Determinization {
	public static final String NBW2DBWLandweber;
	public static final String NBW2DBWBK09;
	public static final String NBW2DBWAlgorithmKey;

	static {
		NBW2DBWAlgorithmKey = "NBW2DBWAlgorithm";
		NBW2DBWLandweber = "Landweber";
		NBW2DBWBK09 = "BK09";

		// Registers Landweber as the default value of the NBW2DBWAlgorithm preference once, when
		// the class is first loaded.
		Preference.setDefault(NBW2DBWAlgorithmKey, NBW2DBWLandweber);
	}

	public static FSA toDFW(FSA aut) {
		return new NFW2DFW().convert(aut);
	}

	public static FSA toDRWBySafra(FSA aut) {
		// Uses empty options.
		return toDRWBySafra(aut, new Properties());
	}

	/**
	 * Determinizes an NBW into a DRW by Safra's construction.
	 * 
	 * @see SafraConverter#NBW2DRW(FSA, Properties)
	 */
	public static FSA toDRWBySafra(FSA aut, Properties options) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		return SafraConverter.NBW2DRW(aut, options);
	}

	/**
	 * Determinizes an NBW into a DRW by a modified Safra's construction.
	 * 
	 * @see SafraConverter#ModifiedNBW2DRW(FSA)
	 */
	public static FSA toDRWByModifiedSafra(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		return SafraConverter.ModifiedNBW2DRW(aut);
	}

	/**
	 * Determinizes an NBW into a DRW by a modified Safra's construction.
	 * 
	 * @see SafraConverter#ModifiedNBW2DRW(FSA, Properties)
	 */
	public static FSA toDRWByModifiedSafra(FSA aut, Properties options) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		return SafraConverter.ModifiedNBW2DRW(aut, options);
	}

	/**
	 * Determinizes an NBW into a DRW by the MS construction.
	 * 
	 * @see MSConverter#NBW2DRW(FSA)
	 */
	public static FSA toDRWByMS(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		return MSConverter.NBW2DRW(aut);
	}

	public static FSA toDPWByPiterman(FSA aut) throws IllegalArgumentException {
		// Uses empty options.
		return toDPWByPiterman(aut, new Properties());
	}

	public static FSA toDPWByPiterman(FSA aut, Properties options) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		return PitermanConverter.NBW2DPW(aut, options);
	}

	/*
	 * There are two algorithms to determinize Buchi automata. Landweber is the
	 * default.
	 */
	public static FSA toDBWByLandweber(FSA aut) throws UnsupportedException {
		// Runs Landweber directly; neither DBW method reads the NBW2DBWAlgorithm preference. Input
		// checks are left to the converter, which may throw UnsupportedException.
		return new FSA2DBWByLandweber().convert(aut);
	}

	public static FSA toDBWByBK09(FSA aut) throws IllegalArgumentException, UnsupportedException {
		return new FSA2DBWByBK09().convert(aut);
	}
}
