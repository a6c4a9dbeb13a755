/*
 * Keeps the zip archives in one log directory within LogConfig.maxTotalSize by deleting the oldest
 * first; ZipLogArchiver extends this class and runs it before each new archive.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogDirPruner {

    /**
     * Lists only .zip files, sorted oldest first, and a LinkedHashMap keeps that order for the
     * delete pass. Pruning starts when the total is at or above the limit and stops once it is at
     * or below it. For example, with a 50 MB limit and archives of 20, 20 and 15 MB (55 MB), only
     * the oldest 20 MB is deleted, leaving 35 MB. A missing directory gives null from listFiles,
     * and nothing happens.
     */
    @SuppressLint("UseValueOf")
    protected synchronized void pruneOldArchives(final boolean exceptionsOnly) {

        File dir = null;

        if (true == exceptionsOnly)
            dir = new File(LogConfig.alertLogsDir);
        else
            dir = new File(LogConfig.logsDir);

        File[] zipFiles = dir.listFiles(FileUtils.suffixFilter(".zip"));

        if (zipFiles != null)
            Arrays.sort(zipFiles, new FileTimeComparator(this));

        long totalSize = 0L;
        LinkedHashMap<String, Long> realSizeTable = new LinkedHashMap<String, Long>();

        if (zipFiles != null) {

            for (File file : zipFiles) {

                realSizeTable.put(file.getPath(), file.length());
                totalSize += file.length();
            }
        }

        if (LogConfig.maxTotalSize <= totalSize) {

            // delete the oldest archives until the total size fits
            for (Map.Entry<String, Long> entry : realSizeTable.entrySet()) {

                new File(entry.getKey()).delete();

                totalSize -= entry.getValue();

                if (totalSize <= LogConfig.maxTotalSize)
                    break;
            }
        }
    }
}
