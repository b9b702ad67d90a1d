/*
 * Plain holder of per-instance reporting state: project and app names, report server, user and
 * session ids, timeout, log type and source, custom messages, the Android context and the send
 * mode, all as public mutable fields with no behavior besides toString.
 */
package com.navercorp.nelo2.android;

import android.content.Context;

import java.util.HashMap;

class NeloHandle {
	
	public String projectName = null;
	public String projectVersion = null;
	public String appDisplayName = null;
	
	public String reportServer = null;
	
	public String userId = null;
	/**
	 * Defaults to 10000 unless a caller overwrites it.
	 */
	public int timeOut = 10000;
	
	public String logType = null;
	public String logSource = null;

	public HashMap<String, String> customMessage = null;

	public Context androidContext = null;

	public String sessiodID = null;
	public String neloInstallId = null;

	/**
	 * Starts at ALL, the same value as Nelo2Constants.defaultNelo2SendMode.
	 */
	public NeloSendMode neloSendMode = NeloSendMode.ALL;

	public NeloHandle() {}

	/**
	 * Prints each field on its own line, with customMessage rendered through the map's own
	 * toString and androidContext left out.
	 */
	@Override
	public String toString() {
		return "NeloHandle{" +
				"projectName='" + projectName + '\'' +
				"\n, projectVersion='" + projectVersion + '\'' +
				"\n, appDisplayName='" + appDisplayName + '\'' +
				"\n, reportServer='" + reportServer + '\'' +
				"\n, userId='" + userId + '\'' +
				"\n, sessiodID='" + sessiodID + '\'' +
				"\n, neloInstallId='" + neloInstallId + '\'' +
				"\n, timeOut=" + timeOut +
				"\n, logType='" + logType + '\'' +
				"\n, logSource='" + logSource + '\'' +
				"\n, customMessage=" + customMessage +
				"\n, neloSendMode=" + neloSendMode +
				"\n}";
	}
}
