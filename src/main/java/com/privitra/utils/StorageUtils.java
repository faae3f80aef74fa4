package com.privitra.utils;

import android.os.Environment;

/**
 * The app's folders on external storage; FOLDER_APP holds the videos it makes.
 */
public class StorageUtils {
    /**
     * Fixed once, when the class loads.
     */
    public static final String FOLDER_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioChanger";
    public static final String FOLDER_TMP = FOLDER_APP + "/.tmp";
    public static final String FOLDER_PHOTO = FOLDER_APP + "/Photo";
    public static final String FOLDER_AUDIO = FOLDER_APP + "/Audio";

    /**
     * True only for MEDIA_MOUNTED, so read-only storage counts as not available.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
