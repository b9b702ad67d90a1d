/*
 * Converts a NeloEvent to one JSON string for the offline files and back: the top-level values go
 * under the Nelo2Constants keys, the fields map as a nested object, and the dump as single-line
 * Base64; reading treats any absent key as null or a default, so a partial record still loads.
 */
package com.navercorp.nelo2.android.util;

import android.util.Base64;

import com.navercorp.nelo2.android.Nelo2Constants;
import com.navercorp.nelo2.android.NeloEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The text form of an event in the offline files. Every field of NeloEvent round-trips; the NDK
 * dump is kept as Base64.
 */
public class JSONUtil {

    /**
     * These keys are used only in this class, so writer and reader must keep the same names.
     */
    private static final String FIELDS = "fields";
    private static final String NDK_DUMP = "ndkDump";
    private static final String INSTANCE_NAME = "instanceName";

    public static String neloEvent2Json(NeloEvent neloEvent) throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null host or body is simply
        // absent and reads back as null through optString.
        json.put(Nelo2Constants.NELO_FIELD_HOST, neloEvent.getHost());
        json.put(Nelo2Constants.NELO_FIELD_PROJECT_NAME, neloEvent.getProjectName());
        json.put(Nelo2Constants.NELO_FIELD_PROJECT_VERSION, neloEvent.getProjectVersion());
        json.put(Nelo2Constants.NELO_FIELD_LOG_TYPE, neloEvent.getLogType());
        json.put(Nelo2Constants.NELO_FIELD_LOG_SOURCE, neloEvent.getLogSource());
        json.put(Nelo2Constants.NELO_FIELD_BODY, neloEvent.getBody());
        json.put(Nelo2Constants.NELO_FIELD_SENDTIME, neloEvent.getSendTime());
        json.put(INSTANCE_NAME, neloEvent.getInstanceName());
        JSONObject fields = new JSONObject();
        for (Map.Entry<String, String> field : neloEvent.getFields().entrySet()) {
            // A field whose value is null is dropped here for the same reason, so after the round
            // trip it is missing rather than mapped to null.
            fields.put(field.getKey(), field.getValue());
        }
        json.put(FIELDS, fields);
        if (neloEvent.getNdkDump() != null) {
            // NO_WRAP keeps the Base64 on one line with no newlines, and the reader decodes with
            // the same flag.
            json.put(NDK_DUMP, Base64.encodeToString(neloEvent.getNdkDump(), Base64.NO_WRAP));
        }
        return json.toString();
    }

    public static NeloEvent json2NeloEvent(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        NeloEvent neloEvent = new NeloEvent();
        neloEvent.setHost(optString(json, Nelo2Constants.NELO_FIELD_HOST));
        neloEvent.setProjectName(optString(json, Nelo2Constants.NELO_FIELD_PROJECT_NAME));
        neloEvent.setProjectVersion(optString(json, Nelo2Constants.NELO_FIELD_PROJECT_VERSION));
        neloEvent.setLogType(optString(json, Nelo2Constants.NELO_FIELD_LOG_TYPE));
        neloEvent.setLogSource(optString(json, Nelo2Constants.NELO_FIELD_LOG_SOURCE));
        neloEvent.setBody(optString(json, Nelo2Constants.NELO_FIELD_BODY));
        // A record without a send time reads back as -1.
        neloEvent.setSendTime(json.optLong(Nelo2Constants.NELO_FIELD_SENDTIME, -1));
        // When the key is absent the event keeps whatever instance name NeloEvent starts with.
        if (json.has(INSTANCE_NAME)) {
            neloEvent.setInstanceName(json.getString(INSTANCE_NAME));
        }
        HashMap<String, String> fields = new HashMap<String, String>();
        JSONObject jsonFields = json.optJSONObject(FIELDS);
        if (jsonFields != null) {
            Iterator<String> keys = jsonFields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns a non-string value into its text, e.g. a number 5 reads back as
                // "5"; the HashMap does not keep the written order.
                fields.put(key, jsonFields.getString(key));
            }
        }
        neloEvent.setFields(fields);
        // No dump was written for a null dump, so a null dump stays null after the round trip.
        String ndkDump = optString(json, NDK_DUMP);
        if (ndkDump != null) {
            neloEvent.setNdkDump(Base64.decode(ndkDump, Base64.NO_WRAP));
        }
        return neloEvent;
    }

    // A missing or null member reads back as null, not as the text "null".
    private static String optString(JSONObject json, String key) throws JSONException {
        // The has check keeps getString from throwing on a missing key, and isNull stops a JSON
        // null from becoming the text "null".
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.getString(key);
    }
}
