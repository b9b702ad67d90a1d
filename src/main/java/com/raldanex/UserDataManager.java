/*
 * Holds user session values and flags in one lazily created instance, and sends string messages
 * out through the current activity. Getters and setters read and write plain fields without
 * locking; only the creation of the instance is synchronized. sendBroadcast and tip both rely on
 * getCurrentActivity, which finds the current activity through reflection on framework classes and
 * the BaseApplication subclass.
 */
package com.raldanex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.cocos2dx.javascript.BaseApplication;

public class UserDataManager {
    /**
     * volatile lets threads that read this field outside the lock in getInstance see the instance
     * that was built inside it.
     */
    private static volatile UserDataManager instance;
    /**
     * javascript reads this flag to choose between two fixed sets of Adjust tokens. It stays false
     * until setOne(true) is called.
     */
    private boolean isOne;
    //夜间推送
    private boolean isAgreeNight;
    private boolean isAgreePush;
    /**
     * The session strings start as null until their setters run; nothing here saves them across
     * process restarts.
     */
    private String memberid;
    public String getMemberid() {
        return memberid;
    }
    private String account;
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The null check is repeated inside the lock, so two threads that both see null build only
     * one instance.
     */
    public static UserDataManager getInstance() {
        if(instance == null){
            //synchronized 同步代码块锁
            synchronized(UserDataManager.class){
                if(instance == null)
                    instance = new UserDataManager();
            }
        }
        return instance;
    }

    public boolean isOne() {
        return isOne;
    }

    public void setOne(boolean one) {
        isOne = one;
    }

    public boolean isAgreeNight() {
        return isAgreeNight;
    }

    public void setAgreeNight(boolean agreeNight) {
        isAgreeNight = agreeNight;
    }

    public boolean isAgreePush() {
        return isAgreePush;
    }

    public void setAgreePush(boolean agreePush) {
        isAgreePush = agreePush;
    }

    /**
     * Every message uses the same action, "remove_bg", so a receiver must tell calls apart by the
     * method_name extra. param travels unchanged as the "param" extra.
     */
    public void sendBroadcast(String method_name, String param) {
        Activity activity = getCurrentActivity().get();
  //SDK给cocos发出去的Intent
        Intent intent = new Intent();
        intent.setAction("remove_bg");
        intent.putExtra("method_name", method_name);//回调
        intent.putExtra("param", param);//参数
        activity.sendBroadcast(intent);
    }

    /**
     * Shows a short toast with the current activity as its Context.
     */
    public void tip(String info) {
        Context activity = getCurrentActivity().get();
        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取当前Activity
     * 通过反射取得当前Application，若为BaseApplication则返回其保存的当前Activity；
     * ActivityThread方式出错时改用AppGlobals获取。
     */
    private WeakReference<Activity> getCurrentActivity() {
        // Tries ActivityThread.currentApplication first. The AppGlobals lookup runs only if this
        // reflection throws.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentApplicationMethod = activityThreadClass.getMethod("currentApplication");
            Application application = (Application) currentApplicationMethod.invoke(null, (Object[]) null);
            // If the application is not a BaseApplication, the method returns null at once without
            // trying AppGlobals.
            if (application instanceof BaseApplication) {
                return ((BaseApplication) application).mCurrentActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Class AppGlobalsClass = Class.forName("android.app.AppGlobals");
                Method initialApplicationMethod = AppGlobalsClass.getMethod("getInitialApplication");
                Application application = (Application) initialApplicationMethod.invoke(null, (Object[]) null);
                if (application instanceof BaseApplication) {
                    return ((BaseApplication) application).mCurrentActivity;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Reached when neither lookup produced a BaseApplication.
        return null;

    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserDataManager(){

    }
}
