/*
 * Orders files by last-modified time in ascending order, oldest first, so LogDirPruner can walk
 * its archives from the oldest; equal times compare as 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator<File> {

    final LogDirPruner owner;

    FileTimeComparator(final LogDirPruner owner) { this.owner = owner; }

    @Override
    public int compare(File a, File b) {
        return new Long(a.lastModified()).compareTo(new Long(b.lastModified()));
    }
}
