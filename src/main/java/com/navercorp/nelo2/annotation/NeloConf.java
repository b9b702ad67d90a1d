/*
 * Declares the run-time settings a NELO2 instance is built from: where and how logs are sent, how
 * the project and its logs are labelled, what happens on a crash, and which extras are attached.
 * Because it is retained at run time and allowed only on types, it is read from a class by
 * reflection, as the test does with LorreRelLogger.class.getAnnotation.
 */
package com.navercorp.nelo2.annotation;

import com.navercorp.nelo2.android.CrashReportMode;
import com.navercorp.nelo2.android.Nelo2Constants;
import com.navercorp.nelo2.android.Nelo2LogLevel;
import com.navercorp.nelo2.android.NeloSendMode;
import com.navercorp.nelo2.android.NeloSessionMode;
import com.navercorp.nelo2.android.ProtocolFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NELO2 settings put on a class of the application; Nelo2Configuration reads them at run time.
 * Every member but protocolFactoryClass defaults to the Nelo2Constants value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NeloConf {

    String collectorUrl() default Nelo2Constants.COLLECTOR_URL_NAVER;

    /**
     * This is the one member without a default, so every use of the annotation must name a
     * ProtocolFactory class.
     */
    Class<? extends ProtocolFactory> protocolFactoryClass();

    String projectName() default Nelo2Constants.DEFAULT_PROJECT_NAME;

    String projectVersion() default Nelo2Constants.DEFAULT_PROJECT_VERSION;

    String logType() default Nelo2Constants.DEFAULT_LOGTYPE;

    String logSource() default Nelo2Constants.DEFAULT_LOGSOURCE;

    CrashReportMode mode() default CrashReportMode.SLIENT;

    NeloSendMode sendMode() default NeloSendMode.ALL;

    Nelo2LogLevel logLevel() default Nelo2LogLevel.DEBUG;

    int resDialogIcon() default Nelo2Constants.DEFAULT_DIALOG_ICON;

    int resDialogText() default Nelo2Constants.DEFAULT_RES_VALUE;

    int resDialogTitle() default Nelo2Constants.DEFAULT_RES_VALUE;

    boolean enableSendLogCatMain() default false;

    boolean enableSendLogCatRadio() default false;

    boolean enableSendLogCatEvents() default false;

    boolean debug() default false;

    /**
     * The NeloLog test shows that an init with NONE sends no NeloInit event for its session.
     */
    NeloSessionMode sendInitLog() default NeloSessionMode.NONE;
}
