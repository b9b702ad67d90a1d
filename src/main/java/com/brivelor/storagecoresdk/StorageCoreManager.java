/*
 * Initializes StorageCoreApi and keeps static, process-wide lists of records that callers fill
 * before sending. initSDK first starts install-referrer collection and then passes every
 * credential to StorageCoreApi.initAPI. The referrer lookup may finish later on a callback, so
 * GetReferrerName can return the default "organic" until then. Each record kind has a
 * Clear/Add/Get trio over one static ArrayList: Add builds a model object from its arguments and
 * appends it, and Get returns the live list itself, not a copy. The Send methods build their own
 * local lists and values, pass them straight to StorageCoreApi, and never read the static lists.
 */
package com.brivelor.storagecoresdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.brivelor.storagecoresdk.Models.ItemChangeInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.EnemyInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.ItemInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.ItemsInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.JoinContent;
import com.brivelor.storagecoresdk.Models.NestedObject.PartnersInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.SkillInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.WearItemInfo;
import com.brivelor.storagecoresdk.Models.VMoneyChangeInfo;

import java.util.ArrayList;
import java.util.List;


/**
 * Every member is static, so all callers in the process share one referrer value and one set of
 * lists.
 */
public class StorageCoreManager {


    /**
     * Assigned only when no cached referrer exists. The listener reads this field both to fetch
     * the referrer and to end the connection.
     */
    private static InstallReferrerClient referrerClient;
    /**
     * GetReferrerName returns this until a cached or freshly fetched referrer replaces it. The
     * default itself is never written to preferences.
     */
    private static String ReferrerName = "organic";
    /**
     * Holds the details from the last successful fetch; only their referrer string is used.
     */
    private static ReferrerDetails referrerDetails;
    /**
     * Shared log tag for every message that CollectReferrer writes.
     */
    private static String TAG = "StorageCoreSdk";

    /**
     * CollectReferrer either sets the name at once from the cache or starts an asynchronous
     * connection; in both cases it returns before initAPI runs. initAPI receives the remaining
     * arguments unchanged.
     */
    public static void initSDK(Activity activity, String AppID, String AppKey, String SecretKey, String DomainUrl, String GameCode, String ChannelingCode, String Login_ID, String Login_Name)
    {

        CollectReferrer(activity);

        StorageCoreApi.initAPI(activity, AppID, AppKey, SecretKey, DomainUrl, GameCode, ChannelingCode, Login_ID, Login_Name);
    }

    /**
     * Public and static, so other code can also change it directly. Entries stay until
     * ClearJoinContents runs.
     */
    public static ArrayList<JoinContent> joinContents = new ArrayList<JoinContent>();
    public static void ClearJoinContents()
    {
        joinContents.clear();
    }
    /**
     * Duplicates are kept: two calls with (1, 1, 1) leave two equal entries, because each call
     * appends a new JoinContent.
     */
    public static void AddJoinContents(int joinChoice, int joinLevel, int joinStep)
    {
        JoinContent tempJoinCont = new JoinContent();
        tempJoinCont.JoinChoice = joinChoice;
        tempJoinCont.JoinLevel = joinLevel;
        tempJoinCont.JoinStep = joinStep;
        joinContents.add(tempJoinCont);
    }
    /**
     * Returns the live list, so later Add or Clear calls also change what the caller holds.
     */
    public static List<JoinContent> GetJoinContents()
    {
        return joinContents;
    }





    /**
     * Unlike the other lists this one is private and reached only through its three methods,
     * though GetItemChangeInfos still hands out the list object itself.
     */
    private static List<ItemsInfo> itemChangeInfos = new ArrayList<>();
    public static void ClearItemChangeInfos()
    {
        itemChangeInfos.clear();
    }
    /**
     * The nine arguments map one-to-one onto ItemsInfo fields, with itemUnique_CD going into
     * ItemUniqueCode and the byte itemImputType going into ItemImputeType. Nulls and negative
     * amounts are stored as given.
     */
    public static void AddItemChangeInfos(int itemAmount, String itemGrade, byte itemImputType, int itemLevel,String itemName,String itemUnique_CD,String moneyCode,String moneyName,int moneyAmount)
    {
        ItemsInfo tempItemInfo = new ItemsInfo();
        tempItemInfo.ItemAmount = itemAmount;
        tempItemInfo.ItemGrade =itemGrade;
        tempItemInfo.ItemImputeType =itemImputType;
        tempItemInfo.ItemLevel =itemLevel;
        tempItemInfo.ItemName =itemName;
        tempItemInfo.ItemUniqueCode =itemUnique_CD;
        tempItemInfo.MoneyCode = moneyCode;
        tempItemInfo.MoneyName =moneyName;
        tempItemInfo.MoneyAmount =moneyAmount;

        itemChangeInfos.add(tempItemInfo);
    }
    /**
     * Passing this list to AddItemChangeInfoList stores the same object in the entry, so a later
     * ClearItemChangeInfos also empties that entry's items.
     */
    public static List<ItemsInfo> GetItemChangeInfos()
    {
        return itemChangeInfos;
    }


    /**
     * Entries have no key: adding the same MemberID twice leaves two separate PartnersInfo
     * records.
     */
    public static List<PartnersInfo> contentActPartnersInfos = new ArrayList<>();


    public static void ClearPartnersInfo()
    {
        contentActPartnersInfos.clear();
    }
    /**
     * Copies the seven arguments onto a new PartnersInfo with no validation, so null strings or
     * zero HP and MP are kept as they are.
     */
    public static void AddPartnersInfo(String MemberID, String PartnerCharUQCode, int PartnerHP,String PartnerID,int PartnerLevel,int PartnerMP,String PartnerType)
    {
        PartnersInfo tempPartnersInfo = new PartnersInfo();
        tempPartnersInfo.MemberID = MemberID;
        tempPartnersInfo.PartnerCharUQCode =PartnerCharUQCode;
        tempPartnersInfo.PartnerHP =PartnerHP;
        tempPartnersInfo.PartnerID =PartnerID;
        tempPartnersInfo.PartnerLevel =PartnerLevel;
        tempPartnersInfo.PartnerMP =PartnerMP;
        tempPartnersInfo.PartnerType =PartnerType;

        contentActPartnersInfos.add(tempPartnersInfo);
    }
    public static List<PartnersInfo> GetPartnersInfo()
    {
        return contentActPartnersInfos;
    }


    /**
     * Each WearItemInfo points to a partner only through its PartnerID string. Nothing here checks
     * that a matching PartnersInfo was added.
     */
    public static List<WearItemInfo> WearItemInfos = new ArrayList<>();
    public static void ClearWearItemInfos()
    {
        WearItemInfos.clear();
    }
    /**
     * The parameter PartnerId fills the field PartnerID. The other six arguments are copied as
     * given.
     */
    public static void AddWearItemInfos(String PartnerId, String ItemCode, String ItemDeckCode, String ItemDeckName, String ItemGrade, int ItemLevel, String ItemName)
    {
        WearItemInfo tempWearItemInfo = new WearItemInfo();
        tempWearItemInfo.PartnerID =PartnerId;
        tempWearItemInfo.ItemCode =ItemCode;
        tempWearItemInfo.ItemDeckCode =ItemDeckCode;
        tempWearItemInfo.ItemDeckName =ItemDeckName;
        tempWearItemInfo.ItemGrade =ItemGrade;
        tempWearItemInfo.ItemLevel =ItemLevel;
        tempWearItemInfo.ItemName =ItemName;

        WearItemInfos.add(tempWearItemInfo);
    }
    public static List<WearItemInfo> GetWearItemInfos()
    {
        return WearItemInfos;
    }


    /**
     * Like WearItemInfos, skills are tied to partners only by a matching partnerId string.
     */
    public static List<SkillInfo> SkillInfos = new ArrayList<>();
    public static void ClearSkillInfos()
    {
        SkillInfos.clear();
    }
    /**
     * Damage and duration are copied as plain ints without range checks, so zero or negative
     * values are stored.
     */
    public static void AddSkillInfos(String partnerId, int skillDamage, int skillDuration, String skillName, String skillType)
    {
        SkillInfo tempSkillInfo = new SkillInfo();
        tempSkillInfo.PartnerID =partnerId;
        tempSkillInfo.SkillDamage =skillDamage;
        tempSkillInfo.SkillDuration =skillDuration;
        tempSkillInfo.SkillName =skillName;
        tempSkillInfo.SkillType = skillType;

        SkillInfos.add(tempSkillInfo);
    }
    public static List<SkillInfo> GetSkillInfos()
    {
        return SkillInfos;
    }



    /**
     * ItemInfo here is the per-partner item record, separate from the ItemsInfo records in
     * itemChangeInfos.
     */
    public static List<ItemInfo> ItemInfos = new ArrayList<>();
    public static void ClearItemInfos()
    {
        ItemInfos.clear();
    }
    public static void AddItemInfos( String partnerId, int itemAmount, int itemDuration, String itemName)
    {
        ItemInfo tempItemInfo = new ItemInfo();
        tempItemInfo.PartnerID =partnerId;
        tempItemInfo.ItemAmount =itemAmount;
        tempItemInfo.ItemDuration =itemDuration;
        tempItemInfo.ItemName =itemName;

        ItemInfos.add(tempItemInfo);
    }
    public static List<ItemInfo> GetItemInfos()
    {
        return ItemInfos;
    }

    /**
     * Enemy records also carry a partnerId, which links each one to a partner by string match
     * only.
     */
    public static List<EnemyInfo> EnemyInfos = new ArrayList<>();
    public static List<EnemyInfo> GetEnemyInfos()
    {
        return EnemyInfos;
    }
    public static void ClearEnemyInfos()
    {
        EnemyInfos.clear();
    }
    /**
     * Stores attack, defense, level and stamina as given, under the enemy's own enemyID.
     */
    public static void AddEnemyInfos(String partnerId,int enemyAttack, int enemyDefense, String enemyID, int enemyLevel, int enemyStamina)
    {

        EnemyInfo tempEnemyInfo = new EnemyInfo();
        tempEnemyInfo.PartnerID =partnerId;
        tempEnemyInfo.EnemyAttack =enemyAttack;
        tempEnemyInfo.EnemyDefense =enemyDefense;
        tempEnemyInfo.EnemyID =enemyID;
        tempEnemyInfo.EnemyLevel =enemyLevel;
        tempEnemyInfo.EnemyStamina =enemyStamina;
        EnemyInfos.add(tempEnemyInfo);
    }

    /**
     * Each ItemChangeInfo wraps a whole list of ItemsInfo, so one entry can describe several items
     * changing at once.
     */
    public static List<ItemChangeInfo> ItemChangeInfoList = new ArrayList<>();
    public static List<ItemChangeInfo> GetItemChangeInfoList()
    {
        return ItemChangeInfoList;
    }
    public static void ClearItemChangeInfoList()
    {
        ItemChangeInfoList.clear();
    }
    /**
     * Delegates with an empty change name, so the two overloads differ only in ChangeName.
     */
    public static void AddItemChangeInfoList(String itemFlowType, String itemChangeType, String changeDetail, String contentName, String contentCode, List<ItemsInfo> itemsInfo)
    {
        AddItemChangeInfoList(itemFlowType, itemChangeType, changeDetail, contentName, contentCode, itemsInfo, "");
    }
    public static void AddItemChangeInfoList(String itemFlowType, String itemChangeType, String changeDetail, String contentName, String contentCode, List<ItemsInfo> itemsInfo, String changeName)
    {
        ItemChangeInfo tempItemChangeInfo = new ItemChangeInfo();
        tempItemChangeInfo.ItemFlowType =itemFlowType;
        tempItemChangeInfo.ItemChangeType =itemChangeType;
        tempItemChangeInfo.ChangeDetail =changeDetail;
        tempItemChangeInfo.ContentName =contentName;
        tempItemChangeInfo.ContentCode =contentCode;
        // Keeps a reference to the caller's list rather than a copy. Changes made to that list
        // after this call show up inside the stored entry.
        tempItemChangeInfo.ItemsInfo =itemsInfo;
        tempItemChangeInfo.ChangeName =changeName;
        ItemChangeInfoList.add(tempItemChangeInfo);
    }

    /**
     * Money changes are kept apart from item changes and are never linked to them here.
     */
    public static List<VMoneyChangeInfo> VMoneyChangeInfoList = new ArrayList<>();
    public static List<VMoneyChangeInfo> GetVMoneyChangeInfoList()
    {
        return VMoneyChangeInfoList;
    }
    public static void ClearVMoneyChangeInfoList()
    {
        VMoneyChangeInfoList.clear();
    }
    /**
     * Delegates with an empty moneyChangeName, the same way the item-change overload does.
     */
    public static void AddVMoneyChangeInfoList(String moneyFlowType, String moneyName, String moneyChangeType, String moneyChangeDetail, String contentName, String contentCode, String moneyType, long amount, long holdAmount)
    {
        AddVMoneyChangeInfoList(moneyFlowType, moneyName, moneyChangeType, moneyChangeDetail, contentName, contentCode, moneyType, amount, holdAmount, "");
    }
    /**
     * amount and holdAmount are longs copied as given; nothing checks them against each other or
     * against earlier entries.
     */
    public static void AddVMoneyChangeInfoList(String moneyFlowType, String moneyName, String moneyChangeType, String moneyChangeDetail, String contentName, String contentCode, String moneyType, long amount, long holdAmount, String moneyChangeName)
    {
        VMoneyChangeInfo tempVMoneyChangeInfo = new VMoneyChangeInfo();
        tempVMoneyChangeInfo.MoneyFlowType =moneyFlowType;
        tempVMoneyChangeInfo.MoneyName =moneyName;
        tempVMoneyChangeInfo.MoneyChangeType =moneyChangeType;
        tempVMoneyChangeInfo.MoneyChangeDetail =moneyChangeDetail;
        tempVMoneyChangeInfo.ContentName =contentName;
        tempVMoneyChangeInfo.ContentCode =contentCode;
        tempVMoneyChangeInfo.MoneyType =moneyType;
        tempVMoneyChangeInfo.Amount =amount;
        tempVMoneyChangeInfo.HoldAmount =holdAmount;
        tempVMoneyChangeInfo.MoneyChangeName =moneyChangeName;
        VMoneyChangeInfoList.add(tempVMoneyChangeInfo);
    }






    /**
     * Builds five one-element lists, each holding an object with a single field assigned. It sends
     * them with fixed literal arguments in one ContentActInfos call, without reading the static
     * lists filled by the Add methods.
     */
    public static void SendContentActInfos()
    {
        //partner infos
        List<PartnersInfo> tempPartInfos = new ArrayList<>();
        PartnersInfo tempSndPartInfo = new PartnersInfo();
        tempSndPartInfo.MemberID = "123456";
        tempPartInfos.add(tempSndPartInfo);

        //wear item infos
        List<WearItemInfo> tempSndInfoList = new ArrayList<>();
        WearItemInfo tempSndInfo = new WearItemInfo();
        tempSndInfo.ItemCode = "10001";
        tempSndInfoList.add(tempSndInfo);

        //skill infos
        List<SkillInfo> tempSkillInfoList = new ArrayList<>();
        SkillInfo tempSkillInfo = new SkillInfo();
        tempSkillInfo.SkillName = "skill1";
        tempSkillInfoList.add(tempSkillInfo);

        //item infos
        List<ItemInfo> tempItmInfoList = new ArrayList<>();
        ItemInfo tempItmInfo = new ItemInfo();
        tempItmInfo.ItemName ="Item10001";
        tempItmInfoList.add(tempItmInfo);

        //Dead Enemy infos
        List<EnemyInfo> tempEnemyInfoList = new ArrayList<>();
        EnemyInfo tempEnemyInfo = new EnemyInfo();
        tempEnemyInfo.EnemyID = "Enemy10001";
        tempEnemyInfoList.add(tempEnemyInfo);

        StorageCoreApi.ContentActInfos("STAGE", "StageName01", "AUTO", "StageGrade", "StageResultGrade",100, "SUCCESS", tempPartInfos,100, 100, tempSndInfoList, tempSkillInfoList, tempItmInfoList, 10, tempEnemyInfoList);

    }


    /**
     * Builds its own JoinContent with choice, level and step all set to 1 instead of reading
     * joinContents.
     */
    public static void SendAdPerformInfos()
    {
        List<JoinContent> tempJoinContList = new ArrayList<JoinContent>();
        JoinContent tempJoinCont = new JoinContent();
        tempJoinCont.JoinChoice = 1;
        tempJoinCont.JoinLevel =1;
        tempJoinCont.JoinStep =1;
        tempJoinContList.add(tempJoinCont);

        StorageCoreApi.AdPerformInfos("EVENT", "IMPRESSION", "promotecontentname", "promotecontent", "promotejoinkey", tempJoinContList, "referrerPageaName");
    }

    /**
     * Sends only fixed literal values, and no collected state is involved.
     */
    public static void SendFileDownloadInfos()
    {
        StorageCoreApi.FileDownloadInfos( "FileName", 1, "FileVersion", "ErrorMessage");
    }

    /**
     * The only Send method that uses gathered state: the referrer name, which is still "organic"
     * if CollectReferrer has neither found a cached value nor finished its callback.
     */
    public static void SendInstallInfos()
    {
        StorageCoreApi.InstallInfos( "INSTALL", GetReferrerName(), "APPVersion", "FINISH", "SUCCESS", "InstallErrorMessage", "");
    }

    public static void SendFriendshipInfos()
    {
        StorageCoreApi.FriendshipInfos("ASK", "FriendMemberId", "TestCharID", "FriendNickName", "FriendCharID", 1);
    }

    /**
     * The single ItemsInfo has only ItemUniqueCode set. The list is local, so itemChangeInfos
     * stays untouched.
     */
    public static void SendItemChangeInfos()
    {
        List<ItemsInfo> tempItemInfoList = new ArrayList<>();
        ItemsInfo tempItemInfo = new ItemsInfo();
        tempItemInfo.ItemUniqueCode = "123";
        tempItemInfoList.add(tempItemInfo);

        StorageCoreApi.ItemChangeInfos("IN", "COLLECT", "ChangeDetail", "ContentName", "ContentCode", tempItemInfoList, "ChangeName");
    }

    /**
     * Amount 1000 and held amount 10000 are passed as long literals to match the API's long
     * parameters.
     */
    public static void SendVMoneyChangeInfos()
    {
        StorageCoreApi.VMoneyChangeInfos("IN", "MoneyName", "COLLECT", "MoneyChangeDetail","ContentName", "ContentCode", "MILEAGE", 1000L, 10000L, "MoneyChangeName");
    }

    /**
     * Every value is a literal; the before and after levels travel as the strings "1" and "2".
     */
    public static void SendResourceChangeInfos()
    {
        StorageCoreApi.ResourceChangeInfos("ITEM", "UniqueCode", 2L, "Name", "TargetUniqueCode", "TargetSeqCode", "TargetName", "LEVEL", "1", "2", "BeforeLevelDesc", "AfterLevelDesc", "SUCCESS",  "MoneyCode", "MoneyName", 100);
    }

    /**
     * The order and pay times are passed as plain strings, not as date objects.
     */
    public static void SendBuyInfos()
    {
        StorageCoreApi.BuyInfos("OrderNO", "GoodsCode", "PURCHARSE", "ItemCode", "ItemName", 100, "VND", 100.99f, "CARD", "2018-03-07 01:00:00", "2018-03-20 21:00:00", "ReceiveMemberID", 100, "SUCCESS", "PayResultMessage");
    }



    /**
     * Can return different values over time: the default, then a cached or fetched referrer once
     * CollectReferrer has set one.
     */
    public static String GetReferrerName()
    {
        return ReferrerName;
    }
    /**
     * Uses a value stored in preferences when one exists; otherwise it asks the Install Referrer
     * service once and caches a successful answer.
     */
    private static void CollectReferrer(Activity activity)
    {
        // Uses the application context, so the private preferences file is app-wide. The listener
        // below captures this same prefs instance.
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("storagecoresdk.xml", Context.MODE_PRIVATE);

        String referrer = prefs.getString("referrer", null);

        Log.d(TAG, "Collect Referrer");

        // A cached referrer skips the service completely, so the connection runs only until one
        // fetch has been stored.
        if (referrer != null)
        {
            ReferrerName = referrer;
            Log.d(TAG, "Referrer Name: " + ReferrerName);
        }
        else
        {

            Log.d(TAG, "Start Connection");
            referrerClient = InstallReferrerClient.newBuilder(activity).build();
            // startConnection returns at once and the listener runs later. Until then ReferrerName
            // keeps its earlier value.
            referrerClient.startConnection(new InstallReferrerStateListener()
            {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode)
                {
                    // Any other response code leaves both ReferrerName and the preferences
                    // unchanged, so the next CollectReferrer call tries again.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        // Connection established.

                        try {
                            referrerDetails = referrerClient.getInstallReferrer();

                            ReferrerName = referrerDetails.getInstallReferrer();
                            Log.d(TAG, "Referrer Name: " + ReferrerName);
                            // commit writes synchronously on the callback's thread. From then on,
                            // later calls find the cached value and make no connection.
                            prefs.edit().putString("referrer", ReferrerName).commit();

                        } catch ( RemoteException e) {
                            // After a RemoteException the name is neither changed nor cached, so a
                            // later run retries.
                            Log.d(TAG, "Unable to Get Install Referrer", e);

                        }
                    }
                    Log.d(TAG, "Referrer Response Code: " + responseCode);
                    // Runs for every response code, so the connection is released after failures
                    // as well as after success.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected()
                {

                    // No reconnect is attempted. Without a stored referrer, the next
                    // CollectReferrer call opens a new connection.
                    Log.d(TAG, "Install Referrer Service Disconnected");
                    referrerClient.endConnection();
                }
            });
        }
    }

}
