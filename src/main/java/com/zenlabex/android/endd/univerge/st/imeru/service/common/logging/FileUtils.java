/*
 * Static file helpers that report outcomes as integer codes: 0 for success and a negative code for
 * each kind of failure. copyFile and copyFileTo also let IOException from the streams escape.
 * Every method except suffixFilter synchronizes on the FileUtils class, so a recursive delete and
 * a copy cannot overlap. The path-based variants wrap the File versions.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Deletes depth-first, removing children before the directory itself; each recursive call
     * re-enters the class lock, which Java allows. Returns -100 for null or a missing path and 0
     * on success. Returns -101 as soon as any child or the entry itself cannot be deleted, by
     * which point earlier siblings are already gone.
     */
    public synchronized static int delete(File f) {

        if (f == null || !f.exists())
            return -100;

        if (f.isDirectory()) {

            String[] children = f.list();

            if (children != null) {

                for (int i=0; i<children.length; i++) {

                    boolean bsuccess = (delete(new File(f, children[i])) == 0);

                    if (!bsuccess)
                        return -101;
                }
            }
        }

        return f.delete() ? 0 : -101;
    }

    /**
     * Returns -201 when the path already exists, even as a plain file. Returns 0 when mkdirs
     * creates it along with any missing parents, -200 when mkdirs fails and -202 on
     * SecurityException.
     */
    public synchronized static int createDirectory(File f) {

        try {

            if (f.exists())

                return -201;

            else

                return (f.mkdirs() ? 0 : -200);

        } catch (SecurityException se) {
            return -202;
        }
    }

    public synchronized static int createDirectoryPath(String path) {
        return createDirectory(new File(path));
    }

    public static FilenameFilter suffixFilter(String suffix) {
        return new SuffixFilter(suffix);
    }

    public synchronized static int deletePath(String path) {
        return delete(new File(path));
    }

    /**
     * Returns -300 for a missing source, -202 when the target's parent cannot be created for
     * security reasons, -301 when the target exists and overwrite is false, and otherwise 0. Any
     * other parent-creation failure falls through to the stream constructor, which then throws.
     */
    public synchronized static int copyFile(File srcFile, File tarFile, boolean overwrite) throws IOException {

        // file or directory to copy doesn't exist
        if (!srcFile.exists())
            return -300;

        // if the target file is a directory, copy to tarFile/srcFile.getName()
        if (tarFile.isDirectory())
            tarFile = new File(tarFile, srcFile.getName());

        // directory of the recipient doesn't exist. try to create it
        if (!new File(tarFile.getParent()).exists()) {

            if (createDirectoryPath(tarFile.getParent()) == -202)
                return -202;
        }

        // A file with the same name as the recipient already exists and must not be overwritten.
        if (!overwrite)
            if (tarFile.exists())
                return -301;

        // Create input stream and output stream
        FileInputStream fis = new FileInputStream(srcFile);
        // Opening the output stream truncates an existing target, so the target channel starts at
        // size 0.
        FileOutputStream fos = new FileOutputStream(tarFile);

        // Create channel
        FileChannel fcSource = fis.getChannel();
        FileChannel fcTarget = fos.getChannel();

        // Each transferTo starts at a source position equal to the bytes already in the target, so
        // a partial transfer resumes where it stopped. For example, a 10 KB source copied as 8 KB
        // and then 2 KB reaches a total of 10 KB and ends. transferTo clamps the full-size count
        // to the bytes remaining.
        try {

            // Copy contents
            for (long total=0, count=fcSource.size();
                 total<count;
                 total+=fcSource.transferTo(fcTarget.size(), fcSource.size(), fcTarget)) { }

        } finally {

            // close channels and streams
            fis.close(); fos.close();

            if (fcSource != null)
                fcSource.close();

            if (fcTarget != null)
                fcTarget.close();
        }

        return 0;
    }

    /**
     * Always overwrites; if path is an existing directory, the copy keeps the source file's name
     * inside it.
     */
    public synchronized static int copyFileTo(File srcFile, String path) throws IOException {
        return copyFile(srcFile, new File(path), true);
    }
}
