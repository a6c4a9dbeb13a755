/*
 * Runs history storage against a real HistoryDatabase in a temporary folder. setUp initializes the
 * database and builds a ProfileManager over it, and tearDown uninitializes it. The test lowers one
 * profile's call and IM limits to 2. It then checks that call history keeps only the newest
 * entries and that IM history keeps a protected entry beyond the limit.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Call and IM history in the app's store, through CallHistoryManager and ImManager with the limits
 * ProfileManager sets.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndImHistoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HistoryDatabase db;
    private ProfileManager profiles;

    @Before
    public void setUp() throws Exception {
        db = new HistoryDatabase(tmp.newFolder("db").getPath());
        // initialize returns 1 on success; everything after it needs the open store.
        assertEquals(1, db.initialize());
        profiles = new ProfileManager(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath(), db);
        profiles.reload();
    }

    @After
    public void tearDown() {
        db.uninitialize();
    }

    @Test
    public void callAndImHistoryTrimmedAtLimitsProtectedKept() {
        int id = profiles.createProfile(0, "P");
        AdvancedInfo info = profiles.getAdvancedInfo();
        info.maxCallHistory = 2;
        info.maxImHistory = 2;
        profiles.setAdvancedInfo(info);
        // The saved limits are read back before any history is written.
        profiles.reload();

        CallHistoryManager calls = new CallHistoryManager(null, RuntimeEnvironment.getApplication(), db);
        calls.setHistoryFlags(id, 1, 0, 0);
        for (int i = 1; i <= 3; i++) {
            calls.insertDialedCall(id, 1, "100" + i, null, "n", "Internal-Call-Ringer", 0);
        }
        ScanResult2[] history = calls.getHistory(id);
        // Three dialed calls meet a limit of 2: the oldest, 1001, is dropped, and the rest come
        // back newest first.
        assertEquals(2, history.length);
        assertEquals("1003", history[0].phoneNumber);
        assertEquals("1002", history[1].phoneNumber);

        ImManager im = new ImManager(null, RuntimeEnvironment.getApplication(), db);
        ImHistory kept = im.addSentHistory(id, "200", "keep me", "", 0);
        assertTrue(im.setHistoryProtected(id, kept.kind, 1));
        for (int i = 0; i < 3; i++) {
            im.addOutgoingHistory(id, "201", "m" + i);
        }
        ImHistory[] messages = im.getHistories(id);
        // The limit of 2 keeps m2 and m1, and the protected entry remains on top of them, so three
        // come back with it last as the oldest.
        assertEquals(3, messages.length);
        assertEquals("m2", messages[0].message);
        assertEquals("keep me", messages[2].message);
        assertTrue(im.removeHistories(id, 0));
        // Removing the histories leaves one of the three entries.
        assertEquals(1, im.getHistories(id).length);
    }

}
