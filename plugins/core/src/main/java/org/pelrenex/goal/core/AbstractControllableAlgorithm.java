/*
 * Adds run control to the algorithm tree. The worker thread calls pause or stagePause at its
 * checkpoints, and a controlling thread calls doStep, doStage, doStart or doPause to set the
 * status and wake it. Status, interval and listeners set here are passed on to controllable
 * sub-algorithms. Waking works through a counter: each request bumps it under the lock and
 * notifies, and a waiting checkpoint sleeps until the counter differs from the value it read on
 * entry.
 */
package org.pelrenex.goal.core;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractControllableAlgorithm extends AbstractAlgorithm implements
		ControllableAlgorithm {

	private List<ControllableListener> listeners = new ArrayList<ControllableListener>();
	private Object sync_obj = new Object();
	private double interval = 0d;
	private volatile ControllableStatus status = ControllableStatus.Run;
	/**
	 * Counts stage/step/start requests. Written while holding sync_obj.
	 */
	private volatile long notifications = 0;
	private List<ControllableAlgorithm> controllers = new ArrayList<ControllableAlgorithm>();
	private int stages = -1;
	
	public AbstractControllableAlgorithm() {
		super();
	}
	
	public AbstractControllableAlgorithm(String name) {
		super(name);
	}
	
	public void setStages( int i ){
		this.stages = i;
	}
	
	public int getStages(){
		return this.stages;
	}
	
	public void setSynchronizationObject(Object obj) {
		sync_obj = obj;
	}
	
	public void addSubAlgorithm(Algorithm alg) {
		super.addSubAlgorithm(alg);
		if(alg instanceof ControllableAlgorithm) {
			ControllableAlgorithm c = (ControllableAlgorithm)alg;
			controllers.add(c);
			// A sub gets the lock object current at add time, so a later setSynchronizationObject
			// does not reach subs already added.
			c.setSynchronizationObject(sync_obj);
			for(ControllableListener l : listeners) {
				c.addControllableListener(l);
			}
			c.setStatus(status);
		}
	}
	
	public void removeSubAlgorithm(Algorithm alg) {
		super.removeSubAlgorithm(alg);
		if(alg instanceof ControllableAlgorithm) {
			ControllableAlgorithm c = (ControllableAlgorithm)alg;
			controllers.remove(c);
			for(ControllableListener l : listeners) {
				c.removeControllableListener(l);
			}
		}
	}
	
	public void setStatus(ControllableStatus status) {
		for(ControllableAlgorithm c : controllers) c.setStatus(status);
		this.status = status;
	}

	public void doStage() {
		setStatus(ControllableStatus.Stage);
		synchronized ( this.sync_obj ) {
			this.notifications++;
			// Wakes checkpoints waiting on this object. The sub calls that follow bump the subs'
			// own counters, which their checkpoints watch.
			this.sync_obj.notifyAll();
		}
		for(ControllableAlgorithm c : controllers) c.doStage();
	}
	
	public void doStep() {
		setStatus(ControllableStatus.Step);
		synchronized ( this.sync_obj ) {
			this.notifications++;
			this.sync_obj.notifyAll();
		}
		for(ControllableAlgorithm c : controllers) c.doStep();
	}
	
	public void doStart() {
		setStatus(ControllableStatus.Start);
		synchronized ( this.sync_obj ) {
			this.notifications++;
			this.sync_obj.notifyAll();
		}
		for(ControllableAlgorithm c : controllers) c.doStart();
	}
	
	public void doPause() {
		setStatus(ControllableStatus.Stop);
	}
	
	public void addControllableListener(ControllableListener l) {
		listeners.add(l);

		for(ControllableAlgorithm c : controllers) c.addControllableListener(l);
	}
	
	public void removeControllableListener(ControllableListener l) {
		listeners.remove(l);
		for(ControllableAlgorithm c : controllers) c.removeControllableListener(l);
	}
	
	protected void fireReferenceChangedEvent() {
		for (ControllableListener listener : listeners) {
			listener.referenceChanged();
		}
	}
	
	public double getInterval() {
		return interval;
	}

	public void setInterval(double i) {
		this.interval = i;
		for( ControllableAlgorithm c : this.controllers ){
			c.setInterval(i);
		}
	}
	
	public ControllableStatus getStatus() {
		return status;
	}
	
	private void waitForNext() {
		// The interval is in seconds and is cut to whole milliseconds: 0.25 gives a 250 ms sleep.
		// Zero or less runs with no delay.
		if(interval <= 0) return;
		
		try {
			Thread.sleep((int)(interval*1000));
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void waitForNotify(long seen) {
		// The loop on the counter keeps a spurious wakeup waiting, while an interrupt ends the
		// wait early.
		synchronized(sync_obj) {
			try {
				while(notifications == seen) sync_obj.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Sleeps for the interval when running, or blocks until the next step/start request.
	protected void pause() {
		// The counter is read before the status, so a request arriving between this check and the
		// wait still changes the counter and is not missed.
		long seen = notifications;
		if(status == ControllableStatus.Run) return;
		
		if(status == ControllableStatus.Start) waitForNext();
		
		// In Stage status neither branch applies, so plain step checkpoints pass straight through
		// and only stagePause stops.
		if(status == ControllableStatus.Step || status == ControllableStatus.Stop) {
			waitForNotify(seen);
		}
	}
	
	protected void pause(String msg) {
		appendStepMessage( msg );
		pause();
	}
	
	protected void stagePause(){
		long seen = notifications;
		// Counts down only while positive, so the default -1 stays as it is.
		if( this.stages > 0 ) this.stages--;
		
		if(status == ControllableStatus.Run) return;
		
		if(status == ControllableStatus.Start) waitForNext();
		
		if(status == ControllableStatus.Stage 
				|| status == ControllableStatus.Step 
				|| status == ControllableStatus.Stop) {
			waitForNotify(seen);
		}
	}
	
	protected void stagePause(String msg){
		appendStageMessage( msg );
		stagePause();
	}

}
