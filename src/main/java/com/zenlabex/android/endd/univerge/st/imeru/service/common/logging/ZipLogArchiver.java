/*
 * Packs temporary logs and database copies into an AES-256 encrypted zip, after first pruning old
 * archives through LogDirPruner. Candidates are the top-level entries of appDataDir plus tmpLogDir
 * whose names end in .log or one of the iMeRuDB names. If any name contains iMeRuException, the
 * archive is marked _Alert and placed in alertLogsDir; otherwise it goes to logsDir. The zip is
 * written under a Creating_Logs name and then renamed to its Logs name. The temporary directory is
 * deleted only when the zip finished without an exception.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public final class ZipLogArchiver extends LogDirPruner {

    /**
     * exceptionsOnly selects only which directory is pruned; the archive's target directory is
     * chosen from the file names found.
     */
    public synchronized void createArchive(final boolean exceptionsOnly) {
        super.pruneOldArchives(exceptionsOnly);

        String zipNamePacre     = null;
        String zipTemporaryName = null;

        ZipOutputStream zipOutputStream = null;
        FileInputStream fileInputStream = null;

        try {

            List<File> fileList = new ArrayList<File>();

            // listFiles is not recursive and returns null when the directory is missing, in which
            // case the loop is skipped and fileList stays empty.
            File[] fileInTmpLog = new File(LogConfig.appDataDir + LogConfig.tmpLogDir).listFiles();

            boolean existException = false;

            if (fileInTmpLog != null) {

                for (File file : fileInTmpLog) {

                    String fileName = file.getName();

                    if(fileName.endsWith(".log") ||
                            fileName.endsWith("iMeRuDB") ||
                            fileName.endsWith("iMeRuDB_Backup") ||
                            fileName.endsWith("iMeRuDB_Open_Backup")) {

                        fileList.add(file);

                        if (fileName.indexOf("iMeRuException") >= 0)
                            existException = true;
                    }
                }
            }

            // The stamp uses the default locale and second precision, so two runs in the same
            // second produce the same file names.
            long aNow = System.currentTimeMillis();
            Date aToday = new Date(aNow);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

            if (true == existException) {

                zipTemporaryName
                = LogConfig.alertLogsDir + "/" + "Creating_Logs" + "_" + sdf.format(aToday) + "_Alert" + ".zip";

                zipNamePacre
                = LogConfig.alertLogsDir + "/" + "Logs" + "_" + sdf.format(aToday) + "_Alert" + ".zip";

            } else {

                zipTemporaryName
                = LogConfig.logsDir + "/" + "Creating_Logs" + "_" + sdf.format(aToday) + ".zip";

                zipNamePacre
                = LogConfig.logsDir + "/" + "Logs" + "_" + sdf.format(aToday) + ".zip";
            }

            zipOutputStream = new ZipOutputStream(new FileOutputStream(new File(zipTemporaryName)));

            // Every entry is compressed with normal deflate and encrypted with 256-bit AES using
            // the password set below.
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");

            for (int i=0; i<fileList.size(); i++) {

                // Pauses 10 ms and yields before each entry, giving other threads CPU time during
                // a long archive.
                Thread.sleep(10);
                Thread.yield();

                File file = fileList.get(i);

                zipOutputStream.putNextEntry(file, parameters);

                // A directory gets an entry with no data.
                if (file.isDirectory()) {

                    zipOutputStream.closeEntry();
                    continue;
                }

                fileInputStream = new FileInputStream(file);

                byte[] buffer = new byte[4096];
                int readLen = -1;

                while ((readLen = fileInputStream.read(buffer)) != -1) {

                    zipOutputStream.write(buffer, 0, readLen);
                }

                zipOutputStream.closeEntry();

                fileInputStream.close();
            }

            zipOutputStream.finish();
            // Reached only when every entry was written and finish succeeded; it deletes the whole
            // temporary directory, including files that were not archived.
            FileUtils.deletePath(LogConfig.appDataDir + LogConfig.tmpLogDir);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (zipOutputStream != null) {

                try {

                    zipOutputStream.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            // Closes the last input stream if an exception left it open; closing an already closed
            // FileInputStream again has no effect.
            if (fileInputStream != null) {

                try {

                    fileInputStream.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            try {

                // Runs whether or not archiving succeeded; if the names were never set, new
                // File(null) throws and the empty catch absorbs it.
                File zip = new File(zipNamePacre);
                File zipForching = new File(zipTemporaryName);

                zipForching.renameTo(zip);

            } catch (Exception e) {
            }
        }
    }
}
