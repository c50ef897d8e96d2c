/*
 * An algorithm driven from outside, which can be stepped, advanced a stage, run with a delay, or
 * paused. It also offers status, a stage count, interval, listeners, an intermediate result and a
 * shared lock object.
 */
package org.pelrenex.goal.core;

public interface ControllableAlgorithm extends EditableAlgorithm {
	
	public void setStages(int i);
	public int getStages();
	
	public void doStep();
	public void doStage();
	public void doStart();
	public void doPause();
	
	public void setInterval(double i);
	public double getInterval();
	
	public void setStatus(ControllableStatus status);
	public ControllableStatus getStatus();
	
	public Editable getIntermediateResult();
	
	public void addControllableListener(ControllableListener l);
	public void removeControllableListener(ControllableListener l);
	
	public void setSynchronizationObject(Object obj);
	
}
