/*
 * Accepts file names ending in the stored suffix, compared case-sensitively, so ".zip" does not
 * match ".ZIP".
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {

    final String suffix;

    SuffixFilter(String s) { this.suffix = s; }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }
}
