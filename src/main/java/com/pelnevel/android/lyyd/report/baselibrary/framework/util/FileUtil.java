/*
 * Sums and clears folder contents recursively. bytes treats anything listFiles can't list as a
 * plain file and takes its length, so a missing path counts as 0. getFolderSize divides by 1024.0,
 * giving 3.0 for files of 2048 and 1024 bytes. deleteFolder works on the calling thread and only
 * then sends message 0.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.util;

import android.os.Handler;

import java.io.File;

public class FileUtil {

    /**
     * @return the size of every file under the folder, in KB
     */
    public static double getFolderSize(String path) {
        return bytes(new File(path)) / 1024.0;
    }

    private static long bytes(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += bytes(child);
        }
        return total;
    }

    /**
     * Deletes everything inside the folder, keeping the folder, then sends message 0 to the handler.
     */
    public static void deleteFolder(String path, Handler handler) {
        deleteContents(new File(path));
        handler.sendEmptyMessage(0);
    }

    private static void deleteContents(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, since a folder must be empty before it can be deleted.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
