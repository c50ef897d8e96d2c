/*
 * An algorithm is itself a listener, so it can receive and forward a sub-algorithm's events.
 */
package org.pelrenex.goal.core;

public interface Algorithm extends AlgorithmListener {
	public void addAlgorithmListener( AlgorithmListener listener );
	public void removeAlgorithmListener( AlgorithmListener listener );
	public AlgorithmListener[] getAlgorithmListeners();
}
