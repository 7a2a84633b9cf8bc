/*
 * Calls every plug-in once, in a row, on one Robolectric activity and prints each result; it
 * asserts nothing, so it fails only when a call throws. The order matters: each intent is read
 * right after it is started, and the main looper is idled after each batch of posted UI or billing
 * work. The shutter is destroyed only after its last play, and Restart and Destroy come last
 * because they end the activity.
 */
package com.galratix.games.touken;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaActionSound;
import android.os.Looper;
import android.view.View;

import com.galratix.games.touken.camera.PortraitCameraShutter;
import com.galratix.games.touken.location.AndroidLocationSetting;
import com.galratix.games.touken.mobileshop.GooglePlayBilling;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaActionSound;

import pritario.PF.PFPlugin;
import pritario.reset.ResetPlugin;

/** Does Unity's part: starts the game's activity, calls each plug-in once and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Turns the next recorded start into a URI string with toUri(0); if the call before it started
     * nothing, getNextStartedActivity gives null and this throws NullPointerException, which fails
     * the run.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().toUri(0);
    }

    /**
     * Runs every task on the paused main looper that is due now without moving the clock, so
     * delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The activity is read back from UnityPlayer.currentActivity, which the activity's setup
        // must have set; every later step uses it for intents and views.
        Activity activity = UnityPlayer.currentActivity;

        // com.example.other is not installed in this run, so by the rule DevicePluginsTest checks,
        // the printed intent carries no package.
        Android_AppAccess.Touken_Android_AppAccess_OpenApp("https://example.com/", "com.example.other");
        System.out.println("OpenApp started: " + started(activity));
        AndroidLocationSetting.Touken_Android_Location_OpenSettings();
        System.out.println("OpenSettings started: " + started(activity));
        // No permission is granted and the location shadow keeps its defaults, so these lines
        // print whatever those defaults give.
        System.out.println("IsEnabledLocation: " + AndroidLocationSetting.Touken_Android_Location_IsEnabledLocation());
        System.out.println("IsAccessFine: " + AndroidLocationSetting.Touken_Android_Location_IsAccessFine());
        System.out.println("IsAccessCoarse: " + AndroidLocationSetting.Touken_Android_Location_IsAccessCoarse());
        System.out.println("IsEnabledProviderGPS: " + AndroidLocationSetting.Touken_Android_Location_IsEnabledProviderGPS());
        System.out.println("IsEnabledProviderNetwork: " + AndroidLocationSetting.Touken_Android_Location_IsEnabledProviderNetwork());

        PortraitCameraShutter shutter = new PortraitCameraShutter();
        shutter.AndroidSoundInitialize();
        shutter.AndroidPlayShutterSound();
        // This call adds a click only in normal ringer mode, so the printed count shows which mode
        // Robolectric started in.
        shutter.PlayShutterSoundByMode();
        // Destroy comes after both plays, since a play after it is expected to throw
        // NullPointerException.
        shutter.AndroidSoundDestroy();
        System.out.println("Shutter clicks played: " + ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        View root = activity.findViewById(activity.getResources().getIdentifier("root", "id", activity.getPackageName()));
        PFPlugin.Close(activity);
        // Close is only posted, so the queue must run before the visibility is read.
        idle();
        System.out.println("After Close, root visible: " + (root.getVisibility() == View.VISIBLE));
        PFPlugin.Show(activity);
        PFPlugin.MoveHeader(activity, 120);
        // One idle runs both posted changes, in the order they were posted.
        idle();
        System.out.println("After Show and MoveHeader(120), root visible: " + (root.getVisibility() == View.VISIBLE)
                + ", height: " + root.getLayoutParams().height);

        GooglePlayBilling billing = GooglePlayBilling.CreateGooglePlayBillingInJava();
        // The Unity object name here is MobileShop, so the printed messages begin with MobileShop.
        // rather than the Shop. prefix that GooglePlayBillingTest cuts off.
        billing.InitializeBillingInJava(new String[] {"coin_100", "coin_500"}, "MobileShop", false);
        // Lets the stub's posted connection and query answers reach the billing code before the
        // server response comes in.
        idle();
        billing.RecieveServerResponseInJava("coin_100", "signature-from-the-server");
        idle();
        billing.DestroyConnectionInJava();
        // Every message sent to Unity is recorded as a log line under this tag, in the form
        // object.method message, which is how both tests read them back.
        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("UnitySendMessage")) {
            System.out.println("Unity got: " + message.msg);
        }

        // The restart intent is read before Destroy finishes the activity; both steps come last
        // because they end the session.
        ResetPlugin.Restart(activity);
        System.out.println("Restart started: " + started(activity));
        ResetPlugin.Destroy(activity);
        System.out.println("Destroy, finishing: " + activity.isFinishing());
    }
}
