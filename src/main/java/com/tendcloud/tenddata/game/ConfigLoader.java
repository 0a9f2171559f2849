/*
 * fetch starts a DelayedFetchTask thread with this loader and the class name, then waits on this
 * loader's monitor. The cancelled and sink fields are how the task and fetch share the outcome;
 * loadSink and applySink take the loader as owner.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

/**
 * Loads a data sink by class name on another thread (DelayedFetchTask), which applies it once it
 * is ready.
 */
public final class ConfigLoader {
	/**
	 * Set by fetch once its wait ends; volatile, so the loading thread sees it.
	 */
	volatile boolean cancelled;
	/**
	 * Read by fetch after its wait; volatile, so a value written by the other thread is visible.
	 */
	volatile DataSink sink;

	/** Waits up to a second for the sink; null when none came, and a later one is not kept. */
	public synchronized DataSink fetch(String className) {
		new Thread(new DelayedFetchTask(this, className)).start();
		try {
			wait(1000L);
		} catch (InterruptedException ignored) {
		}
		cancelled = true;
		return sink;
	}

	static DataSink loadSink(ConfigLoader owner, String className) {
		try {
			// Needs a no-argument constructor. Any failure is logged and gives null, including an
			// unknown class or a type that is not a DataSink (the cast's exception is caught too).
			return (DataSink) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Logger.error("ConfigLoader.loadSink() message : " + e);
			return null;
		}
	}

	static void applySink(ConfigLoader owner, DataSink sink) {
		// Hands the sink TalkingDataGA's context, app id and partner, so onStart must have set
		// them.
		sink.initialize(TalkingDataGA.context, TalkingDataGA.appId);
		sink.setChannel(TalkingDataGA.getPartner());
	}
}
