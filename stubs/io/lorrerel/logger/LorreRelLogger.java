// Stand-in for the LorreRel game platform's logger (io.lorrerel.logger): it hands NELO2 its
// configuration and, as collector, the in-memory LorreRelNeloCollector (nothing connects anywhere).
package io.lorrerel.logger;

import android.app.Application;
import android.util.Log;

import com.navercorp.nelo2.android.Nelo2Configuration;
import com.navercorp.nelo2.android.Nelo2Constants;
import com.navercorp.nelo2.android.Nelo2LogLevel;
import com.navercorp.nelo2.android.NeloLog;
import com.navercorp.nelo2.android.NeloSessionMode;
import com.navercorp.nelo2.annotation.NeloConf;

@NeloConf(
        collectorUrl = Nelo2Constants.DEFAULT_SERVER_LOOPBACK,
        protocolFactoryClass = LorreRelNeloCollector.class,
        projectName = "lorrerel-game",
        projectVersion = "1.0.0",
        logLevel = Nelo2LogLevel.INFO,
        sendInitLog = NeloSessionMode.SEND_SESSION_WITH_SAVE)
public class LorreRelLogger {
    private static final String TAG = "LorreRelLogger";

    public static void init(Application application) {
        NeloConf neloConf = LorreRelLogger.class.getAnnotation(NeloConf.class);
        boolean result = NeloLog.init(application, new Nelo2Configuration(neloConf));
        Log.d(TAG, "init NELO2 " + neloConf.projectName() + " " + neloConf.projectVersion() + " : " + result);
    }
}
