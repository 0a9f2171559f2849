/*
 * Loads a sink class in the background through ConfigLoader. Unless the loader was cancelled, it
 * stores the sink on the loader and wakes threads waiting on the loader's monitor. Three seconds
 * later it applies the stored sink if that sink is ready.
 */
package com.tendcloud.tenddata.game;

class DelayedFetchTask implements Runnable {
	final ConfigLoader owner;
	final String sinkClass;

	DelayedFetchTask(ConfigLoader loader, String className) {
		owner = loader;
		sinkClass = className;
	}

	@Override
	public void run() {
		try {
			DataSink dataSink = ConfigLoader.loadSink(owner, sinkClass);
			if (!owner.cancelled) {
				owner.sink = dataSink;
				synchronized (owner) {
					owner.notifyAll();
				}
			}
			Thread.sleep(3000L);
			if (owner.sink.isReady()) {
				ConfigLoader.applySink(owner, owner.sink);
			}
		} catch (Throwable t) {
			// ignore it
		}
	}
}
