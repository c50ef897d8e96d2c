/*
 * Unary operators, printed as their source symbols "-" and "!".
 */
package org.pelrenex.goal.cmd;

public enum UnaryOp {
    Neg, LNot;
    
    public String toString(){
        String str = "";
        switch (this) {
        case Neg: str = "-"; break;
        case LNot: str = "!"; break;
        }
        return str;
    }
}
