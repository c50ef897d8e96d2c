/*
 * Callbacks through which an algorithm reports step and stage messages, progress bounds, current
 * progress and whether progress is deterministic.
 */
package org.pelrenex.goal.core;

import java.util.EventListener;

public interface AlgorithmListener extends EventListener {

	public void appendStepMessage( String msg );
	public void appendStageMessage( String msg );
	public void setMinimalProgress( int n );
	public void setMaximalProgress( int n );
	public void setCurrentProgress( int n );
	public void setDeterministicProgress( boolean b );

}
