/*
 * Turns command-line flags for the Piterman complementation into a Properties set that the
 * construction reads. Each flag is matched exactly and case-sensitively, for example "-ht" or
 * "-sp". Any other argument beginning with a dash is passed to unknown, and arguments without a
 * dash are skipped. After the loop, all seven options are written whether or not their flag
 * appeared, so a flag that was not given is stored as false rather than being absent.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;

public class PitermanComplementInterface extends AbstractComplementConstructionInterface {

        @Override
        public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
                Properties options = new Properties();
                boolean history_tree = false;
                boolean equiv_opt = false;
                boolean reduce = false;
                boolean reduce_transitions_opt = false;
                boolean max_acc = false;
                boolean parity_opt = false;
                boolean sim_opt = false;
                
                // Repeating a flag has no further effect; each one only sets its boolean to true.
                for(int i = 0; i < args.size(); i++) {
                    Expression arg = args.get(i);
                    String argstr = arg.toString();
                    
                    // Mapping used below: -ht is the history tree, -r reduces states, -eq merges
                    // equivalent states, -macc maximizes accepting sets, -sim is the simulation
                    // option, -sp is the parity-condition option, and -ro reduces transitions.
                    if("-ht".equals(argstr)) {
                        history_tree = true;
                    }else if("-r".equals(argstr)) {
                        reduce = true;
                    }else if("-eq".equals(argstr)) {
                        equiv_opt = true;
                    }else if("-macc".equals(argstr)) {
                        max_acc = true;
                    }else if("-sim".equals(argstr)) {
                        sim_opt = true;
                    }else if("-sp".equals(argstr)) {
                        parity_opt = true;
                    }else if("-ro".equals(argstr)) {
                        reduce_transitions_opt = true;
                    }
                    else if(argstr.startsWith("-")) {
                        CmdUtil.unknown(argstr);
                    }
                }
                
                // Every key is set explicitly, so for example running with only "-r" stores
                // O_REDUCE_STATES as true and the other six as false.
                options.setProperty(PitermanConstruction.O_HISTORY_TREE, history_tree);
                options.setProperty(PitermanConstruction.O_REDUCE_STATES, reduce);
                options.setProperty(PitermanConstruction.O_MERGE_EQUIVALENT_STATES, equiv_opt);
                options.setProperty(PitermanConstruction.O_MAX_ACC, max_acc);

                options.setProperty(PitermanConstruction.O_SIMULATION_OPT, sim_opt);
                options.setProperty(PitermanConstruction.O_PARITY_CONDITION_OPT, parity_opt);
                options.setProperty(PitermanConstruction.O_REDUCE_TRANSITIONS, reduce_transitions_opt);
                
                return options;
        }
        
}
