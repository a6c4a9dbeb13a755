/*
 * Each test binds the main service through a fresh ServiceHost, waits for initialisation, and
 * makes the profile "Office"; teardown uninitialises and waits for the state to leave 2. Screens
 * are built with Robolectric controllers and driven through their preferences, menus, dialog
 * fragments and lists. After each action, `host.step` or `stepUntil` lets queued service starts
 * and posted main-looper work run so results reach the screen. Outcomes are read back through
 * `api`. Dialling is checked by reflection into the running MainController's managers.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zenlabex.android.endd.univerge.st.imeru.customview.DragListView;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The settings screens, editors and pickers on the app's service, with no activation key: each
 * screen is opened as the app opens it behind the activation gate, and what it changes is read back
 * from the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceHost host;
    private IMainController api;
    /**
     * Id of "Office" as returned by `makeNewProfile`; asserted positive and passed to screens as
     * `EXTRA_PROFILE_ID`.
     */
    private int profile;

    @Before
    public void setUp() throws Exception {
        // Installed with its permissions, granted by the user at the first start.
        EngineFixture.grantPermissions(app);
        // Built before `startMain` and `bind`, because the constructor is what registers the
        // binders those binds receive.
        host = new ServiceHost();
        api = EngineFixture.bind(EngineFixture.startMain(host));
        assertTrue(api.initialize(false));
        // `initialize` returns before initialisation finishes, so the test waits for state 2.
        stepUntil(() -> initState() == 2);
        // A fresh install keeps no profile; one is made as the profile list makes it.
        profile = api.makeNewProfile(0, "Office");
        assertTrue(profile > 0);
    }

    @After
    public void tearDown() throws Exception {
        api.uninitialize();
        // Any state other than 2 ends the wait, including -1 when the call throws.
        stepUntil(() -> initState() != 2);
    }

    /** 1 while the engine plays a ringtone as a test. */
    private int ringtoneTest() {
        try {
            return api.getTelephoneState().ringtoneTest;
        } catch (Exception e) {
            // -1 matches neither 0 nor 1, so a failed read never satisfies a wait on either value.
            return -1;
        }
    }

    /** The service's init state: 0 down, 2 initialised. */
    private int initState() {
        try {
            return api.getTelephoneState().initializeState;
        } catch (Exception e) {
            return -1;
        }
    }

    private void stepUntil(BooleanSupplier done) throws InterruptedException {
        EngineFixture.await(host, 150, done);
    }

    private <T extends PreferenceActivity> T open(Class<T> cls, Intent intent) {
        // `setClass` gives an extras-only intent its component. `setup` takes the activity through
        // create, start and resume.
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        // Lets the screen's service requests and posted callbacks complete before the caller
        // inspects it.
        host.step(Duration.ofMillis(100));
        return activity;
    }

    /** Opens an input row's dialog, types the text and presses OK. */
    private void enter(PreferenceActivity activity, int key, String text) {
        // `key` is a string resource id; its text is the preference key.
        DialogPreference pref = (DialogPreference) activity.findPreference(app.getString(key));
        pref.performClick(activity.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) pref.getDialog();
        ((EditText) dialog.findViewById(R.id.preference_edittext)).setText(text);
        // OK is what commits the typed text through the preference; only setting the EditText
        // changes nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
    }

    @Test
    public void aTerminalSettingIsStoredInTheServiceAndTheGatedRowsStayShut() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        CheckBoxPreference echo = (CheckBoxPreference) settings.findPreference(app.getString(R.string.key_audio_acoustic_echo_canceler));
        int before = api.getSystemAudioSettingInfo().maxRetry;
        // The box is checked exactly when `maxRetry` is 1.
        assertEquals(before == 1, echo.isChecked());
        echo.performClick(settings.getPreferenceScreen());
        // One click flips `maxRetry` between 0 and 1, for example 0 to 1, and the box follows.
        assertEquals(1 - before, api.getSystemAudioSettingInfo().maxRetry);
        assertEquals(before == 0, echo.isChecked());
        // Without an activation key the login, Wi-Fi and port settings can't be opened.
        assertFalse(settings.findPreference(app.getString(R.string.key_autostart)).isEnabled());
        assertFalse(settings.findPreference(app.getString(R.string.key_relogin_interval)).isEnabled());
        assertFalse(settings.findPreference(app.getString(R.string.key_port_top)).isEnabled());
    }

    @Test
    public void aboutTappedThreeTimesOpensTheSystemInformation() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        Preference about = settings.findPreference(app.getString(R.string.key_about));
        for (int i = 0; i < 3; i++) {
            about.performClick(settings.getPreferenceScreen());
        }
        // Robolectric only records the launch, so the started intent is read back and built into
        // an activity by hand.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SystemInfoActivity.class.getName(), next.getComponent().getClassName());
        SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class, next).setup().get();
        ListView list = info.findViewById(R.id.systeminfo_listview);
        // The rows fill in asynchronously; the wait ends once more than 100 are shown.
        stepUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 100);
    }

    @Test
    public void anInvalidActivationKeyFromTheSettingsMenuOpensNothing() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        shadowOf(settings).clickMenuItem(3);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.dialog_edittext)).setText("0123456789ABCDEF");
        // Confirming the prompt hands the typed key to the service.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
        // The key is handed to the service, which decodes no licence from it.
        assertEquals(1, api.getActivationInfo().optionC);
        SettingsActivity again = open(SettingsActivity.class, new Intent());
        // A fresh screen reads the gate again, so a still-shut row shows the key unlocked nothing.
        assertFalse(again.findPreference(app.getString(R.string.key_relogin_interval)).isEnabled());
    }

    /**
     * Depth-first in child order, so the bars come out in layout order and index 0 is the first
     * slider.
     */
    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    @Test
    public void aProfileSettingIsStoredInTheService() throws Exception {
        ProfileActivity screen = open(ProfileActivity.class, new Intent().putExtra("EXTRA_PROFILE_ID", profile));
        enter(screen, R.string.key_voice_mail_access_code, "*88");
        assertEquals("*88", api.getProfileVoiceMailAccessCode(profile));
        // The speaker and microphone levels of the speakerphone, -5 to +5 dB on two sliders.
        DialogPreference volume = (DialogPreference) screen.findPreference(app.getString(R.string.key_volume_speakerphone));
        volume.performClick(screen.getPreferenceScreen());
        ViewGroup sliders = (ViewGroup) ((AlertDialog) volume.getDialog()).findViewById(android.R.id.custom);
        List<SeekBar> bars = new ArrayList<>();
        collect(sliders, bars);
        // The asserts fix the mapping as progress minus 5. Progress 8 gives +3 dB for the speaker,
        // and progress 2 gives -3 dB for the microphone.
        bars.get(0).setProgress(8);
        bars.get(1).setProgress(2);
        ((AlertDialog) volume.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
        assertEquals(3, api.getProfileVolumeInfo(profile).handsFreeSpeaker);
        assertEquals(-3, api.getProfileVolumeInfo(profile).handsFreeMic);
    }

    private static void press(FragmentActivity activity, String tag, int button) {
        // Dialog fragments are found by the tag the screen showed them with; a wrong tag gives a
        // NullPointerException.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
    }

    private static void type(FragmentActivity activity, String tag, int field, String text) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) dialog.getDialog().findViewById(field)).setText(text);
        press(activity, tag, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pick(FragmentActivity activity, String tag, int item) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The item is clicked by position in the dialog's list, as a tap on that row.
        shadowOf(((AlertDialog) dialog.getDialog()).getListView()).performItemClick(item);
    }

    private List<String> profileNames() throws Exception {
        List<String> out = new ArrayList<>();
        for (ProfileListInfo info : api.getProfileListInfo()) {
            out.add(info.name);
        }
        return out;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ProfileListInfo) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        // -1 when no row has the name. Callers only use `row` after waiting until the name is
        // shown.
        return -1;
    }

    @Test
    public void theProfileListMakesRenamesAndDeletesAProfile() throws Exception {
        ProfileListActivity screen = Robolectric.buildActivity(ProfileListActivity.class,
                new Intent(app, ProfileListActivity.class)).setup().get();
        // The profile list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Only the profile made in `setUp` exists at first.
        stepUntil(() -> list.getAdapter().getCount() == 1);

        shadowOf(screen).clickMenuItem(ProfileListActivity.MENU_ADD);
        host.step(Duration.ofMillis(100));
        type(screen, "add_profile", R.id.dialog_edittext, "Home");
        stepUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(profileNames().contains("Home"));

        // The listener is invoked directly with no row view and id 0; only the position is
        // meaningful here.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "Home"), 0);
        host.step(Duration.ofMillis(100));
        // Item 0 of the edit menu renames. Renaming reuses the `add_profile` dialog tag, which is
        // why `type` targets that tag next.
        pick(screen, "profile_edit", 0);
        host.step(Duration.ofMillis(100));
        type(screen, "add_profile", R.id.dialog_edittext, "Lab");
        stepUntil(() -> row(list, "Lab") >= 0);
        assertTrue(profileNames().contains("Lab"));
        assertFalse(profileNames().contains("Home"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "Lab"), 0);
        host.step(Duration.ofMillis(100));
        // Item 3 of the same menu leads to the delete confirmation.
        pick(screen, "profile_edit", 3);
        host.step(Duration.ofMillis(100));
        press(screen, "delete_profile", DialogInterface.BUTTON_POSITIVE);
        stepUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Office"), profileNames());
    }

    /** The device's ringtones (Robolectric's media store has none), playable by the media player. */
    public static class TestMedia extends QueryOnlyProvider {
        static final String[] TITLES = {"Bell", "Chime"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection, the cursor has a single `_ID` column and no rows.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {MediaStore.Audio.Media._ID});
            // Only internal-volume queries get rows; every other query returns an empty cursor.
            if (projection != null && uri.getPathSegments().contains("internal")) {
                for (int i = 0; i < TITLES.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Ids are 1-based, and `TITLE_KEY` is the lowercased title. Every other
                        // requested column gets the plain title.
                        row[c] = projection[c].equals(MediaStore.Audio.Media._ID) ? (Object) (i + 1)
                                : projection[c].equals(MediaStore.Audio.Media.TITLE_KEY) ? TITLES[i].toLowerCase()
                                : TITLES[i];
                    }
                    cursor.addRow(row);
                    // Each ringtone URI gets a MediaInfo (duration 1000, preparation delay 0) so
                    // ShadowMediaPlayer can prepare and play it.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                            ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, i + 1)),
                            new ShadowMediaPlayer.MediaInfo(1000, 0));
                }
            }
            return cursor;
        }
    }

    @Test
    public void aRingtoneIsPreviewedChosenAndStoredInTheProfile() throws Exception {
        // The provider must be registered before the screen or the picker queries the media store.
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
        ProfileActivity screen = open(ProfileActivity.class, new Intent().putExtra("EXTRA_PROFILE_ID", profile));
        screen.findPreference(app.getString(R.string.key_extension_ringtone)).performClick(screen.getPreferenceScreen());
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChoiceRingtoneActivity.class.getName(), chooser.intent.getComponent().getClassName());

        ChoiceRingtoneActivity picker = Robolectric.buildActivity(ChoiceRingtoneActivity.class, chooser.intent).setup().get();
        ListView list = picker.findViewById(R.id.choicelist_listview);
        // Three rows: the two titles plus one more ahead of them, which is why position 1 holds
        // "Bell".
        stepUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A tap plays the ringtone as a test; OK stops it and hands the choice back.
        shadowOf(list).performItemClick(1);
        stepUntil(() -> ringtoneTest() == 1);
        picker.findViewById(R.id.choicelist_button).performClick();
        // OK must stop the test playback, so the wait is for state 0, not just for the finish.
        stepUntil(() -> ringtoneTest() == 0);
        assertTrue(picker.isFinishing());

        // Robolectric does not pass results between activities, so the picker's result is
        // delivered to the profile screen by hand.
        shadowOf(screen).receiveResult(chooser.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Bell", api.getProfileRingtoneInfo(profile, 1).ringtoneUri);
        assertEquals("Bell", screen.findPreference(app.getString(R.string.key_extension_ringtone)).getSummary());
    }

    private static Object field(Object owner, String name) throws Exception {
        // `getDeclaredField` looks only at the object's own class, not at inherited fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The number the engine dials for what the user typed, with the profile logged in. */
    private String dialled(String number) throws Exception {
        // The same instance the bound `api` talks to, because `service` creates each service once.
        MainController main = host.service(MainController.class.getName());
        Object manager = field(main, "profileManager");
        // Selecting the profile makes the dialler apply that profile's plan.
        manager.getClass().getMethod("selectProfile", int.class).invoke(manager, profile);
        Object dialler = field(field(main, "statesManager"), "sipThread");
        // `getMethod` finds public methods only, including inherited ones.
        Method apply = dialler.getClass().getMethod("applyDialPlan", String.class);
        apply.setAccessible(true);
        return (String) apply.invoke(dialler, number);
    }

    /** Makes a rule in the open plan and fills it on the rule screen, as the user goes there and back. */
    private void addRule(ActivityController<EditRuleActivity> rules, DragListView list, String name, String pattern,
            String prefix) throws Exception {
        // The new rule lands at index `count`, which the waits and clicks below rely on.
        int count = list.getCount();
        shadowOf(rules.get()).clickMenuItem(R.id.add_rule);
        host.step(Duration.ofMillis(100));
        type(rules.get(), "add_rule", R.id.dialog_edittext, name);
        stepUntil(() -> list.getCount() == count + 1);
        shadowOf(list).performItemClick(count);
        // Paused as when the rule screen covers the list, so the later `resume` runs the list's
        // return path.
        rules.pause();
        ActivityController<RuleActivity> screen = Robolectric.buildActivity(RuleActivity.class,
                shadowOf(rules.get()).getNextStartedActivity()).setup();
        host.step(Duration.ofMillis(100));
        RuleActivity rule = screen.get();
        rule.findPreference(app.getString(R.string.key_rule_enable)).performClick(rule.getPreferenceScreen());
        enter(rule, R.string.key_rule_pattern, pattern);
        enter(rule, R.string.key_rule_prefix, prefix);
        // The rule screen is torn down before the list resumes, in the same order as a real
        // return.
        screen.pause().stop().destroy();
        rules.resume();
        // The list shows a rule's prefix as its description, so this waits until the edit has
        // reached the list.
        stepUntil(() -> prefix.equals(((SettingsInfo) list.getAdapter().getItem(count)).description));
    }

    private static void drag(DragListView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x = a.getWidth() / 2f;
        // Down at the centre of the source row, move to the centre of the target row, then up
        // there, at times 0, 10 and 20.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, b.getTop() + b.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, b.getTop() + b.getHeight() / 2f, 0));
    }

    @Test
    public void aDialPlanWithReorderedRulesChangesTheDialledNumber() throws Exception {
        EditPlanActivity plans = Robolectric.buildActivity(EditPlanActivity.class,
                new Intent(app, EditPlanActivity.class).putExtra("EXTRA_PROFILE_ID", profile)).setup().get();
        host.step(Duration.ofMillis(100));
        shadowOf(plans).clickMenuItem(R.id.add_plan);
        host.step(Duration.ofMillis(100));
        type(plans, "add_plan", R.id.dialog_edittext, "Outside");
        ListView planList = plans.findViewById(R.id.plan_listview);
        stepUntil(() -> planList.getAdapter() != null && planList.getAdapter().getCount() == 1);

        shadowOf(planList).performItemClick(0);
        ActivityController<EditRuleActivity> rules = Robolectric.buildActivity(EditRuleActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup();
        host.step(Duration.ofMillis(100));
        DragListView list = rules.get().findViewById(R.id.rule_listview);
        addRule(rules, list, "via 8", "0[0-9]+", "8");
        addRule(rules, list, "via 9", "0[0-9]+", "9");

        // The plan is used by the profile; the first rule that matches adds its prefix.
        ProfileActivity settings = open(ProfileActivity.class, new Intent().putExtra("EXTRA_PROFILE_ID", profile));
        ListPreference use = (ListPreference) settings.findPreference(app.getString(R.string.key_using_plan));
        // Calls the change listener directly instead of opening the list dialog; true means the
        // value was accepted.
        assertTrue(use.getOnPreferenceChangeListener().onPreferenceChange(use, "1"));
        // "0312345678" matches `0[0-9]+`, and the first rule, "via 8", adds "8". "123" does not
        // start with 0, so no rule changes it.
        assertEquals("80312345678", dialled("0312345678"));
        assertEquals("123", dialled("123"));

        // Dragged to the top in sort mode, the last rule matches first once the order is committed.
        shadowOf(rules.get()).clickMenuItem(R.id.sort_rule);
        host.step(Duration.ofMillis(100));
        // Moves the last rule, "via 9" at index 1, to index 0.
        drag(list, list.getCount() - 1, 0);
        shadowOf(rules.get()).clickMenuItem(R.id.sort_rule);
        host.step(Duration.ofMillis(100));
        assertEquals("9", ((SettingsInfo) list.getAdapter().getItem(0)).description);
        // "via 9" now matches first, so the same number gets prefix "9".
        assertEquals("90312345678", dialled("0312345678"));
    }
}
