/*
 * Tracks the most recently created or resumed activity by replacing a weak reference from
 * lifecycle callbacks that are registered once at startup.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The manifest's Application. Keeps a weak reference to the activity in front, which
 * UserDataManager reads to send the bridge's broadcasts.
 */
public class BaseApplication extends Application {
    /**
     * This is null until the first activity is created, and get() can return null once the
     * activity has been collected, so readers must check both.
     */
    public WeakReference<Activity> mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The reference is set on creation as well as on resume, so an activity is tracked
                // before it first resumes. It is not cleared on pause, stop or destroy.
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
