// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): its channel manager,
// which joins the sign-in plug-ins to the platform's members. The platform's member list is kept in
// SharedPreferences on the device, as there is no platform server here.
package io.lorrerel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

/**
 * Kept in the "lorrerel" preferences: the guest id of this install, the last login type, the member
 * id and session token of the login, which member each channel user ("member.TYPE:userId") belongs to, and the types
 * linked to each member ("links.memberId").
 */
public class LorreRelChannel {
    private static final int REQUEST_CODE_BASE = 39720;
    private static final String KEY_GUEST_ID = "guest_id";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private static final String KEY_MEMBER_ID = "member_id";
    private static final String KEY_SESSION_TOKEN = "session_token";

    private static final LorreRelChannel instance = new LorreRelChannel();

    private final Map<LorreRelChannelType, LorreRelChannelInterface> channels = new EnumMap<>(LorreRelChannelType.class);
    private LorreRelAppStatus appStatus;

    public static LorreRelChannel getInstance() {
        return instance;
    }

    /**
     * For tests only: the app status the next logins answer with (null for none).
     */
    public void setAppStatus(LorreRelAppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public void addChannel(Activity activity, LorreRelChannelType type, LorreRelChannelInterface channel) {
        LorreRelLog.d("addChannel - " + type);
        channels.put(type, channel);
        channel.doInit(activity);
    }

    /**
     * Logs in with the channel, then into the platform, which gives the member id and a session token.
     * GUEST needs no plug-in: it logs in with the guest id of this install.
     */
    public void login(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        LorreRelLog.d("login - " + type);
        if (type == LorreRelChannelType.GUEST) {
            platformLogin(type, new LorreRelUserInfo(guestId(), "", "", "", ""), listener);
            return;
        }
        channelUser(activity, type, new LorreRelChannelListener<LorreRelUserInfo>() {
            @Override
            public void onSuccess(LorreRelUserInfo user) {
                platformLogin(type, user, listener);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * Links the channel's user to the member logged in now. A channel user of another member can't
     * be linked.
     */
    public void createLinking(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        LorreRelLog.d("createLinking - " + type);
        final String memberId = prefs().getString(KEY_MEMBER_ID, null);
        if (memberId == null) {
            listener.onFailure(new LorreRelError(2001, "Not logged in. Please login first."));
            return;
        }
        if (type == LorreRelChannelType.NONE || type == LorreRelChannelType.GUEST) {
            listener.onFailure(new LorreRelError(2002, type + " can not be linked."));
            return;
        }
        channelUser(activity, type, new LorreRelChannelListener<LorreRelUserInfo>() {
            @Override
            public void onSuccess(LorreRelUserInfo user) {
                String owner = prefs().getString(userKey(type, user.getUserId()), null);
                if (owner != null && !owner.equals(memberId)) {
                    listener.onFailure(new LorreRelError(2005, "This " + type.name().toLowerCase() + " account is already linked to another member."));
                    return;
                }
                addLink(memberId, type, user.getUserId());
                user.setMember(memberId, prefs().getString(KEY_SESSION_TOKEN, null));
                listener.onSuccess(user);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * True when the member logged in now logged in with this type or linked it.
     */
    public boolean isLinked(LorreRelChannelType type) {
        String memberId = prefs().getString(KEY_MEMBER_ID, null);
        return memberId != null && prefs().getStringSet(linksKey(memberId), new HashSet<String>()).contains(type.name());
    }

    public LorreRelChannelType getLastLoginType() {
        return LorreRelChannelType.valueOf(prefs().getString(KEY_LAST_LOGIN_TYPE, LorreRelChannelType.NONE.name()));
    }

    /**
     * Logs out of the channel of the last login (GUEST has none), then of the platform.
     */
    public void logout(Activity activity, final LorreRelCommonListener listener) {
        LorreRelChannelType type = getLastLoginType();
        LorreRelLog.d("logout - " + type);
        LorreRelChannelInterface channel = channels.get(type);
        if (channel == null) {
            forgetLogin();
            listener.onSuccess();
            return;
        }
        channel.doLogout(activity, new LorreRelListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                forgetLogin();
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Deletes the member logged in now: unregisters it from each linked channel, forgets it and its
     * links, and logs out.
     */
    public void deleteMember(Activity activity, LorreRelCommonListener listener) {
        SharedPreferences prefs = prefs();
        String memberId = prefs.getString(KEY_MEMBER_ID, null);
        LorreRelLog.d("deleteMember - " + memberId);
        if (memberId == null) {
            listener.onFailure(new LorreRelError(2001, "Not logged in. Please login first."));
            return;
        }
        Set<String> linkedUsers = prefs.getStringSet(linksKey(memberId), new HashSet<String>());
        SharedPreferences.Editor editor = prefs.edit();
        for (String linked : linkedUsers) {
            LorreRelChannelInterface channel = channels.get(LorreRelChannelType.valueOf(linked));
            if (channel != null)
                channel.doUnregister(activity, null);
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("member.") && memberId.equals(entry.getValue()))
                editor.remove(entry.getKey());
        }
        editor.remove(linksKey(memberId)).apply();
        forgetLogin();
        listener.onSuccess();
    }

    /**
     * Hands the activity result to the plug-ins until one takes it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (LorreRelChannelInterface channel : channels.values()) {
            if (channel.doActivityResult(activity, requestCode, resultCode, data))
                return;
        }
    }

    public void onDestroy() {
        LorreRelLog.d("onDestroy");
    }

    /** The channel's login, then its local user. */
    private void channelUser(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        final LorreRelChannelInterface channel = channels.get(type);
        if (channel == null) {
            listener.onFailure(new LorreRelError(2004, type + " channel is not added."));
            return;
        }
        channel.doLogin(activity, REQUEST_CODE_BASE + type.ordinal(), new LorreRelChannelListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                channel.doLocalUser(activity, new LorreRelListener<LorreRelUserInfo>() {
                    @Override
                    public void onSuccess(LorreRelUserInfo user) {
                        listener.onSuccess(user);
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * The platform login: the member of this channel user (a new one the first time), a new session
     * token, and the last login type. An app status set by a test is answered instead of success.
     */
    private void platformLogin(LorreRelChannelType type, LorreRelUserInfo user, LorreRelChannelListener<LorreRelUserInfo> listener) {
        if (TextUtils.isEmpty(user.getUserId())) {
            listener.onFailure(new LorreRelError(2006, "The " + type.name().toLowerCase() + " user has no id."));
            return;
        }
        SharedPreferences prefs = prefs();
        String memberId = prefs.getString(userKey(type, user.getUserId()), null);
        if (memberId == null) {
            memberId = UUID.randomUUID().toString();
            addLink(memberId, type, user.getUserId());
        }
        String sessionToken = UUID.randomUUID().toString();
        prefs.edit()
                .putString(KEY_MEMBER_ID, memberId)
                .putString(KEY_SESSION_TOKEN, sessionToken)
                .putString(KEY_LAST_LOGIN_TYPE, type.name())
                .apply();
        user.setMember(memberId, sessionToken);
        LorreRelLog.d("platform login - " + type + ", member " + memberId);

        if (appStatus != null && listener instanceof LorreRelAppStatusChannelListener) {
            appStatus.setUserInfo(user);
            LorreRelAppStatusChannelListener<LorreRelUserInfo> statusListener = (LorreRelAppStatusChannelListener<LorreRelUserInfo>) listener;
            if (LorreRelAppStatus.MAINTENANCE.equals(appStatus.getType()))
                statusListener.onMainternance(appStatus);
            else
                statusListener.onNeedUpdate(appStatus);
            return;
        }
        listener.onSuccess(user);
    }

    private void addLink(String memberId, LorreRelChannelType type, String userId) {
        SharedPreferences prefs = prefs();
        Set<String> links = new HashSet<>(prefs.getStringSet(linksKey(memberId), new HashSet<String>()));
        links.add(type.name());
        prefs.edit()
                .putString(userKey(type, userId), memberId)
                .putStringSet(linksKey(memberId), links)
                .apply();
    }

    private void forgetLogin() {
        prefs().edit().remove(KEY_MEMBER_ID).remove(KEY_SESSION_TOKEN).remove(KEY_LAST_LOGIN_TYPE).apply();
    }

    /** The guest id of this install, made at the first guest login. */
    private String guestId() {
        SharedPreferences prefs = prefs();
        String guestId = prefs.getString(KEY_GUEST_ID, null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUEST_ID, guestId).apply();
        }
        return guestId;
    }

    private static String userKey(LorreRelChannelType type, String userId) {
        return "member." + type.name() + ":" + userId;
    }

    private static String linksKey(String memberId) {
        return "links." + memberId;
    }

    private SharedPreferences prefs() {
        return LorreRel.getInstance().getApplicationContext().getSharedPreferences(LorreRel.PREFS, Context.MODE_PRIVATE);
    }
}
