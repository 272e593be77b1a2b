/*
 * Robolectric tests of the Settings activity and its preference fragment, and of the
 * SettingActivity and StoragePickerDialog screens it leads to. open builds Settings and finds the
 * PreferenceFragmentCompat that preference reads keys from, so open must run first; moreSettings
 * goes one screen further. The storage tests fake free space with ShadowStatFs and pick a row.
 * moveAndExit then hands the picker's result back and expects the screen to end the process once
 * the files have moved.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.register.GlobalRegister;
import app.register.theme.ThemeManager;
import app.storage.JsonFileStore;
import app.storage.StorageLocator;
import miveren.cloundsync.ViewIds;
import miveren.hlibs.android.activity.HChangesActivity;
import miveren.hlibs.android.activity.SettingActivity;
import miveren.hlibs.android.dialog.StoragePickerDialog;
import miveren.hmedia.Activity.Main;
import miveren.hmedia.Activity.Settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by open; preference fails until open has run.
     */
    private Settings settings;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private void open() {
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    private Preference preference(String key) {
        return fragment.findPreference(key);
    }

    @Test
    public void repeatSwitchReadsAndWritesTheRegister() {
        // Repeat mode is stored as "1" when on; switching it off stores the empty string.
        GlobalRegister.writeRegister("repeat_mode", "1", RuntimeEnvironment.getApplication());
        open();
        SwitchPreference repeat = (SwitchPreference) preference("pre_rp_mode");
        assertTrue(repeat.isChecked());
        repeat.performClick();
        assertEquals("", GlobalRegister.readRegister("repeat_mode", settings));
        repeat.performClick();
        assertEquals("1", GlobalRegister.readRegister("repeat_mode", settings));
    }

    @Test
    public void changesButtonOpensTheChangeList() {
        open();
        preference("st_changes").performClick();
        Intent changes = shadowOf(settings).getNextStartedActivity();
        assertEquals(HChangesActivity.class.getName(), changes.getComponent().getClassName());
        HChangesActivity screen = Robolectric.buildActivity(HChangesActivity.class, changes).setup().get();
        // The changes screen must show the change list, checked here by a version string it
        // contains.
        assertTrue(((TextView) screen.findViewById(ViewIds.htextview_changes)).getText().toString().contains("1.0.172"));
    }

    @Test
    public void aboutScreenSendsAMessageAFeedbackMailAndShowsTheVersion() {
        open();
        preference("st_about").performClick();
        // The message action shows its toast through the main looper, hence the idle before
        // reading it.
        preference("st_send_mess").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100000000000000", ShadowToast.getTextOfLatestToast());
        preference("st_send_email").performClick();
        // Feedback goes through a chooser that wraps a mailto: SENDTO intent with one recipient
        // and a subject naming the package.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback miveren.hmedia", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("1.0.172___release(172)", preference("st_version").getSummary().toString());
    }

    /**
     * Sends down, move and up events 10 ms apart from fromX to toX, with y barely changing, so the
     * gesture reads as a quick horizontal fling.
     */
    private void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 505, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 510, 0));
    }

    @Test
    public void swipeFromTheLeftEdgeGoesBack() {
        open();
        View layout = settings.getWindow().getDecorView();
        TestSupport.layout(layout);
        // A fling from x 300 is not at the left edge and leaves the screen open; one from x 10
        // counts as an edge swipe and finishes it.
        fling(layout, 300, 700);
        assertFalse(settings.isFinishing());
        fling(layout, 10, 600);
        assertTrue(settings.isFinishing());
    }

    private SettingActivity moreSettings() {
        open();
        View more = settings.findViewById(R.id.btnOtherSettings);
        // The other-settings button must be visible; the intent it starts builds SettingActivity.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void themeSwitchesAreSavedAndShownAgain() throws Exception {
        SettingActivity screen = moreSettings();
        SwitchCompat dark = screen.findViewById(ViewIds.sw_darktheme);
        SwitchCompat auto = screen.findViewById(ViewIds.sw_autotheme);
        dark.setChecked(true);
        // Dark on gives theme mode 2 and disables the auto switch; auto on gives mode 3 and
        // disables dark. Each change is saved to user_configs.
        assertEquals(2, ThemeManager.getThemeMode());
        assertFalse(auto.isEnabled());
        assertTrue(new JsonFileStore(screen).loadJsonObject("user_configs").getBoolean("day_night_mode_night"));
        dark.setChecked(false);
        auto.setChecked(true);
        assertEquals(3, ThemeManager.getThemeMode());
        assertFalse(dark.isEnabled());
        TestSupport.setUp(); // a fresh process
        // Resetting the default night mode means the check below shows that starting Main applied
        // the saved auto setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO, AppCompatDelegate.getDefaultNightMode());
        // After another reset, a new settings screen must show auto as checked, read from the
        // saved configs.
        TestSupport.setUp();
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) screen.findViewById(ViewIds.sw_autotheme)).isChecked());
    }

    /** Opens the storage picker on first use, when no storage was ever saved. */
    private StoragePickerDialog picker(SettingActivity screen) {
        screen.findViewById(ViewIds.hn_btnChangeLocation).performClick();
        // peekNextStartedActivity leaves the intent queued, so moveAndExit can still take it as
        // the request that the result answers.
        return Robolectric.buildActivity(StoragePickerDialog.class, shadowOf(screen).peekNextStartedActivity()).setup().get();
    }

    @Test
    public void storagesAreListedAndTooLittleRoomIsRefused() {
        SettingActivity screen = moreSettings();
        // Index 1 of the storage list is the external path. StatFs figures are set for that path
        // without its files/ part and for the internal data folder: 10 free blocks external, 1000
        // internal.
        String external = StorageLocator.listStoragePaths(screen).optString(1);
        ShadowStatFs.registerStats(new File(external.replace("files/", "")), 100, 10, 10);
        ShadowStatFs.registerStats(screen.getFilesDir().getParentFile(), 1000, 1000, 1000);
        StoragePickerDialog dialog = picker(screen);
        RecyclerView list = dialog.findViewById(ViewIds.hn_rv_list_storages);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = TestSupport.row(list, 1);
        assertEquals("Storage 1", ((TextView) second.findViewById(ViewIds.hn_tv_title)).getText().toString());
        assertEquals(external, ((TextView) second.findViewById(ViewIds.hn_tv_path)).getText().toString());
        // With too little room on the external storage the tap is refused: the dialog stays open
        // and the stored path is still the internal files folder.
        second.performClick();
        assertFalse(dialog.isFinishing());
        assertEquals(screen.getFilesDir().getPath(), StorageLocator.getStoredPath(dialog));
        View internal = TestSupport.row(list, 0);
        assertTrue(((RadioButton) internal.findViewById(ViewIds.hn_rd_picked)).isChecked());
        internal.performClick();
        // Picking the internal storage, already in use, returns its path under _data_pre.
        assertEquals(screen.getFilesDir().getPath(), shadowOf(dialog).getResultIntent().getStringExtra("_data_pre"));
    }

    @Test
    public void pickingAStorageMovesTheDataThere() throws Exception {
        SettingActivity screen = moreSettings();
        File file = new File(screen.getFilesDir(), "notes.json");
        // One file in internal files and one in the cache; both are expected to move.
        Files.write(file.toPath(), "{}".getBytes());
        File cache = new File(screen.getCacheDir(), "thumb.png");
        Files.write(cache.toPath(), "png".getBytes());
        String external = StorageLocator.listStoragePaths(screen).optString(1);
        // This time the external storage has room and the internal one has little.
        ShadowStatFs.registerStats(new File(external.replace("files/", "")), 1000, 1000, 1000);
        ShadowStatFs.registerStats(screen.getFilesDir().getParentFile(), 100, 10, 10);
        StoragePickerDialog dialog = picker(screen);
        TestSupport.row(dialog.findViewById(ViewIds.hn_rv_list_storages), 1).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(external, StorageLocator.getStoredPath(screen));
        Intent result = shadowOf(dialog).getResultIntent();
        // The result names the picked storage by its index, 1.
        assertEquals(1, result.getIntExtra("_data_index", -1));
        moveAndExit(screen, result);
        // Files went to the external files folder and the cache to the first external cache
        // folder; the originals are gone.
        assertTrue(new File(external, "notes.json").exists());
        assertFalse(file.exists());
        assertTrue(new File(screen.getExternalCacheDirs()[0], "thumb.png").exists());
        assertFalse(cache.exists());

        // back to internal storage, whose backup folder was never made
        File backup = new File(external, "backup/b.json");
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), "{}".getBytes());
        // Internal room is raised so that the move back is allowed.
        ShadowStatFs.registerStats(screen.getFilesDir().getParentFile(), 10000, 10000, 10000);
        dialog = picker(screen);
        TestSupport.row(dialog.findViewById(ViewIds.hn_rv_list_storages), 0).performClick();
        moveAndExit(screen, shadowOf(dialog).getResultIntent());
        assertTrue(file.exists());
        // The move back creates the backup folder under internal files and moves its file there.
        assertTrue(new File(screen.getFilesDir(), "backup/b.json").exists());
        assertFalse(backup.exists());
    }

    /** Hands the picker's answer to the screen, which ends the process once all is moved. */
    private void moveAndExit(SettingActivity screen, Intent result) {
        // Hands the result to the screen as the answer to the picker request that picker left
        // queued.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, result);
        // TestSupport.exits reports whether the body ended in a process exit. The body only polls
        // and never returns on its own, so the exit must come from the screen's move work while it
        // waits.
        assertTrue(TestSupport.exits(() -> {
            try {
                waitFor(() -> false);
            } catch (InterruptedException e) {
                // The lambda cannot throw the checked InterruptedException, so an interrupted wait
                // becomes a test failure.
                throw new AssertionError(e);
            }
        }));
    }
}
