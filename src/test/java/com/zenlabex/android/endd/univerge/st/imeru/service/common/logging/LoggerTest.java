/*
 * Exercises the static Logger against a temporary data folder. setUp points LogConfig.appDataDir
 * there and resets the level, output mode, size and generation count, since these are static and
 * would otherwise carry over between tests. Each tag writes to <tag>_NN.log, with _01 the current
 * file, and each line carries a level mark, the caller's class and method, and a CRLF ending. On
 * rotation the full file moves to the next number. Archiving runs in the background, zipping the
 * logs into the log directory and removing the originals.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log files per tag, their rotation, and the log archive.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        LogConfig.appDataDir = data.getPath();
        // Level 3 lets debug lines through, which the first test needs; level 1 in the level test
        // drops them.
        Logger.setLevel(3);
        Logger.setOutputMode(0, null);
        // A size that the few short lines in the other tests do not reach, so only the rotation
        // test, which sets its own, rotates.
        Logger.setLogSize(700);
        Logger.setGenerationCount(10);
    }

    @Test
    public void lineReachesTagFileWithCallersClassAndMethod() throws Exception {
        Logger.getInstance("UnitCaller").debug("hello debug");
        // e() writes with the [T] mark checked below, not the debug mark.
        Logger.getInstance("UnitCaller").e("hello trace");

        String text = new String(Files.readAllBytes(new File(data, "UnitCaller_01.log").toPath()),
                StandardCharsets.UTF_8);
        // The caller's class and method are taken from the stack, so this test's own method name
        // must appear; renaming the method breaks the check.
        assertTrue(text, text.contains("[D]:\t{LoggerTest:lineReachesTagFileWithCallersClassAndMethod(")
                && text.contains("hello debug\r\n"));
        assertTrue(text, text.contains("[T]:\t{LoggerTest:lineReachesTagFileWithCallersClassAndMethod(")
                && text.contains("hello trace\r\n"));
    }

    @Test
    public void levelsBelowTheSetLevelAreLeftOut() throws Exception {
        Logger.setLevel(1);
        Logger log = Logger.getInstance("UnitLevel");
        log.debug("not written");
        log.info("not written");
        // fatal passes level 1 and goes out with the [E] mark, so the file exists for the read
        // below.
        log.fatal("written");

        String text = new String(Files.readAllBytes(new File(data, "UnitLevel_01.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text, !text.contains("not written") && text.contains("[E]:"));
    }

    @Test
    public void fileRotatesAtTheSetSize() {
        // The asserts that follow take a size of 1 as 1024 bytes.
        Logger.setLogSize(1);
        Logger.setGenerationCount(3);
        Logger log = Logger.getInstance("UnitRotate");
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            line.append('x');
        }
        File first = new File(data, "UnitRotate_01.log");
        // Writes 100-character lines until the first rotation appears. The first file is bounded
        // to 1024 + 400 bytes, so a rotation that never comes fails the test instead of looping
        // forever.
        while (!new File(data, "UnitRotate_02.log").exists()) {
            assertTrue("the first file grew past the size", first.length() < 1024 + 400);
            log.trace(line.toString());
        }
        // On rotation the full file became _02 and _01 started afresh, so _02 holds at least the
        // set size and _01 holds less.
        assertTrue(new File(data, "UnitRotate_02.log").length() >= 1024);
        assertTrue(first.length() < 1024);
        // Another 100 lines of 100 characters each is over 10 KB more, forcing several rotations,
        // enough to reach the generation limit.
        for (int i = 0; i < 100; i++) {
            log.trace(line.toString());
        }
        // Three generations at most: _03 is the oldest one kept.
        assertTrue(new File(data, "UnitRotate_03.log").exists());
        assertTrue(!new File(data, "UnitRotate_04.log").exists());
    }

    @Test
    public void archiveHoldsTheLogFiles() throws Exception {
        File logs = tmp.newFolder("logs");
        // The zip goes to this folder, kept apart from the data folder whose files it collects.
        Logger.setLogDirectory(logs.getPath());
        Logger.getInstance("UnitArchive").trace("to be archived");
        // A file named iMeRuDB in the data folder is expected in the archive alongside the logs.
        Files.write(new File(data, "iMeRuDB").toPath(), new byte[] {1, 2, 3});

        Logger.startArchiving();
        // startArchiving returns at once, so the test polls isArchiving until the background work
        // ends.
        while (Logger.isArchiving()) {
            Thread.sleep(20);
        }

        File[] zips = logs.listFiles((dir, name) -> name.startsWith("Logs_") && name.endsWith(".zip"));
        assertEquals(1, zips.length);
        List<String> names = new ArrayList<String>();
        for (Object header : new ZipFile(zips[0]).getFileHeaders()) {
            names.add(((FileHeader) header).getFileName());
        }
        // Entry names carry a prefix before the original file name, so only the ending is matched.
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("_UnitArchive_01.log")));
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("_iMeRuDB")));
        assertTrue(!new File(data, "UnitArchive_01.log").exists());
        // Neither the archived log nor tmp_log is left behind in the data folder.
        assertTrue(!new File(data, "tmp_log").exists());
    }
}
