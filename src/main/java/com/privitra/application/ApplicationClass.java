/*
 * Application base class that turns on multidex loading while the base context is attached, and
 * leaves its own creation hook empty.
 */
package com.privitra.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class ApplicationClass extends MultiDexApplication {

    @Override
    public void onCreate() {
    }

    /**
     * Installs multidex before the base context is attached.
     * */
    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }
}
