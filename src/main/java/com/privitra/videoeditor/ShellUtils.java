package com.privitra.videoeditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs a command in workDir and feeds its output, line by line, and then its exit value to a callback.
 */
public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }

    public static int execute(List<String> command, File workDir, ShellCallback callback) throws IOException, InterruptedException {
        // stderr is merged into stdout, so ffmpeg's progress lines reach shellOut and one full
        // pipe cannot stall the child.
        Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Blocks the calling thread until the process closes its output.
        while ((line = reader.readLine()) != null) {
            callback.shellOut(line);
        }
        // Output is drained first, because waiting before reading could hang once the pipe buffer
        // fills.
        int exitValue = process.waitFor();
        callback.processComplete(exitValue);
        return exitValue;
    }
}
