package com.privitra.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the files the app makes. Type 2 is a video (".mp4").
 */
public class MovieUtils {

    /**
     * A name without extension from the current time, e.g. "Video_20261212_190512".
     */
    public static String genFileName(int type) {
        // type is not read. Seconds resolution means two names made in the same second are equal.
        // Locale.US keeps the digits ASCII in any device language.
        return "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Any type other than 2 returns name unchanged.
     */
    public static String creatFileName(String name, int type) {
        return type == 2 ? name + ".mp4" : name;
    }

    /**
     * Looks only in FOLDER_APP, so fileName must include its extension.
     */
    public static boolean isExistFileVideo(String fileName) {
        return new File(StorageUtils.FOLDER_APP, fileName).exists();
    }
}
