// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): its main entry.
// There is no platform server here: billing answers unpaid unless a test sets it paid, the popups are
// plain dialogs, and the rest is kept on the device.
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class LorreRel {
    /** The SharedPreferences file the platform keeps its data in. */
    public static final String PREFS = "lorrerel";

    private static final LorreRel instance = new LorreRel();

    private Context context;
    private String socialProvider;
    private String socialId;
    private LorreRelPurchaseListener purchaseListener;
    private boolean paid;

    public static LorreRel getInstance() {
        return instance;
    }

    public void setup(Context context) {
        this.context = context.getApplicationContext();
        LorreRelLog.d("setup");
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * Shows a toast on the main thread, whatever thread calls it.
     */
    public void safetyToast(final String message) {
        LorreRelLog.w("safetyToast - " + message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setSocialProvider(String socialProvider) {
        this.socialProvider = socialProvider;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setPurchaseListener(LorreRelPurchaseListener listener) {
        this.purchaseListener = listener;
    }

    /**
     * For tests only: there is no store here, so a purchase is unpaid unless this sets it paid.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Buys a product. The answer goes to the purchase listener: onSuccess with the purchase when paid,
     * otherwise onFailure.
     */
    @SuppressWarnings("unchecked")
    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc) {
        LorreRelLog.d("purchase - " + productId + ", " + serverId + ", " + playerId + ", " + etc);
        if (purchaseListener == null) {
            LorreRelLog.e("purchase - no purchase listener set");
            return;
        }
        if (!paid) {
            purchaseListener.onFailure(new LorreRelError(3001, "The payment for " + productId + " was not completed."));
            return;
        }
        String orderId = TextUtils.isEmpty(uniqueId) ? UUID.randomUUID().toString() : uniqueId;
        purchaseListener.onSuccess(new LorreRelPurchaseInfo(orderId, productId, serverId, playerId, etc));
    }

    /**
     * Redeems a coupon for the user data (the character). An empty code fails.
     */
    @SuppressWarnings("unchecked")
    public void coupon(String couponNumber, String userData, LorreRelListener listener) {
        LorreRelLog.d("coupon - " + couponNumber + ", " + userData);
        if (TextUtils.isEmpty(couponNumber) || TextUtils.isEmpty(couponNumber.trim())) {
            if (listener != null)
                listener.onFailure(new LorreRelError(4001, "Please enter a coupon number."));
            return;
        }
        if (listener != null)
            listener.onSuccess(couponNumber.trim());
    }

    /**
     * Keeps the push, night push and ad push choices and reports success.
     */
    public void setPushEnable(boolean push, boolean night, boolean ad, LorreRelCommonListener listener) {
        prefs().edit()
                .putBoolean("push_enable", push)
                .putBoolean("push_night", night)
                .putBoolean("push_ad", ad)
                .apply();
        if (listener != null)
            listener.onSuccess();
    }

    /**
     * The kept push choices as {"push":..,"night":..,"ad":..}.
     */
    public JSONObject getPushStatus() {
        SharedPreferences prefs = prefs();
        JSONObject status = new JSONObject();
        try {
            status.put("push", prefs.getBoolean("push_enable", false));
            status.put("night", prefs.getBoolean("push_night", false));
            status.put("ad", prefs.getBoolean("push_ad", false));
        } catch (JSONException e) {
            LorreRelLog.e("getPushStatus", e);
        }
        return status;
    }

    /**
     * The terms agreement dialog, with the push and night push choices the builder asks for.
     * "Agree all" agrees to the terms and every choice shown, "Agree" to the terms only, "Disagree"
     * to nothing; each answers onSuccess with the agreement info.
     */
    public void showAgreeDialog(Activity activity, final LorreRelAgreeBuilder builder, final LorreRelListener<LorreRelAgreeInfo> listener) {
        StringBuilder message = new StringBuilder("Do you agree to the terms of service and the privacy policy?");
        if (builder.isShowPush() || builder.isShowNightPush()) {
            message.append("\n\"Agree all\" also turns on:");
            if (builder.isShowPush())
                message.append("\n- push notifications");
            if (builder.isShowNightPush())
                message.append("\n- night push notifications");
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("LorreRel terms agreement")
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton("Agree all", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onSuccess(new LorreRelAgreeInfo(true, builder.isShowPush(), builder.isShowNightPush()));
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onSuccess(new LorreRelAgreeInfo(false, false, false));
                    }
                });
        if (builder.isShowPush() || builder.isShowNightPush()) {
            dialog.setNeutralButton("Agree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onSuccess(new LorreRelAgreeInfo(true, false, false));
                }
            });
        }
        dialog.show();
    }

    /**
     * The app status popup: "Close" calls onClose, "Next" calls onNext with the status's user info.
     */
    public void showAppStatusPopup(Activity activity, final LorreRelAppStatus status, final LorreRelAppCloseListener listener) {
        String title = LorreRelAppStatus.MAINTENANCE.equals(status.getType()) ? "LorreRel maintenance" : "LorreRel update needed";
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(status.getMessage())
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClose();
                    }
                })
                .setPositiveButton("Next", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNext(status.getUserInfo());
                    }
                })
                .show();
    }

    public void showNotice(Activity activity, boolean showTodayButton, LorreRelNoticeDialog.onSchemeListener listener) {
        LorreRelNoticeDialog.show(activity, showTodayButton, listener);
    }

    /**
     * The customer centre. Its web page can't be had here, so a plain dialog stands for it.
     */
    public void showCSWebView(Activity activity) {
        String message = "Customer centre web page";
        String memberId = prefs().getString("member_id", null);
        if (memberId != null)
            message += " for member " + memberId;
        new AlertDialog.Builder(activity)
                .setTitle("LorreRel customer centre")
                .setMessage(message + ".")
                .setPositiveButton("Close", null)
                .show();
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
