/*
 * Tests StorageCoreApi and StorageCoreManager end to end. Every report is posted to a local
 * ReportServer, and each test reads back the JSON bodies in the order they arrived. setUp
 * initializes the API against that server with fixed identity values, and assertBase expects those
 * values in every report, together with the device, locale and session fields. Shadowed activity
 * and connectivity managers supply the device facts that the reports carry.
 */
package com.brivelor.storagecoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.brivelor.reportserver.ReportServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StorageCoreApiTest {
    /**
     * A new server is started for each test and stopped in tearDown, so each test counts only the
     * posts made to its own server.
     */
    private ReportServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = ReportServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments after the URL prefix are, in order, the values assertBase expects as
        // AuthKey, ChannelID, ChannelCode, TargetVer, MemberID, NickName and CharID.
        StorageCoreApi.initAPI(activity, server.urlPrefix(), "KEY", "CID", "CCODE", "1.2", "m1", "nick", "c1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the posts, checks their paths in order and returns their bodies. */
    private List<String> bodies(String... paths) throws InterruptedException {
        // This blocks for up to 10 s waiting for the expected number of posts. If fewer arrive,
        // the size check fails, and its message lists the posts that did arrive.
        List<ReportServer.Post> posts = server.awaitPosts(paths.length, 10000);
        assertEquals(posts.toString(), paths.length, posts.size());
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // Paths are checked in arrival order, so this also asserts that reports are posted in
            // the same order as the API calls.
            assertEquals("/api/" + paths[i], posts.get(i).path);
            bodies.add(posts.get(i).body);
        }
        return bodies;
    }

    private static JsonObject obj(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Each field of the expected (lenient, single-quoted) JSON has that value in actual. */
    private static void assertFields(String expected, JsonObject actual) {
        JsonObject e = obj(expected);
        for (String k : e.keySet()) {
            // Parsed JsonElements are compared, so the type matters: the expected AccountLevel:0
            // is a number and would not match the string "0". Fields present in actual but absent
            // from expected are ignored.
            assertEquals(k, e.get(k), actual.get(k));
        }
    }

    private String deviceId() {
        // This is the device id the SDK saved in its preferences; DeviceKey in every report must
        // equal it.
        return activity.getSharedPreferences("storagecoresdk.xml", Context.MODE_PRIVATE).getString("device_id", null);
    }

    /** The base info initAPI in setUp gives every report, with the given CharID and session. */
    private void assertBase(JsonObject o, String charId, String authSeq) {
        assertFields("{SDKVer:'1.0.13',APIVer:'1.0.1',ChannelID:'CID',Vcode:'',ChannelCode:'CCODE',TargetVer:'1.2'"
                + ",OSCode:'Android',MemberID:'m1',NickName:'nick',AccountLevel:0,AuthKey:'KEY'}", o);
        assertEquals(Locale.getDefault().getCountry(), o.get("CountryCode").getAsString());
        assertEquals(Build.VERSION.RELEASE, o.get("OSCodeVer").getAsString());
        assertEquals(deviceId(), o.get("DeviceKey").getAsString());
        assertEquals(charId, o.get("CharID").getAsString());
        assertEquals(authSeq, o.get("AuthSEQ").getAsString());
        // The timestamp must have the shape yyyy-MM-dd HH:mm:ss, with a four-digit year and two
        // digits for each other part.
        assertTrue(o.get("EventDateTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void initApiKeepsTheDeviceIdAndStartsASession() throws Exception {
        // One report is sent under the first session so that its AuthSEQ can be compared with the
        // one sent after the second initAPI.
        StorageCoreApi.FileDownloadInfos("a", 1, "v", "");
        String firstDevice = deviceId();
        StorageCoreApi.initAPI(activity, server.urlPrefix(), "KEY", "CID", "CCODE", "1.2", "m1", "nick", "c1");
        StorageCoreApi.FileDownloadInfos("a", 1, "v", "");
        List<String> b = bodies("FileDownloadInfos", "FileDownloadInfos");
        JsonObject first = obj(b.get(0)), second = obj(b.get(1));

        assertNotNull(firstDevice);
        assertEquals(firstDevice, deviceId());
        assertEquals(first.get("DeviceKey"), second.get("DeviceKey"));
        // Passing the report's own AuthSEQ means only the other base fields are checked here; the
        // session change is asserted on the next line.
        assertBase(second, "c1", second.get("AuthSEQ").getAsString());
        assertNotEquals(first.get("AuthSEQ"), second.get("AuthSEQ"));
        String ip = StorageCoreApi.getIpAddress();
        // AuthIP must be absent when getIpAddress returns null, and equal to its result otherwise.
        assertEquals(ip, second.has("AuthIP") ? second.get("AuthIP").getAsString() : null);
    }

    @Test
    public void setCallsReachTheNextReport() throws Exception {
        // Each setter changes state that the next report picks up in place of the value initAPI
        // set in setUp.
        StorageCoreApi.SetAccountLevel(12);
        StorageCoreApi.SetCharacterID("c9");
        StorageCoreApi.SetMemberID("m9");
        StorageCoreApi.SetNickName("n9");
        StorageCoreApi.SetChannelID("id9");
        StorageCoreApi.SetChannelCode("code9");
        StorageCoreApi.FileDownloadInfos("a", 1, "v", "");

        assertFields("{AccountLevel:12,CharID:'c9',MemberID:'m9',NickName:'n9',ChannelID:'id9',ChannelCode:'code9'}",
                obj(bodies("FileDownloadInfos").get(0)));
    }

    @Test
    public void singleReportsArriveWithBaseInfoAndTheirFields() throws Exception {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3 GiB; divided by 1024 twice it gives 3072, the DeviceRAM the
        // InstallInfos report is expected to carry.
        mem.totalMem = 3221225472L;
        shadowOf(am).setMemoryInfo(mem);
        ActivityManager.RunningServiceInfo nox = new ActivityManager.RunningServiceInfo();
        nox.process = "com.vphone.launcher:core";
        // The expected DeviceName below is the value the SDK reports when a running service has
        // this process name.
        shadowOf(am).setServices(Collections.singletonList(nox));

        // FriendshipInfos sets the CharID that it and every later report carries
        StorageCoreApi.FriendshipInfos("ASK", "fm", "c2", "fn", "fc", 5);
        // Each list is cleared before it is filled, because StorageCoreManager keeps these lists
        // between calls.
        StorageCoreManager.ClearPartnersInfo();
        StorageCoreManager.AddPartnersInfo("m1", "uq", 90, "p1", 3, 40, "TANK");
        StorageCoreManager.ClearWearItemInfos();
        StorageCoreManager.AddWearItemInfos("p1", "ic", "dc", "dn", "S", 4, "helm");
        StorageCoreManager.ClearSkillInfos();
        StorageCoreManager.AddSkillInfos("p1", 70, 3, "fire", "AOE");
        StorageCoreManager.ClearItemInfos();
        StorageCoreManager.AddItemInfos("p1", 2, 30, "potion");
        StorageCoreManager.ClearEnemyInfos();
        StorageCoreManager.AddEnemyInfos("p1", 8, 6, "e1", 9, 50);
        // The Get calls pass the lists just built, and each single entry must appear as a
        // one-element JSON array in the ContentActInfos body.
        StorageCoreApi.ContentActInfos("STAGE", "S1", "MANUAL", "A", "B", 120, "FAIL", StorageCoreManager.GetPartnersInfo(), 10, 20
                , StorageCoreManager.GetWearItemInfos(), StorageCoreManager.GetSkillInfos(), StorageCoreManager.GetItemInfos(), 3
                , StorageCoreManager.GetEnemyInfos());
        StorageCoreApi.FileDownloadInfos("pack", 4, "v2", "none");
        StorageCoreManager.ClearJoinContents();
        StorageCoreManager.AddJoinContents(2, 3, 4);
        StorageCoreApi.AdPerformInfos("EVENT", "CLICK", "pn", "pc", "jk", StorageCoreManager.GetJoinContents(), "page");
        StorageCoreApi.InstallInfos("INSTALL", "ref", "1.0.80", "FINISH", "SUCCESS", "err", "tok");
        StorageCoreManager.ClearItemChangeInfos();
        StorageCoreManager.AddItemChangeInfos(2, "S", (byte) 1, 7, "sword", "u7", "gold", "Gold", 50);
        StorageCoreApi.ItemChangeInfos("OUT", "USE", "cd", "cn", "cc", StorageCoreManager.GetItemChangeInfos());
        StorageCoreApi.VMoneyChangeInfos("IN", "gem", "BUY", "md", "shop", "sc", "CASH", 30L, 130L);
        StorageCoreApi.ResourceChangeInfos("ITEM", "u1", 9L, "n", "tu", "ts", "tn", "LEVEL", "1", "2", "bd", "ad", "SUCCESS", "mc", "mn", 15);
        StorageCoreApi.BuyInfos("o1", "g1", "PURCHASE", "i1", "gems", 2, "USD", 1.99f, "CARD", "s", "e", "r1", 7, "SUCCESS", "ok");

        List<String> b = bodies("FriendshipInfos", "ContentActInfos", "FileDownloadInfos", "AdPerformInfos", "InstallInfos"
                , "ItemChangeInfos", "VMoneyChangeInfos", "ResourceChangeInfos", "BuyInfos");
        // All nine reports must share the first report's AuthSEQ, which shows that none of these
        // calls starts a new session.
        String seq = obj(b.get(0)).get("AuthSEQ").getAsString();
        for (String body : b) {
            assertBase(obj(body), "c2", seq);
        }
        assertFields("{FriendRequestType:'ASK',FriendMemberId:'fm',FriendNickName:'fn',FriendCharId:'fc',FriendLevel:5}", obj(b.get(0)));
        assertFields("{StageType:'STAGE',StageName:'S1',IsAuto:'MANUAL',StageGrade:'A',StageResultGrade:'B',StagePlayTime:120"
                + ",StageResult:'FAIL',RemainHP:10,RemainMP:20,EnemyKill:3"
                + ",StagePartnersInfo:[{MemberID:'m1',PartnerCharUQCode:'uq',PartnerHP:90,PartnerID:'p1',PartnerLevel:3,PartnerMP:40,PartnerType:'TANK'}]"
                + ",WearItemInfo:[{PartnerID:'p1',ItemCode:'ic',ItemDeckCode:'dc',ItemDeckName:'dn',ItemGrade:'S',ItemLevel:4,ItemName:'helm'}]"
                + ",UseSkillInfo:[{PartnerID:'p1',SkillDamage:70,SkillDuration:3,SkillName:'fire',SkillType:'AOE'}]"
                + ",UseItemInfo:[{PartnerID:'p1',ItemAmount:2,ItemDuration:30,ItemName:'potion'}]"
                + ",EnemyKillInfo:[{PartnerID:'p1',EnemyAttack:8,EnemyDefense:6,EnemyID:'e1',EnemyLevel:9,EnemyStamina:50}]}", obj(b.get(1)));
        // Robolectric's default active network is mobile data
        assertFields("{FileName:'pack',FileSeq:4,FileVersion:'v2',MethodType:'DATA',ErrorMessage:'none'}", obj(b.get(2)));
        assertFields("{PromoteContentType:'EVENT',PromoteAdsActType:'CLICK',PromoteContentName:'pn',PromoteContent:'pc'"
                + ",PromoteJoinKey:'jk',ReferrerPageName:'page',PromoteJoinContent:[{JoinChoice:2,JoinLevel:3,JoinStep:4}]}", obj(b.get(3)));
        // DeviceCPU and DeviceGPU are expected to be empty under the test runtime, while DeviceRAM
        // comes from the memory info shadowed above.
        assertFields("{AppInstallType:'INSTALL',ReferrerURL:'ref',APPVersion:'1.0.80',DeviceName:'NOX',DeviceCPU:'',DeviceRAM:'3072'"
                + ",DeviceGPU:'',DeviceInstallStateType:'FINISH',DeviceInstallResult:'SUCCESS',InstallErrorMessage:'err',PushToken:'tok'}", obj(b.get(4)));
        assertEquals(Build.VERSION.RELEASE, obj(b.get(4)).get("DeviceOSVersion").getAsString());
        // ChangeName is expected to be empty because this ItemChangeInfos overload takes no change
        // name; MoneyChangeName in the next report is empty for the same reason.
        assertFields("{ItemFlowType:'OUT',ItemChangeType:'USE',ChangeDetail:'cd',ContentName:'cn',ContentCode:'cc',ChangeName:''"
                + ",ItemsInfo:[{ItemAmount:2,ItemGrade:'S',ItemImputeType:1,ItemLevel:7,ItemName:'sword',ItemUniqueCode:'u7'"
                + ",MoneyCode:'gold',MoneyName:'Gold',MoneyAmount:50}]}", obj(b.get(5)));
        assertFields("{MoneyFlowType:'IN',MoneyName:'gem',MoneyChangeType:'BUY',MoneyChangeDetail:'md',ContentName:'shop'"
                + ",ContentCode:'sc',MoneyType:'CASH',Amount:30,HoldAmount:130,MoneyChangeName:''}", obj(b.get(6)));
        assertFields("{ChangeObjectType:'ITEM',UniqueCode:'u1',SeqCode:9,Name:'n',TargetUniqueCode:'tu',TargetSeqCode:'ts'"
                + ",TargetName:'tn',ResourceChangeStateType:'LEVEL',BeforeLevel:'1',AfterLevel:'2',BeforeLevelDesc:'bd'"
                + ",AfterLevelDesc:'ad',ChangeResultType:'SUCCESS',MoneyCode:'mc',MoneyName:'mn',MoneyAmount:15}", obj(b.get(7)));
        assertFields("{OrderNO:'o1',GoodsCode:'g1',PayPurchaseType:'PURCHASE',ItemCode:'i1',ItemName:'gems',Amount:2,CurrencyCode:'USD'"
                + ",TotalPrice:1.99,PayToolCode:'CARD',Sdate:'s',Edate:'e',ReceiveMemberID:'r1',Balance:7,PayResultType:'SUCCESS'"
                + ",PayResultMessage:'ok'}", obj(b.get(8)));
    }

    @Test
    public void appLoginStartsASessionThatLaterReportsCarry() throws Exception {
        // The logout comes first, so its AuthSEQ belongs to the session that the following login
        // replaces.
        StorageCoreApi.ConnectInfos("APP", "Logout", "OUT");
        StorageCoreApi.ConnectInfos("APP", "Login", "IN");
        StorageCoreApi.ConnectInfos("CONTENT", "Stage", "IN");
        StorageCoreApi.ConnectInfos("CONTENT", "Stage", "OUT");
        List<String> b = bodies("ConnectInfos", "ConnectInfos", "ConnectInfos", "ConnectInfos");
        JsonObject before = obj(b.get(0)), login = obj(b.get(1)), stage = obj(b.get(2)), out = obj(b.get(3));
        String seq = login.get("AuthSEQ").getAsString();

        assertFields("{ConnectType:'APP',ContentName:'Login',EntryType:'IN'}", login);
        assertNotEquals(before.get("AuthSEQ"), login.get("AuthSEQ"));
        // An APP login uses the new session id itself as its ConnectKey.
        assertEquals(seq, login.get("ConnectKey").getAsString());
        assertBase(stage, "c1", seq);
        // A CONTENT entry gets a key of its own, different from the login's, and the matching
        // CONTENT exit reuses that key, which pairs IN with OUT.
        assertNotEquals(login.get("ConnectKey"), stage.get("ConnectKey"));
        assertBase(out, "c1", seq);
        assertEquals(stage.get("ConnectKey"), out.get("ConnectKey"));
    }

    @Test
    public void listReportsJoinRecordsAndSkipEmptyLists() throws Exception {
        StorageCoreManager.ClearItemChangeInfoList();
        // Sending an empty list must post nothing: bodies waits for exactly two posts, and an
        // extra empty post would take one of those places and fail the record count.
        StorageCoreApi.ItemChangeInfos(StorageCoreManager.GetItemChangeInfoList());
        StorageCoreManager.ClearVMoneyChangeInfoList();
        StorageCoreApi.VMoneyChangeInfos(StorageCoreManager.GetVMoneyChangeInfoList());
        // The overload with a trailing change name sets ChangeName, while the one without it
        // leaves ChangeName empty, as the second expected record shows.
        StorageCoreManager.AddItemChangeInfoList("IN", "COLLECT", "d1", "c1", "cc1", new ArrayList<>(), "n1");
        StorageCoreManager.AddItemChangeInfoList("OUT", "USE", "d2", "c2", "cc2", new ArrayList<>());
        StorageCoreApi.ItemChangeInfos(StorageCoreManager.GetItemChangeInfoList());
        StorageCoreManager.AddVMoneyChangeInfoList("IN", "gem", "BUY", "md", "shop", "sc", "CASH", 30L, 130L, "mn");
        StorageCoreManager.AddVMoneyChangeInfoList("OUT", "gold", "USE", "md2", "shop2", "sc2", "FREE", 5L, 125L);
        StorageCoreApi.VMoneyChangeInfos(StorageCoreManager.GetVMoneyChangeInfoList());

        List<String> b = bodies("ItemChangeInfos", "VMoneyChangeInfos");
        String[][] own = {
                {"{ItemFlowType:'IN',ItemChangeType:'COLLECT',ChangeDetail:'d1',ContentName:'c1',ContentCode:'cc1',ChangeName:'n1'}",
                 "{ItemFlowType:'OUT',ChangeName:'',ItemsInfo:[]}"},
                {"{MoneyFlowType:'IN',MoneyName:'gem',MoneyChangeType:'BUY',MoneyChangeDetail:'md',ContentName:'shop'"
                 + ",ContentCode:'sc',MoneyType:'CASH',Amount:30,HoldAmount:130,MoneyChangeName:'mn'}",
                 "{MoneyFlowType:'OUT',Amount:5,MoneyChangeName:''}"}};
        for (int i = 0; i < 2; i++) {
            String body = b.get(i);
            // A list report posts a single JSON array with one object per record.
            JsonArray records = JsonParser.parseString(body).getAsJsonArray();
            assertEquals(2, records.size());
            for (int r = 0; r < 2; r++) {
                JsonObject record = records.get(r).getAsJsonObject();
                // Both records must carry the first record's AuthSEQ, and each must get the full
                // base info, not only the first.
                assertBase(record, "c1", records.get(0).getAsJsonObject().get("AuthSEQ").getAsString());
                assertFields(own[i][r], record);
            }
        }
    }

    @Test
    public void initSdkKeepsOrganicReferrerAndSendsTheSamples() throws Exception {
        // initSDK replaces the initAPI call from setUp, so every sample below must carry APPKEY as
        // its AuthKey.
        StorageCoreManager.initSDK(activity, server.urlPrefix(), "APPKEY", "CID", "CCODE", "1.2", "m1", "nick", "c1");
        // This runs the tasks waiting on the main looper before the referrer name is read.
        shadowOf(activity.getMainLooper()).idle();
        // The expected name is organic, and the InstallInfos sample later carries it as
        // ReferrerURL.
        assertEquals("organic", StorageCoreManager.GetReferrerName());

        // Each Send call posts one built-in sample report, and the expected path order matches the
        // call order.
        StorageCoreManager.SendContentActInfos();
        StorageCoreManager.SendAdPerformInfos();
        StorageCoreManager.SendFileDownloadInfos();
        StorageCoreManager.SendInstallInfos();
        StorageCoreManager.SendFriendshipInfos();
        StorageCoreManager.SendItemChangeInfos();
        StorageCoreManager.SendVMoneyChangeInfos();
        StorageCoreManager.SendResourceChangeInfos();
        StorageCoreManager.SendBuyInfos();
        List<String> b = bodies("ContentActInfos", "AdPerformInfos", "FileDownloadInfos", "InstallInfos", "FriendshipInfos"
                , "ItemChangeInfos", "VMoneyChangeInfos", "ResourceChangeInfos", "BuyInfos");
        for (String body : b) {
            assertEquals("APPKEY", obj(body).get("AuthKey").getAsString());
        }
        assertFields("{AppInstallType:'INSTALL',ReferrerURL:'organic'}", obj(b.get(3)));
        // The FriendshipInfos sample carries its own CharID, TestCharID, instead of c1 from
        // initSDK.
        assertFields("{CharID:'TestCharID',FriendRequestType:'ASK'}", obj(b.get(4)));
    }

    @Test
    public void deviceHelpers() throws Exception {
        String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
        // The expected name is taken from the first "model name" line of the host's /proc/cpuinfo,
        // with runs of whitespace collapsed. For a line reading "model name : Foo   CPU  X" the
        // expected name is "Foo CPU X"; with no such line it is an empty string.
        Matcher m = Pattern.compile("(?m)^model name\\s*:([^:\\n]*)").matcher(cpuinfo);
        assertEquals(m.find() ? m.group(1).trim().replaceAll("\\s+", " ") : "", StorageCoreApi.getCPUName());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The runtime's default active network is mobile. Once it is cleared, getNetworkType is
        // expected to return TYPE_WIFI rather than signal that there is no network.
        assertEquals(ConnectivityManager.TYPE_MOBILE, StorageCoreApi.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ConnectivityManager.TYPE_WIFI, StorageCoreApi.getNetworkType());

        // An unknown interface name yields null. An empty name means any interface, and its
        // result, when there is one, must be a non-loopback IPv4 address.
        assertNull(StorageCoreApi.getIpAddress("no-such-interface"));
        String any = StorageCoreApi.getIpAddress("");
        if (any != null) {
            InetAddress address = InetAddress.getByName(any);
            assertTrue(address instanceof Inet4Address);
            assertFalse(address.isLoopbackAddress());
        }
        String wlan = StorageCoreApi.getIpAddress("wlan0");
        // The no-argument form prefers wlan0 and otherwise gives the same result as the
        // any-interface lookup.
        assertEquals(wlan != null ? wlan : any, StorageCoreApi.getIpAddress());
    }
}
