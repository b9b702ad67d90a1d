package com.brivelor.storagecoresdk.Models;

/**
 * An install or account creation with the device's details (InstallInfos). Gson writes the public fields as they are.
 */
public class InstallInfo {
    public String EventDateTime;
    public String SDKVer;
    public String APIVer;
    public String TargetVer;
    public String Vcode;
    public String ChannelCode;
    public String ChannelID;
    public String CountryCode;
    public String OSCode;
    public String OSCodeVer;
    public String DeviceKey;
    public String MemberID;
    public String CharID;
    public String NickName;
    public int AccountLevel;
    public String AuthKey;
    public String AuthIP;
    public String AuthSEQ;

    public String AppInstallType;
    public String ReferrerURL;
    public String APPVersion;
    public String DeviceName;
    public String DeviceCPU;
    public String DeviceRAM;
    public String DeviceGPU;
    public String DeviceOSVersion;
    public String DeviceInstallStateType;
    public String DeviceInstallResult;
    public String InstallErrorMessage;
    public String PushToken;
}
