/*
 * Shared constants for the SDK: collector hosts and ports, default project and log settings, the
 * field keys written into each event, and the fallback values Nelo2Configuration returns when
 * neither a setter nor the NeloConf annotation supplies one. The key constants are also gathered
 * into reservedKeyword, and DEFAULT_RES_VALUE doubles as the unset marker for dialog resource ids.
 */
package com.navercorp.nelo2.android;

public class Nelo2Constants {

    public static final String FILE_FORMAT_VERSION = "1_0";

    /**
     * NeloEvent.putCustomMessage stores this placeholder when a custom field's value is empty, so
     * the key is still kept in the field map.
     */
    public static final String NULL = "-";
    public static final String UNKNOWN = "Unknown";
    public static final String ROOTED = "Rooted";
    public static final String NOT_ROOTED ="Not Rooted";
    public static final String DEFAULT_SERVER_LOOPBACK = "127.0.0.1";

    // II. Nelo2 Collector Server Url
    public static final int SERVER_PORT_HTTPS = 443;

    public static final int SERVER_PORT_THRIFT = 10006;

    /**
     * Nelo2Configuration.collectorUrl() returns this host as the last fallback when no URL was set
     * and no annotation is present.
     */
    public static final String COLLECTOR_URL_NAVER = "collector-one.example";

    public static final String COLLECTOR_URL_LINE = "collector-two.example";

    public static final String COLLECTOR_URL_NHNENT = "collector-three.example";

    public static final String COLLECTOR_URL_NHNENT_USA = "collector-four.example";

    // III. Nelo2 Android Default Setting Value
    public static final String NELO_DEFAULT_LOG = "Nelo Log";

    public static final String CRASH_DEFAULT_LOG = "Nelo Crash Log";

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * NeloEvent.getLogSource and getLogType return these two when their own values are null, as do
     * the matching Nelo2Configuration getters.
     */
    public static final String DEFAULT_LOGSOURCE = "nelo2-android";

    public static final String DEFAULT_LOGTYPE = "nelo2-log";

    public static final String DEFAULT_PROJECT_NAME = "nelo2-android-test";

    public static final String DEFAULT_PROJECT_VERSION = "1.0.0";

    /**
     * Every NeloEvent starts with this instance name until setInstanceName changes it.
     */
    public static final String NELO_DEFAULT_INSTANCE_NAME = "NELO_Default";


    // IV. Nelo2 Log(Crash) Field Key
    public static final String NELO_FIELD_NELOSDK = "NeloSDK";

    public static final String NELO_FIELD_PLATFORM = "Platform";

    public static final String NELO_FIELD_SENDTIME = "sendTime";

    public static final String NELO_FIELD_ERRORCODE = "errorCode";

    public static final String NELO_FIELD_CAUSE = "Cause";

    public static final String NELO_FIELD_DMPDATA = "DmpData";

    public static final String NELO_FIELD_EXCEPTION = "Exception";

    public static final String NELO_FIELD_LOCATION = "Location";

    public static final String NELO_FIELD_DEVICEMODEL = "DeviceModel";

    public static final String NELO_FIELD_USERID = "UserId";

    public static final String NELO_FIELD_SESSIONID = "SessionID";

    public static final String NELO_FIELD_PROJECT_NAME = "projectName";

    public static final String NELO_FIELD_PROJECT_VERSION ="projectVersion";

    public static final String NELO_FIELD_LOG_TYPE ="logType";

    public static final String NELO_FIELD_LOG_SOURCE ="logSource";

    public static final String NELO_FIELD_BODY ="body";

    public static final String NELO_FIELD_HOST ="host";

    public static final String NELO_FIELD_LOGLEVEL ="logLevel";

    public static final String NELO_FIELD_ROOTING ="Rooted";

    public static final String NELO_FIELD_NETWORKTYPE = "NetworkType";

    public static final String NELO_FIELD_LOGCAT_MAIN = "LogcatMain";

    public static final String NELO_FIELD_LOGCAT_EVENTS = "LogcatEvents";

    public static final String NELO_FIELD_LOGCAT_RADIO = "LogcatRadio";

    public static final String NELO_FIELD_COUNTRYCODE = "CountryCode";

    public static final String NELO_FIELD_LOCALE = "Locale";

    public static final String NELO_FIELD_CARRIER = "Carrier";

    public static final String NELO_FIELD_NELOINSTALLID ="NeloInstallID";

    // V. Nelo2 Log Field Value
    public static final String THRIFT = "thrift";

    public static final String CRASHDUMP = "CrashDump";

    public static final String BROKEN_INFO = "BROKEN_INFO";

    /**
     * Collects 26 of the field-key constants above; the array reference is final but its elements
     * can still be reassigned.
     */
    public static final String[] reservedKeyword = {
            NELO_FIELD_BODY,
            NELO_FIELD_CARRIER,
            NELO_FIELD_CAUSE,
            NELO_FIELD_COUNTRYCODE,
            NELO_FIELD_DEVICEMODEL,
            NELO_FIELD_DMPDATA,
            NELO_FIELD_ERRORCODE,
            NELO_FIELD_EXCEPTION,
            NELO_FIELD_HOST,
            NELO_FIELD_LOCALE,
            NELO_FIELD_LOCATION,
            NELO_FIELD_LOG_SOURCE,
            NELO_FIELD_LOG_TYPE,
            NELO_FIELD_LOGCAT_EVENTS,
            NELO_FIELD_LOGCAT_MAIN,
            NELO_FIELD_LOGCAT_RADIO,
            NELO_FIELD_LOGLEVEL,
            NELO_FIELD_NELOSDK,
            NELO_FIELD_NETWORKTYPE,
            NELO_FIELD_PLATFORM,
            NELO_FIELD_PROJECT_NAME,
            NELO_FIELD_PROJECT_VERSION,
            NELO_FIELD_ROOTING,
            NELO_FIELD_SENDTIME,
            NELO_FIELD_SESSIONID,
            NELO_FIELD_USERID
    };

    /**
     * Zero is the "no resource" value: Nelo2Configuration treats dialog ids of 0 or below as
     * unset.
     */
    public static final int DEFAULT_RES_VALUE = 0;
    /**
     * Platform alert drawable, used only as the icon fallback; title and text fall back to
     * DEFAULT_RES_VALUE instead.
     */
    public static final int DEFAULT_DIALOG_ICON = android.R.drawable.ic_dialog_alert;

    // VI. Nelo2 Crash Master Xml Field Value
    public static final String RES_DIALOG_ICON = "resDialogIcon";
    public static final String RES_DIALOG_Text = "resDialogText";
    public static final String RES_DIALOG_Title = "resDialogTitle";

    /**
     * 1024 * 1024 = 1,048,576.
     */
    public static final int NELO_FILE_QUEUE_MAX_SIZE = 1024 * 1024;

    public static final String ANDROID_NDK = "AndroidNDK ";

    public static final String ANDROID = "Android ";

    /**
     * Android API levels: 17 is the level of Android 4.2 and 14 that of Android 4.0.
     */
    public static final int JELLY_BEAN_4_2 = 17;

    public static final int ICE_CREAM_SANDWICH_4_0 = 14;

    public static final String ANDROID_NDK_DEFAULT_ERROR_CODE = "Android NDK Dump";

    public static final String ANDROID_NDK_DEFAULT_ERROR_LOCATION = "Native";

    public static final Boolean defaultNelo2Enable = true;

    public static final Boolean defaultNelo2Debug = false;

    /**
     * Defined as the debug default, so logcat collection is off by default and changes together
     * with defaultNelo2Debug.
     */
    public static final Boolean defaultNelo2EnableLogcat = defaultNelo2Debug;

    /**
     * This and the next three constants are what Nelo2Configuration's sendInitLog, logLevel,
     * sendMode and mode getters return when no value was set and no annotation exists.
     */
    public static final NeloSessionMode defaultNelo2SendInitLog = NeloSessionMode.NONE;

    public static final Nelo2LogLevel defaultLogLevelFilter = Nelo2LogLevel.DEBUG;

    public static final NeloSendMode defaultNelo2SendMode = NeloSendMode.ALL;

    public static final CrashReportMode defaultNelo2CrashReportMode = CrashReportMode.SLIENT;
}
