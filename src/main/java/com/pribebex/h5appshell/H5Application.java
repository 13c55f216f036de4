/*
 * Initialises xUtils when the process starts, so x.app() can serve SharedPreferencesUtility.
 */
package com.pribebex.h5appshell;

import android.app.Application;

import org.xutils.x;

public class H5Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
