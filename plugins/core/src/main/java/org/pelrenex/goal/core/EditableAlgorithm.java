package org.pelrenex.goal.core;

/**
 * An algorithm whose run can be watched and steered: its intermediate result is an
 * {@link Editable} that a view shows while the run is paused, stepped, staged or played.
 */
public interface EditableAlgorithm extends Algorithm {

	public Editable getIntermediateResult();

	public ControllableStatus getStatus();

	/**
	 * The pause in seconds between two steps while playing.
	 */
	public void setInterval(double i);

	public void doStart();

	public void doPause();

	public void doStep();

	public void doStage();

	public void addControllableListener(ControllableListener l);

	public void removeControllableListener(ControllableListener l);

}
