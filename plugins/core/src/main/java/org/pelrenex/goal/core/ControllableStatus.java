package org.pelrenex.goal.core;

/**
 * How a {@link ControllableAlgorithm} proceeds at its checkpoints: Run never stops, Start sleeps
 * for the interval at each step, Step stops at each step, Stage stops at each stage, Stop stops at
 * the next checkpoint until resumed.
 */
public enum ControllableStatus {
	Run, Start, Step, Stage, Stop
}
