package com.navercorp.nelo2.android;

import android.app.Application;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The static entry of the NELO2 SDK: keeps the instances by name, the shared log queue and the
 * one send thread that drains it, and reports uncaught exceptions.
 */
public class NeloLog {
    private static final String TAG = "[NELO2] NeloLog";

    /**
     * The install id read or made by the last init; empty until then.
     */
    static String neloInstallId = "";

    /**
     * Synchronized because info and the crash handler read this map without holding the class
     * lock.
     */
    private static final Map<String, NeloLogInstance> instances = Collections.synchronizedMap(new HashMap<String, NeloLogInstance>());
    /**
     * A single queue shared by every instance and drained by the one send thread.
     */
    private static final LogQueue logQueue = new LogQueue();
    private static LogSendThread logSendThread = null;
    /**
     * Read and set only under init's class lock, through installCrashHandler.
     */
    private static boolean crashHandlerInstalled = false;

    /**
     * Sets up the default instance from the configuration, replacing any earlier one, so every
     * init reads the install and version files again and starts a new session. Returns whether
     * the instance is initialized.
     */
    public static synchronized boolean init(Application application, Nelo2Configuration configuration) {
        String instanceName = Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME;
        ProtocolFactory protocolFactory = configuration.protocolFactory();
        boolean debug = configuration.debug();

        // A new instance on every call; putting it below replaces any earlier one of the same name
        // in the map.
        NeloLogInstance instance = new NeloLogInstance();
        instance.setInstanceName(instanceName);
        // Registered first: the file handler made inside init looks the instance up by name.
        instances.put(instanceName, instance);

        instance.setDebug(debug);
        instance.setNeloSendMode(configuration.sendMode());
        instance.setLogLevelFilter(configuration.logLevel());
        instance.setSendInitLog(configuration.sendInitLog());
        instance.setEnableLogcatMain(configuration.enableSendLogCatMain());
        instance.setEnableLogcatRadio(configuration.enableSendLogCatRadio());
        instance.setEnableLogcatEvents(configuration.enableSendLogCatEvents());

        // Started whether or not instance.init succeeds, and the thread keeps running in either
        // case.
        startLogSendThread(debug);

        boolean result = instance.init(instanceName, application, configuration.collectorUrl(), protocolFactory,
                configuration.projectName(), configuration.projectVersion());
        // On failure the instance stays in the map, so info still passes logs to it.
        if (result) {
            // Need the transport that init makes.
            instance.setLogType(configuration.logType());
            instance.setLogSource(configuration.logSource());
            // Installed only after the first successful init; later calls return at once.
            installCrashHandler();
        } else {
            Log.e(TAG, "[init] failed : " + configuration);
        }
        return result;
    }

    /**
     * Sends an INFO log on the default instance: type becomes the error code, message the body.
     */
    public static void info(String type, String message) {
        // May run before init; in that case the message only goes to logcat.
        NeloLogInstance instance = getInstance(Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME);
        if (instance == null) {
            Log.w(TAG, "[info] NeloLog is not initialized : " + type + " / " + message);
            return;
        }
        instance.info(type, message);
    }

    private static synchronized void startLogSendThread(boolean debug) {
        logQueue.setDebug(debug);
        // Only the first call starts a thread; later calls only update the debug flags.
        if (logSendThread == null) {
            logSendThread = new LogSendThread(logQueue);
            logSendThread.setName("NELO2-LogSendThread");
            // The thread never ends; it must not keep the process alive by itself.
            logSendThread.setDaemon(true);
            logSendThread.start();
        }
        logSendThread.setDebug(debug);
    }

    /**
     * Reports an uncaught exception at once on the default instance, then hands it on to the
     * handler that was there before.
     */
    private static void installCrashHandler() {
        // A second install would chain onto the first, and each crash would then be reported
        // twice.
        if (crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        // Kept so the handling that was already in place, such as the platform ending the process,
        // still happens.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // A failure while reporting must not stop the crash from reaching the previous
                // handler.
                try {
                    NeloLogInstance instance = getInstance(Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME);
                    if (instance != null && instance.isInit()) {
                        instance.crash(error, error.getClass().getName(), error.getMessage(), null, true);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "[uncaughtException] crash report failed : " + t);
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, error);
                } else {
                    // What the JVM does when no handler is set.
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    error.printStackTrace(System.err);
                }
            }
        });
    }

    static LogQueue getLogQueue() {
        return logQueue;
    }

    static NeloLogInstance getInstance(String instanceName) {
        return instances.get(instanceName);
    }

    static Transport getTransport(String instanceName) {
        NeloLogInstance instance = getInstance(instanceName);
        // Null before init, so callers must check the result.
        return instance == null ? null : instance.getTransport();
    }

    static int getMaxFileSize(String instanceName) {
        NeloLogInstance instance = getInstance(instanceName);
        // Before init, the constant NELO_FILE_QUEUE_MAX_SIZE is used.
        return instance == null ? Nelo2Constants.NELO_FILE_QUEUE_MAX_SIZE : instance.getMaxFileSize();
    }

    static boolean isInit(String instanceName) {
        NeloLogInstance instance = getInstance(instanceName);
        return instance != null && instance.isInit();
    }

    static String getFilesDir(String instanceName) {
        NeloLogInstance instance = getInstance(instanceName);
        // Null when no instance of that name exists.
        return instance == null ? null : instance.getFilesDir();
    }

    static String getProjectName(String instanceName) {
        NeloLogInstance instance = getInstance(instanceName);
        return instance == null ? null : instance.getProjectName();
    }

    /**
     * The default instance's debug flag; off before init.
     */
    static boolean getDebug() {
        NeloLogInstance instance = getInstance(Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME);
        return instance == null ? Nelo2Constants.defaultNelo2Debug : instance.getDebug();
    }
}
