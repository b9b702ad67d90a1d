/*
 * Builds log events from a shared handle of project, user, session and device settings, and
 * delivers them through a connector taken from a lazily created factory. sendNeloEvent serializes
 * delivery with a lock, reuses a briefly cached host address, sends only when the network check
 * for the current send mode passes, and otherwise stores the event through a file handler unless
 * the mode forbids saving. A Nelo2Exception during delivery triggers one more attempt. The crash
 * report methods validate the handle, build an event with getNeloEvent, and attach a device dump,
 * a session id and optional logcat sections read by the inner AsyncTask. They then either put the
 * event on the shared log queue or return it to the caller.
 */
package com.navercorp.nelo2.android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;
import com.navercorp.nelo2.android.exception.Nelo2Exception;
import com.navercorp.nelo2.android.util.ExpiredMemoryCache;
import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.NetworkUtil;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Transport {

    private static final String TAG = "[NELO2] Transport";

    /**
     * Most settings live here rather than in fields, so getNeloEvent reads them at build time and
     * setHandle swaps them all at once.
     */
    private NeloHandle handle = new NeloHandle();

    /**
     * Holds the device IP address under the key "host"; sendNeloEvent refetches it whenever get
     * returns null and stores the result again.
     */
    private final ExpiredMemoryCache<String, String> expiredMemoryCache;

    /** data that used on connecting server **/
    Nelo2ConnectorFactory connectorFactory = null;
    /**
     * Supplies the server port for debug output and checkParams; handleCheck rejects crash reports
     * while it is null.
     */
    ProtocolFactory protocolFactory;
    /**
     * Read only when the connector factory is created and by checkParams; setTimeout and
     * getTimeout use handle.timeOut instead.
     */
    private int timeout = 10000;

    private boolean debug = false;

    /** logcat option for crash log **/
    private boolean enableLogcatMain = false;
    private boolean enableLogcatRadio = false;
    private boolean enableLogcatEvents = false;

    private boolean isRooted = false;
    /**
     * Mirrored into the handle by setNeloSendMode; sendNeloEvent reads this copy through
     * getNeloSendMode.
     */
    private NeloSendMode neloSendMode = NeloSendMode.ALL;

    /**
     * These four values start as the UNKNOWN constant and are copied into every event that
     * getNeloEvent builds.
     */
    private String carrier = Nelo2Constants.UNKNOWN;
    private String countryCode = Nelo2Constants.UNKNOWN;
    private String locale = Nelo2Constants.UNKNOWN;
    /**
     * Selects which NeloLog instance supplies the file handler for offline saving; some crash
     * report builders also stamp it on the event.
     */
    private String instancename = Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME;

    /**
     * Allows only one sendNeloEvent at a time. It is reentrant, so the retry call made from inside
     * the catch block can lock again while the outer call still holds it.
     */
    private Lock sendLock = new ReentrantLock();

    private String charsetName = Nelo2Constants.DEFAULT_CHARSET;


    /**
     * Copies the identifiers into the handle and then builds the connector factory. debug is
     * assigned first because the debug logging calls below read it.
     */
    public Transport(Context context, String applicationID, String projectVersion, String reportServerAddress, ProtocolFactory protocolFactory, String userID, String neloInstallID, String sessionID, boolean debug) {
        super();
        this.debug = debug;
        LogUtil.printDebugLog(debug, TAG, "[Transport] start create");
        handle.projectName = applicationID;
        handle.projectVersion = projectVersion;
        handle.reportServer = reportServerAddress;
        handle.userId = userID;
        handle.sessiodID = sessionID;
        handle.neloInstallId = neloInstallID;
        handle.androidContext = context;
        // The cache is created before any send, because sendNeloEvent reads it on every call.
        expiredMemoryCache = new ExpiredMemoryCache<String, String>(10000l, 500l);
        this.protocolFactory = protocolFactory;
        initConnectorFactory(reportServerAddress, protocolFactory, debug);
        LogUtil.printDebugLog(debug, TAG, "[Transport] initConnectorFactory finish");
    }

    public NeloHandle getHandle() {
        return handle;
    }

    /**
     * Replaces every handle-backed setting, including the server address. The existing
     * connectorFactory is kept and still points at the address it was built with.
     */
    public void setHandle(NeloHandle handle) {
        this.handle = handle;
    }

    /**
     * Creates the factory at most once. The lock on this stops two callers from both seeing null
     * and building two factories. A null or empty address falls back to DEFAULT_SERVER_LOOPBACK,
     * so passing "" still yields a factory.
     */
    private void initConnectorFactory(String neloReportServer,  ProtocolFactory pFactory, boolean debug) {
        synchronized (this) {
            if (connectorFactory != null) {
                LogUtil.printDebugLog(debug, TAG, "[Transport] initConnectorFactory : connectorFactory is not null");
                return ;
            }
            String reportServerAddress;
            if (neloReportServer != null && neloReportServer.length() > 0) {
                reportServerAddress = neloReportServer;
            } else {
                reportServerAddress = Nelo2Constants.DEFAULT_SERVER_LOOPBACK;
            }
            connectorFactory = new Nelo2ConnectorFactory(reportServerAddress, pFactory, Charset.forName(charsetName), timeout, Nelo2Constants.THRIFT);
            connectorFactory.setDebug(debug);
            LogUtil.printDebugLog(debug, TAG, "[Transport] initConnectorFactory : created");
        }
    }


    /**
     * Writes both the handle and the field so that readers of either see the same mode.
     */
    public void setNeloSendMode(NeloSendMode neloSendMode) {
        handle.neloSendMode = neloSendMode;
        this.neloSendMode = neloSendMode;
    }

    public NeloSendMode getNeloSendMode() {
        return neloSendMode;
    }

    public String getInstancename(){
        return instancename;
    }

    public void setInstancename(String name){
        instancename = name;
    }

    /**
     * Delivers with one retry allowed on a Nelo2Exception.
     */
    public void sendNeloEvent(NeloEvent logData) {
        sendNeloEvent(logData, true);
    }


    /**
     * Validates the event, stamps the host, then either sends through a fresh connector or saves
     * offline. With retry set, a Nelo2Exception causes exactly one repeat call with retry false.
     * Other exceptions are only logged.
     */
    public void sendNeloEvent(NeloEvent logData, boolean retry) {
        sendLock.lock();
        Nelo2Connector nelo2Connector = null;

        try {
            // A null event is still retried once: the throw is caught, the retry call throws
            // again, and that second failure is logged as an error.
            if (logData == null) {
                Log.e(TAG, "[Transport] sendNeloEvent : logData is null");
                throw new Nelo2Exception("Log Information is null.");
            }

            // Rebuilds the factory from the handle's current server address if it has gone
            // missing; initConnectorFactory does nothing when a factory already exists.
            if (connectorFactory == null) {
                Log.w(TAG, "[Transport] sendNeloEvent : connectorFactory is null");
                initConnectorFactory(handle.reportServer, protocolFactory, debug);
            }

            if (connectorFactory == null) {
                Log.e(TAG, "[Transport] sendNeloEvent : connectorFactory create failed");
                throw new Nelo2Exception("connectorFactory is null");
            }


            // Events without a project name or version are rejected before any network work, which
            // also sends them through the retry path.
            if (StringUtils.isEmpty(logData.getProjectName()) || StringUtils.isEmpty(logData.getProjectVersion())) {
                Log.e(TAG, "[Transport] sendNeloEvent : required field is missing > projectName : " + logData.getProjectName() + " / projectVersion : " + logData.getProjectVersion());
                throw new Nelo2Exception("Project Information is null");
            }

            LogUtil.printDebugLog(debug, TAG, "[Transport] check network and nelo send mode : " + getNeloSendMode());
            // Reusing the cached address avoids querying the network interfaces for each event; a
            // null from the lookup is cached too and replaced on the next miss.
            String hostName = expiredMemoryCache.get("host");
            if (hostName == null) {
                hostName = NetworkUtil.getCurrentNetworkIPAddress(handle.androidContext);
                expiredMemoryCache.put("host", hostName);
            }
            logData.setHost(hostName);

            // When the check fails for the current mode, the event goes to the offline branch
            // below instead of the network.
            if (NetworkUtil.checkNeloCanSendLog(handle.androidContext, getNeloSendMode())) {

                nelo2Connector = connectorFactory.getConnector();
                // If the factory hands back no connector, the event is neither sent nor saved.
                if (nelo2Connector != null) {
                    nelo2Connector.sendMessage(logData, retry);
                    LogUtil.printDebugLog(debug, TAG, "[Transport] sending log data  [server : " + handle.reportServer + " / port : " + protocolFactory.getServerPort() + "] :  \n" + logData);
                }
            } else {
                // Only ONLY_WIFI_WITHOUT_FILE_SAVE drops unsendable events; every other mode
                // writes them to the device.
                if (getNeloSendMode() != NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE) {
                    LogUtil.printDebugLog(debug, TAG, "[Transport] getNeloSendMode() != NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE ");
                    JSONLogFilesHandler fileHandler = NeloLog.getInstance(instancename).getFileHandler();
                    // The size limit is reapplied before each save so that a change made through
                    // NeloLog takes effect on the next stored event.
                    fileHandler.setMaxFileSize(NeloLog.getMaxFileSize(instancename));
                    fileHandler.saveNeloEventToDevice(logData);
                }
            }

        } catch (Nelo2Exception e) {
            if (retry) {
                LogUtil.printDebugLog(debug, TAG, "[NELO2] sendNeloEvent Retry (" + System.currentTimeMillis() + ") : Error Occur Retry to Send log..   \n" + e.getMessage());
                // The nested call takes the lock again and closes its own connector. This outer
                // call then closes its connector and unlocks in its finally block.
                sendNeloEvent(logData, false);
            } else {
                Log.e(TAG, "[NELO2] sendNeloEvent (" + System.currentTimeMillis() + ") : Retry Error..   \n" + e.getMessage());
            }

        } catch (Exception e) {
            // Non-library failures, such as runtime errors from the connector, are logged once and
            // never retried.
            Log.e(TAG, "[NELO2] (" + System.currentTimeMillis() + ") : error occurred.." + e.toString() + " / message : " + e.getMessage());
        } finally {
            // Runs on every path, so each lock() is matched by one unlock() and any connector
            // obtained here is closed even after an exception.
            if (nelo2Connector != null) {
                nelo2Connector.close();
            }
            sendLock.unlock();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Rejects null or empty addresses. Only the handle is updated; connectorFactory is not rebuilt
     * here.
     */
    public boolean setReportServerAddress(String reportServerAddress) throws Nelo2Exception {
        if (reportServerAddress == null || reportServerAddress.length() == 0) {
            throw new Nelo2Exception("Report server address is invalid");
        }
        handle.reportServer = reportServerAddress;
        return true;
    }

    public String getReportServerAddress() {
        return handle.reportServer;
    }

    public boolean setUserID(String userId) {
        handle.userId = userId;
        return true;
    }

    public String getUserID() {
        return handle.userId;
    }


    /**
     * Zero is accepted and only negative values are rejected, which matches the check in
     * handleCheck.
     */
    public boolean setTimeout(int timeout) throws Nelo2Exception {
        if (timeout < 0) {
            Log.e(TAG, "[Transport] setTimeout : Timeout is invalid > " + timeout);
            throw new Nelo2Exception("Timeout is invalid");
        }
        handle.timeOut = timeout;
        return true;
    }


    public int getTimeout() {
        return handle.timeOut;
    }


    public NeloHandle getNeloHandle() {
        return handle;
    }

    /**
     * Runs the logcat reader as an AsyncTask and waits for it, so get() blocks the calling thread
     * until the dump is finished. A null result, an interruption or an execution failure all yield
     * the NULL constant.
     */
    public String getLogcatInfo(String logcatMode) {
        String logcatInfo = Nelo2Constants.NULL;
        try {
            logcatInfo = StringUtils.defaultIsNull(new Nelo2GetLogcatInfo().execute(logcatMode).get(), Nelo2Constants.NULL);
        } catch (InterruptedException e) {
            Log.w(TAG, "[getLogcatInfo] InterruptedException occur : " + e);
        } catch (ExecutionException e) {
            Log.w(TAG, "[getLogcatInfo] ExecutionException occur : " + e);
        }

        return logcatInfo;
    }

    /**
     * Builds a crash event from the throwable wrapped in BrokenInfo and puts it on the shared log
     * queue for later delivery instead of sending it directly. It returns true once the event is
     * queued.
     */
    public boolean sendCrashReport(Nelo2LogLevel logLevel, String location, String errorCode, String body, byte[] ndkDump, String sessionID, BrokenInfo exception) throws Nelo2Exception, IOException, ClassNotFoundException {
        handleCheck();
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport start");

        String logBody = StringUtils.defaultIsNull(body, Nelo2Constants.CRASH_DEFAULT_LOG);

        NeloEvent logData = getNeloEvent(logBody, logLevel.name(), errorCode, location, System.currentTimeMillis(), exception.getThrowable());
        // The device information bytes are decoded with DEFAULT_CHARSET and stored as a string
        // system message.
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_DMPDATA, new String(DeviceInfo.getDeviceInformationString(getNeloHandle(), exception.getThrowable()), Nelo2Constants.DEFAULT_CHARSET));
        logData.setLogSource(Nelo2Constants.CRASHDUMP);
        // This writes under the same key that getNeloEvent already filled from handle.sessiodID,
        // and only when the caller supplies an id.
        if (sessionID != null) {
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_SESSIONID, StringUtils.defaultIsNull(sessionID, Nelo2Constants.NULL));
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set ThriftNeloEvent");
        // Each enabled buffer is read by its own blocking task, so enabling all three runs three
        // logcat dumps one after another.
        if (enableLogcatMain) {
            String logcat = getLogcatInfo("main");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_MAIN, logcat);
        }
        if (enableLogcatRadio) {
            String logcat = getLogcatInfo("radio");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_RADIO, logcat);
        }
        if (enableLogcatEvents) {
            String logcat = getLogcatInfo("events");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_EVENTS, logcat);
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set Logcat");
        NeloLog.getLogQueue().put(logData);
        return true;
    }

    /**
     * Same flow as the BrokenInfo variant, but it also stamps the current instance name before
     * attaching the device dump.
     */
    public boolean sendCrashReport(Nelo2LogLevel logLevel, String location, String errorCode, String body, byte[] ndkDump, String sessionID, Throwable ex) throws Nelo2Exception, IOException, ClassNotFoundException {
        handleCheck();
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport start");

        String logBody = StringUtils.defaultIsNull(body, Nelo2Constants.CRASH_DEFAULT_LOG);

        NeloEvent logData = getNeloEvent(logBody, logLevel.name(), errorCode, location, System.currentTimeMillis(), ex);
        logData.setInstanceName(getInstancename());
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_DMPDATA, new String(DeviceInfo.getDeviceInformationString(getNeloHandle(), ex), Nelo2Constants.DEFAULT_CHARSET));
        logData.setLogSource(Nelo2Constants.CRASHDUMP);

        if (sessionID != null) {
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_SESSIONID, StringUtils.defaultIsNull(sessionID, Nelo2Constants.NULL));
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set ThriftNeloEvent");

        if (enableLogcatMain) {
            String logcat = getLogcatInfo("main");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_MAIN, logcat);
        }

        if (enableLogcatRadio) {
            String logcat = getLogcatInfo("radio");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_RADIO, logcat);
        }

        if (enableLogcatEvents) {
            String logcat = getLogcatInfo("events");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_EVENTS, logcat);
        }

        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set Logcat");

        NeloLog.getLogQueue().put(logData);
        return true;
    }

    /**
     * Builds the same event as the BrokenInfo sendCrashReport but returns it to the caller rather
     * than queueing it.
     */
    public NeloEvent getCrashReport(Nelo2LogLevel logLevel, String location, String errorCode, String body, byte[] ndkDump, String sessionID, BrokenInfo exception) throws Nelo2Exception, IOException, ClassNotFoundException {
        handleCheck();
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport start");

        String logBody = StringUtils.defaultIsNull(body, Nelo2Constants.CRASH_DEFAULT_LOG);

        NeloEvent logData = getNeloEvent(logBody, logLevel.name(), errorCode, location, System.currentTimeMillis(), exception.getThrowable());
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_DMPDATA, new String(DeviceInfo.getDeviceInformationString(getNeloHandle(), exception.getThrowable()), Nelo2Constants.DEFAULT_CHARSET));
        logData.setLogSource(Nelo2Constants.CRASHDUMP);
        if (sessionID != null) {
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_SESSIONID, StringUtils.defaultIsNull(sessionID, Nelo2Constants.NULL));
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set ThriftNeloEvent");
        if (enableLogcatMain) {
            String logcat = getLogcatInfo("main");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_MAIN, logcat);
        }
        if (enableLogcatRadio) {
            String logcat = getLogcatInfo("radio");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_RADIO, logcat);
        }
        if (enableLogcatEvents) {
            String logcat = getLogcatInfo("events");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_EVENTS, logcat);
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set Logcat");
        return logData;
    }

    /**
     * Returns the event without queueing it. A true noLogcat skips all three logcat reads even
     * when they are enabled, avoiding the blocking dumps.
     */
    public NeloEvent getCrashReport(Nelo2LogLevel logLevel, String location, String errorCode, String body, byte[] ndkDump, String sessionID, Throwable ex, Boolean noLogcat) throws Nelo2Exception, IOException, ClassNotFoundException {
        handleCheck();
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport start");

        String logBody = StringUtils.defaultIsNull(body, Nelo2Constants.CRASH_DEFAULT_LOG);

        NeloEvent logData = getNeloEvent(logBody, logLevel.name(), errorCode, location, System.currentTimeMillis(), ex);
        logData.setInstanceName(getInstancename());
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_DMPDATA, new String(DeviceInfo.getDeviceInformationString(getNeloHandle(), ex), Nelo2Constants.DEFAULT_CHARSET));
        logData.setLogSource(Nelo2Constants.CRASHDUMP);
        if (sessionID != null) {
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_SESSIONID, StringUtils.defaultIsNull(sessionID, Nelo2Constants.NULL));
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set ThriftNeloEvent");
        if (enableLogcatMain && !noLogcat) {
            String logcat = getLogcatInfo("main");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_MAIN, logcat);
        }
        if (enableLogcatRadio && !noLogcat) {
            String logcat = getLogcatInfo("radio");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_RADIO, logcat);
        }
        if (enableLogcatEvents && !noLogcat) {
            String logcat = getLogcatInfo("events");
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGCAT_EVENTS, logcat);
        }
        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set Logcat");

        return logData;
    }

    /**
     * Builds a native crash event with no throwable, so no exception, cause or stack-derived
     * location fields are added. The platform field is written again with the NDK prefix, and the
     * raw dump bytes are attached as given.
     */
    public NeloEvent getAndroidNDKCrashReport(Nelo2LogLevel logLevel, String location, String errorCode, String body, String sessionID, byte[] ndkDump) throws Nelo2Exception, UnsupportedEncodingException {
        handleCheck();

        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport start");

        String logBody = StringUtils.defaultIsNull(body, Nelo2Constants.CRASH_DEFAULT_LOG);
        NeloEvent logData = getNeloEvent(logBody, logLevel.name(), errorCode, location, System.currentTimeMillis(), null);
        logData.setInstanceName(getInstancename());

        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_PLATFORM, Nelo2Constants.ANDROID_NDK + Build.VERSION.RELEASE);
        logData.setNdkDump(ndkDump);
        logData.setLogSource(Nelo2Constants.CRASHDUMP);

        if (sessionID != null) {
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_SESSIONID, StringUtils.defaultIsNull(sessionID, Nelo2Constants.NULL));
        }

        LogUtil.printDebugLog(debug, TAG, "[Transport] sendCrashReport after set ThriftNeloEvent");

        return logData;
    }

    /**
     * Precondition for every crash report builder: a non-empty server address, a protocol factory,
     * a non-empty project name and a non-negative handle timeout. The first check that fails
     * throws.
     */
    private void handleCheck() throws Nelo2Exception {
        if (TextUtils.isEmpty(handle.reportServer)) {
            throw new Nelo2Exception("Report Server address is invalid");
        }
        if (protocolFactory == null) {
            throw new Nelo2Exception("Report Server port is invalid");
        }
        if (TextUtils.isEmpty(handle.projectName)) {
            throw new Nelo2Exception("Application id is invalid");
        }
        if (handle.timeOut < 0) {
            throw new Nelo2Exception("Timeout is negative");
        }
    }

    /**
     * Null or empty types are rejected, so getLogType can fall back to DEFAULT_LOGTYPE only while
     * no type has ever been set.
     */
    public boolean setLogType(String logType) throws Nelo2Exception {
        if (logType == null || logType.length() == 0) {
            throw new Nelo2Exception("Log Type  is invalid");
        }
        handle.logType = logType;
        return true;
    }

    /**
     * Returns DEFAULT_LOGSOURCE while the handle has no source. getNeloEvent uses it, and the
     * crash builders then override it with CRASHDUMP.
     */
    public String getLogSource() {

        if (TextUtils.isEmpty(handle.logSource)) {
            return Nelo2Constants.DEFAULT_LOGSOURCE;
        }
        return handle.logSource;
    }

    public boolean setLogSource(String logSource) throws Nelo2Exception {
        if (logSource == null || logSource.length() == 0) {
            throw new Nelo2Exception("Log Source  is invalid");
        }
        handle.logSource = logSource;
        return true;
    }

    public String getLogType() {
        if (TextUtils.isEmpty(handle.logType)) {
            return Nelo2Constants.DEFAULT_LOGTYPE;
        }
        return handle.logType;
    }

    /**
     * Creates the map on first use. A null value is allowed, and a repeated key overwrites the
     * earlier value. Entries are copied into every later event built by getNeloEvent.
     */
    public boolean putCustomMessage(String key, String value) throws Nelo2Exception {
        if (TextUtils.isEmpty(key)) {
            throw new Nelo2Exception("CustomMessage Key is invalid");
        }

        if (handle.customMessage == null) {
            handle.customMessage = new HashMap<String, String>();
        }
        handle.customMessage.put(key, value);
        return true;
    }

    /**
     * Returns the handle's own map, or null before the first putCustomMessage, so callers' changes
     * affect later events.
     */
    public HashMap<String, String> getCustomMessage() {
        return handle.customMessage;
    }

    public void clearCustomMessage() {
        if (handle.customMessage != null) {
            handle.customMessage.clear();
        }
    }

    /**
     * not to expose
     *
     * @param key custom message key to remove
     */
    public void removeCustomMessageInternal(String key) {
        if (handle.customMessage != null) {
            handle.customMessage.remove(key);
        }
    }

    /**
     * Requires a handle with an Android context, because the network type lookup reads it. It
     * fills the fixed project fields, then system messages for level, user, location, session and
     * device state, then exception details, and finally the custom messages.
     */
    public NeloEvent getNeloEvent(String body, String logLevel, String errorCode, String location, long time, Throwable exception) throws Nelo2Exception {

        // null inspection
        if (handle == null || handle.androidContext == null) {
            Log.e(TAG, "[Transport] getThriftNeloEvent : Nelo Handle / Context is null");
            throw new Nelo2Exception("[Init Error]", " Nelo Handle / Context is null");
        }

        //set basic info
        NeloEvent logData = new NeloEvent();
        logData.setProjectName(handle.projectName);
        logData.setProjectVersion(handle.projectVersion);
        logData.setLogType(getLogType());
        logData.setLogSource(getLogSource());
        logData.setBody(body);
        logData.setSendTime(time);

        //logLevel
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOGLEVEL, logLevel);
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_ERRORCODE, errorCode);

        //User & Location
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_USERID, getUserID());
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOCATION, location);

        // Internal info
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_SESSIONID, handle.sessiodID);
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_NELOINSTALLID, handle.neloInstallId);
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_PLATFORM, Nelo2Constants.ANDROID + Build.VERSION.RELEASE);
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_DEVICEMODEL, Build.MODEL);
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_NELOSDK, "0.12.0");
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_NETWORKTYPE, NetworkUtil.getCurrentNetwork(handle.androidContext));
        // The rooted flag comes from setRooted; this method does not detect rooting itself.
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_ROOTING, isRooted() ? Nelo2Constants.ROOTED : Nelo2Constants.NOT_ROOTED);
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_CARRIER, getCarrier());
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_COUNTRYCODE, getCountryCode());
        logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOCALE, getLocale());

        // The full printed stack trace and a short cause line are stored separately, so the cause
        // can be read without parsing the trace.
        if (exception != null) {
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_EXCEPTION, getStackTrace(exception));
            logData.putSystemMessage(Nelo2Constants.NELO_FIELD_CAUSE, getCause(exception));
            // With no explicit location, the top stack frame is used instead. For example, a throw
            // inside Foo.bar gives a value like "Foo.bar(Foo.java:10)". An empty trace leaves the
            // null location in place.
            if (location == null) {
                if (exception.getStackTrace() != null && exception.getStackTrace().length > 0) {
                    logData.putSystemMessage(Nelo2Constants.NELO_FIELD_LOCATION, exception.getStackTrace()[0].toString());
                }
            }
        }

        // Custom messages are copied in map iteration order; the order carries no meaning because
        // the map is a HashMap.
        if (handle.customMessage != null) {
            Iterator<String> keys = handle.customMessage.keySet().iterator();


            while (keys.hasNext()) {
                String key = keys.next();
                logData.putCustomMessage(key, handle.customMessage.get(key));
            }
        }
        return logData;
    }

    /**
     * Prefers the wrapped cause. For an exception whose cause is an IOException("x"), this returns
     * "java.io.IOException: x"; without a cause it returns the exception's own message, which may
     * be null.
     */
    private String getCause(Throwable ex) {
        if (ex.getCause() != null) {
            return ex.getCause().toString();
        }
        return ex.getMessage();
    }

    /**
     * Captures the same text that printStackTrace would write, including any "Caused by" sections,
     * as one string.
     */
    public String getStackTrace(Throwable e) {
        StringWriter stackWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stackWriter));
        return stackWriter.toString();
    }


    public void setEnableLogcatMain(boolean enable) {
        enableLogcatMain = enable;
    }

    public void setEnableLogcatRadio(boolean enable) {
        enableLogcatRadio = enable;
    }

    public void setEnableLogcatEvents(boolean enable) {
        enableLogcatEvents = enable;
    }

    public boolean isRooted() {
        return isRooted;
    }

    public void setRooted(boolean isRooted) {
        this.isRooted = isRooted;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Dumps the settings for debugging. It dereferences protocolFactory, so it needs a non-null
     * factory.
     */
    protected String checkParams() {
        return "Transport{" +
                "handle=" + handle +
                "\n, port=" + protocolFactory.getServerPort() +
                "\n, timeout=" + timeout +
                "\n, debug=" + debug +
                "\n, enableLogcatMain=" + enableLogcatMain +
                "\n, enableLogcatRadio=" + enableLogcatRadio +
                "\n, enableLogcatEvents=" + enableLogcatEvents +
                "\n, isRooted=" + isRooted +
                "\n, neloSendMode=" + neloSendMode +
                "\n, carrier='" + carrier + '\'' +
                "\n, countryCode='" + countryCode + '\'' +
                "\n, locale='" + locale + '\'' +
                "\n, instancename='" + instancename + '\'' +
                "\n, charsetName='" + charsetName + '\'' +
                "\n}";
    }

/**
 * An inner, non-static class so that it can use the outer TAG. It takes exactly one argument, the
 * logcat buffer name, and returns that buffer's dump or the NULL constant.
 */
public class Nelo2GetLogcatInfo extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            // Any call with zero or several buffer names returns null, which getLogcatInfo turns
            // into the NULL constant.
            if(params == null || params.length != 1) {
                Log.e(TAG, "[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : parameter length is not 1 ");
                return null;
            }
            String mode = params[0];
            StringBuffer res = new StringBuffer();
            // -b picks the buffer, -d dumps the current contents and exits so the read loop below
            // ends, -v threadtime adds time and thread columns, and *:D keeps debug level and
            // above.
            Process process = Runtime.getRuntime().exec("logcat -b " + mode + " -d -v threadtime *:D");

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            // Reads until the process closes its output, appending a newline because readLine
            // strips it.
            while ((line = bufferedReader.readLine()) != null) {
                res.append(line).append("\n");
            }
            bufferedReader.close();
            process.destroy();

            // An empty dump, for example when the process may not read that buffer, is reported as
            // the NULL constant rather than as an empty string.
            if(res.length() > 0){
                return res.toString();
            }else{
                Log.w(TAG, "[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : [" + mode + "] read size :  " + res.length());
                return Nelo2Constants.NULL;
            }

        } catch (IOException e) {
            Log.e(TAG, "[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : get logcat info failed IOException> " + e.toString() + " / " + e.getMessage());
        }catch (Exception e){
            Log.e(TAG, "[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : get logcat info failed IOException> " + e.toString() + " / " + e.getMessage());
        }
        // Reached only after an exception; both exception branches fall through to the NULL
        // constant.
        return Nelo2Constants.NULL;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
}
