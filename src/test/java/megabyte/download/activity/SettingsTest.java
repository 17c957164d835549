/*
 * Opens the settings screen the way the drawer's Settings entry does and checks what each change
 * sets off. open builds MainActivity, clicks that entry, builds PreferencesActivity from the
 * intent it started, clears the services started so far and returns the fragment's preference
 * screen. The tests then change preferences directly and idle the main looper, and read their
 * effects as started services, alarms set by the download service, values from AppSettings and
 * updated summaries.
 */
package megabyte.download.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import megabyte.tdm.downloadmanager.DownloadService;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.Theme;
import megabyte.tdm.torrentmanager.TorrentService;
import vdd.fanigold.R;

/** The settings screen as the drawer opens it, and each change on it reaching its consumers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause the settings activity after open.
     */
    private ActivityController<PreferencesActivity> screen;

    @Test
    public void screenShowsEveryEntryWithSummary() {
        PreferenceScreen root = open();
        int entries = count(root);
        // 46 leaf entries; count also fails on any entry without a title or summary.
        assertEquals(46, entries);
        assertEquals("No limit", find(root, "torrentDownloadSpeedLimit").getSummary());
        assertEquals("Light", find(root, "theme").getSummary().toString());
        // Proxy hostname and schedule start time are disabled with the default settings.
        assertFalse(find(root, "torrentProxyHostname").isEnabled());
        assertFalse(find(root, "downloadSchedulePeriodStartTime").isEnabled());

        // The download root entry opens the folder chooser activity.
        click(root, "downlaodDirectoryRoot");
        assertEquals("megabyte.download.activity.DownloadDirectoryChangeActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesReachTheirConsumers() {
        // The download service exists before any setting changes, with no alarms yet.
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        PreferenceScreen root = open();

        ((CheckBoxPreference) find(root, "downloadScheduleEnableCheckBox")).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(find(root, "downloadSchedulePeriodStartTime").isEnabled());
        // Turning the schedule on starts the torrent service first, then sends the schedule
        // intent.
        assertEquals(TorrentService.class.getName(), next().getComponent().getClassName());
        Intent scheduleChanged = next();
        assertEquals("DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND", scheduleChanged.getAction());
        // The intent is handed to the service by hand; it then sets two alarms.
        downloads.withIntent(scheduleChanged).startCommand(0, 1);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        ((EditTextPreference) find(root, "maxParallelDownloads")).setText("3");
        ((ListPreference) find(root, "theme")).setValue("DARK");
        ((EditTextPreference) find(root, "torrentUploadSpeedLimit")).setText("250");
        // One idle after three changes; each is read back through AppSettings or the summary.
        ShadowLooper.idleMainLooper();
        assertEquals(3, AppSettings.getMaxParallelDownloads());
        assertEquals(Theme.DARK, AppSettings.getTheme());
        assertEquals("250 kB/s", find(root, "torrentUploadSpeedLimit").getSummary());

        // After a pause, a further change is expected to start no service.
        screen.pause();
        ((CheckBoxPreference) find(root, "downloadFinishVibrate")).setChecked(false);
        ShadowLooper.idleMainLooper();
        assertNull(next());
    }

    private PreferenceScreen open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entry is found by its text resource, not by a fixed position.
        for (int i = 0; i < main.menuEntries.size(); i++) {
            if (main.menuEntries.get(i).getTextRes() == R.string.initEntrySettings) {
                main.drawerList.performItemClick(null, i, i);
            }
        }
        screen = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Drops services started by the two activities, so next returns only those a change
        // causes.
        shadowOf(app).clearStartedServices();
        return ((PreferencesActivity.SettingsFragment) screen.get().getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    private Intent next() {
        // Returns null when no service was started since the last read.
        return shadowOf(app).getNextStartedService();
    }

    private static Preference find(PreferenceScreen root, String key) {
        return root.findPreference(key);
    }

    /** Counts the entries under the group, checking that each has a title and a summary. */
    private static int count(PreferenceGroup group) {
        int entries = 0;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Groups are descended into and are not counted themselves.
            if (p instanceof PreferenceGroup) {
                entries += count((PreferenceGroup) p);
            } else {
                // The key is the failure message, so a bad entry is named.
                assertTrue(p.getKey(), p.getTitle().length() > 0 && p.getSummary().length() > 0);
                entries++;
            }
        }
        return entries;
    }

    private static void click(PreferenceScreen root, String key) {
        // Finds the preference's position in the flattened root adapter and clicks it there, as a
        // tap on that row does.
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == root.findPreference(key)) {
                root.onItemClick(null, null, i, i);
            }
        }
    }
}
