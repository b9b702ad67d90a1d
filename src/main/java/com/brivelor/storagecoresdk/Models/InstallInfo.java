package com.brivelor.storagecoresdk.Models;

/**
 * An install or account creation with the device's details (InstallInfos). Gson writes the public fields as they are.
 */
public class InstallInfo extends EventInfo {
    public String AppInstallType;
    public String ReferrerURL;
    public String APPVersion;
    public String DeviceName;
    public String DeviceCPU;
    /**
     * DeviceRAM is a string like the other device details, so its unit and format are whatever the
     * caller passes.
     */
    public String DeviceRAM;
    public String DeviceGPU;
    public String DeviceOSVersion;
    public String DeviceInstallStateType;
    public String DeviceInstallResult;
    public String InstallErrorMessage;
    public String PushToken;
}
