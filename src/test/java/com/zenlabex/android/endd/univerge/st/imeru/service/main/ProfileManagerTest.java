/*
 * Builds a ProfileManager over a new HistoryDatabase in a temporary directory and checks importing
 * an XML configuration text, read-back, export and re-import into a second database. It also
 * checks profile creation, renaming, default and removal, refusal of bad files, and that passwords
 * stay out of the log. The IMR text holds one profile with id 3, whose values assertProfile checks
 * field by field. Calling open again on the same directory shows that those values were persisted
 * rather than kept in memory. Most calls report success as 1.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.LogConfig;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/**
 * Profiles through ProfileManager over HistoryDatabase, built as InitializeTask builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    /**
     * Tests build their bad variants with String.replace on exact substrings of this text, such as
     * the Port01 element, "secret" and "<SvInfo>". Changing those substrings silently turns the
     * replacements into no-ops.
     */
    private static final String IMR = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n"
            + "<Terminal><AutoStart val=\"1\" editable=\"1\"/>"
            + "<ServicePorts><SIP min=\"5062\" max=\"5072\" editable=\"1\"/></ServicePorts></Terminal>\n"
            + "<Profile id=\"3\">\n"
            + "<ProfileInfo><Name val=\"Office\" editable=\"1\"/><Transceiver val=\"1\" editable=\"0\"/></ProfileInfo>\n"
            + "<UserInfo><ID val=\"2001\"/><Password val=\"secret\"/><AutoLogin val=\"1\"/>"
            + "<UsePhoneMode val=\"3\"/></UserInfo>\n"
            + "<SvInfo><SvType01 val=\"2\"/><NetworkType01 val=\"1\"/><Domain01 val=\"pbx.local\"/>"
            + "<Address01 val=\"127.0.0.1\"/><Port01 val=\"5070\"/><ProtocolType01 val=\"1\"/>"
            + "<RegistInterval01 val=\"600\"/><ToneLocale01 val=\"JP\"/></SvInfo>\n"
            + "<QualityInfo><WiFi1stAudioCodec val=\"8\"/><WiFi2ndAudioCodec val=\"0\"/>"
            + "<WiFi1stVideoCodec val=\"109\"/></QualityInfo>\n"
            + "<PrefixInfo><TargetNumber val=\"03 06\"/><AddNumber val=\"0\"/></PrefixInfo>\n"
            + "<JudgeInfo><Trunk><TargetNumber val=\"0\"/><Exception val=\"00\"/></Trunk></JudgeInfo>\n"
            + "<CallPickup><AccessCode val=\"*8\"/></CallPickup>\n"
            + "<VoiceMail><AccessCode val=\"*9\"/></VoiceMail>\n"
            + "</Profile>\n</root>\n";

    /**
     * Holds the database directories, the written configuration files and the log directory.
     */
    private File dir;
    /**
     * Replaced by each call to open, so tearDown uninitializes the database opened last.
     */
    private HistoryDatabase db;
    private ProfileManager manager;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("profiles").toFile();
        manager = open(new File(dir, "db"));
    }

    @After
    public void tearDown() {
        db.uninitialize();
    }

    /**
     * Creates the directory, initializes the database (1 on success), then builds the manager and
     * reloads it from that database.
     */
    private ProfileManager open(File dbDir) {
        dbDir.mkdirs();
        db = new HistoryDatabase(dbDir.getPath());
        assertEquals(1, db.initialize());
        ProfileManager pm = new ProfileManager(RuntimeEnvironment.getApplication(), dbDir.getPath(), db);
        assertEquals(1, pm.reload());
        return pm;
    }

    /**
     * Writes the text as UTF-8 and returns its path for importConfigureFile.
     */
    private String write(String name, String text) throws Exception {
        File f = new File(dir, name);
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
        out.write(text);
        out.close();
        return f.getPath();
    }

    private void assertProfile(ProfileManager pm) {
        assertEquals("Office", pm.profiles[pm.findProfileIndex(3)].profileName);
        assertTrue(pm.isFlagC(3));
        UserInfo user = pm.getUserInfo(3);
        assertEquals("2001", user.userId);
        assertEquals("secret", user.password);
        assertEquals(1, user.autoLogin);
        assertEquals(3, user.usePhoneMode);
        SipSettings sv = pm.getSipSettings(3);
        // SvType01 val 2 arrives as protocol 2, Domain01 as proxy, Address01 as host and
        // RegistInterval01 as expires.
        assertEquals(2, sv.protocol);
        assertEquals("pbx.local", sv.proxy);
        assertEquals("127.0.0.1", sv.host);
        assertEquals(5070, sv.port);
        assertEquals(600, sv.expires);
        assertEquals("JP", sv.countryCode);
        ThresholdParams quality = pm.getQualityInfo(3);
        // The two WiFi audio codecs fill rangeA in order and the video codec fills rangeC.
        assertArrayEquals(new int[] {8, 0}, quality.rangeA);
        assertArrayEquals(new int[] {109}, quality.rangeC);
        // The space-separated TargetNumber "03 06" becomes a two-element list.
        assertEquals("[03, 06]", pm.getDialPrefixSettingInfo(3).targets.toString());
        assertEquals("*8", pm.getCallPickupAccessCode(3));
        assertEquals("*9", pm.getVoiceMailAccessCode(3));
        assertEquals(0, pm.getDefaultCodecMap(3).get("UseTransceiverMode").intValue());
        // The trunk judge's target and exception lists reach the ringer match the right way round.
        StringListRecord[] judges = {pm.getIncomingJudge(3, 2), pm.getIncomingJudge(3, 3)};
        CallHistoryManager history = new CallHistoryManager(null, RuntimeEnvironment.getApplication(), db);
        assertEquals(2, history.matchRingerPattern("0312", judges));
        assertEquals(1, history.matchRingerPattern("0012", judges));
    }

    @Test
    public void importedFileReadsBackAndSurvivesExportAndReimport() throws Exception {
        // Code 1 means success, and profileIds lists the ids read from the file.
        ProfileEntry entry = manager.importConfigureFile(write("in.imr", IMR), 0, 0);
        assertEquals(1, entry.code);
        assertArrayEquals(new int[] {3}, entry.profileIds);
        assertTrue(manager.isAutoStart());
        // Terminal-level values: AutoStart 1 and the SIP port range minimum 5062.
        assertEquals(5062, manager.getServicePorts().primaryPort.min);
        assertProfile(manager);
        // The values come from the database, not from the import's own objects.
        assertProfile(open(new File(dir, "db")));

        String exported = new File(dir, "out.imr").getPath();
        // After the export, the first controller plan's label holds the exported file's path.
        assertEquals(1, manager.exportProfiles(3, exported));
        assertEquals(exported, manager.getDBControllerPlans()[0].label);
        // A fresh database in its own directory, so the second import cannot reuse rows from the
        // first.
        ProfileManager other = open(new File(dir, "db2"));
        assertEquals(1, other.importConfigureFile(exported, 0, 0).code);
        assertProfile(other);
    }

    @Test
    public void createRenameDefaultAndDelete() {
        // A repeated name gets the suffix _2, and a copy made without a name gets
        // Defaults.profileNamePrefix plus "_" and its new id.
        int first = manager.createProfile(0, "Home");
        int second = manager.createProfile(0, "Home");
        assertNotEquals(0, first);
        assertEquals("Home_2", manager.profiles[manager.findProfileIndex(second)].profileName);
        int copy = manager.createProfile(first, null);
        assertEquals(Defaults.profileNamePrefix + "_" + copy, manager.profiles[manager.findProfileIndex(copy)].profileName);

        assertEquals(1, manager.setProfileName(second, "Car"));
        assertEquals(1, manager.setUseProfile(second));
        // Reloading shows that the name and the default profile were stored, not only kept in
        // memory.
        manager.reload();
        assertEquals("Car", manager.getProfileListInfos()[manager.findProfileIndex(second)].name);
        assertEquals(second, manager.getUseProfileId());

        // The profile being logged in is kept unless the removal is forced.
        manager.selectProfile(second);
        // With the profile selected, false is refused (0) and the profile stays; true returns 1
        // and removes it.
        assertEquals(0, manager.setHoldSoundEnabled(second, false));
        assertEquals(1, manager.setHoldSoundEnabled(second, true));
        // After removal the default id falls back to 0 and two profiles remain, the first one and
        // its copy.
        assertEquals(-1, manager.findProfileIndex(second));
        assertEquals(0, manager.getUseProfileId());
        assertEquals(2, manager.getProfileListInfos().length);
    }

    @Test
    public void refusedImportLeavesTheLoggedInProfileAlone() throws Exception {
        assertEquals(1, manager.importConfigureFile(write("in.imr", IMR), 0, 0).code);
        assertEquals(1, manager.selectProfile(3));
        // The bad file adds a ringtone of "Bell" and an out-of-range port of 70000. Because the
        // import is refused, the logged-in profile must not pick up the ringtone either.
        String bad = IMR.replace("<SvInfo>", "<RingTone><Extention sound=\"Bell\"/></RingTone>\n<SvInfo>")
                .replace("<Port01 val=\"5070\"/>", "<Port01 val=\"70000\"/>");
        assertNotEquals(1, manager.importConfigureFile(write("bad.imr", bad), 0, 0).code);
        assertNotEquals("Bell", manager.loginProfile.ringtones[0].ringtoneUri);
    }

    @Test
    public void malformedFileIsRefusedAndStoresNothing() throws Exception {
        // 70000 is above the largest UDP port, 65535. The refusal names the failing element in
        // entry.label, and no profile list exists afterwards.
        String bad = IMR.replace("<Port01 val=\"5070\"/>", "<Port01 val=\"70000\"/>");
        ProfileEntry entry = manager.importConfigureFile(write("bad.imr", bad), 0, 0);
        assertNotEquals(1, entry.code);
        assertEquals("Port01", entry.label);
        assertNull(manager.getProfileListInfos());

        // The UserInfo element is never closed, so the text is not well-formed XML; still nothing
        // is stored.
        entry = manager.importConfigureFile(write("broken.imr", "<root><Profile id=\"3\"><UserInfo></Profile></root>"), 0, 0);
        assertNotEquals(1, entry.code);
        assertNull(manager.getProfileListInfos());
        assertEquals(0, manager.getDBControllerUnits().length);
    }

    @Test
    public void passwordChangeIsImportedWithoutThePasswordInTheLog() throws Exception {
        assertEquals(1, manager.importConfigureFile(write("in.imr", IMR), 0, 0).code);
        File logs = new File(dir, "logs");
        logs.mkdirs();
        // Logging is pointed at the temporary directory only after the first import, so the log
        // covers the two password changes.
        LogConfig.appDataDir = logs.getPath();
        Logger.setLevel(3);
        String changed = IMR.replace("\"secret\"", "\"n3wPass\"");
        assertEquals(1, manager.importConfigureFile(write("new.imr", changed), 1, 0).code);
        // The refused change uses a non-ASCII password, and the stored password stays "n3wPass".
        // Checking for "dPass" catches the tail of that refused password even if the ä is altered
        // in the log.
        assertNotEquals(1, manager.importConfigureFile(write("bad.imr", changed.replace("n3w", "b\u00e4d")), 1, 0).code);
        assertEquals("n3wPass", manager.getUserInfo(3).password);
        StringBuilder text = new StringBuilder();
        for (File f : logs.listFiles()) {
            text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString(), text.indexOf("Password") >= 0 && text.indexOf("secret") < 0
                && text.indexOf("n3wPass") < 0 && text.indexOf("dPass") < 0);
    }

    /**
     * The 60 s timeout makes a hang in the import fail the test instead of stalling the run.
     */
    @Test(timeout = 60000)
    public void kpProfileWithoutIdIsSkipped() {
        // Of the two entries only one is stored, reported under id 21.
        ProfileEntry entry = manager.importKpConfigureString("<profile id=\"a\"><profile_name val=\"A\"/></profile>"
                + "<profile><profile_name val=\"B\"/></profile>");
        assertEquals(1, entry.code);
        assertArrayEquals(new int[] {21}, entry.profileIds);
        assertEquals(1, manager.getProfileListInfos().length);
    }
}
