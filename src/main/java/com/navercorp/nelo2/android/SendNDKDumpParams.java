/*
 * Carries the settings for one NDK dump report as a mutable holder: every field starts as null or
 * false and is set through its setter before the object is handed on, and each getter returns the
 * stored value as it is, with no checks.
 */
package com.navercorp.nelo2.android;

import java.io.File;

/**
 * What one NDK dump report needs: the error text, the dump file, whether to delete it after the
 * send, and the callback to tell.
 */
public class SendNDKDumpParams {
    private String errorMessage = null;
    private String errorCode = null;
    private String errorLocation = null;
    private File dumpFile = null;
    /**
     * False by default, so the dump file is kept unless setDelete(true) is called.
     */
    private boolean delete = false;
    /**
     * Null by default; nothing in this class requires a callback to be set.
     */
    private NeloSendNDKDumpCallback neloSendNDKDumpCallback = null;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorLocation() {
        return errorLocation;
    }

    public void setErrorLocation(String errorLocation) {
        this.errorLocation = errorLocation;
    }

    public File getDumpFile() {
        return dumpFile;
    }

    public void setDumpFile(File dumpFile) {
        this.dumpFile = dumpFile;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public NeloSendNDKDumpCallback getNeloSendNDKDumpCallback() {
        return neloSendNDKDumpCallback;
    }

    public void setNeloSendNDKDumpCallback(NeloSendNDKDumpCallback neloSendNDKDumpCallback) {
        this.neloSendNDKDumpCallback = neloSendNDKDumpCallback;
    }
}
