package com.evvano.seriexion.mobile.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session (token and VIP flag), kept in the app's preferences file so it survives
 * restarts. One instance per application.
 */
public final class SessionManager {
    /** The same file SxI18n keeps the language choice in. */
    private static final String PREFS_NAME = "seriexion_mobile_prefs";
    private static final String KEY_TOKEN = "auth_token";
    private static final String KEY_VIP = "auth_is_vip";

    private static SessionManager instance;

    private final Context appContext;

    private SessionManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized SessionManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) instance = new SessionManager(app);
        return instance;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    public boolean isVip() {
        return prefs().getBoolean(KEY_VIP, false);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    /** Stores the answer of a successful sign-in. */
    public void saveSession(String token, boolean vip) {
        prefs().edit().putString(KEY_TOKEN, token).putBoolean(KEY_VIP, vip).apply();
    }

    /** Signs out: forgets the token and the VIP flag. */
    public void logout() {
        prefs().edit().remove(KEY_TOKEN).remove(KEY_VIP).apply();
    }
}
