/*
 * Carries one log or crash entry: project and log metadata, a body, a send timestamp, an optional
 * native dump, and a map of extra fields into which system and custom messages are written.
 * Getters for host, log type, log source and body substitute defaults when the stored value is
 * null, while toString prints the raw stored values. The send time is fixed on its first read.
 */
package com.navercorp.nelo2.android;

import android.text.TextUtils;
import android.util.Log;

import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class NeloEvent implements Serializable {
    private static final String TAG = "NeloEvent";

    private String host = null;

    private String projectName = null;
    private String projectVersion = null;
    private String logType = null;
    private String logSource = null;
    /**
     * body의 값은 instance method가 호출 될 경우 'Nelo Log'의 기본 값을 가진다.
     * null값이 지정되면 'Nelo Log' 값이 유지되게 된다.
     */
    private String body = null;
    /**
     * A negative value means not yet stamped; getSendTime replaces it with the current time.
     */
    private long sendTime = -1;
    private HashMap<String, String> fields = null;
    private byte[] ndkDump = null;
    private String instanceName = Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME;

    public NeloEvent() {
        fields = new HashMap<String, String>();
    }

    /**
     * Passes "localhost" as the fallback for a null host.
     */
    public String getHost() {
        return  StringUtils.defaultIsNull(host, "localhost");
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getLogType() {
        return StringUtils.defaultIsNull(logType, Nelo2Constants.DEFAULT_LOGTYPE);
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogSource() {
        return StringUtils.defaultIsNull(logSource, Nelo2Constants.DEFAULT_LOGSOURCE);
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public String getBody() {

        /**
         * 값이 지정되지 않았을 경우 body의 경우 저장 이름으로 default가 지정된다.
         */
        return StringUtils.defaultIsNull(body, Nelo2Constants.NELO_DEFAULT_LOG);
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The first read records System.currentTimeMillis() and each later read returns that same
     * value, so the timestamp reflects when it was first asked for, not when the event was built;
     * setSendTime with a negative value makes the next read stamp again.
     */
    public long getSendTime() {
        if ( sendTime < 0 ) {
            // make send time
            sendTime = System.currentTimeMillis();
        }
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Recreates the map if setFields(null) cleared it, so callers get a non-null map they can
     * modify directly.
     */
    public HashMap<String, String> getFields() {
        if (fields == null) fields = new HashMap<String, String>();
        return fields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }

    /**
     * Instance 이름을 반환한다. NELO_Default가 기본 값이다.
     * @return instance 이름
     */
    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Meant for SDK-supplied fields: a null or empty key or value drops the entry entirely,
     * logging only when NeloLog debug is on, and an existing key is overwritten.
     */
    public void putSystemMessage(String key, String value) {
        if (fields == null) fields = new HashMap<String, String>();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            if (NeloLog.getDebug()) {
                LogUtil.printDebugLog(true, TAG, "[putSystemMessage] key or value have no vale : key > "+key+" / value : "+value);
            }
            return;
        }
        fields.put(key, value);
    }

    /**
     * key가 비어있으면 저장하지 않고, value가 비어있으면 "-"로 저장한다.
     */
    public void putCustomMessage(String key, String value) {
        if (fields == null) fields = new HashMap<String, String>();
        if (TextUtils.isEmpty(key)) {
            // Logged unconditionally, unlike putSystemMessage, which logs only in debug mode.
            Log.d(TAG, "[putCustomMessage] key or value have no vale : key > "+key+" / value : "+value);
        } else {
            if (TextUtils.isEmpty(value)) {
                value = Nelo2Constants.NULL;
                fields.put(key, value);
            } else {
                fields.put(key, value);
            }
        }
    }

    /**
     * Returns an empty string when the key is absent or maps to null.
     */
    public String getCustomMessage(String key) {
        String value = StringUtils.defaultIsNull(fields.get(key), "");
        return value;
    }

    /**
     * Removes every field, including those added through putSystemMessage, not only custom ones.
     */
    public void clearCustomMessage() {
        if (fields != null) fields.clear();
    }

    public byte[] getNdkDump() {
        return ndkDump;
    }

    public void setNdkDump(byte[] ndkDump) {
        this.ndkDump = ndkDump;
    }

    /**
     * Builds one tab-indented "[ Key : k / Value : v ]" line per entry, in HashMap iteration
     * order, which is unspecified.
     */
    private String printFields() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        for(String key : fields.keySet()) {
            String fieldKey = key;
            String fieldValue = fields.get(key);
            sb.append("\t").append("[ Key : "+fieldKey + " / Value : " + fieldValue).append(" ]").append("\n");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "NeloEvent{" + "\n" +
                "\thost='" + host + "',\n" +
                "\tprojectName='" + projectName + "',\n" +
                "\tprojectVersion='" + projectVersion + "',\n" +
                "\tlogType='" + logType + "',\n" +
                "\tlogSource='" + logSource + "',\n" +
                "\tbody='" + body + "',\n" +
                "\tsendTime=" + sendTime + ",\n" +
                "\tfields=" + printFields() +
                '}';
    }
}
