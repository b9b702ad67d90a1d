/*
 * Buffers events between producers and the sender in a synchronized linked list capped at 2000,
 * where get blocks until an event arrives.
 */
package com.navercorp.nelo2.android;

import android.util.Log;

import com.navercorp.nelo2.android.util.LogUtil;

import java.util.LinkedList;

/**
 * Bounded FIFO of events waiting to be sent; the oldest event is dropped when full.
 */
class LogQueue {
	private static final String TAG = "[NELO2-LGOCAT] LogQue";
	private LinkedList<NeloEvent>	queue			= null;
	private boolean				debug	= false;

	private static int MAX_QUEUE_SIZE = 2000;

	public LogQueue() {
		queue = new LinkedList<NeloEvent>();
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public synchronized boolean put(NeloEvent neloEvent) {
		int logsCount= queue.size();
		LogUtil.printDebugLog(debug, TAG, "[LogQueue] put : current / max > " + logsCount + " / " + MAX_QUEUE_SIZE);
		// At the cap the oldest event is removed first, keeping the size at most 2000.
		if (logsCount >= MAX_QUEUE_SIZE) {
			queue.poll();
		}
		if (neloEvent == null) {
			return false;
		}
		queue.offer(neloEvent);
		// Wakes threads blocked in get.
		notifyAll();
		return true;
	}

	public synchronized NeloEvent get() {
		NeloEvent neloEvent = queue.poll();
		while (neloEvent == null) {
			try {
				// An interrupt is logged and waiting resumes, so get returns only with an event.
				wait();
				neloEvent = queue.poll();
			} catch (InterruptedException e) {
				Log.e(TAG, "[LogQueue] get InterruptedException occured : " + e);
			}
		}
		LogUtil.printDebugLog(debug, TAG, "[LogQueue] get  called");
		return neloEvent;
	}

	public synchronized int size() {
		if(queue == null)
			return -1;
		else
			return queue.size();
	}
}
