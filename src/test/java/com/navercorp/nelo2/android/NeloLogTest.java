/*
 * Drives NELO2 through the app's own init and checks what the collector receives: session logs,
 * level filtering, offline storage and resend, the file queue, custom fields, crashes, NDK dumps
 * and logcat. Each test logs through NeloLog or the default instance, then polls the collector
 * with find, waitFor and await. Events are matched by body text or by the current transport's
 * session id. The configuration comes from the NeloConf on LorreRelLogger.
 */
package com.navercorp.nelo2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;
import com.navercorp.nelo2.annotation.NeloConf;

import io.lorrerel.logger.LorreRelLogger;
import io.lorrerel.logger.LorreRelNeloCollector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * NELO2 as the app starts it: LorreRelLogger.init, and the events its collector stand-in gets.
 * Static state (registry, queue, send thread, collector) outlives a test, so each test looks
 * for its own events (unique bodies or session ids) and waits for the send thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NeloLogTest {
    private Application app;
    private NeloLogInstance nelo;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LorreRelLogger.init(app);
        // Tests fetch the instance again by the same name after each later init.
        nelo = NeloLog.getInstance(Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME);
    }

    private static NeloEvent find(Predicate<NeloEvent> p) {
        // This scans every received event, including those from earlier tests, and returns the
        // first match or null.
        for (NeloEvent e : LorreRelNeloCollector.getReceivedEvents()) {
            if (p.test(e)) return e;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each
        // round so that posted work runs. On timeout it returns quietly and the caller's assertion
        // fails instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static NeloEvent await(Predicate<NeloEvent> p) throws InterruptedException {
        waitFor(() -> find(p) != null);
        // One more search after the wait means a timeout yields null rather than an exception.
        return find(p);
    }

    private static NeloEvent awaitBody(String body) throws InterruptedException {
        return await(e -> body.equals(e.getBody()));
    }

    private static String field(NeloEvent e, String key) {
        return e.getFields().get(key);
    }

    private NeloEvent sessionLog() throws InterruptedException {
        // The current transport's session id picks out the NeloInit log of the latest init rather
        // than those of earlier ones.
        String session = NeloLog.getTransport(nelo.getInstanceName()).getHandle().sessiodID;
        return await(e -> "NeloInit".equals(e.getLogType()) && session.equals(field(e, "SessionID")));
    }

    @Test
    public void initSendsInstalledSessionAndUpdatedLogs() throws Exception {
        // The install id file must already exist when init returns, without any waiting.
        assertTrue(new File(app.getFilesDir(), "nelo2_install.id_v2").exists());
        NeloEvent installed = sessionLog();
        assertEquals("AppInstalled", installed.getCustomMessage("NeloEvent"));
        assertEquals("true", installed.getCustomMessage("SessionSaved"));
        assertEquals(NeloLog.neloInstallId, field(installed, "NeloInstallID"));

        // Running init again starts a new session; its event is expected to be SessionCreated,
        // with the same install id.
        LorreRelLogger.init(app);
        nelo = NeloLog.getInstance(nelo.getInstanceName());
        NeloEvent again = sessionLog();
        assertEquals("SessionCreated", again.getCustomMessage("NeloEvent"));
        assertEquals(field(installed, "NeloInstallID"), field(again, "NeloInstallID"));

        Nelo2Configuration conf = new Nelo2Configuration(LorreRelLogger.class.getAnnotation(NeloConf.class));
        // Only the project version changes, so the next session is expected to report AppUpdated.
        conf.setProjectVersion("1.0.1");
        NeloLog.init(app, conf);
        nelo = NeloLog.getInstance(nelo.getInstanceName());
        assertEquals("AppUpdated", sessionLog().getCustomMessage("NeloEvent"));

        conf.setSendInitLog(NeloSessionMode.NONE);
        NeloLog.init(app, conf);
        String session = NeloLog.getTransport(nelo.getInstanceName()).getHandle().sessiodID;
        // The probe shows the new session is already sending before the absence of a NeloInit log
        // is checked; without it, the check could pass only because nothing had been sent yet.
        NeloLog.info("probe", "after quiet init");
        assertNotNull(awaitBody("after quiet init"));
        assertNull(find(e -> "NeloInit".equals(e.getLogType()) && session.equals(field(e, "SessionID"))));
    }

    @Test
    public void logAtFilterLevelReachesCollectorAndOneBelowDoesNot() throws Exception {
        // DEBUG is below the configured filter, so this body must never reach the collector. The
        // final check runs only after the INFO event has arrived.
        nelo.debug("debug", "below the filter");
        NeloLog.info("custom", "at the filter");
        NeloEvent e = awaitBody("at the filter");
        assertEquals("INFO", field(e, "logLevel"));
        assertEquals("custom", field(e, "errorCode"));
        assertEquals("lorrerel-game", e.getProjectName());
        assertEquals("nelo2-log", e.getLogType());
        assertNull(find(x -> "below the filter".equals(x.getBody())));
    }

    @Test
    public void offlineEventsAreStoredEncryptedThenResentFlushedOrCleared() throws Exception {
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        File dir = new File(app.getFilesDir(), "nelolog/NELO_Default_lorrerel-game");
        sessionLog(); // nothing else in flight once offline

        // With a null active network, NetworkUtil.checkNeloCanSendLog is false, and the event is
        // expected to be stored in the file queue instead of sent.
        network.setActiveNetworkInfo(null);
        NeloLog.info("offline", "stored then resent");
        waitFor(() -> nelo.getFileSize() > 0);
        // The file is read as ISO-8859-1 so that every byte maps to one char; the plain body not
        // appearing shows that the file holds encrypted data.
        String stored = new String(Files.readAllBytes(new File(dir, "1_0.0").toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(stored.contains("stored then resent"));
        assertNull(find(e -> "stored then resent".equals(e.getBody())));
        network.setActiveNetworkInfo(connected);
        LorreRelLogger.init(app);
        assertNotNull(awaitBody("stored then resent"));

        nelo = NeloLog.getInstance(nelo.getInstanceName());
        sessionLog();
        network.setActiveNetworkInfo(null);
        NeloLog.info("offline", "stored then flushed");
        waitFor(() -> nelo.getFileSize() > 0);
        network.setActiveNetworkInfo(connected);
        // After flush, the event is found without waiting and the queue is empty.
        nelo.flush();
        assertNotNull(find(e -> "stored then flushed".equals(e.getBody())));
        assertEquals(0, nelo.getFileSize());

        network.setActiveNetworkInfo(null);
        NeloLog.info("offline", "stored then cleared");
        waitFor(() -> nelo.getFileSize() > 0);
        // clearLog empties the queue: both the size and the list read back are zero.
        nelo.getFileHandler().clearLog();
        assertEquals(0, nelo.getFileSize());
        assertEquals(0, nelo.getFileHandler().getExistingLog().size());
    }

    @Test
    public void fileRingRefusesOversizedEventAndDropsOldestWhenFull() throws Exception {
        // A handler of its own on the instance's folder: the init's resend of stored events
        // (run by the instance's handler) must not take events from under the test.
        JSONLogFilesHandler files = new JSONLogFilesHandler(nelo.getInstanceName(), false);
        // 400 bytes is below the size of one event with a 500-character body, so the save is
        // refused and nothing is written.
        files.setMaxFileSize(400);
        NeloEvent big = new NeloEvent();
        big.setBody(new String(new char[500]).replace('\0', 'x'));
        files.saveNeloEventToDevice(big);
        assertEquals(0, files.getFileSize());

        files.setMaxFileSize(Nelo2Constants.NELO_FILE_QUEUE_MAX_SIZE);
        // i running from 0 to 1024 saves 1025 events, one more than the 1024 expected to be kept,
        // so event 0 is dropped and event 1 becomes the oldest.
        for (int i = 0; i <= 1024; i++) {
            NeloEvent e = new NeloEvent();
            e.setBody("event " + i);
            files.saveNeloEventToDevice(e);
        }
        List<NeloEvent> kept = files.getExistingLog();
        assertEquals(1024, kept.size());
        assertEquals("event 1", kept.get(0).getBody());
        assertEquals("event 1024", kept.get(1023).getBody());
    }

    @Test
    public void customMessageKeysAreSentAndReservedOrMalformedOnesRefused() throws Exception {
        nelo.putCustomMessage("stage", "3");
        nelo.putCustomMessage("carrier", "mine");
        nelo.putCustomMessage("1stage", "4");
        nelo.putCustomMessage("stage two", "5");
        NeloLog.info("custom", "with keys");
        NeloEvent e = awaitBody("with keys");
        assertEquals("3", field(e, "stage"));
        // carrier is refused as a reserved key: it neither appears under its own name nor
        // overrides the Carrier field with its value.
        assertFalse("mine".equals(field(e, "Carrier")) || e.getFields().containsKey("carrier"));
        // Keys that start with a digit or contain a space are refused.
        assertFalse(e.getFields().containsKey("1stage") || e.getFields().containsKey("stage two"));
    }

    @Test
    public void crashesAreReported() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("uncaught boom");
        });
        thread.start();
        thread.join();
        // find is used without waiting: the uncaught-exception handler is expected to have sent
        // the crash before the thread finished, and join has returned by this point.
        NeloEvent now = find(e -> e.getBody().equals("uncaught boom"));
        assertNotNull(now);
        assertEquals("java.lang.IllegalStateException", field(now, "errorCode"));
        assertEquals("CrashDump", now.getLogSource());
        assertTrue(field(now, "DmpData").contains("lorrerel-game"));

        nelo.crash(new RuntimeException("queued boom"), "crash", "queued crash");
        // Unlike the uncaught crash, these two are awaited, since they are sent later.
        nelo.crash(new BrokenInfo(new RuntimeException("broken boom")), "broken", "1.0.0", "lorrerel-game", "main");
        assertTrue(field(awaitBody("queued crash"), "Exception").contains("queued boom"));
        assertNotNull(await(e -> String.valueOf(field(e, "Exception")).contains("broken boom")));
    }

    @Test
    public void ndkDumpIsCutAtMdmpSentAndDeleted() throws Exception {
        File dump = new File(app.getFilesDir(), "native.dmp");
        // The expected body keeps everything from the line starting with MDMP to the end and drops
        // the two lines before it.
        Files.write(dump.toPath(), "header\nmore\nMDMP dump\ntail\n".getBytes(StandardCharsets.UTF_8));
        Boolean[] told = {null};
        // Passing true is expected to delete the dump after sending, and the callback reports
        // success.
        nelo.sendAndroidNDKDump("native crash", "SIGSEGV", "libgame.so", dump, true, ok -> told[0] = ok);
        waitFor(() -> told[0] != null);
        assertEquals(Boolean.TRUE, told[0]);
        assertFalse(dump.exists());
        NeloEvent e = awaitBody("native crash");
        assertEquals("MDMP dump\ntail\n", new String(e.getNdkDump(), StandardCharsets.UTF_8));
        assertEquals("SIGSEGV", field(e, "errorCode"));
        assertTrue(field(e, "Platform").startsWith("AndroidNDK"));

        // the dump was deleted above, so reading it fails
        Boolean[] missing = {null};
        // The callback reports false rather than never being called, so the wait below ends.
        nelo.sendAndroidNDKDump("no dump", "SIGSEGV", "libgame.so", dump, false, ok -> missing[0] = ok);
        waitFor(() -> missing[0] != null);
        assertEquals(Boolean.FALSE, missing[0]);
    }

    @Test
    public void logcatIsAttachedAndClearedWithoutLogcatBinary() throws Exception {
        nelo.sendLogcat("logcat", "with logcat");
        NeloEvent e = awaitBody("with logcat");
        // With no logcat binary in the test runtime, each logcat field holds "-" instead of
        // output.
        assertEquals("-", field(e, "LogcatMain"));
        assertEquals("-", field(e, "LogcatRadio"));
        assertEquals("-", field(e, "LogcatEvents"));
        assertFalse(nelo.clearLogcat());
    }
}
