/*
 * Static paths shared between screens; the video list sets fileIn before opening AddSound.
 */
package com.privitra.myvideos;

public class ConstantClass {
    public static String fileAudio;
    public static String fileIn;
}
