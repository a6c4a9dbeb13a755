/*
 * Tests HistoryDatabase together with the ProfileManager built over it, by writing values, closing
 * both, opening them again over the same temporary folder, and checking what reload() reads back.
 * open() initializes the database before handing it to the manager. reopen() uninitializes first,
 * so every check after it reads stored data and not objects still held in memory.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's store through the managers that use it, as InitializeTask joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    /**
     * JUnit deletes the folder after each test, so no test sees another's database.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String dir;
    private HistoryDatabase db;
    private ProfileManager profiles;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("db").getPath();
        open();
    }

    private void open() {
        db = new HistoryDatabase(dir);
        // Both initialize and reload report success as 1.
        assertEquals(1, db.initialize());
        profiles = new ProfileManager(RuntimeEnvironment.getApplication(), dir, db);
        assertEquals(1, profiles.reload());
    }

    @After
    public void tearDown() {
        // Unlike reopen(), tearDown does not assert the result of uninitialize.
        db.uninitialize();
    }

    private void reopen() {
        assertTrue(db.uninitialize());
        open();
    }

    @Test
    public void settingsAndProfileReadBackAfterReopening() {
        int id = profiles.createProfile(0, "Office");
        assertTrue(id >= 1);
        assertEquals(1, profiles.setHoldSound(id, "Bell", false));
        AdvancedInfo info = profiles.getAdvancedInfo();
        info.maxCallHistory = 7;
        assertEquals(1, profiles.setAdvancedInfo(info));

        reopen();

        // After reload, profiles[0] is the only profile, the one created above.
        assertEquals("Office", profiles.profiles[0].profileName);
        assertEquals("Bell", profiles.profiles[0].ringtoneName);
        // The hold sound set above is read back as ringtoneName and as the entry at ringtones[1],
        // with type 2.
        assertEquals(2, profiles.profiles[0].ringtones[1].ringtoneType);
        assertEquals(7, profiles.getAdvancedInfo().maxCallHistory);
        // A backup file named iMeRuDB_Backup is present in the same folder after the reopen.
        assertTrue(new File(dir, "iMeRuDB_Backup").exists());
    }

    @Test
    public void everyStoredSettingReachesItsField() {
        profiles.createProfile(0, "P");
        // The profile's mode field supplies the id passed to setProfileValue.
        int id = profiles.profiles[0].mode;
        // Each stored code is written as "1", so every mapped path must read back as a number
        // equal to 1.0, exactly, since the delta is 0; a code whose path reaches no field would
        // fail with its path as the message.
        for (int code : HistoryDatabase.PROFILE.keySet()) {
            db.setProfileValue(id, code, "1");
        }
        for (int code : HistoryDatabase.TERMINAL.keySet()) {
            db.setConfigValue(code, "1");
        }

        reopen();

        for (String path : HistoryDatabase.PROFILE.values()) {
            assertEquals(path, 1.0, Double.parseDouble(HistoryDatabase.readPath(profiles.profiles[0], path)), 0);
        }
        for (String path : HistoryDatabase.TERMINAL.values()) {
            assertEquals(path, 1.0, Double.parseDouble(HistoryDatabase.readPath(profiles.configData, path)), 0);
        }
    }

    @Test
    public void dialPlanWithRulesReadBack() {
        int id = profiles.createProfile(0, "P");
        DialPlanInfo plan = new DialPlanInfo();
        plan.label = "Outside";
        assertEquals(1, profiles.setDialPlan(id, plan, false));
        SettingsInfo rule = new SettingsInfo();
        rule.type = plan.type;
        rule.name = "mobile";
        rule.label = "090";
        rule.description = "0";
        assertEquals(1, profiles.setDialPlanRule(id, rule, false));

        reopen();

        DialPlanInfo[] plans = profiles.getDialPlans(id);
        assertEquals(1, plans.length);
        assertEquals("Outside", plans[0].label);
        // Read with third argument 1, the plan holds two rules: one labelled "0" that this test
        // never added, then the added "090".
        SettingsInfo[] rules = profiles.getDialPlanRules(id, plans[0].type, 1);
        assertEquals(2, rules.length);
        assertArrayEquals(new String[] {"0", "090"}, new String[] {rules[0].label, rules[1].label});
        assertEquals("0", rules[1].description);
    }

    @Test
    public void deletingRuleAfterEditingLaterOneRenumbers() {
        int id = profiles.createProfile(0, "P");
        DialPlanInfo plan = new DialPlanInfo();
        assertEquals(1, profiles.setDialPlan(id, plan, false));
        for (String pattern : new String[] {"090", "080", "070"}) {
            SettingsInfo rule = new SettingsInfo();
            rule.type = plan.type;
            rule.label = pattern;
            assertEquals(1, profiles.setDialPlanRule(id, rule, false));
        }
        // With the "0" rule first, the list is 0, 090, 080, 070, so rules[2] is 080 and rules[1]
        // is 090.
        SettingsInfo[] rules = profiles.getDialPlanRules(id, plan.type, 1);
        // 080 is written back unchanged as the later, edited rule.
        assertTrue(db.updateDialPlanRule(id, rules[2]));

        // Passing 090's subType removes that rule, as the final check shows.
        assertEquals(1, profiles.setDialPlanCallRecord(id, plan.type, rules[1].subType));

        rules = profiles.getDialPlanRules(id, plan.type, 1);
        assertArrayEquals(new String[] {"0", "080", "070"}, new String[] {rules[0].label, rules[1].label, rules[2].label});
        // After the removal, 070 moves up to index 2 and carries subType 3.
        assertEquals(3, rules[2].subType);
    }

    @Test
    public void multiSendHistoryByNumberMatchesWholeNumber() {
        // Stores a multi-send history to the numbers 1201 and 300 with the text "hi".
        assertTrue(db.countHistories(1, new String[] {"1201", "300"}, "hi").count > 0);
        // "201" is only a tail of 1201, so it finds nothing, while the whole number 1201 finds the
        // one row.
        assertEquals(0, db.selectMultiSendHistoriesByNumber(1, "201").length);
        assertEquals(1, db.selectMultiSendHistoriesByNumber(1, "1201").length);
    }
}
