package com.meldania.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Timing notes written to text files, one per category, in the log folder on external storage.
 */
public class LogReport {

    private static final String LOG_FOLDER = "IVM/Logs";

    private static File getLogFolder() {
        return new File(Environment.getExternalStorageDirectory(), LOG_FOLDER);
    }

    public static void createLogFolder() {
        getLogFolder().mkdirs();
    }

    /**
     * Appends the message as one line to "category.txt". A file that can't be written is skipped.
     */
    public static void writeLog(String category, String message) {
        try {
            FileWriter writer = new FileWriter(new File(getLogFolder(), category + ".txt"), true);
            try {
                writer.write(message + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            PrintLog.print("LogReport", e.toString());
        }
    }
}
