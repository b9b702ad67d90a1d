/*
 * Runs one named logging instance. Init reads or creates an install id and a saved app version in
 * the app files directory, builds a Transport that carries device and session data, and sets up a
 * JSONLogFilesHandler; it can also send one init log. Each log level goes through sendInteranl,
 * which checks init, the enable flag and the level filter before it builds an event through the
 * transport and puts it on the shared NeloLog queue, and flush later drains that queue and the
 * stored file logs. Settings kept here as nullable wrappers fall back to Nelo2Constants defaults
 * until set. Native crash dumps are trimmed, read and sent on an AsyncTask.
 */
package com.navercorp.nelo2.android;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;
import com.navercorp.nelo2.android.exception.Nelo2Exception;
import com.navercorp.nelo2.android.util.AndroidUtil;
import com.navercorp.nelo2.android.util.IOUtils;
import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.Nelo2Security;
import com.navercorp.nelo2.android.util.NetworkUtil;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeloLogInstance {

    //meta data version

    public final String META_FILE_VERSION = "v2";
    // [a-zA-Z]+[a-zA-Z0-9_-]*
    public final String regex = "[a-zA-Z]+[a-zA-Z0-9_-]*";
    public final Pattern pattern = Pattern.compile(regex);
    private final String TAG = "[NELO2] NeloLog";
    /**
     * Stays null until initInternal stores the name it was given.
     */
    private String projectName = null;
    private String projectVersion = null;
    /**
     * Filled lazily by getSessionID or by setSessionID, and kept upper-cased in both cases.
     */
    private String sessionID = null;

    private Application androidApplication = null;
    private Context androidContext = null;
    private String instanceName = Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME;

    /**
     * Null until initInternal builds it. The setters check for null, so settings made before init
     * are kept in fields and copied into the transport when it is created.
     */
    private Transport transport = null;
    /**
     * Null until init, so the file-size getters fall back to the field value or to zero before
     * then.
     */
    private JSONLogFilesHandler fileHandler = null;

    /**
     * Set true once the init log has been handled, so a later init on this instance does not send
     * it again.
     */
    private boolean sendSessionLog = false;
    /**
     * Set true inside initInternal right after the transport is configured. initCheck gates most
     * operations on this flag.
     */
    private boolean isInitialized = false;


    // NELO2 Property
    private Boolean nelo2Enable = null;
    /**
     * In these wrappers null means "never set". Each getter below then returns the matching
     * Nelo2Constants default, so a setter call made before init still takes effect at init.
     */
    private Boolean debug = null;
    private Boolean enableLogcatMain = null;
    private Boolean enableLogcatRadio = null;
    private Boolean enableLogcatEvents = null;

    /**
     * Read during init to decide whether to send the init log and whether to mark it as saved. It
     * must be set before init to have any effect.
     */
    private NeloSessionMode sendInitLog = null;
    private Nelo2LogLevel logLevelFilter = null;
    private NeloSendMode neloSendMode = null;
    private CrashReportMode crashReportMode = null;

    /**
     * Starts at the Nelo2Constants value. setMaxFileSizeInternal caps it at
     * LIMIT_NELO_MAX_FILE_SIZE, and init copies it into the file handler.
     */
    private int NELO_FILE_QUEUE_MAX_SIZE = Nelo2Constants.NELO_FILE_QUEUE_MAX_SIZE;
    /**
     * 5 * 1024 * 1024 = 5,242,880. Any larger size passed to setMaxFileSize is lowered to this
     * value.
     */
    private final int LIMIT_NELO_MAX_FILE_SIZE = 5 * 1024 * 1024;//5MB;

    private Boolean neloSendRealTime = null;

    public boolean isInit() {
        return isInitialized();
    }

    /**
     * appVersionForInit is handed straight to the Transport constructor. Returns whether the
     * instance ended up initialized.
     */
    protected boolean init(String instanceName,
                           Application application,
                           String nelo2UrlStr,
                           ProtocolFactory protocolFactory,
                           String projectName,
                           String projectVersion,
                           String appVersionForInit) {
        return initInternal(instanceName, application, nelo2UrlStr, protocolFactory, projectName, projectVersion, appVersionForInit);
    }

    /**
     * Same as the other init, but passes an empty app version to the transport.
     */
    protected boolean init(String instanceName,
                           Application application,
                           String nelo2UrlStr,
                           ProtocolFactory protocolFactory,
                           String projectName,
                           String projectVersion) {
        return initInternal(instanceName, application, nelo2UrlStr, protocolFactory, projectName, projectVersion, "");
    }

    /**
     * Synchronized through flushInternal, so two flushes never drain the queue at the same time
     * through this instance.
     */
    protected void flush() {
        flushInternal();
    }

    protected void setUserID(String userID) {
        setUserIDInternal(userID);
    }

    protected void setLogType(String logType) {
        setLogTypeInternal(logType);
    }

    protected String getLogType() {
        return getLogTypeInternal();
    }

    protected void setLogSource(String logSource) {
        setLogSourceInternal(logSource);
    }

    protected String getLogSource() {
        return getLogSourceInternal();
    }

    protected void putCustomMessage(String key, String value) {
        putCustomMessageInternal(key, value);
    }

    protected void clearCustomMessage() {
        clearCustomMessageInternal();
    }

    protected void removeCustomMessage(String key) {
        removeCustomMessageInternal(key);
    }

    /**
     * Both send overloads end in sendInteranl. This one passes no throwable.
     */
    private void send(Nelo2LogLevel logLevel, String title, String message, String tag) {
        sendInteranl(logLevel, title, message, tag, null);
    }

    private void send(Nelo2LogLevel logLevel, String title, String message, String tag, Throwable error) {
        sendInteranl(logLevel, title, message, tag, error);
    }

    /**
     * The debug, info, warn, error and fatal overloads below only pick the level; when no tag is
     * given they pass null.
     */
    protected void debug(Throwable error, String title, String message, String tag) {
        send(Nelo2LogLevel.DEBUG, title, message, tag, error);
    }

    protected void debug(Throwable error, String title, String message) {
        send(Nelo2LogLevel.DEBUG, title, message, null, error);
    }

    protected void debug(String title, String message, String tag) {
        send(Nelo2LogLevel.DEBUG, title, message, tag);
    }

    protected void debug(String title, String message) {
        send(Nelo2LogLevel.DEBUG, title, message, null);
    }

    protected void info(Throwable error, String title, String message, String tag) {
        send(Nelo2LogLevel.INFO, title, message, tag, error);
    }

    protected void info(Throwable error, String title, String message) {
        send(Nelo2LogLevel.INFO, title, message, null, error);
    }

    protected void info(String title, String message, String tag) {
        send(Nelo2LogLevel.INFO, title, message, tag);
    }

    protected void info(String title, String message) {
        send(Nelo2LogLevel.INFO, title, message, null);
    }

    protected void warn(Throwable error, String title, String message, String tag) {
        send(Nelo2LogLevel.WARN, title, message, tag, error);
    }

    protected void warn(Throwable error, String title, String message) {
        send(Nelo2LogLevel.WARN, title, message, null, error);
    }

    protected void warn(String title, String message, String tag) {
        send(Nelo2LogLevel.WARN, title, message, tag);
    }

    protected void warn(String title, String message) {
        send(Nelo2LogLevel.WARN, title, message, null);
    }

    protected void error(Throwable error, String title, String message, String tag) {
        send(Nelo2LogLevel.ERROR, title, message, tag, error);
    }

    protected void error(Throwable error, String title, String message) {
        send(Nelo2LogLevel.ERROR, title, message, null, error);
    }

    protected void error(String title, String message, String tag) {
        send(Nelo2LogLevel.ERROR, title, message, tag);
    }

    protected void error(String title, String message) {
        send(Nelo2LogLevel.ERROR, title, message, null);
    }

    protected void fatal(Throwable error, String title, String message, String tag) {
        send(Nelo2LogLevel.FATAL, title, message, tag, error);
    }

    protected void fatal(Throwable error, String title, String message) {
        send(Nelo2LogLevel.FATAL, title, message, null, error);
    }

    protected void fatal(String title, String message, String tag) {
        send(Nelo2LogLevel.FATAL, title, message, tag);
    }

    protected void fatal(String title, String message) {
        send(Nelo2LogLevel.FATAL, title, message, null);
    }

    /**
     * Passes crashImmediately false, so the crash event is queued rather than sent on the calling
     * thread.
     */
    protected void crash(Throwable error, String title, String message, String tag) {
        crash(error, title, message, tag, false);
    }

    /**
     * With crashImmediately true, sendCrashInteranl hands the event straight to the transport
     * instead of the shared queue.
     */
    void crash(Throwable error, String title, String message, String tag, Boolean crashImmediately) {
        sendCrashInteranl(Nelo2LogLevel.FATAL, title, message, tag, null, error, crashImmediately);
    }

    /**
     * Returns false when logging is disabled and true on the other paths; the event itself is
     * queued, not sent.
     */
    protected Boolean androidNDKCrash(SendNDKDumpParams sendNDKDumpParams, String sessionId, byte[] dump) {
        return sendAndroidNDKDumpInternal(Nelo2LogLevel.FATAL, sendNDKDumpParams, sessionId, dump);
    }

    protected void crash(Throwable error, String title, String message) {
        sendCrashInteranl(Nelo2LogLevel.FATAL, title, message, null, null, error, false);
    }

    /**
     * Goes to the BrokenInfo variant of sendCrashInteranl, which skips the level filter and always
     * queues the event.
     */
    protected void crash(BrokenInfo brokenInfo, String title, String version, String message, String tag) {
        sendCrashInteranl(Nelo2LogLevel.FATAL, title, version, message, tag, brokenInfo);
    }

    protected void sendLogcat(String title, String message, String tag) {
        sendLogCatInternal(title, message, tag);
    }

    /**
     * Returns at once. The dump is processed by a SendAndroidNDKDump task, and the outcome reaches
     * the caller only through the callback.
     */
    protected void sendAndroidNDKDump(String errorMessage, String errorCode, String errorLocation, File file, boolean delete, NeloSendNDKDumpCallback neloSendNDKDumpCallback) {
        sendAndroidNDKDumpInternal(errorMessage, errorCode, errorLocation, file, delete, neloSendNDKDumpCallback);
    }

    protected void sendLogcat(String title, String message) {
        sendLogcat(title, message, null);
    }

    /**
     * Blocks the calling thread until all three logcat clear commands have finished, because the
     * task's result is fetched with get().
     */
    protected boolean clearLogcat() {
        return clearLogcatInternal();
    }

    /**
     * On first use it creates a random UUID, upper-cases it and caches it. Unlike setSessionID,
     * this does not copy the value into the transport handle.
     */
    protected String getSessionID() {
        String sessionID = this.sessionID;
        if (sessionID == null) {

            sessionID = StringUtils.defaultIsNull(UUID.randomUUID(), Nelo2Constants.NULL);
            sessionID = sessionID.toUpperCase();
            this.sessionID = sessionID;
        }
        return sessionID;
    }

    /**
     * Upper-cases the id and mirrors it into the transport handle when a transport exists. A null
     * argument throws inside the try, and only this field then falls back to Nelo2Constants.NULL;
     * the handle keeps its old value.
     */
    protected void setSessionID(String sessionID) {
        try {
            this.sessionID = sessionID.toUpperCase();
            if (getTransport() != null) {
                getTransport().getHandle().sessiodID = this.sessionID;
            }
        } catch (Exception e) {
            Log.e(TAG, "setSessionID occur error");
            this.sessionID = Nelo2Constants.NULL;
        }
    }

    /**
     * The id is not stored on this instance; it only reaches the transport handle, so before a
     * transport exists the call has no effect.
     */
    protected void setNeloInstallID(String neloInstallID) {
        try {
            neloInstallID = neloInstallID.toUpperCase();
            if (getTransport() != null) {
                getTransport().getHandle().neloInstallId = neloInstallID;
            }
        } catch (Exception e) {
            Log.e(TAG, "neloInstallID occur error");
        }
    }

    public void setEnableLogcatMain(boolean enabled) {
        setEnableLogcatMainInternal(enabled);
    }

    public void setEnableLogcatRadio(boolean enabled) {
        setEnableLogcatRadioInternal(enabled);
    }

    public void setEnableLogcatEvents(boolean enabled) {
        setEnableLogcatEventsInternal(enabled);
    }

    public void setDebug(boolean enableDebug) {
        setDebugInternal(enableDebug);
    }

    /**
     * Only read by initInternal, so it must be called before init to change whether the init log
     * is sent.
     */
    public void setSendInitLog(NeloSessionMode sendInitLog) {
        setSendInitLogInternal(sendInitLog);
    }

    public NeloSessionMode getSendInitLog() {
        return getSendInitLogInternal();
    }

    /**
     * When disabled, the send and crash paths log a warning and return before building any event.
     */
    public void setNeloEnable(boolean enableNelo) {
        setNeloEnableInternal(enableNelo);
    }

    public boolean getNeloEnable() {
        return getNeloEnableInternal();
    }

    /**
     * Also pushes the mode into the transport when one exists. Before init the mode is stored and
     * copied in at init.
     */
    public void setNeloSendMode(NeloSendMode neloSendMode) {
        setNeloSendModeInternal(neloSendMode);
    }

    public NeloSendMode getNeloSendMode() {
        return getNeloSendModeInternal();
    }

    /**
     * Filtering happens here and not in the transport. Events whose level severity is below this
     * filter's severity are dropped before they are built.
     */
    public void setLogLevelFilter(Nelo2LogLevel logLevelFilter) {
        setLogLevelFilterInternal(logLevelFilter);
    }

    public Nelo2LogLevel getLogLevelFilter() {
        return getLogLevelFilterInternal();
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Null before init, so callers have to check it.
     */
    protected Transport getTransport() {
        return this.transport;
    }

    public JSONLogFilesHandler getFileHandler() {
        return fileHandler;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Each queued event is routed through the transport registered under the event's own instance
     * name, which may belong to another instance. An exception stops the flush part way, and it is
     * only logged.
     */
    private synchronized void flushInternal() {
        try {
            initCheck();
            // Every event is taken off the queue. Events whose instance has no transport are
            // dropped without being sent.
            while (NeloLog.getLogQueue().size() > 0) {
                NeloEvent logEvent = NeloLog.getLogQueue().get();
                Transport transport = NeloLog.getTransport(logEvent.getInstanceName());
                if (transport != null) {
                    NeloSendMode neloSendMode = transport.getNeloSendMode();
                    // The send mode is forced to ALL for the call and then restored, so a flush
                    // sends even when the configured mode would hold the event back.
                    transport.setNeloSendMode(NeloSendMode.ALL);
                    transport.sendNeloEvent(logEvent);
                    transport.setNeloSendMode(neloSendMode);
                }
            }

            // After the in-memory queue is empty, logs stored by the file handler are sent the
            // same way.
            for (NeloEvent e : fileHandler.getExistingLog()) {
                Transport transport = NeloLog.getTransport(e.getInstanceName());
                if (transport != null) {
                    NeloSendMode neloSendMode = transport.getNeloSendMode();
                    transport.setNeloSendMode(NeloSendMode.ALL);
                    transport.sendNeloEvent(e);
                    transport.setNeloSendMode(neloSendMode);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[flushInternal] : " + e.getMessage());
        }
    }

    /**
     * Order matters here. The context must be set before getFilesDir builds the id file paths, the
     * session id must exist before the transport is built, and isInitialized must be true before
     * the init log's debug call passes initCheck. Only Nelo2Exception is caught; any other
     * exception reaches the caller.
     */
    private boolean initInternal(String instanceName,
                                 Application application,
                                 String nelo2UrlStr,
                                 ProtocolFactory protocolFactory,
                                 String projectName,
                                 String projectVersion,
                                 String appVersionForInit) {
        try {
            // If this throws Nelo2Exception, the catch below logs it and init returns the current
            // isInitialized without changing any state.
            StringUtils.checkVersionStr(projectVersion);
            androidApplication = application;
            androidContext = androidApplication.getApplicationContext();
            this.instanceName = instanceName;
            setProjectName(projectName);
            setProjectVersion(projectVersion);

            String NeloInstallID = "";
            // The install id file is shared by all projects in the app, while the version file
            // below is named per projectName.
            String pathNeloInstall = getFilesDir() + File.separator + "nelo2_install.id_v2";
            File fileNeloInstallID = new File(pathNeloInstall);

                /*saved project Version check */
            String pathNeloProjectVersion = getFilesDir() + File.separator + "nelo2_app_version_" + projectName + ".id_v2";
            // Holds the last projectVersion seen for this project, so a new version can be
            // detected as an update.
            File fileNeloAPPVersion = new File(pathNeloProjectVersion);

            // The default text and event name describe a plain session start. The branches below
            // change them for an install or an update.
            String initSession = "SessionCreated";
            String eventName = "SessionCreated";

            // Existing install. An unreadable id file leaves the id as "", and an unreadable
            // version file yields "NoSavedVersion", which then counts as an update.
            if (fileNeloInstallID.exists()) {
                NeloInstallID = readDataFromFile(fileNeloInstallID, NeloInstallID);
                String savedProjectVersion = "NoSavedVersion";
                savedProjectVersion = readDataFromFile(fileNeloAPPVersion, savedProjectVersion);
                // Case-insensitive. For example, saved "1.0.0" and current "1.1.0" give the text
                // "SessionCreated > App Updated : 1.0.0 -> 1.1.0" and the event "AppUpdated". If
                // saving throws, both text and event stay unchanged.
                if (!projectVersion.equalsIgnoreCase(savedProjectVersion)) {
                    try {
                        saveDataToFile(projectVersion, fileNeloAPPVersion);
                        initSession = initSession + " > App Updated : " + savedProjectVersion + " -> " + projectVersion;
                        eventName = "AppUpdated";
                    } catch (Exception e) {
                    }
                }
            } else {
                // First install: a new UUID becomes the install id and is saved. If saving throws,
                // the id is cleared and the event stays "SessionCreated".
                try {
                    NeloInstallID = StringUtils.defaultIsNull(UUID.randomUUID(), "");
                    if (StringUtils.isNotEmpty(NeloInstallID)) {
                        saveDataToFile(NeloInstallID, fileNeloInstallID);
                    }
                    initSession = initSession + " > App Installed";
                    eventName = "AppInstalled";
                } catch (Exception e) {
                    NeloLog.neloInstallId = "";
                    NeloInstallID = "";
                    initSession = initSession + "";
                }
                try {

                    // The version is saved on install so that the next init has a value to compare
                    // against.
                    if (StringUtils.isNotEmpty(projectVersion)) {
                        saveDataToFile(projectVersion, fileNeloAPPVersion);
                    }
                } catch (Exception e) {
                }

            }
            // Only a non-empty id is published, both to the transport handle and to the static
            // NeloLog.neloInstallId.
            if (StringUtils.isNotEmpty(NeloInstallID)) {
                // On a first init the transport is still null here, so the id reaches the new
                // transport through its constructor below.
                setNeloInstallID(NeloInstallID);
                NeloLog.neloInstallId = NeloInstallID;
            }
            // Each init starts a new session id, replacing any earlier one.
            setSessionID(StringUtils.defaultIsNull(UUID.randomUUID(), Nelo2Constants.NULL));

            // The transport receives a snapshot of the project, install, session and debug values
            // at this point.
            transport = new Transport(androidContext, projectName, projectVersion, nelo2UrlStr, protocolFactory, appVersionForInit, StringUtils.defaultIsNull(NeloInstallID, ""), StringUtils.defaultIsNull(getSessionID(), Nelo2Constants.NULL), getDebugInternal());
            transport.setInstancename(getInstanceName());
            // These flags copy logcat settings that may have been made before init.
            transport.setEnableLogcatMain(getEnableLogcatMainInternal());
            transport.setEnableLogcatRadio(getEnableLogcatRadioInternal());
            transport.setEnableLogcatEvents(getEnableLogcatEventsInternal());
            transport.setRooted(AndroidUtil.isRooted());
            transport.setLocale(AndroidUtil.getLocale());
            TelephonyManager telephonyManager = (TelephonyManager) androidContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Carrier and country are only set when the telephony service is available.
            if (telephonyManager != null) {
                transport.setCarrier(StringUtils.defaultIsNull(telephonyManager.getNetworkOperatorName(), Nelo2Constants.UNKNOWN));
                transport.setCountryCode(AndroidUtil.getCountry(telephonyManager));
            }

            transport.setNeloSendMode(getNeloSendMode());
            // Set before the file handler is created and before the init log, because the debug
            // call below runs initCheck.
            isInitialized = true;
            fileHandler = new JSONLogFilesHandler(this.instanceName, getDebugInternal());
            // Applies a max size set before init, which setMaxFileSize may already have capped.
            fileHandler.setMaxFileSize(NELO_FILE_QUEUE_MAX_SIZE);
            // SESSION_BASE discards logs stored from earlier runs. Other modes send them
            // asynchronously, but only when NetworkUtil reports that the current network allows
            // sending in that mode.
            if (getNeloSendMode() == NeloSendMode.SESSION_BASE) {
                fileHandler.clearLog();
            } else {
                if (NetworkUtil.checkNeloCanSendLog(androidContext, getNeloSendMode())) {
                    fileHandler.sendExistingLogAsync();
                }
            }

            // The init log is sent at most once per instance and never in mode NONE. Log type and
            // level filter are swapped for the call and restored afterwards, so the DEBUG event
            // passes any filter. If logging is disabled, nothing is queued but the flag is still
            // set.
            NeloSessionMode sendInitLog = getSendInitLog();
            if (!getSendSessionLog() && sendInitLog != NeloSessionMode.NONE) {
                String oldLogType = getLogType();
                Nelo2LogLevel oldLogLevel = getLogLevelFilter();
                setLogLevelFilter(Nelo2LogLevel.DEBUG);
                setLogType("NeloInit");
                putCustomMessage("NeloEvent", eventName);
                if (sendInitLog == NeloSessionMode.SEND_SESSION_WITH_SAVE) {
                    putCustomMessage("SessionSaved", "true");
                }
                // The init text is passed as the message, and the title is empty.
                debug("", initSession);
                setLogType(oldLogType);
                setLogLevelFilter(oldLogLevel);
                // The custom fields are removed again so that later logs do not carry them.
                removeCustomMessage("NeloEvent");
                if (sendInitLog == NeloSessionMode.SEND_SESSION_WITH_SAVE) {
                    removeCustomMessage("SessionSaved");
                }
                setSendSessionLog(true);

            }

            // Both dumps are printed only when debug is on.
            LogUtil.printDebugLog(debug, TAG, "[neloLogInstance] init : " + checkParam());
            LogUtil.printDebugLog(debug, TAG, "[neloLogInstance] transport : " + getTransport().checkParams());

        } catch (Nelo2Exception nelo2Exception) {
            Log.e(TAG, "[Init] error occur : " + nelo2Exception.getMessage());
        }
        return isInitialized;
    }

    /**
     * Creates the file if it is missing and writes the encrypted bytes in DEFAULT_CHARSET.
     * Failures are rethrown, so each caller decides whether to ignore them.
     */
    private void saveDataToFile(String dataStr, File file) throws Exception {
        try {
            file.createNewFile();
            Nelo2Security.encryptToFile(dataStr.getBytes(Nelo2Constants.DEFAULT_CHARSET), file);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Returns the decrypted content, or the given default when reading throws; for example a
     * missing version file gives "NoSavedVersion".
     */
    private String readDataFromFile(File file, String data) {
        try {
            data = Nelo2Security.decryptFromFile(file);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * The checks run in order: init, then the enable flag, then the level filter. If the filter's
     * severity were 3 and the event's 2, the event would be dropped and only logged to logcat.
     */
    private void sendInteranl(Nelo2LogLevel logLevel, String title, String message, String tag, Throwable error) {
        try {
            initCheck();
            if (!getNeloEnable()) {
                Log.w(TAG, "[NELO2] Nelo2 is diasbled. don't send Nelo Log");
                return;
            }

            if (getLogLevelFilter().getSeverity() <= logLevel.getSeverity()) {
                // A null message is replaced by NELO_DEFAULT_LOG, and the timestamp is taken now,
                // not at send time.
                NeloEvent logEvent = transport.getNeloEvent(StringUtils.defaultIsNull(message, Nelo2Constants.NELO_DEFAULT_LOG), logLevel.name(), title, tag, System.currentTimeMillis(), error);
                // The instance name lets flush find this instance's transport for the event.
                logEvent.setInstanceName(this.getInstanceName());
                // The event is queued, not sent here; flush drains the shared queue.
                NeloLog.getLogQueue().put(logEvent);

            } else {
                Log.d(TAG, "[NELO2] Log did't send to Nelo2. because LogLevel filterd, LogLevelFilter : " + getLogLevelFilter().name() + " / now LogLevel : " + logLevel.name());
            }


        } catch (Nelo2Exception nelo2Exception) {
            Log.e(TAG, "[sendInteranl] : " + nelo2Exception.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "[sendInteranl] : " + e.getMessage());
        }
    }


    /**
     * Same checks as sendInteranl. When crashImmediately is true, the event is sent on the calling
     * thread with the transport's configured send mode rather than forced ALL. A null
     * crashImmediately fails at unboxing and is only logged.
     */
    private void sendCrashInteranl(Nelo2LogLevel logLevel, String title, String message, String tag, String appVersionForCrash, Throwable error, Boolean crashImmediately) {
        try {
            initCheck();
            if (!getNeloEnable()) {
                Log.w(TAG, "[NELO2] Nelo2 is diasbled. don't send Nelo Log");
                return;
            }
            if (getLogLevelFilter().getSeverity() <= logLevel.getSeverity()) {
                NeloEvent crashEvent = transport.getCrashReport(
                        logLevel,
                        tag,
                        title,
                        message,
                        null,
                        appVersionForCrash,
                        error,
                        crashImmediately);
                crashEvent.setInstanceName(this.getInstanceName());
                if (crashImmediately) {
                    Transport transport = NeloLog.getTransport(crashEvent.getInstanceName());
                    if (transport != null) {
                        transport.sendNeloEvent(crashEvent);
                    }
                } else {
                    NeloLog.getLogQueue().put(crashEvent);
                }
            } else {
                Log.d(TAG, "[NELO2] Log did't send to Nelo2. because LogLevel filterd, LogLevelFilter : " + getLogLevelFilter().name() + " / now LogLevel : " + logLevel.name());
            }
        } catch (Nelo2Exception nelo2Exception) {
            Log.e(TAG, "[sendCrashInteranl] : " + nelo2Exception.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "[sendCrashInteranl] : " + e.getMessage());
        }
    }


    /**
     * Packs the arguments for the task. Nothing is returned, and success or failure reaches only
     * the callback.
     */
    private void sendAndroidNDKDumpInternal(String errorMessage, String errorCode, String errorLocation, File file, boolean delete, NeloSendNDKDumpCallback neloSendNDKDumpCallback) {
        SendNDKDumpParams sendNDKDumpParams = new SendNDKDumpParams();
        sendNDKDumpParams.setErrorCode(errorCode);
        sendNDKDumpParams.setErrorMessage(errorMessage);
        sendNDKDumpParams.setErrorLocation(errorLocation);
        sendNDKDumpParams.setDumpFile(file);
        sendNDKDumpParams.setDelete(delete);
        sendNDKDumpParams.setNeloSendNDKDumpCallback(neloSendNDKDumpCallback);
        new SendAndroidNDKDump()
                .execute(sendNDKDumpParams);
    }


    /**
     * Runs on the task's background thread. There is no level filter here, and the event is queued
     * for the flush that follows in doInBackground.
     */
    private Boolean sendAndroidNDKDumpInternal(Nelo2LogLevel logLevel, SendNDKDumpParams sendNDKDumpParams, String sessionId, byte[] dump) {
        try {
            initCheck();
            if (!getNeloEnable()) {
                Log.w(TAG, "[NELO2] Nelo2 is diasbled. don't send Nelo Log");
                return false;
            }
            NeloEvent crashEvent = transport.getAndroidNDKCrashReport(logLevel, sendNDKDumpParams.getErrorLocation(), sendNDKDumpParams.getErrorCode(), sendNDKDumpParams.getErrorMessage(), sessionId, dump);
            crashEvent.setInstanceName(this.getInstanceName());
            NeloLog.getLogQueue().put(crashEvent);

        } catch (Nelo2Exception nelo2Exception) {
            Log.e(TAG, "[sendCrashInteranl] : " + nelo2Exception.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "[sendCrashInteranl] : " + e.getMessage());
        }
        return true;

    }

    /**
     * Skips the level filter, so a BrokenInfo crash is queued whatever the filter is. Every
     * exception, including one from initCheck, is only logged.
     */
    private void sendCrashInteranl(Nelo2LogLevel logLevel, String title, String message, String tag, String appVersionForCrash, BrokenInfo brokenInfo) {
        try {
            initCheck();
            if (!getNeloEnable()) {
                Log.w(TAG, "[NELO2] Nelo2 is diasbled. don't send Nelo Log");
                return;
            }
            NeloEvent crashEvent = transport.getCrashReport(
                    logLevel,
                    tag,
                    title,
                    message,
                    null,
                    appVersionForCrash,
                    brokenInfo);
            crashEvent.setInstanceName(this.getInstanceName());
            NeloLog.getLogQueue().put(crashEvent);

        } catch (Exception e) {
            Log.e(TAG, "[sendCrashInteranl] : " + e.getMessage());
        }
    }

    /**
     * Before init, initCheck throws and the user id is ignored with just an error log.
     */
    private void setUserIDInternal(String userID) {
        try {
            initCheck();
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] setUserID userID : " + userID);
            transport.setUserID(userID);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void setLogTypeInternal(String logType) {
        try {
            initCheck();
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] setLogType logType : " + logType);
            transport.setLogType(logType);
        } catch (Exception e) {
            Log.e(TAG, "[setLogTypeInternal] : " + e.getMessage());
        }
    }

    /**
     * Returns DEFAULT_LOGTYPE when called before init or when the transport call throws.
     */
    private String getLogTypeInternal() {
        try {
            initCheck();
            return transport.getLogType();
        } catch (Exception e) {
            Log.e(TAG, "[getLogTypeInternal] : + " + e.getMessage());
        }
        return Nelo2Constants.DEFAULT_LOGTYPE;
    }

    /**
     * Returns DEFAULT_LOGSOURCE when called before init or when the transport call throws.
     */
    private String getLogSourceInternal() {
        try {
            initCheck();
            return transport.getLogSource();
        } catch (Exception e) {
            Log.e(TAG, "[getLogSourceInternal] : + " + e.getMessage());
        }
        return Nelo2Constants.DEFAULT_LOGSOURCE;
    }

    private void setLogSourceInternal(String logSource) {
        try {
            initCheck();
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] setLogSource logSource : " + logSource);
            transport.setLogSource(logSource);
        } catch (Nelo2Exception nelo2Exception) {
            Log.e(TAG, "[setLogSourceInternal] : " + nelo2Exception.getMessage());

        } catch (Exception e) {
            Log.e(TAG, "[setLogSourceInternal] : " + e.getMessage());
        }
    }

    private void removeCustomMessageInternal(String key) {
        try {
            initCheck();
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] removeCustomMessage key : " + key);
            transport.removeCustomMessageInternal(key);
        } catch (Exception e) {
            Log.e(TAG, "[removeCustomMessageInternal] : " + e.getMessage());
        }

    }

    private void clearCustomMessageInternal() {
        try {
            initCheck();
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] clearCustomMessage");
            transport.clearCustomMessage();
        } catch (Exception e) {
            Log.e(TAG, "[clearCustomMessageInternal] :  " + e.getMessage());
        }
    }

    /**
     * The key check runs before initCheck, so an invalid key is dropped quietly even before init.
     * The value is passed through unchecked.
     */
    private void putCustomMessageInternal(String key, String value) {
        if (!checkCustomMessageKey(key)) {
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] putCustomMessage checkCustomMessageKey is false >> return ");
            return;
        }
        try {
            initCheck();
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] putCustomMessage key : " + key + " / valie : " + value);
            transport.putCustomMessage(key, value);

        } catch (Nelo2Exception nelo2Exception) {
            Log.e(TAG, "[putCustomMessageInternal] : " + nelo2Exception.getMessage());

        } catch (Exception e) {
            Log.e(TAG, "[putCustomMessageInternal] : " + e.getMessage());
        }
    }

    /**
     * The RuntimeException is caught by each caller's generic catch and turned into a log line.
     */
    private void initCheck() {
        if (!isInitialized) {
            throw new RuntimeException("Nelo2Log: NeloLog is uninitialized or disabled!");
        }
    }

    /**
     * An empty or null key fails, a key matching a reserved keyword in any letter case fails, and
     * otherwise the key must fully match the pattern.
     */
    private boolean checkCustomMessageKey(String key) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.printDebugLog(debug, TAG, "[NeloLog] checkCustomMessageKey key is Empty");
            return false;
        }
        for (String s : Nelo2Constants.reservedKeyword) {
            if (key.equalsIgnoreCase(s)) {
                LogUtil.printDebugLog(debug, TAG, "[NeloLog] checkCustomMessageKey key equal reservedKeyword : " + s);
                return false;
            }
        }
        Matcher matcher = pattern.matcher(key);
        return matcher.matches();
    }

    private void setDebugInternal(boolean enableDebug) {
        debug = enableDebug;
    }

    /**
     * Each getter in this group returns the stored value when set and the Nelo2Constants default
     * otherwise.
     */
    private boolean getDebugInternal() {
        if (debug != null) {
            return debug;
        }
        return Nelo2Constants.defaultNelo2Debug;
    }

    private void setSendInitLogInternal(NeloSessionMode neloSessionMode) {
        sendInitLog = neloSessionMode;
    }

    private NeloSessionMode getSendInitLogInternal() {
        if (sendInitLog != null) {
            return sendInitLog;
        }
        return Nelo2Constants.defaultNelo2SendInitLog;
    }

    private void setNeloEnableInternal(boolean enableNelo) {
        nelo2Enable = enableNelo;
    }

    private boolean getNeloEnableInternal() {
        if (nelo2Enable != null) {
            return nelo2Enable;
        }
        return Nelo2Constants.defaultNelo2Enable;
    }

    /**
     * Unlike the level filter, the send mode is also needed by the transport, so it is mirrored
     * there once the transport exists.
     */
    private void setNeloSendModeInternal(NeloSendMode neloSendModeParam) {
        neloSendMode = neloSendModeParam;

        if (transport != null) {
            transport.setNeloSendMode(neloSendModeParam);
        }
    }

    private NeloSendMode getNeloSendModeInternal() {
        if (neloSendMode != null) {
            return neloSendMode;
        }
        return Nelo2Constants.defaultNelo2SendMode;
    }


    private void setLogLevelFilterInternal(Nelo2LogLevel logLevelFilterParam) {
        logLevelFilter = logLevelFilterParam;
    }

    private Nelo2LogLevel getLogLevelFilterInternal() {
        if (logLevelFilter != null) {
            return logLevelFilter;
        }
        return Nelo2Constants.defaultLogLevelFilter;
    }


    /**
     * Waits for the task. An interruption or a failure inside the task returns false; the task
     * itself returns false when any command throws.
     */
    private Boolean clearLogcatInternal() {
        try {
            return new LogCatClearAsyncTask().execute().get();
        } catch (InterruptedException e) {
            return false;
        } catch (ExecutionException e) {
            return false;
        }

    }

    /**
     * Stored for a later init and, once a transport exists, copied into it at once. The radio and
     * events setters below work the same way.
     */
    private void setEnableLogcatMainInternal(boolean enabled) {
        enableLogcatMain = enabled;

        if (transport != null) {
            transport.setEnableLogcatMain(enabled);
        }
    }

    protected Boolean getEnableLogcatMainInternal() {
        if (enableLogcatMain != null) {
            return enableLogcatMain;
        }
        return Nelo2Constants.defaultNelo2EnableLogcat;
    }

    protected void setEnableLogcatRadioInternal(boolean enabled) {
        enableLogcatRadio = enabled;

        if (transport != null) {
            transport.setEnableLogcatRadio(enabled);
        }
    }

    protected Boolean getEnableLogcatRadioInternal() {
        if (enableLogcatRadio != null) {
            return enableLogcatRadio;
        }
        return Nelo2Constants.defaultNelo2EnableLogcat;
    }

    protected void setEnableLogcatEventsInternal(boolean enabled) {
        enableLogcatEvents = enabled;

        if (transport != null) {
            transport.setEnableLogcatEvents(enabled);
        }
    }

    protected Boolean getEnableLogcatEventsInternal() {
        if (enableLogcatEvents != null) {
            return enableLogcatEvents;
        }
        return Nelo2Constants.defaultNelo2EnableLogcat;
    }

    /**
     * Does nothing before init, because the transport is null. The three logcat buffers are
     * attached as custom fields and the filter is lowered to DEBUG so the INFO event passes; the
     * finally restores the filter and removes the fields even when sending fails. Only
     * Nelo2Exception is caught.
     */
    private void sendLogCatInternal(String title, String message, String tag) {
        if (transport != null) {
            // Initialized so the finally block has a value to restore even if a logcat read throws
            // first.
            Nelo2LogLevel oldLogLevel = Nelo2LogLevel.DEBUG;
            try {
                transport.putCustomMessage(Nelo2Constants.NELO_FIELD_LOGCAT_MAIN, transport.getLogcatInfo("main"));
                transport.putCustomMessage(Nelo2Constants.NELO_FIELD_LOGCAT_RADIO, transport.getLogcatInfo("radio"));
                transport.putCustomMessage(Nelo2Constants.NELO_FIELD_LOGCAT_EVENTS, transport.getLogcatInfo("events"));

                oldLogLevel = getLogLevelFilter();
                setLogLevelFilter(Nelo2LogLevel.DEBUG);
                sendInteranl(Nelo2LogLevel.INFO, title, message, tag, null);
            } catch (Nelo2Exception nelo2Exception) {
                Log.e(TAG, "sendLogCatInternal error occur : " + nelo2Exception.getMessage());

            } finally {
                setLogLevelFilter(oldLogLevel);
                transport.removeCustomMessageInternal(Nelo2Constants.NELO_FIELD_LOGCAT_MAIN);
                transport.removeCustomMessageInternal(Nelo2Constants.NELO_FIELD_LOGCAT_RADIO);
                transport.removeCustomMessageInternal(Nelo2Constants.NELO_FIELD_LOGCAT_EVENTS);
            }
        }
    }

    /**
     * Falls back to the system data directory when there is no context yet or when reading the
     * files directory throws.
     */
    private String getFilesDirInternal() {
        try {
            if (androidContext != null && androidContext.getFilesDir() != null)
                return androidContext.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "[Nelo2] Init failed " + e.toString() + " / message : " + e.getMessage());
        }
        return Environment
                .getDataDirectory()
                .getAbsolutePath();
    }

    /**
     * After init the file handler's value wins; before init the field is used.
     */
    private int getMaxFileSizeInternal() {
        int result = NELO_FILE_QUEUE_MAX_SIZE;
        if (fileHandler != null) {
            result = fileHandler.getMaxFileSize();
        }
        return result;
    }

    /**
     * Returns 0 until the file handler exists.
     */
    private int getFileSizeInternal() {
        int result = 0;
        if (fileHandler != null) {
            result = fileHandler.getFileSize();
        }
        return result;
    }

    /**
     * Only the upper bound is enforced. For example, 8 * 1024 * 1024 = 8,388,608 is stored as
     * 5,242,880, while values at or below the cap, zero and negatives included, are kept as given.
     */
    private void setMaxFileSizeInternal(int fileSize) {
        if (fileSize > LIMIT_NELO_MAX_FILE_SIZE) {
            fileSize = LIMIT_NELO_MAX_FILE_SIZE;
        }
        NELO_FILE_QUEUE_MAX_SIZE = fileSize;
        if (fileHandler != null) {
            fileHandler.setMaxFileSize(fileSize);
        }
    }

    protected String getProjectName() {
        return projectName;
    }

    protected void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Set by initInternal after the init log; read there to avoid sending it twice.
     */
    protected void setSendSessionLog(boolean sendSessionLog) {
        this.sendSessionLog = sendSessionLog;
    }

    protected boolean getSendSessionLog() {
        return this.sendSessionLog;
    }

    protected String getProjectVersion() {
        return projectVersion;
    }

    protected void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    protected int getMaxFileSize() {
        return getMaxFileSizeInternal();
    }

    protected int getFileSize() {
        return getFileSizeInternal();
    }

    protected void setMaxFileSize(int fileSize) {
        setMaxFileSizeInternal(fileSize);
    }

    protected String getFilesDir() {
        return getFilesDirInternal();
    }


    public boolean getDebug() {
        return getDebugInternal();
    }

    /**
     * Builds a multi-line debug string of the raw fields, so unset settings show as null. Log
     * type, source and user id appear only once a transport exists.
     */
    protected String checkParam() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("NeloLogInstance{\n")
                .append("projectName='" + projectName + "\n")
                .append(", projectVersion='" + projectVersion + "\n")
                .append(", sessionID='" + sessionID + "\n")
                .append(", instanceName='" + instanceName + "\n")
                .append(", sendSessionLog=" + sendSessionLog + "\n")
                .append(", isInitialized=" + isInitialized + "\n")
                .append(", nelo2Enable=" + nelo2Enable + "\n")
                .append(", debug=" + debug + "\n")
                .append(", enableLogcatMain=" + enableLogcatMain + "\n")
                .append(", enableLogcatRadio=" + enableLogcatRadio + "\n")
                .append(", enableLogcatEvents=" + enableLogcatEvents + "\n")
                .append(", sendInitLog=" + sendInitLog + "\n")
                .append(", logLevelFilter=" + logLevelFilter + "\n")
                .append(", neloSendMode=" + neloSendMode + "\n")
                .append(", crashReportMode=" + crashReportMode + "\n")
                .append(", NELO_FILE_QUEUE_MAX_SIZE=" + NELO_FILE_QUEUE_MAX_SIZE + "\n");
        if (transport != null) {
            stringBuilder.append(", logType=" + transport.getLogType() + "\n")
                    .append(", logSource=" + transport.getLogSource() + "\n")
                    .append(", userId=" + transport.getUserID() + "\n");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * An inner class, so it calls this instance's androidNDKCrash, getSessionID and flush. Its
     * fields are filled in doInBackground so that onPostExecute can reach the callback.
     */
    public class SendAndroidNDKDump extends AsyncTask<SendNDKDumpParams, Void, Boolean> {

        private File ndkDUmpFile = null;
        private NeloSendNDKDumpCallback callback = null;
        private boolean delete = false;

        /**
         * The callback gets the background result, which is null when the task was not given
         * exactly one parameter.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (callback != null) {
                callback.afterSendNDKDump(aBoolean);
            }
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(SendNDKDumpParams... params) {
            try {
                if (params != null && params.length == 1) {
                    File file = params[0].getDumpFile();
                    ndkDUmpFile = file;
                    callback = params[0].getNeloSendNDKDumpCallback();
                    delete = params[0].isDelete();
                    // Runs before the read so the bytes start at the MDMP line. Its result is not
                    // checked, so a file without that line is sent whole.
                    checkAndroidNdkDump(file);
                    byte[] bytes = IOUtils.readFileToByteArray(file);
                    if (bytes.length > 0) {
                        // The return value is ignored, and flush runs even when logging is
                        // disabled.
                        androidNDKCrash(params[0], getSessionID(), bytes);
                        flush();
                        if (delete) {
                            boolean result = file.delete();
                            if (!result) {
                                Log.e(TAG, "[SendAndroidNDKDump] delete : [" + file + "]  failed");
                                return false;
                            } else {
                                Log.d(TAG, "[SendAndroidNDKDump] delete : [" + file + "]  success");
                            }
                        }
                    } else {
                        Log.w(TAG, "[SendAndroidNDKDump] > ["+file+"] read size :  " + bytes.length);
                        return false;
                    }
                } else {
                    Log.e(TAG, "[SendAndroidNDKDump] SendAndroidNDKDump : parameter length is not 1");
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "[SendAndroidNDKDump] Exception occur > " + e.toString() + " / " + e.getMessage());
                return false;
            }
            return true;
        }

        private boolean checkAndroidNdkDump(File file) {
            int MDMPLineNumber = 0;
            int currentLineNumber = 0;
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    currentLineNumber++;
                    // The length check keeps substring(0, 4) from throwing on short lines.
                    if (line.length() > 4 && line.substring(0, 4).equalsIgnoreCase("MDMP")) {
                        MDMPLineNumber = currentLineNumber;
                        System.out.println("Line number : " + MDMPLineNumber);
                        break;
                    }
                }
            } catch (IOException e) {
                System.out.println(e);
            } finally {
                IOUtils.closeQuietly(bufferedReader);
                IOUtils.closeQuietly(fileReader);
            }
            // Returns true only when a marker line was found and removeNthLine has been called.
            if (MDMPLineNumber > 0) {
                Log.d(TAG, "[checkAndroidNdkDump] find MDMP Line number : " + MDMPLineNumber);
                removeNthLine(file, MDMPLineNumber);
                return true;
            } else {
                Log.d(TAG, "[checkAndroidNdkDump] can not find MDMP Line number : " + currentLineNumber);
            }
            return false;
        }

        // Drops the lines before lineNumber by moving the rest of the file to its start.
        private void removeNthLine(File file, int lineNumber) {
            RandomAccessFile fileP = null;
            try {
                fileP = new RandomAccessFile(file, "rw");
                long writePos = 0, readPos = 0, deletePos = 0;
                int n = 1;
                if (lineNumber < 2) {
                    Log.d(TAG, "[removeNthLine] No data to delete");
                } else {
                    while (n < lineNumber) {
                        fileP.readLine();
                        n++;
                    }
                    deletePos = fileP.getFilePointer();

                    Log.d(TAG, "[removeNthLine] deletePos : " + deletePos);
                    readPos = deletePos;
                    byte[] readBuffer = new byte[4 * 1024];

                    int bytesRead;
                    // Copies block by block toward the start of the file. writePos trails readPos
                    // by deletePos, so no unread byte is overwritten. For a 5,000-byte file with
                    // deletePos 100, the first pass moves bytes 100 to 4195 to offset 0 and the
                    // second moves the last 804 bytes to offset 4096.
                    do {
                        bytesRead = fileP.read(readBuffer);
                        if (-1 == bytesRead)
                            break;

                        // A write moves the pointer, so it seeks back to readPos after each block
                        // before the next read.
                        fileP.seek(writePos);
                        fileP.write(readBuffer, 0, bytesRead);

                        readPos += bytesRead;
                        writePos += bytesRead;

                        fileP.seek(readPos);
                    }
                    while (true);
                    // Cuts off the stale tail; in the example above the file ends at 4,900 bytes.
                    fileP.setLength(writePos);
                }
            } catch (IOException e) {
                // An IOException part way through can leave the file partly shifted and not
                // truncated.
                Log.e(TAG, "[removeNthLine] error occur : ", e);
            } finally {
                IOUtils.closeQuietly(fileP);
            }
        }
    }

    /**
     * Clears the main, radio and events logcat buffers, waiting for each command to finish.
     * Success means only that the commands ran, not their exit codes.
     */
    public class LogCatClearAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The commands run one after another. If one throws, the remaining buffers are not
                // cleared.
                Runtime.getRuntime().exec("logcat -b main -c").waitFor();
                Runtime.getRuntime().exec("logcat -b radio -c").waitFor();
                Runtime.getRuntime().exec("logcat -b events -c").waitFor();
            } catch (Exception e) {
                Log.e(TAG, "[NeloLog] LogCatClearAsyncTask : logcat clear failed Exception> "
                        + e.getMessage());
                return false;
            }
            return true;
        }

        /**
         * Adds nothing to the default; the result reaches clearLogcatInternal through get().
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
        }
    }

}
