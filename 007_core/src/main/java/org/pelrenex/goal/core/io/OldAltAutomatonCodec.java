/*
 * Reads and writes alternating automata in the first-generation XML layout. It extends the generic
 * automaton codec with a player element on every state and with negative IDs for connectors.
 * Encoding moves each connector ID into the negative range and rewrites transition endpoints to
 * match. Decoding rebuilds each state's kind from the sign of its sid attribute. createAutomaton
 * decodes the states once, before the automaton exists, to infer whether the file was written in
 * DNF or CNF.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OldAltAutomatonCodec extends OldAutomatonCodec {

    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public String getSuffix() {
        return null;
    }
    
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getType() {
        return "afa";
    }

    @Override
    public boolean canEncode(Editable obj) {
        return obj instanceof AltAutomaton;
    }
    
    /**
     * Maps a connector's ID into the negative range so decodeState classifies it as a connector: 5
     * becomes -5, 0 becomes Integer.MIN_VALUE + 1, and an ID already below zero is returned
     * unchanged. encodeState and encodeTransition both use it, so a connector's sid and every
     * transition end pointing at it carry the same number.
     */
    protected int convertID(AltConnector s) {
        int id = s.getID();
        if (id > 0) {
            id = - id;
        } else if (id == 0) {
            id = Integer.MIN_VALUE + 1;
        }
        return id;
    }
    
    @Override
    public void encodeState(Element e, State s) {
        super.encodeState(e, s);
        
        // The automaton's style decides which player value marks connectors. In DNF connectors get
        // player 1 and plain states 0, and in CNF the reverse. createAutomaton relies on this
        // pairing to recover the style.
        AltAutomaton aut = (AltAutomaton) s.getAutomaton();
        
        Element p = e.getOwnerDocument().createElement("player");
        if (aut.getAltStyle() == AltStyle.DNF) {
            if (s instanceof AltConnector) {
                AltConnector c = (AltConnector) s;
                p.setTextContent("1");
                // Only connectors get a sid attribute here, and it holds the converted negative
                // ID.
                e.setAttribute("sid", String.valueOf(convertID(c)));
            } else {
                p.setTextContent("0");
            }
        } else { // CNF
            if (s instanceof AltConnector) {
                AltConnector c = (AltConnector) s;
                p.setTextContent("0");
                e.setAttribute("sid", String.valueOf(convertID(c)));
            } else {
                p.setTextContent("1");
            }
        }
        
        e.appendChild(p);
    }
    
    @Override
    public State decodeState(Element e, Automaton aut) throws CodecException {
        State s = super.decodeState(e, aut);
        State state = null;

        Element children[] = XMLUtil.elementsOfNodeList(e.getChildNodes());

        // The sign of sid decides the kind of state; the player value is read only to pair with
        // it.
        int id = Integer.parseInt(e.getAttribute("sid"));
        int player = 0;

        // Among player children, the last one with numeric text sets the value. Non-numeric text
        // is ignored and keeps the earlier value, which starts at 0.
        for (Element child : children) {
            if (child.getNodeName().equalsIgnoreCase("player")) {
                try {
                    player = Integer.valueOf(child.getTextContent());
                } catch (NumberFormatException ex) {
                }
            }
        }
        
        /*
         * Non-negative IDs denote states and negative IDs denote connectors.
         * The player value only tells whether the file was written in DNF
         * (connector player = 1) or in CNF (connector player = 0).
         */

        if (id >= 0 && player == 0) {
            state = new AltState(id);
        } else if (id < 0 && player == 1) {
            state = new AltConnector(id);
        } else if (id >= 0 && player == 1) {
            state = new AltState(id);
        } else if (id < 0 && player == 0) {
            state = new AltConnector(id);
        }

        // super.decodeState built a plain State, so its decoded information is carried over into
        // the newly typed state.
        state.copyInfo(s);

        return state;
    }
    
    @Override
    public void encodeTransition(Element e, Transition t) {
        super.encodeTransition(e, t);

        // The superclass wrote plain IDs into from and to. Endpoints that are connectors are
        // rewritten to the converted ID so they match the sid written by encodeState; for example,
        // a connector with ID 2 appears as -2 in both places.
        Element children[] = XMLUtil.elementsOfNodeList(e.getChildNodes());

        for (Element child : children) {
            if (child.getNodeName().equalsIgnoreCase("from")) {
                if (t.getFromState() instanceof AltConnector) {
                    AltConnector c = (AltConnector) t.getFromState();
                    child.setTextContent(String.valueOf(convertID(c)));
                }
            } else if (child.getNodeName().equalsIgnoreCase("to")) {
                if (t.getToState() instanceof AltConnector) {
                    AltConnector c = (AltConnector) t.getToState();
                    child.setTextContent(String.valueOf(convertID(c)));
                }
            }
        }
    }
    
    @Override
    public AltTransition decodeTransition(Element e, Automaton aut) throws CodecException {
        Transition t = super.decodeTransition(e, aut);

        // Rebuilds the transition as an AltTransition with the same ID and endpoints, then copies
        // over the rest of the decoded information.
        AltTransition tran = new AltTransition(t.getID(), t.getFromState(), t.getToState());
        tran.copyInfo(t);

        return tran;
    }
    
    @Override
    protected Automaton createAutomaton(Document doc) throws CodecException {
        Position lpos = getLabelPosition(doc);
        AlphabetType atype = getAlphabetType(doc);
        List<State> states = new ArrayList<State>();

        Element root = getRoot(doc);
        Element childs[] = XMLUtil.elementsOfNodeList(root.getChildNodes());

        // States are decoded with no automaton only to inspect their IDs and player values; they
        // are not added to the returned automaton.
        for (Element child : childs) {
            if (child.getNodeName().equalsIgnoreCase("StateSet")) {
                for (Element e : XMLUtil.elementsOfNodeList(child.getChildNodes())) {
                    states.add(decodeState(e, null));
                }
            }
        }
        
        // DNF is the default. A single state with a non-negative ID and player 1, or with a
        // negative ID and player 0, switches the style to CNF, which matches the pairing
        // encodeState writes for CNF. For instance, a connector with sid -3 and player 0 yields
        // CNF.
        AltStyle style = AltStyle.DNF;
        for (State s : states) {
            int id = s.getID();
            int player = s.getProperties().getProperty("player", 0);
            if ((id >= 0 && player == 1) || (id < 0 && player == 0)) {
                style = AltStyle.CNF;
            }
        }
        
        AltAutomaton aut = new AltAutomaton(atype, lpos, style);
        return aut;
    }

}
