/*
 * Converts parity games to and from PGSolver's plain-text format. Encoding checks for a valid
 * parity condition, writes a header with the largest state ID, then writes one record per game
 * state with its ID, priority, owner, successors and optional quoted name. Decoding reads the
 * whole stream, splits it into semicolon-terminated records and collects each state with its
 * priority and successor IDs. Only after all states exist does it build the parity condition and
 * the transitions, so a successor may refer to a state listed later.
 */
package org.pelrenex.goal.core.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

public class PGSolverCodec implements Codec {

    @Override
    public String getName() {
        return "pgsolver";
    }

    @Override
    public String getSuffix() {
        return ".txt";
    }

    @Override
    public String getDescription() {
        return "PGSolver";
    }
    
    @Override
    public boolean canEncode(Editable obj) {
        return OmegaUtil.isNPG(obj);
    }

    @Override
    public boolean canDecode() {
        return true;
    }
    
    @Override
    public void encode(Editable obj, OutputStream out) throws CodecException {
        // The object is cast to Game, and its acceptance must then be a parity condition that
        // OmegaUtil judges valid.
        Game aut = (Game) obj;
        
        if (!(aut.getAcc() instanceof ParityAcc)) {
            throw new CodecException("A parity game is required.");
        }
        
        ParityAcc acc = (ParityAcc) aut.getAcc();
        
        if (!OmegaUtil.isValidParityAcc(acc)) {
            throw new CodecException("The parity condition is not valid.");
        }
        
        PrintWriter writer = new PrintWriter(out);

        // The header number is the largest state ID, with 0 as the floor, so an empty game or one
        // with only negative IDs writes parity 0.
        int max = 0;
        for (State s : aut.getStates()) {
            max = Math.max(max, s.getID());
        }
        
        writer.println("parity " + max + ";");

        for (State s : aut.getStates()) {
            /*
             * Now we only write out the game states.
             */
            if (s instanceof GameState) {
                GameState gs = (GameState) s;
                // Each record is the ID, the priority from the parity condition, the owner digit,
                // the comma-joined successor IDs and an optional quoted name. For example, state 2
                // with priority 1, owned by P1, with successors 0 and 3 and the name a, gives 2 1
                // 1 0,3 "a";
                writer.print(gs.getID() + " " + 
                             acc.getParity(gs) + " " +
                             (gs.getPlayer() == GamePlayer.P0 ? "0" : "1"));

                /*
                 * Get the successors.
                 */
                State succs[] = aut.getSuccessors(gs).toArray(new State[0]);
                Integer sids[] = new Integer[succs.length]; 
                for (int i = 0; i < succs.length; i++) {
                    sids[i] = succs[i].getID();
                }
                
                writer.print(" " + Strings.concat(sids, ","));
                
                if (s.getName().isEmpty()) {
                    writer.println(";");
                } else {
                    writer.println(" \"" + s.getName() + "\";");
                }
            }
        }

        writer.flush();
        // Closing the writer also closes the given output stream.
        writer.close();
    }
    
    /**
     * Parses each string as an integer into a set, so a repeated successor ID yields a single
     * entry and therefore one transition. A non-numeric string throws NumberFormatException, which
     * decode turns into a CodecException.
     */
    private Set<Integer> toInts(String strs[]) {
        Set<Integer> set = new HashSet<Integer>();
        for (int i = 0; i < strs.length; i++) {
            set.add(Integer.valueOf(strs[i]));
        }
        return set;
    }

    @Override
    public Editable decode(InputStream in) throws IOException, CodecException {
        // The format carries no labels, so every transition gets the empty label of the
        // propositional alphabet.
        Game game = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);
        String tt = AlphabetType.PROPOSITIONAL.getEmptyLabel();

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer sb = new StringBuffer();

        String line = null;
        // Lines are joined with spaces so a record may span several lines; records are then
        // separated only by semicolons.
        while ((line = reader.readLine()) != null) {
            sb.append(line + " ");
        }

        int max = 0;
        Map<GameState, Integer> pmap = new HashMap<GameState, Integer>();
        Map<GameState, Set<Integer>> smap = new HashMap<GameState, Set<Integer>>();

        for (String str : sb.toString().split(";")) {
            str = str.trim();
            if (!str.isEmpty()) {
                String tokens[] = str.split("\\s+");
                // The header is skipped, so its number plays no part in decoding.
                if (tokens[0].equalsIgnoreCase("parity")) {
                    /*
                     * Ignore the header part.
                     */
                } else {
                    if (tokens.length < 3) {
                        throw new CodecException("Error in \"" + str + "\".");
                    }
                    try {
                        int id = Integer.valueOf(tokens[0]);
                        int parity = Integer.valueOf(tokens[1]);
                        // Owner 0 means P0, and any other number means P1.
                        int owner = Integer.valueOf(tokens[2]);

                        GameState gs = new GameState(id, owner == 0 ? GamePlayer.P0 : GamePlayer.P1);
                        pmap.put(gs, parity);
                        game.addState(gs);
                        // max tracks the highest priority, not the highest ID, because it sizes
                        // the parity condition.
                        max = Math.max(max, parity);

                        if (tokens.length > 3) {
                            // The successor field is split on runs of commas or whitespace, so 0,3
                            // gives {0, 3}. A state without this field gets no outgoing
                            // transitions.
                            smap.put(gs, toInts( tokens[3].split("(,|\\s)+") ));
                        }
                        
                        if (tokens.length > 4) {
                            // The name is the fifth token with its quotes and semicolons removed.
                            gs.setName(tokens[4].replace("\"", "").replace(";", "").trim());
                        }
                    } catch (NumberFormatException e) {
                        throw new CodecException("Number format error in \"" + str + "\".\n" +
                                e.getLocalizedMessage());
                    }
                }
            }
        }
        
        /*
         * Build the parity map.
         */
        ParityAcc acc = new ParityAcc();
        // Creates one state set per priority from 0 to max, so priorities 0 and 2 give three sets
        // and the one for 1 stays empty. Each state then goes into the set at its priority.
        for (int i = 0; i <= max; i++) {
            acc.add(new StateSet());
        }

        for (GameState gs : pmap.keySet()) {
            acc.getAt(pmap.get(gs)).add(gs);
        }

        game.setAcc(acc);

        /*
         * Now establish the transition relation.
         */
        for (GameState gs : smap.keySet()) {
            // Successors are resolved by ID after all states have been added, and an ID that names
            // no state raises a CodecException.
            for (Integer sid : smap.get(gs)) {
                State succ = game.getStateByID(sid);
                if (succ == null) {
                    throw new CodecException("There is no state of ID " + sid + ".");
                }
                game.createTransition(gs, succ, tt);
            }
        }
        
        return game;
    }
}
