/*
 * Lazy singleton through which the host app registers a login listener and a restart listener.
 * Both fields start null, so callers of the getters must handle a missing listener.
 * getLoginListener and getLoginHandler return the same field.
 */
package com.fenrovio.jimsdk.utils;

import android.app.Activity;

public class LoginUtils {
    public volatile static LoginUtils instance;

    public static LoginUtils getInstance(){
        if (instance == null) {
            synchronized(LoginUtils.class){
                if (instance == null){
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }

    public interface LoginListening{
        void onLoginRequired(Activity activity);
        void onLogin(Activity activity,String token);

        // The screens' other names for onLoginRequired.
        default void toLogin(Activity activity) {
            // Implementers need only onLoginRequired and onLogin. Each default forwards here and
            // can be overridden to tell these cases apart.
            onLoginRequired(activity);
        }

        default void logout(Activity activity) {
            onLoginRequired(activity);
        }

        default void onLogout(Activity activity) {
            onLoginRequired(activity);
        }

        default void onPasswordChanged(Activity activity) {
            onLoginRequired(activity);
        }
    }

    public interface ReStartListener{
        void onRestart();
    }

    public LoginListening getLoginListener() {
        return loginListener;
    }
    public LoginListening getLoginHandler() {
        return loginListener;
    }

    public ReStartListener getRestartListener() {
        return restartListener;
    }

    public LoginListening loginListener;
    public ReStartListener restartListener;
    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setLoginListener(LoginListening listening){
        this.loginListener = listening;
    }
    public void setRestartListener(ReStartListener listener){
        this.restartListener = listener;
    }




}
