/*
 * Lists TikZ arrow tip styles. getStyleName gives each constant's style name as written in TikZ,
 * and isPredefined returns true only for LATEX, STEALTH and TO.
 */
package org.pelrenex.goal.core.io;

public enum TikzArrowTip {
    ANGLE45, ANGLE60, ANGLE90, LATEX, LATEX_PRIME, OPEN_TRIANGLE45, OPEN_TRIANGLE60, OPEN_TRIANGLE90, STEALTH, STEALTH_PRIME, TO, TRIANGLE45, TRIANGLE60, TRIANGLE90;
    
    /**
     * Prime variants keep the apostrophe, so LATEX_PRIME gives "latex'"; the default branch
     * returns an empty string and is not reached by any listed constant.
     */
    public String getStyleName() {
        switch (this) {
        case ANGLE45:
            return "angle 45";
        case ANGLE60:
            return "angle 60";
        case ANGLE90:
            return "angle 90";
        case LATEX:
            return "latex";
        case LATEX_PRIME:
            return "latex'";
        case OPEN_TRIANGLE45:
            return "open triangle 45";
        case OPEN_TRIANGLE60:
            return "open triangle 60";
        case OPEN_TRIANGLE90:
            return "open triangle 90";
        case STEALTH:
            return "stealth";
        case STEALTH_PRIME:
            return "stealth'";
        case TO:
            return "to";
        case TRIANGLE45:
            return "triangle 45";
        case TRIANGLE60:
            return "triangle 60";
        case TRIANGLE90:
            return "triangle 90";
        default:
            return "";
        }
    }
    
    /**
     * Every constant other than LATEX, STEALTH and TO returns false.
     */
    public boolean isPredefined() {
        switch (this) {
        case LATEX:
        case STEALTH:
        case TO:
            return true;
        default:
            return false;
        }
    }

}
