/*
 * Robolectric tests that call the game's Android plug-ins directly and check what each does to the
 * device: the intents it starts, permission and location-setting reads, shutter sounds, changes to
 * the root view, and restarting or finishing the activity. startGame gives each test a fresh
 * UnityPlayerActivity. The static plug-in calls that take no activity are still expected to start
 * their intents from it, because nextStarted reads them off this activity's shadow. Overlay
 * changes are only posted to the paused main looper, so a test must call runUiQueue before it can
 * see them.
 */
package com.galratix.games.touken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galratix.games.touken.camera.PortraitCameraShutter;
import com.galratix.games.touken.location.AndroidLocationSetting;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaActionSound;

import pritario.PF.PFPlugin;
import pritario.reset.ResetPlugin;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {
    /**
     * Rebuilt by startGame before every test, so no started intent, permission grant or view
     * change carries over from one test to the next.
     */
    private Activity activity;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // content view, including the root view, exists before any test runs.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Takes one recorded start off this activity's shadow, so two calls in a row see two different
     * intents; it gives null once every start has been read.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Robolectric's main looper is paused by default, so anything a plug-in posts stays queued
     * until this runs every task that is due now.
     */
    private static void runUiQueue() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openAppPinsAnInstalledPackageElseLeavesTheUriToTheBrowser() {
        // Registering the package with the shadow PackageManager is what lets the plug-in find it
        // installed; com.example.missing below is never registered.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);

        // With the package installed, the intent is expected to be pinned to it, so only that app
        // may handle the URI.
        Android_AppAccess.Touken_Android_AppAccess_OpenApp("other://open", "com.example.other");
        Intent pinned = nextStarted();
        assertEquals(Intent.ACTION_VIEW, pinned.getAction());
        assertEquals(Uri.parse("other://open"), pinned.getData());
        assertEquals("com.example.other", pinned.getPackage());
        // assertEquals on the whole flag word means NEW_TASK is the only flag set, not merely one
        // of several.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, pinned.getFlags());

        // For a package that is not installed, the expected intent has no package, so any handler
        // of the https URI, such as a browser, may open it.
        Android_AppAccess.Touken_Android_AppAccess_OpenApp("https://example.com/page", "com.example.missing");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/page"), browser.getData());
        assertNull(browser.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());
    }

    @Test
    public void openSettingsShowsThisAppsDetailsPage() {
        AndroidLocationSetting.Touken_Android_Location_OpenSettings();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data is the package: scheme followed by the app's own package name, which points the
        // details screen at this game.
        assertEquals(Uri.parse("package:com.galratix.games.touken"), intent.getData());
    }

    @Test
    public void locationStatusAnswersEachSettingApart() throws Exception {
        // Reads the permissions the merged manifest requests and first proves both location
        // permissions are declared, before the test relies on either of them.
        String[] requested = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));

        // Only fine is granted, so the coarse check must come back false: each permission is read
        // on its own, not implied by the other.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = shadowOf(activity.getSystemService(LocationManager.class));
        // Master switch on, GPS on and network off give a different answer per provider, which
        // shows each method reads its own provider rather than a shared value.
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        assertTrue(AndroidLocationSetting.Touken_Android_Location_IsAccessFine());
        assertFalse(AndroidLocationSetting.Touken_Android_Location_IsAccessCoarse());
        assertTrue(AndroidLocationSetting.Touken_Android_Location_IsEnabledProviderGPS());
        assertFalse(AndroidLocationSetting.Touken_Android_Location_IsEnabledProviderNetwork());
        assertTrue(AndroidLocationSetting.Touken_Android_Location_IsEnabledLocation());

        // Turning only the master switch off must flip IsEnabledLocation even though the GPS
        // provider is still marked enabled.
        location.setLocationEnabled(false);
        assertFalse(AndroidLocationSetting.Touken_Android_Location_IsEnabledLocation());
    }

    @Test
    public void shutterPlaysOnlyInNormalRingerModeAndIsReleased() {
        PortraitCameraShutter shutter = new PortraitCameraShutter();
        shutter.AndroidSoundInitialize();
        shutter.AndroidPlayShutterSound();
        // AndroidPlayShutterSound plays whatever the ringer mode is: one click.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Silent and vibrate both suppress the mode-checked play, so the count is still 1 after
        // these two calls.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shutter.PlayShutterSoundByMode();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        shutter.PlayShutterSoundByMode();
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Normal mode lets the mode-checked play through, so 1 becomes 2.
        shutter.PlayShutterSoundByMode();
        assertEquals(2, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        shutter.AndroidSoundDestroy();
        // After AndroidSoundDestroy a play call is expected to throw NullPointerException, so the
        // sound has to be initialized again before it can play.
        assertThrows(NullPointerException.class, shutter::AndroidPlayShutterSound);
    }

    @Test
    public void overlayChangesTheRootViewOnceTheUiQueueRuns() {
        // Looks the view up by its resource name root in the app's package; this is the view the
        // overlay calls change.
        View root = activity.findViewById(activity.getResources().getIdentifier("root", "id", activity.getPackageName()));

        PFPlugin.Close(activity);
        // It is still visible straight after Close, because the change is only posted and waits
        // for the UI queue.
        assertEquals(View.VISIBLE, root.getVisibility());
        runUiQueue();
        assertEquals(View.INVISIBLE, root.getVisibility());

        PFPlugin.Show(activity);
        runUiQueue();
        assertEquals(View.VISIBLE, root.getVisibility());

        // The number passed to MoveHeader is expected to become the root view's layout height
        // unchanged, 120 here.
        PFPlugin.MoveHeader(activity, 120);
        runUiQueue();
        assertEquals(120, root.getLayoutParams().height);
    }

    @Test
    public void overlayOnAScreenWithoutRootOnlyLogs() {
        // A plain Activity has no view named root, which is the case under test.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        PFPlugin.Show(plain);
        PFPlugin.Close(plain);
        PFPlugin.MoveHeader(plain, 120);
        runUiQueue();
        // Each of the three calls is expected to log ui widget is null once under the tag
        // ThreadLog after the queue runs, and none of them may throw, giving 3 lines in all.
        assertEquals(3, ShadowLog.getLogsForTag("ThreadLog").stream()
                .filter(log -> log.msg.equals("ui widget is null")).count());
    }

    @Test
    public void restartStartsTheActivitysOwnClassAndDestroyFinishesIt() {
        ResetPlugin.Restart(activity);
        Intent intent = nextStarted();
        // The restart intent names the running activity's own class, UnityPlayerActivity here,
        // rather than a fixed launcher class.
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT));
        // Exactly these three flags: a new task that clears the old one, marked as launched from
        // history.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());

        ResetPlugin.Destroy(activity);
        // Destroy is expected to finish the activity it is given, which Robolectric reports
        // through isFinishing.
        assertTrue(activity.isFinishing());
    }
}
