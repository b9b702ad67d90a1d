package com.brivelor.storagecoresdk.Models;

/**
 * A resource levelled or changed (ResourceChangeInfos). Gson writes the public fields as they are.
 */
public class ResourceChangeInfo extends EventInfo {
    public String ChangeObjectType;
    public String UniqueCode;
    /**
     * SeqCode is a long, but TargetSeqCode is a string, and the before and after levels are
     * strings too.
     */
    public long SeqCode;
    public String Name;
    public String TargetUniqueCode;
    public String TargetSeqCode;
    public String TargetName;
    public String ResourceChangeStateType;
    public String BeforeLevel;
    public String AfterLevel;
    public String BeforeLevelDesc;
    public String AfterLevelDesc;
    public String ChangeResultType;
    public String MoneyCode;
    public String MoneyName;
    public int MoneyAmount;
}
