package com.privitra.videoeditor;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * Video edits run by ffmpeg (here the host's, found on the PATH) in the given working folder.
 */
public class CoreControl {
    private File workDir;

    /**
     * context is not kept. A null workDir makes the process run in this process's current folder.
     */
    public CoreControl(Context context, File workDir) {
        this.workDir = workDir;
    }

    /**
     * Writes out with the video stream of video, copied, and the audio of audio, as long as the
     * shorter of the two; an existing out is overwritten.
     */
    public int combineSoundVideo(String video, String audio, String out, ShellUtils.ShellCallback callback) throws Exception {
        // ffmpeg exits nonzero if video has no video stream or audio has no audio stream, because
        // both maps are required.
        return ShellUtils.execute(Arrays.asList("ffmpeg", "-y", "-i", video, "-i", audio,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-shortest", out), workDir, callback);
    }
}
