/*
 * Resolves the SDK's settings in three tiers: a value stored through a setter on this object wins,
 * otherwise the value from the NeloConf annotation given to the constructor is used, and when that
 * annotation is null the matching Nelo2Constants default is returned. Object and boxed fields use
 * null to mean "not set", while the dialog resource ids treat zero or below as unset. Setters only
 * store values and every getter resolves its answer at call time, so a later setter call changes
 * what the next getter returns. The protocol factory has no constant fallback and is created once
 * and then cached.
 */
package com.navercorp.nelo2.android;

import android.util.Log;

import com.navercorp.nelo2.annotation.NeloConf;

import java.lang.annotation.Annotation;

public class Nelo2Configuration {

    // ----------------------------------------
    // Default value [none]
    // ----------------------------------------
    private int resDialogIcon = Nelo2Constants.DEFAULT_RES_VALUE;
    private int resDialogTitle = Nelo2Constants.DEFAULT_RES_VALUE;
    private int resDialogText = Nelo2Constants.DEFAULT_RES_VALUE;

    // ----------------------------------------
    // Default value NULL (falls back to NeloConf annotation, then to the default value)
    // ----------------------------------------
    private Boolean enableSendLogCatEvents;
    private Boolean enableSendLogCatMain;
    private Boolean enableSendLogCatRadio;

    // ----------------------------------------
    // Default value NULL (If using NeloConf annotation, can be overriding it.)
    // ----------------------------------------
    private String collectorUrl = null;
    private String projectName = null;
    private String projectVersion = null;
    private String logType = null;
    private  String logSource = null;
    private CrashReportMode mode = null;
    private NeloSendMode sendMode = null;
    private Boolean debug;
    private NeloSessionMode sendInitLog = null;
    private Nelo2LogLevel logLevel = null;

    /**
     * May be null, in which case every getter skips the annotation tier and returns its constant
     * default, and protocolFactory() throws.
     */
    private NeloConf neloConf;
    /**
     * Created lazily by protocolFactory() and reused for the life of this object.
     */
    private ProtocolFactory protocolFactory;

    public Nelo2Configuration (NeloConf neloConf) {
        this.neloConf = neloConf;
    }

    /**
     * For example, with no setter call and a null neloConf this returns the first collector host
     * constant in Nelo2Constants.
     */
    String collectorUrl() {
        if (collectorUrl != null) return collectorUrl;
        else if (neloConf != null) return neloConf.collectorUrl();
        else return Nelo2Constants.COLLECTOR_URL_NAVER;
    }

    /**
     * Only the annotation can supply the factory class; there is no setter and no default, so null
     * here means none was configured.
     */
    private Class<? extends ProtocolFactory> protocolFactoryClass() {
        if (neloConf != null) return neloConf.protocolFactoryClass();
        else return null;
    }

    /**
     * Instantiates the configured class through its no-argument constructor on the first call and
     * caches it, so later calls return the same instance.
     */
    ProtocolFactory protocolFactory() {
        if (protocolFactory == null) {
            Class<? extends ProtocolFactory> protocolFactoryClass = protocolFactoryClass();
            if (protocolFactoryClass == null) {
                // Without a factory class no connector can be built, so this fails with an
                // unchecked exception rather than returning null.
                throw new RuntimeException("Required a ProtocolFactoryClass value in NeloConf annotation.");
            }
            try {
                protocolFactory = protocolFactoryClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e("[NELO2] NeloLog", "[Init] : "+ e.getMessage());
                throw new RuntimeException("[Init]"+ e.getMessage());
            }
        }

        return protocolFactory;
    }

    public String projectName() {
        if (projectName != null) return projectName;
        else if (neloConf != null) return neloConf.projectName();
        else return Nelo2Constants.DEFAULT_PROJECT_NAME;
    }

    public String projectVersion() {
        if (projectVersion != null) return  projectVersion;
        else if (neloConf != null) return neloConf.projectVersion();
        else return Nelo2Constants.DEFAULT_PROJECT_VERSION;
    }

    public String logType() {
        if (logType != null) return logType;
        else if (neloConf != null) return neloConf.logType();
        else return Nelo2Constants.DEFAULT_LOGTYPE;
    }

    public String logSource() {
        if (logSource != null) return  logSource;
        else if (neloConf != null) return neloConf.logSource();
        else return Nelo2Constants.DEFAULT_LOGSOURCE;
    }

    public CrashReportMode mode() {
        if (mode != null) return mode;
        else if (neloConf != null) return neloConf.mode();
        else return Nelo2Constants.defaultNelo2CrashReportMode;
    }

    NeloSendMode sendMode() {
        if (sendMode != null) return sendMode;
        else if (neloConf != null) return neloConf.sendMode();
        else return Nelo2Constants.defaultNelo2SendMode;
    }

    Nelo2LogLevel logLevel() {
        if (logLevel != null) return logLevel;
        else if (neloConf != null) return neloConf.logLevel();
        else return Nelo2Constants.defaultLogLevelFilter;
    }

    public Class<? extends Annotation> annotationType() {
        return null;
    }

    /**
     * A positive id means it was set through setResDialogIcon; otherwise the annotation's value is
     * used, and with no annotation the platform alert icon rather than 0.
     */
    int resDialogIcon() {
        if (resDialogIcon > 0) return resDialogIcon;
        else if (neloConf != null) return neloConf.resDialogIcon();
        else return Nelo2Constants.DEFAULT_DIALOG_ICON;
    }

    /**
     * Unlike the icon, text and title fall back to DEFAULT_RES_VALUE (0) when there is no
     * annotation, so callers receive 0 when nothing was configured anywhere.
     */
    int resDialogText() {
        if (resDialogText > 0) return resDialogText;
        else if (neloConf != null) return neloConf.resDialogText();
        else return Nelo2Constants.DEFAULT_RES_VALUE;
    }

    int resDialogTitle() {
        if (resDialogTitle > 0) return resDialogTitle;
        else if (neloConf != null) return neloConf.resDialogTitle();
        else return Nelo2Constants.DEFAULT_RES_VALUE;
    }

    /**
     * The constant fallback for all three logcat switches is defaultNelo2EnableLogcat, which is
     * false.
     */
    boolean enableSendLogCatMain() {
        if (enableSendLogCatMain != null) return enableSendLogCatMain;
        else if (neloConf != null) return neloConf.enableSendLogCatMain();
        else return Nelo2Constants.defaultNelo2EnableLogcat;
    }

    boolean enableSendLogCatRadio() {
        if (enableSendLogCatRadio != null) return enableSendLogCatRadio;
        else if (neloConf != null) return neloConf.enableSendLogCatRadio();
        else return Nelo2Constants.defaultNelo2EnableLogcat;
    }

    boolean enableSendLogCatEvents() {
        if (enableSendLogCatEvents != null) return enableSendLogCatEvents;
        else if (neloConf != null) return neloConf.enableSendLogCatEvents();
        else return Nelo2Constants.defaultNelo2EnableLogcat;
    }

    /**
     * defaultNelo2Debug is false, so with no setter call and no annotation debug output stays off.
     */
    public boolean debug() {
        if (debug != null) return debug;
        else if (neloConf != null) return neloConf.debug();
        else return Nelo2Constants.defaultNelo2Debug;
    }

    NeloSessionMode sendInitLog() {
        if (sendInitLog != null) return sendInitLog;
        else if (neloConf != null) return neloConf.sendInitLog();
        else return Nelo2Constants.defaultNelo2SendInitLog;
    }

    public void setCollectorUrl(String collectorUrl) {
        this.collectorUrl = collectorUrl;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }
    public void setLogType(String logType) {
        this.logType = logType;
    }
    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }
    public void setMode(CrashReportMode mode) {
        this.mode = mode;
    }
    /**
     * Autoboxing moves the setting from unset to explicitly set, so even passing false overrides a
     * true value from the annotation.
     */
    public void setEnableSendLogCatMain(boolean enableSendLogCatMain) {
        this.enableSendLogCatMain = enableSendLogCatMain;
    }
    public void setEnableSendLogCatRadio(boolean enableSendLogCatRadio) {
        this.enableSendLogCatRadio = enableSendLogCatRadio;
    }
    public void setEnableSendLogCatEvents(boolean enableSendLogCatEvents) {
        this.enableSendLogCatEvents = enableSendLogCatEvents;
    }
    /**
     * Passing 0 or a negative id leaves the getter treating the icon as unset, so it falls back to
     * the annotation or the default icon.
     */
    public void setResDialogIcon(int resDialogIcon) {
        this.resDialogIcon = resDialogIcon;
    }
    public void setResDialogTitle(int resDialogTitle) {
        this.resDialogTitle = resDialogTitle;
    }
    public void setResDialogText(int resDialogText) {
        this.resDialogText = resDialogText;
    }
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    public void setSendInitLog(NeloSessionMode sendInitLog) {
        this.sendInitLog = sendInitLog;

    }

    public void setLogLevel(Nelo2LogLevel logLevel) {
        this.logLevel = logLevel;
    }
    /**
     * Prints the raw fields, so unset values appear as null or 0 instead of the resolved values
     * the getters return.
     */
    @Override
    public String toString() {
        return "Nelo2Configuration{" +
                "resDialogIcon=" + resDialogIcon +
                ", resDialogTitle=" + resDialogTitle +
                ", resDialogText=" + resDialogText +
                ", neloConf=" + neloConf +
                ", collectorUrl='" + collectorUrl + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectVersion='" + projectVersion + '\'' +
                ", logType='" + logType + '\'' +
                ", logSource='" + logSource + '\'' +
                ", mode=" + mode +
                ", sendMode=" + sendMode +
                ", enableSendLogCatMain=" + enableSendLogCatMain +
                ", enableSendLogCatRadio=" + enableSendLogCatRadio +
                ", enableSendLogCatEvents=" + enableSendLogCatEvents +
                ", debug=" + debug +
                ", sendInitLog=" + sendInitLog +
                ", logLevel=" + logLevel +
                '}';
    }
}
