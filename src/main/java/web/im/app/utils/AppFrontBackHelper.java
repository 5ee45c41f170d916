/*
 * Reports when the app moves between foreground and background by counting started activities
 * through lifecycle callbacks registered on the Application. The first start from zero calls
 * onForeground, and the stop that brings the count back to zero calls onBackground. The single
 * instance comes from a nested holder class and keeps one listener.
 */
package web.im.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监测app前后台切换
 */
public class AppFrontBackHelper {

    private AppFrontBackHelper() {
    }

    public static AppFrontBackHelper getInstance() {
        return Holder.instance;
    }

    //用一个内置类保证单例，避免多线程调用时单例的复杂实现
    public static class Holder {
        public static final AppFrontBackHelper instance = new AppFrontBackHelper();
    }

    /**
     * Started minus stopped activities; changed only by the callbacks below.
     */
    public int activityCount = 0;

    public OnAppStatusListener listener;

    public void register(Application application, OnAppStatusListener listener) {
        // Stores the listener before registering, so the first callback already sees it.
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;

            // Only the change from 0 to 1 counts. Moving from activity A to B, B starts (count 2)
            // before A stops (count 1), so no background and foreground pair fires.
            if (activityCount == 1) {
                if (listener != null) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;

            if (activityCount == 0) {
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public interface OnAppStatusListener {
        /**
         * 当前app 处于前台
         */
        void onForeground();

        /**
         * 当前app 处于后台
         */
        void onBackground();
    }
}
