package com.privitra.activity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server ads' apps ("appName", "appStoreLink") and their images, read by the ad slots.
 * The promo server that fills them is the maker's and is not rebuilt here, so both stay empty.
 */
public class CommonMethod {
    /**
     * Static, so one list is shared by every screen for the life of the process.
     */
    public static ArrayList<HashMap<String, String>> listApps = new ArrayList<>();
    public static ArrayList<Bitmap> bitmapArray = new ArrayList<>();
}
