/*
 * Collects app and game telemetry events, fills each one with shared session and device fields,
 * turns it into JSON and hands it to NetworkTask together with the auth key and an endpoint path.
 * initAPI has to run first. It stores the Activity that getDeviceID, getNetworkType and
 * InstallInfos use, sets the server prefix, and seeds the static BaseInfo fields with the device
 * ID, IP address, locale and caller values. The setter methods, FriendshipInfos and ConnectInfos
 * then change that shared BaseInfo state. Each event method copies the current state into a new
 * model object, or into the caller's objects for the two list variants, at the moment it is
 * called. Each event method catches its own exceptions and only logs them, so a failed event never
 * reaches the caller.
 */
package com.brivelor.storagecoresdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.brivelor.storagecoresdk.Models.AdPerformInfo;
import com.brivelor.storagecoresdk.Models.BaseInfo;
import com.brivelor.storagecoresdk.Models.BuyInfo;
import com.brivelor.storagecoresdk.Models.ConnectInfo;
import com.brivelor.storagecoresdk.Models.ContentActInfo;
import com.brivelor.storagecoresdk.Models.FileDownloadInfo;
import com.brivelor.storagecoresdk.Models.FriendshipInfo;
import com.brivelor.storagecoresdk.Models.InstallInfo;
import com.brivelor.storagecoresdk.Models.ItemChangeInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.EnemyInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.ItemInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.ItemsInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.JoinContent;
import com.brivelor.storagecoresdk.Models.NestedObject.PartnersInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.SkillInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.WearItemInfo;
import com.brivelor.storagecoresdk.Models.ResourceChangeInfo;
import com.brivelor.storagecoresdk.Models.VMoneyChangeInfo;
import com.brivelor.storagecoresdk.Util.NetworkTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * All state lives in static fields, so there is one configuration per process and no instance is
 * ever created. Calling initAPI again replaces the Activity, the prefix and the BaseInfo values.
 */
public class StorageCoreApi {
    /**
     * Set only by initAPI. getDeviceID, getNetworkType and InstallInfos dereference it, so using
     * them before initAPI throws NullPointerException. Inside the event methods that exception is
     * caught and logged, but a direct call to one of these helpers passes it on to the caller.
     */
    private static Activity mainActivity;

    
    /**
     * Server base address given to initAPI. It is passed to NetworkTask next to each endpoint path
     * below.
     */
    private static String urlPrefix;
    /**
     * Connect key shared by entry and exit connect events. ConnectInfos replaces it only on an IN
     * event, so a later non-IN event reports the key of the most recent entry. It stays null until
     * the first IN event, and default Gson leaves null fields out of the JSON.
     */
    private static String connectKey;
    /**
     * Gets the same UUID as connectKey on an app entry, and that value is also copied into
     * BaseInfo.AuthSEQ.
     */
    private static String authSeq;
    
    /**
     * Shared serializer, built without serializeNulls, so any field left null is omitted from the
     * payload instead of being sent as null. One Gson instance can be shared across threads.
     */
    public static Gson gson = new GsonBuilder().create();
    
    /**
     * Endpoint paths, one per event type. Each method pairs its path with urlPrefix when it hands
     * its JSON to NetworkTask. The single and list variants of item changes share one path, and so
     * do the two variants of money changes.
     */
    private static final String ConnectInfos_URL = "/api/ConnectInfos";
    private static final String ContentActInfos_URL = "/api/ContentActInfos";
    private static final String FileDownloadInfos_URL = "/api/FileDownloadInfos";
    private static final String AdPerformInfos_URL = "/api/AdPerformInfos";
    private static final String InstallInfos_URL = "/api/InstallInfos";
    private static final String FriendshipInfos_URL = "/api/FriendshipInfos";
    private static final String ItemChangeInfos_URL = "/api/ItemChangeInfos";
    private static final String VMoneyChangeInfos_URL = "/api/VMoneyChangeInfos";
    private static final String ResourceChangeInfos_URL = "/api/ResourceChangeInfos";
    private static final String BuyInfos_URL = "/api/BuyInfos";
    
    
    /**
     * Must run before any other call. The Activity is stored first because getDeviceID and
     * getIpAddress, which are called while the BaseInfo arguments are built, read it.
     * BaseInfo.initBaseInfo receives the two leading literals, the default locale's country (empty
     * when the locale has none), the OS name and release, the stored or new device ID, a fresh
     * random UUID and the current IPv4 address, together with the caller's values.
     */
    public static void initAPI(Activity activity, String url, String AuthKey, String ChannelID, String ChannelCode, String TargetVer, String memberID, String nickName, String CharID) {
    	mainActivity = activity;
    	
        // Only SecurityException is caught here. Any other exception propagates to the caller, for
        // example a stored device ID that UUID.fromString rejects.
        try
        {
            urlPrefix = url;
            // getIpAddress returns null when no interface has a non-loopback IPv4 address, and
            // that null is passed on unchanged.
            BaseInfo.initBaseInfo("1.0.13", "1.0.1", ChannelID, "", ChannelCode
                    , TargetVer, Locale.getDefault().getCountry(), "Android", Build.VERSION.RELEASE
                    ,getDeviceID(), memberID, nickName, CharID, 0, AuthKey
                    , getIpAddress(), UUID.randomUUID().toString());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * These setters overwrite shared BaseInfo fields that every later event copies. A record that
     * has already been serialised keeps its old values.
     */
    public static void SetAccountLevel(int AccountLevel) {
        BaseInfo.AccountLevel = AccountLevel;
    }

    /**
     * FriendshipInfos writes the same field from its own CharID argument, so whichever of the two
     * runs last decides the character ID that later events carry.
     */
    public static void SetCharacterID(String CharID) {
        BaseInfo.CharID = CharID;
    }

    /**
     * Changing the member ID affects only events built after this call, including the list
     * variants, which restamp the caller's objects.
     */
    public static void SetMemberID(String MemberID) {
        BaseInfo.MemberID = MemberID;
    }

    public static void SetNickName(String NickName) {
        BaseInfo.NickName = NickName;
    }

    public static void SetChannelID(String ChannelID) {
        BaseInfo.ChannelID = ChannelID;
    }

    public static void SetChannelCode(String ChannelCode) {
        BaseInfo.ChannelCode = ChannelCode;
    }

    //ConnectInfos
    public static void ConnectInfos(String ConnectType, String ContentName, String EntryType) {
        // Sends one connect event. EntryType and ConnectType are compared case-sensitively. A null
        // EntryType throws NullPointerException, the catch logs it, and nothing is sent.
        try {
            //AuthSeq값 결정
            if (EntryType.equals("IN") && ConnectType.equals("APP")) {
                // Example: IN with APP creates one new UUID that becomes both the connect key and
                // the auth sequence, and it is written to BaseInfo.AuthSEQ before the record reads
                // GetAuthSEQ() below.
                connectKey = UUID.randomUUID().toString();
                authSeq = connectKey;
                BaseInfo.AuthSEQ = authSeq;
            } else if (EntryType.equals("IN") && ConnectType.equals("CONTENT")) {
                // IN with CONTENT starts a new connect key but keeps the current auth sequence.
                // Any other combination, such as an exit, reuses the current key, so the exit
                // event matches the entry before it.
                connectKey = UUID.randomUUID().toString();
            }

            ConnectInfo connectInfo = new ConnectInfo();
            // The timestamp uses the default locale and time zone and a 24-hour clock, and the
            // text carries no zone. A new formatter on each call keeps separate calls from sharing
            // SimpleDateFormat's mutable state.
            connectInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The common fields are copied from BaseInfo at this moment. A setter call made after
            // this point does not change this record.
            connectInfo.SDKVer =  BaseInfo.SDKVer;
            connectInfo.APIVer = BaseInfo.APIVer;
            connectInfo.TargetVer =  BaseInfo.TargetVer;
            connectInfo.Vcode =  BaseInfo.Vcode;
            connectInfo.ChannelCode =  BaseInfo.ChannelCode;
            connectInfo.ChannelID =  BaseInfo.ChannelID;
            connectInfo.CountryCode =  BaseInfo.CountryCode;
            connectInfo.OSCode =  BaseInfo.OSCode;
            connectInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            connectInfo.DeviceKey =  BaseInfo.DeviceKey;
            connectInfo.MemberID =  BaseInfo.MemberID;
            connectInfo.CharID =  BaseInfo.CharID;
            connectInfo.NickName =  BaseInfo.NickName;
            connectInfo.AccountLevel =  BaseInfo.AccountLevel;
            connectInfo.AuthKey =  BaseInfo.AuthKey;
            connectInfo.AuthIP =  BaseInfo.AuthIP;

            // The auth sequence is read through GetAuthSEQ() after the branch above may have
            // replaced BaseInfo.AuthSEQ.
            connectInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            connectInfo.ConnectType = ConnectType;
            connectInfo.ContentName = ContentName;
            connectInfo.EntryType = EntryType;
            // On a non-IN event before any entry this is still null, so the key is left out of the
            // JSON.
            connectInfo.ConnectKey = connectKey;
            String json = gson.toJson(connectInfo);
            
            // The JSON, auth key, base address and endpoint path go to NetworkTask. Every event
            // method here passes the same two zero arguments unchanged.
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, ConnectInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell whether the event was built and
            // handed off.
            Log.d("error", e.getMessage());
        }
    }

    //ContentActinfos
    public static void ContentActInfos(String StageType, String StageName, String IsAuto, String StageGrade, String StageResultGrade, int StagePlayTime
            , String StageResult, List<PartnersInfo> StagePartnersInfo, int RemainHP, int RemainMP, List<WearItemInfo> WearItemInfo, List<SkillInfo> UseSkillInfo
            , List<ItemInfo> UseItemInfo, int EnemyKill, List<EnemyInfo> EnemyKillInfo) {
        // Sends one stage result event. The list arguments are stored by reference and serialised
        // straight away, so a change the caller makes to them after this call returns does not
        // affect the payload. A null list is omitted from the JSON.
        try{
            ContentActInfo contentInfo = new ContentActInfo();
            contentInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            contentInfo.SDKVer =  BaseInfo.SDKVer;
            contentInfo.APIVer = BaseInfo.APIVer;
            contentInfo.TargetVer =  BaseInfo.TargetVer;
            contentInfo.Vcode =  BaseInfo.Vcode;
            contentInfo.ChannelCode =  BaseInfo.ChannelCode;
            contentInfo.ChannelID =  BaseInfo.ChannelID;
            contentInfo.CountryCode =  BaseInfo.CountryCode;
            contentInfo.OSCode =  BaseInfo.OSCode;
            contentInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            contentInfo.DeviceKey =  BaseInfo.DeviceKey;
            contentInfo.MemberID =  BaseInfo.MemberID;
            contentInfo.CharID =  BaseInfo.CharID;
            contentInfo.NickName =  BaseInfo.NickName;
            contentInfo.AccountLevel =  BaseInfo.AccountLevel;
            contentInfo.AuthKey =  BaseInfo.AuthKey;
            contentInfo.AuthIP =  BaseInfo.AuthIP;

            contentInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            contentInfo.StageType = StageType;
            contentInfo.StageName = StageName;
            contentInfo.IsAuto = IsAuto;
            contentInfo.StageGrade = StageGrade;
            contentInfo.StageResultGrade = StageResultGrade;
            // The play time, remaining HP and MP, and the kill count are ints copied as given,
            // with no range checks.
            contentInfo.StagePlayTime = StagePlayTime;
            contentInfo.StageResult = StageResult;
            contentInfo.StagePartnersInfo = StagePartnersInfo;
            contentInfo.RemainHP = RemainHP;
            contentInfo.RemainMP = RemainMP;
            contentInfo.WearItemInfo = WearItemInfo;
            contentInfo.UseSkillInfo = UseSkillInfo;
            contentInfo.UseItemInfo = UseItemInfo;
            contentInfo.EnemyKill = EnemyKill;
            // EnemyKill and EnemyKillInfo are separate values, and nothing here checks that the
            // count matches the list size.
            contentInfo.EnemyKillInfo = EnemyKillInfo;
            String json = gson.toJson(contentInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, ContentActInfos_URL, json, 0, 0).execute();
        }catch (Exception e)
        {
            Log.d("error", e.getMessage());
        }
    }

    //FileDownloadInfos
    public static void FileDownloadInfos(String FileName, int FileSeq, String FileVersion, String ErrorMessage) {
        // Sends one file download event whose MethodType records the connection kind at the time
        // the event is sent, not when the download ran.
        try{
            FileDownloadInfo fileDownLoadInfo = new FileDownloadInfo();
            fileDownLoadInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            fileDownLoadInfo.SDKVer =  BaseInfo.SDKVer;
            fileDownLoadInfo.APIVer = BaseInfo.APIVer;
            fileDownLoadInfo.TargetVer =  BaseInfo.TargetVer;
            fileDownLoadInfo.Vcode =  BaseInfo.Vcode;
            fileDownLoadInfo.ChannelCode =  BaseInfo.ChannelCode;
            fileDownLoadInfo.ChannelID =  BaseInfo.ChannelID;
            fileDownLoadInfo.CountryCode =  BaseInfo.CountryCode;
            fileDownLoadInfo.OSCode =  BaseInfo.OSCode;
            fileDownLoadInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            fileDownLoadInfo.DeviceKey =  BaseInfo.DeviceKey;
            fileDownLoadInfo.MemberID =  BaseInfo.MemberID;
            fileDownLoadInfo.CharID =  BaseInfo.CharID;
            fileDownLoadInfo.NickName =  BaseInfo.NickName;
            fileDownLoadInfo.AccountLevel =  BaseInfo.AccountLevel;
            fileDownLoadInfo.AuthKey =  BaseInfo.AuthKey;
            fileDownLoadInfo.AuthIP =  BaseInfo.AuthIP;

            fileDownLoadInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            // Only mobile data counts as DATA; every other network type is reported as WIFI
            String defaultNetwork = "WIFI";
            // With no active network, getNetworkType answers TYPE_WIFI, so a download reported
            // while offline is labelled WIFI.
            int NetinfoCode = getNetworkType();
            if(NetinfoCode == ConnectivityManager.TYPE_MOBILE) {
                defaultNetwork = "DATA";
            }
            fileDownLoadInfo.FileName = FileName;
            fileDownLoadInfo.FileSeq = FileSeq;
            fileDownLoadInfo.FileVersion = FileVersion;
            fileDownLoadInfo.MethodType = defaultNetwork;
            // The error message is passed through unchanged. A null message is left out of the
            // JSON, and an empty string is sent as empty.
            fileDownLoadInfo.ErrorMessage = ErrorMessage;
            String json = gson.toJson(fileDownLoadInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, FileDownloadInfos_URL, json, 0, 0).execute();
        }catch (Exception e)
        {
            Log.d("error", e.getMessage());
        }
    }

    //AdPerformInfos
    public static void AdPerformInfos(String PromoteContentType, String PromoteAdsActType, String PromoteContentName, String PromoteContent
            , String PromoteJoinKey, List<JoinContent> PromoteJoinContent, String ReferrerPageName) {
        // Sends one ad performance event. PromoteJoinContent is serialised as a JSON array of
        // JoinContent objects, or omitted when it is null.
        try {
            AdPerformInfo adPerformInfo = new AdPerformInfo();
            adPerformInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            adPerformInfo.SDKVer =  BaseInfo.SDKVer;
            adPerformInfo.APIVer = BaseInfo.APIVer;
            adPerformInfo.TargetVer =  BaseInfo.TargetVer;
            adPerformInfo.Vcode =  BaseInfo.Vcode;
            adPerformInfo.ChannelCode =  BaseInfo.ChannelCode;
            adPerformInfo.ChannelID =  BaseInfo.ChannelID;
            adPerformInfo.CountryCode =  BaseInfo.CountryCode;
            adPerformInfo.OSCode =  BaseInfo.OSCode;
            adPerformInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            adPerformInfo.DeviceKey =  BaseInfo.DeviceKey;
            adPerformInfo.MemberID =  BaseInfo.MemberID;
            adPerformInfo.CharID =  BaseInfo.CharID;
            adPerformInfo.NickName =  BaseInfo.NickName;
            adPerformInfo.AccountLevel =  BaseInfo.AccountLevel;
            adPerformInfo.AuthKey =  BaseInfo.AuthKey;
            adPerformInfo.AuthIP =  BaseInfo.AuthIP;

            adPerformInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            adPerformInfo.PromoteContentType = PromoteContentType;
            adPerformInfo.PromoteAdsActType = PromoteAdsActType;
            adPerformInfo.PromoteContentName = PromoteContentName;
            adPerformInfo.PromoteContent = PromoteContent;
            adPerformInfo.PromoteJoinKey = PromoteJoinKey;
            adPerformInfo.PromoteJoinContent = PromoteJoinContent;
            // The referrer page name is copied as given, and no lookup is done here.
            adPerformInfo.ReferrerPageName = ReferrerPageName;
            String json = gson.toJson(adPerformInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, AdPerformInfos_URL, json, 0, 0).execute();
        }catch (Exception e)
        {
            Log.d("error", e.getMessage());
        }
    }

    //InstallInfos
    public static void InstallInfos(String AppInstallType, String ReferrerURL, String APPVersion, String DeviceInstallStateType, String DeviceInstallResult, String InstallErrorMessage, String PushToken) {
        // Sends one install event enriched with device details read here: model, total RAM, OS
        // release and, when detected, an emulator name. Both ActivityManager lookups need the
        // mainActivity set by initAPI.
        try{
            InstallInfo installInfo = new InstallInfo();
            installInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            installInfo.SDKVer =  BaseInfo.SDKVer;
            installInfo.APIVer = BaseInfo.APIVer;
            installInfo.TargetVer =  BaseInfo.TargetVer;
            installInfo.Vcode =  BaseInfo.Vcode;
            installInfo.ChannelCode =  BaseInfo.ChannelCode;
            installInfo.ChannelID =  BaseInfo.ChannelID;
            installInfo.CountryCode =  BaseInfo.CountryCode;
            installInfo.OSCode =  BaseInfo.OSCode;
            installInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            installInfo.DeviceKey =  BaseInfo.DeviceKey;
            installInfo.MemberID =  BaseInfo.MemberID;
            installInfo.CharID =  BaseInfo.CharID;
            installInfo.NickName =  BaseInfo.NickName;
            installInfo.AccountLevel =  BaseInfo.AccountLevel;
            installInfo.AuthKey =  BaseInfo.AuthKey;
            installInfo.AuthIP =  BaseInfo.AuthIP;

            installInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            installInfo.AppInstallType = AppInstallType;
            installInfo.ReferrerURL = ReferrerURL;
            installInfo.APPVersion = APPVersion;

            ActivityManager actManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // Total RAM in whole mebibytes by integer division, with any remainder dropped. For
            // example, 4294967296 bytes / 1024 / 1024 gives 4096.
            long totalMemory = memInfo.totalMem / 1024 / 1024;
            
            // Build.MODEL is the default device name, and the scan below may replace it.
            installInfo.DeviceName =  Build.MODEL;
            installInfo.DeviceCPU = "";
            installInfo.DeviceRAM = Long.toString(totalMemory);
            installInfo.DeviceGPU = "";
            installInfo.DeviceOSVersion = Build.VERSION.RELEASE;
            installInfo.DeviceInstallStateType =  DeviceInstallStateType;
            installInfo.DeviceInstallResult = DeviceInstallResult;
            installInfo.InstallErrorMessage = InstallErrorMessage;
            installInfo.PushToken = PushToken;
            
            // Report known emulators by name instead of the device model
            ActivityManager mngr = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for as many running services as the platform will report.
            List<ActivityManager.RunningServiceInfo> taskList = mngr.getRunningServices(Integer.MAX_VALUE);
            // Checks each service's process name for three launcher substrings. The first service
            // that matches any of them sets the name and stops the loop. With no match, the device
            // model stays.
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).process.contains("com.microvirt.launcher")) {
                    installInfo.DeviceName= "MEmu";
                    break;
                }
                if (taskList.get(i).process.contains("com.android.emu.coreservice")) {
                    installInfo.DeviceName= "MOMO";
                    break;
                }

                if (taskList.get(i).process.contains("com.vphone.launcher")) {
                    installInfo.DeviceName= "NOX";
                    break;
                }
            }
            String json = gson.toJson(installInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, InstallInfos_URL, json, 0, 0).execute();
        }catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }

    //FriendshipInfos
    public static void FriendshipInfos(String FriendRequestType, String FriendMemberId, String CharID, String FriendNickname, String FriendCharId, int FriendLevel) {
        // Sends one friend request event. The CharID argument is stored in BaseInfo first, so it
        // becomes the character ID of this event and of every later event, not only this one.
        try {
            BaseInfo.CharID = CharID;

            FriendshipInfo friendInfo = new FriendshipInfo();
            friendInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            friendInfo.SDKVer =  BaseInfo.SDKVer;
            friendInfo.APIVer = BaseInfo.APIVer;
            friendInfo.TargetVer =  BaseInfo.TargetVer;
            friendInfo.Vcode =  BaseInfo.Vcode;
            friendInfo.ChannelCode =  BaseInfo.ChannelCode;
            friendInfo.ChannelID =  BaseInfo.ChannelID;
            friendInfo.CountryCode =  BaseInfo.CountryCode;
            friendInfo.OSCode =  BaseInfo.OSCode;
            friendInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            friendInfo.DeviceKey =  BaseInfo.DeviceKey;
            friendInfo.MemberID =  BaseInfo.MemberID;
            friendInfo.CharID =  BaseInfo.CharID;
            friendInfo.NickName =  BaseInfo.NickName;
            friendInfo.AccountLevel =  BaseInfo.AccountLevel;
            friendInfo.AuthKey =  BaseInfo.AuthKey;
            friendInfo.AuthIP =  BaseInfo.AuthIP;

            friendInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            friendInfo.FriendRequestType = FriendRequestType;
            friendInfo.FriendMemberId = FriendMemberId;
            // The parameter FriendNickname is written to the model field FriendNickName.
            friendInfo.FriendNickName = FriendNickname;
            friendInfo.FriendCharId = FriendCharId;
            // FriendLevel is sent as given and is separate from the sender's AccountLevel copied
            // above.
            friendInfo.FriendLevel = FriendLevel;
            
            String json = gson.toJson(friendInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, FriendshipInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }

    //ItemChangeInfos
    public static void ItemChangeInfos(String ItemFlowType, String ItemChangeType, String ChangeDetail, String ContentName, String ContentCode
            , List<ItemsInfo> itemsInfo) {
    	// This shorter form delegates with ChangeName set to an empty string, so the field appears
    	// in the JSON as empty instead of being omitted.
    	ItemChangeInfos(ItemFlowType, ItemChangeType, ChangeDetail, ContentName, ContentCode, itemsInfo, "");
    }

    /**
     * Sends one item change event, with itemsInfo serialised as a JSON array of ItemsInfo objects.
     */
    public static void ItemChangeInfos(String ItemFlowType, String ItemChangeType, String ChangeDetail, String ContentName, String ContentCode
            , List<ItemsInfo> itemsInfo, String ChangeName) {
        try {
            ItemChangeInfo itemChangeInfo = new ItemChangeInfo();
            itemChangeInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            itemChangeInfo.SDKVer =  BaseInfo.SDKVer;
            itemChangeInfo.APIVer = BaseInfo.APIVer;
            itemChangeInfo.TargetVer =  BaseInfo.TargetVer;
            itemChangeInfo.Vcode =  BaseInfo.Vcode;
            itemChangeInfo.ChannelCode =  BaseInfo.ChannelCode;
            itemChangeInfo.ChannelID =  BaseInfo.ChannelID;
            itemChangeInfo.CountryCode =  BaseInfo.CountryCode;
            itemChangeInfo.OSCode =  BaseInfo.OSCode;
            itemChangeInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            itemChangeInfo.DeviceKey =  BaseInfo.DeviceKey;
            itemChangeInfo.MemberID =  BaseInfo.MemberID;
            itemChangeInfo.CharID =  BaseInfo.CharID;
            itemChangeInfo.NickName =  BaseInfo.NickName;
            itemChangeInfo.AccountLevel =  BaseInfo.AccountLevel;
            itemChangeInfo.AuthKey =  BaseInfo.AuthKey;
            itemChangeInfo.AuthIP =  BaseInfo.AuthIP;

            itemChangeInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            itemChangeInfo.ItemFlowType = ItemFlowType;
            itemChangeInfo.ItemChangeType = ItemChangeType;
            itemChangeInfo.ChangeDetail = ChangeDetail;
            itemChangeInfo.ContentName = ContentName;
            itemChangeInfo.ContentCode = ContentCode;
            itemChangeInfo.ItemsInfo = itemsInfo;
            // ChangeName comes either from the caller or as the empty string from the shorter
            // overload.
            itemChangeInfo.ChangeName = ChangeName;
            String json = gson.toJson(itemChangeInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, ItemChangeInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }

    //List ItemChangeInfos
    public static void ItemChangeInfos(List<ItemChangeInfo> ItemChangeInfos) {
        // Sends several item changes in one request. The caller's own objects are changed in
        // place: each one gets the current time and the BaseInfo fields, overwriting whatever it
        // held, so the caller fills in only the item-specific fields. A null list throws at the
        // loop and is caught.
        try {
            String json="";
            for( ItemChangeInfo itemChangeInfo : ItemChangeInfos) {
                // Each record's timestamp is the time of this call, not the time the change
                // happened.
                itemChangeInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                itemChangeInfo.SDKVer =  BaseInfo.SDKVer;
                itemChangeInfo.APIVer = BaseInfo.APIVer;
                itemChangeInfo.TargetVer =  BaseInfo.TargetVer;
                itemChangeInfo.Vcode =  BaseInfo.Vcode;
                itemChangeInfo.ChannelCode =  BaseInfo.ChannelCode;
                itemChangeInfo.ChannelID =  BaseInfo.ChannelID;
                itemChangeInfo.CountryCode =  BaseInfo.CountryCode;
                itemChangeInfo.OSCode =  BaseInfo.OSCode;
                itemChangeInfo.OSCodeVer =  BaseInfo.OSCodeVer;
                itemChangeInfo.DeviceKey =  BaseInfo.DeviceKey;
                itemChangeInfo.MemberID =  BaseInfo.MemberID;
                itemChangeInfo.CharID =  BaseInfo.CharID;
                itemChangeInfo.NickName =  BaseInfo.NickName;
                itemChangeInfo.AccountLevel =  BaseInfo.AccountLevel;
                itemChangeInfo.AuthKey =  BaseInfo.AuthKey;
                itemChangeInfo.AuthIP =  BaseInfo.AuthIP;

                itemChangeInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
                // Example: for records A and B the string becomes A,\nB,\n, which the next step
                // turns into [A,\nB].
                json+= gson.toJson(itemChangeInfo) + ",\n";
            }
            // Each record is followed by ",\n", so dropping the last two characters removes only
            // the trailing separator, and the records are sent as one JSON array. An empty list
            // leaves "" here, so substring(0, -2) throws, the catch logs it and nothing is sent.
            json = "[" + json.substring(0, json.length() - 2) + "]";
            
            // Uses the same endpoint as a single item change, but the body here is an array
            // instead of one object.
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, ItemChangeInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }

    //VMoneyChangeInfos
    public static void VMoneyChangeInfos(String MoneyFlowType, String MoneyName, String MoneyChangeType, String MoneyChangeDetail, String ContentName
            , String ContentCode, String MoneyType, long Amount, long HoldAmount) {
    	// Delegates with MoneyChangeName as an empty string, so the field is sent empty rather
    	// than left out.
    	VMoneyChangeInfos(MoneyFlowType, MoneyName, MoneyChangeType, MoneyChangeDetail, ContentName, ContentCode, MoneyType, Amount, HoldAmount, "");
    }
    /**
     * Sends one virtual money change event. Amount and HoldAmount are longs copied as given, and
     * nothing checks that they agree with each other.
     */
    public static void VMoneyChangeInfos(String MoneyFlowType, String MoneyName, String MoneyChangeType, String MoneyChangeDetail, String ContentName
            , String ContentCode, String MoneyType, long Amount, long HoldAmount, String MoneyChangeName) {
        try {

            VMoneyChangeInfo vMoneyChangeInfo = new VMoneyChangeInfo();
            vMoneyChangeInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            vMoneyChangeInfo.SDKVer =  BaseInfo.SDKVer;
            vMoneyChangeInfo.APIVer = BaseInfo.APIVer;
            vMoneyChangeInfo.TargetVer =  BaseInfo.TargetVer;
            vMoneyChangeInfo.Vcode =  BaseInfo.Vcode;
            vMoneyChangeInfo.ChannelCode =  BaseInfo.ChannelCode;
            vMoneyChangeInfo.ChannelID =  BaseInfo.ChannelID;
            vMoneyChangeInfo.CountryCode =  BaseInfo.CountryCode;
            vMoneyChangeInfo.OSCode =  BaseInfo.OSCode;
            vMoneyChangeInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            vMoneyChangeInfo.DeviceKey =  BaseInfo.DeviceKey;
            vMoneyChangeInfo.MemberID =  BaseInfo.MemberID;
            vMoneyChangeInfo.CharID =  BaseInfo.CharID;
            vMoneyChangeInfo.NickName =  BaseInfo.NickName;
            vMoneyChangeInfo.AccountLevel =  BaseInfo.AccountLevel;
            vMoneyChangeInfo.AuthKey =  BaseInfo.AuthKey;
            vMoneyChangeInfo.AuthIP =  BaseInfo.AuthIP;

            vMoneyChangeInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            vMoneyChangeInfo.MoneyFlowType = MoneyFlowType;
            vMoneyChangeInfo.MoneyName = MoneyName;
            vMoneyChangeInfo.MoneyChangeType = MoneyChangeType;
            vMoneyChangeInfo.MoneyChangeDetail = MoneyChangeDetail;
            vMoneyChangeInfo.ContentName = ContentName;
            vMoneyChangeInfo.ContentCode = ContentCode;
            vMoneyChangeInfo.MoneyType = MoneyType;
            vMoneyChangeInfo.Amount = Amount;
            vMoneyChangeInfo.HoldAmount = HoldAmount;
            // MoneyChangeName comes from the caller or is the empty string from the shorter
            // overload.
            vMoneyChangeInfo.MoneyChangeName = MoneyChangeName;
            String json = gson.toJson(vMoneyChangeInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, VMoneyChangeInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }

    ///List VMoneyChangeInfos
    public static void VMoneyChangeInfos(List<VMoneyChangeInfo> VMoneyChangeInfos) {
        // Batch form for money changes. Like the item batch, it overwrites the timestamp and the
        // BaseInfo fields in the caller's objects and then joins them into one array.
        try {
            String json = "";

            for (VMoneyChangeInfo vMoneyChangeInfo : VMoneyChangeInfos) {
                vMoneyChangeInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                vMoneyChangeInfo.SDKVer =  BaseInfo.SDKVer;
                vMoneyChangeInfo.APIVer = BaseInfo.APIVer;
                vMoneyChangeInfo.TargetVer =  BaseInfo.TargetVer;
                vMoneyChangeInfo.Vcode =  BaseInfo.Vcode;
                vMoneyChangeInfo.ChannelCode =  BaseInfo.ChannelCode;
                vMoneyChangeInfo.ChannelID =  BaseInfo.ChannelID;
                vMoneyChangeInfo.CountryCode =  BaseInfo.CountryCode;
                vMoneyChangeInfo.OSCode =  BaseInfo.OSCode;
                vMoneyChangeInfo.OSCodeVer =  BaseInfo.OSCodeVer;
                vMoneyChangeInfo.DeviceKey =  BaseInfo.DeviceKey;
                vMoneyChangeInfo.MemberID =  BaseInfo.MemberID;
                vMoneyChangeInfo.CharID =  BaseInfo.CharID;
                vMoneyChangeInfo.NickName =  BaseInfo.NickName;
                vMoneyChangeInfo.AccountLevel =  BaseInfo.AccountLevel;
                vMoneyChangeInfo.AuthKey =  BaseInfo.AuthKey;
                vMoneyChangeInfo.AuthIP =  BaseInfo.AuthIP;

                vMoneyChangeInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
                
                // Each record is serialised on its own, so every array element carries the full
                // set of common fields.
                json += gson.toJson(vMoneyChangeInfo) + ",\n";
            }
            // The trailing ",\n" after the last record is dropped, as in the item batch above, and
            // the records are sent as one JSON array. An empty list throws here and is caught
            // below, so no request is made.
            json = "[" + json.substring(0, json.length() - 2) + "]";
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, VMoneyChangeInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }

    }

    //ResourceChangeInfos
    public static void ResourceChangeInfos(String ChangeObjectType, String UniqueCode, long SeqCode, String Name, String TargetUniqueCode, String TargetSeqCode
            , String TargetName, String ResourceChangeStateType, String BeforeLevel, String AfterLevel, String BeforeLevelDesc, String AfterLevelDesc, String ChangeResultType
            , String MoneyCode, String MoneyName, int MoneyAmount) {
        // Sends one resource change event. SeqCode is a long while TargetSeqCode is a String, and
        // both are copied unchanged. MoneyAmount is an int.
        try {
            ResourceChangeInfo resourceChangeInfo = new ResourceChangeInfo();
            resourceChangeInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            resourceChangeInfo.SDKVer =  BaseInfo.SDKVer;
            resourceChangeInfo.APIVer = BaseInfo.APIVer;
            resourceChangeInfo.TargetVer =  BaseInfo.TargetVer;
            resourceChangeInfo.Vcode =  BaseInfo.Vcode;
            resourceChangeInfo.ChannelCode =  BaseInfo.ChannelCode;
            resourceChangeInfo.ChannelID =  BaseInfo.ChannelID;
            resourceChangeInfo.CountryCode =  BaseInfo.CountryCode;
            resourceChangeInfo.OSCode =  BaseInfo.OSCode;
            resourceChangeInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            resourceChangeInfo.DeviceKey =  BaseInfo.DeviceKey;
            resourceChangeInfo.MemberID =  BaseInfo.MemberID;
            resourceChangeInfo.CharID =  BaseInfo.CharID;
            resourceChangeInfo.NickName =  BaseInfo.NickName;
            resourceChangeInfo.AccountLevel =  BaseInfo.AccountLevel;
            resourceChangeInfo.AuthKey =  BaseInfo.AuthKey;
            resourceChangeInfo.AuthIP =  BaseInfo.AuthIP;

            resourceChangeInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            resourceChangeInfo.ChangeObjectType = ChangeObjectType;
            resourceChangeInfo.UniqueCode = UniqueCode;
            resourceChangeInfo.SeqCode = SeqCode;
            resourceChangeInfo.Name = Name;
            resourceChangeInfo.TargetUniqueCode = TargetUniqueCode;
            resourceChangeInfo.TargetSeqCode = TargetSeqCode;
            resourceChangeInfo.TargetName = TargetName;
            resourceChangeInfo.ResourceChangeStateType = ResourceChangeStateType;
            // The before and after levels and their descriptions are strings passed through, and
            // nothing here compares them.
            resourceChangeInfo.BeforeLevel = BeforeLevel;
            resourceChangeInfo.AfterLevel = AfterLevel;
            resourceChangeInfo.BeforeLevelDesc = BeforeLevelDesc;
            resourceChangeInfo.AfterLevelDesc = AfterLevelDesc;
            resourceChangeInfo.ChangeResultType = ChangeResultType;
            resourceChangeInfo.MoneyCode = MoneyCode;
            resourceChangeInfo.MoneyName = MoneyName;
            resourceChangeInfo.MoneyAmount = MoneyAmount;
            String json = gson.toJson(resourceChangeInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, ResourceChangeInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }

    }

    //BuyInfos
    public static void BuyInfos(String OrderNO, String GoodsCode, String PayPurchaseType, String ItemCode, String ItemName, int Amount
            , String CurrencyCode, float TotalPrice, String PayToolCode, String Sdate, String Edate, String ReceiveMemberId, int Balance
            , String PayResultType, String PayResultmessage) {
        // Sends one purchase event. TotalPrice is a float, so the price is sent with float
        // precision. Sdate and Edate are strings passed as given and are not formatted here.
        try {
            BuyInfo buyInfo = new BuyInfo();
            buyInfo.EventDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            buyInfo.SDKVer =  BaseInfo.SDKVer;
            buyInfo.APIVer = BaseInfo.APIVer;
            buyInfo.TargetVer =  BaseInfo.TargetVer;
            buyInfo.Vcode =  BaseInfo.Vcode;
            buyInfo.ChannelCode =  BaseInfo.ChannelCode;
            buyInfo.ChannelID =  BaseInfo.ChannelID;
            buyInfo.CountryCode =  BaseInfo.CountryCode;
            buyInfo.OSCode =  BaseInfo.OSCode;
            buyInfo.OSCodeVer =  BaseInfo.OSCodeVer;
            buyInfo.DeviceKey =  BaseInfo.DeviceKey;
            buyInfo.MemberID =  BaseInfo.MemberID;
            buyInfo.CharID =  BaseInfo.CharID;
            buyInfo.NickName =  BaseInfo.NickName;
            buyInfo.AccountLevel =  BaseInfo.AccountLevel;
            buyInfo.AuthKey =  BaseInfo.AuthKey;
            buyInfo.AuthIP =  BaseInfo.AuthIP;

            buyInfo.AuthSEQ = BaseInfo.GetAuthSEQ();
            
            buyInfo.OrderNO = OrderNO;
            buyInfo.GoodsCode = GoodsCode;
            buyInfo.PayPurchaseType = PayPurchaseType;
            buyInfo.ItemCode = ItemCode;
            buyInfo.ItemName = ItemName;
            buyInfo.Amount = Amount;
            buyInfo.CurrencyCode = CurrencyCode;
            buyInfo.TotalPrice = TotalPrice;
            buyInfo.PayToolCode = PayToolCode;
            buyInfo.Sdate = Sdate;
            buyInfo.Edate = Edate;
            // ReceiveMemberId and PayResultmessage are written to the model fields ReceiveMemberID
            // and PayResultMessage.
            buyInfo.ReceiveMemberID = ReceiveMemberId;
            buyInfo.Balance = Balance;
            buyInfo.PayResultType = PayResultType;
            buyInfo.PayResultMessage = PayResultmessage;
            String json = gson.toJson(buyInfo);
            
            new NetworkTask(BaseInfo.AuthKey, urlPrefix, BuyInfos_URL, json, 0, 0).execute();
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }

    }

    /**
     * Returns a device ID that stays the same across launches: the stored value if one exists,
     * otherwise a new random UUID. Requires mainActivity, and the preference file is private to
     * the app.
     */
    public static String getDeviceID() {
        SharedPreferences sharedPref = mainActivity.getApplicationContext().getSharedPreferences("storagecoresdk.xml", Context.MODE_PRIVATE);
        String deviceID = sharedPref.getString("device_id", null);

        UUID uuid;
        if( deviceID != null) {
            // A stored value that is not a valid UUID makes fromString throw
            // IllegalArgumentException, which this method does not catch.
            uuid = UUID.fromString(deviceID);
        } else {
            uuid = UUID.randomUUID();
        }

        // The ID is written back on every call, even when it was just read. commit() writes
        // synchronously, so the value is saved before the method returns.
        sharedPref.edit().putString("device_id", uuid.toString()).commit();
        
        return uuid.toString();
    }

    /**
     * Returns the ConnectivityManager type of the active network. With no active network it
     * answers TYPE_WIFI, so callers cannot tell being offline from being on WiFi.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null){
            return ni.getType();
        }else{
            return ConnectivityManager.TYPE_WIFI;
        }
    }
    
    /**
     * Picks the likely interface name for the active network type and returns that interface's
     * IPv4 address. It falls back to the first non-loopback IPv4 address on any interface and can
     * still return null.
     */
    public static String getIpAddress() {
        String DataIP = "";
        int NetinfoCode = getNetworkType();
        
        if (NetinfoCode == ConnectivityManager.TYPE_WIFI || NetinfoCode == ConnectivityManager.TYPE_WIMAX) {//WIFI 타입
            // wlan0 is tried for both WiFi and WiMAX.
            DataIP = getIpAddress("wlan0");
        } else if (NetinfoCode == ConnectivityManager.TYPE_MOBILE) {   //데이터 타입
            // On mobile data rmnet_usb1 is tried first, and rmnet_usb0 only when the first lookup
            // returned null.
            DataIP = getIpAddress("rmnet_usb1");
            if (DataIP == null) {
                DataIP = getIpAddress("rmnet_usb0");
            }
        }
        
        // Any other network type leaves DataIP empty and comes straight to this fallback. Example:
        // on mobile with no rmnet interface both lookups return null, and the empty name then
        // matches the first non-loopback IPv4 address of any interface.
        if (DataIP == null || DataIP.isEmpty() || DataIP.equals("")) {
        	DataIP = getIpAddress("");
        }
        return DataIP;
    }

    /**
     * Walks the interfaces and their addresses in the order the platform lists them. It returns
     * the first non-loopback IPv4 address on the interface whose display name matches. It returns
     * null when nothing matches or when listing the interfaces fails, which is logged.
     */
    public static String getIpAddress(String _interface) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // IPv6 addresses are skipped, so an interface that has only IPv6 addresses
                        // produces no match.
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4) {
                            // An empty interface name matches any interface
                            if (intf.getDisplayName().equals(_interface) || _interface.equals("")) {
                                return addr.getHostAddress();
                            }
                            
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }
    
    /**
     * Reads /proc/cpuinfo line by line and returns the first model name value. It returns an empty
     * string when there is no such line or reading fails.
     */
    public static String getCPUName()
    {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = br.readLine()) != null) {
                // split(":") cuts at every colon, so only the text between the first and second
                // colon is kept as the value.
                String[] data = line.split(":");
                if (data.length > 1) {
                    // Spaces in the key become underscores. Example: the line "model name :
                    // Example  Core" gives the key model_name and, after whitespace runs collapse,
                    // the value "Example Core".
                    String key = data[0].trim().replace(" ", "_");
                    String value = data[1].trim();
                    if (key.equals("model_name")) {
                        br.close();
                        return value.replaceAll("\\s+"," ");
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
