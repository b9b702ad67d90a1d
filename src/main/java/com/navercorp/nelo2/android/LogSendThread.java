/*
 * Runs as an endless sender: it takes each queued event and passes it to the transport registered
 * for that event's instance name, logging any failure so the loop keeps going.
 */
package com.navercorp.nelo2.android;

import android.os.SystemClock;
import android.util.Log;

import com.navercorp.nelo2.android.util.LogUtil;

/**
 * Takes events from the log queue and hands them to the matching transport.
 */
class LogSendThread extends Thread {

    private static final String TAG = "[NELO2]";
    private LogQueue			logQueue		= null;
    private boolean debug = false;

    public LogSendThread(LogQueue logQueue) {
        this.logQueue = logQueue;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @return the neloLogQue
     */
    public LogQueue getLogQueue() {
        return logQueue;
    }

    /**
     * @param neloLogQueue
     *            the neloLogQue to set
     */
    public void setLogQueue(LogQueue neloLogQueue) {
        this.logQueue = neloLogQueue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                NeloEvent neloEvent = null;
                // Checking the size first turns an empty queue into a one-second sleep and retry
                // instead of a block inside get.
                if (logQueue.size() > 0) {
                    neloEvent = logQueue.get();
                } else {
                    SystemClock.sleep(1000);
                }

                if (neloEvent != null) {
                    try {
                        LogUtil.printDebugLog(debug, TAG, "[LogSendThread] run : send nelo log");
                        Transport transport = NeloLog.getTransport(neloEvent.getInstanceName());
                        // Events whose instance has no transport are dropped.
                        if (transport != null)
                        	transport.sendNeloEvent(neloEvent);
                    } catch (Exception e) {
                        // A failed send is logged and the event is not requeued.
                        Log.e(TAG, "[LogSendThread] transport.sendThriftEvent(log) error occur : " + e);
                    }
                }
            } catch (Exception e) {
                // Catching here keeps the thread alive after any unexpected error.
                Log.e(TAG, "[LogSendThread] run() error occur : " + e);
            }
        }
    }
}
