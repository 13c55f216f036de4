/*
 * Reads and writes the app's flags in one private preferences file. The first-run and version pair
 * go through x.app(), so they work only after H5Application has initialised xUtils; the login
 * state and the token use the caller's context. Defaults are first run true, old version 0 and an
 * empty token.
 */
package com.pribebex.h5appshell.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * The app's stored flags: first run, old version, login state and token.
 */
public class SharedPreferencesUtility {
    private static final String NAME = "h5appshell";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but later reads in this process already see the new
     * value.
     */
    public static void setIsFirst(boolean isFirst) {
        get(x.app()).edit().putBoolean("isFirst", isFirst).apply();
    }

    public static boolean getIsFirst() {
        return get(x.app()).getBoolean("isFirst", true);
    }

    public static void setOldVersion(int version) {
        get(x.app()).edit().putInt("oldVersion", version).apply();
    }

    public static int getOldVersion() {
        return get(x.app()).getInt("oldVersion", 0);
    }

    public static void setState(Context context, boolean state) {
        get(context).edit().putBoolean("state", state).apply();
    }

    public static void setUserToken(Context context, String token) {
        get(context).edit().putString("token", token).apply();
    }

    public static String getUserToken(Context context) {
        return get(context).getString("token", "");
    }
}
