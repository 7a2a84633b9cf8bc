package pritario.reset;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

public class ResetPlugin {

    private static FrameLayout layout = null;
    private boolean restartFlag = false;

    /**
     * Starts a new instance of the calling activity's own class with launcher categories.
     */
    public static void Restart(Activity activity) {
         Log.i("Unity", "PluginRestart");

         Intent intent = new Intent();
         intent.setClass(activity ,activity.getClass());
         intent.addCategory(Intent.CATEGORY_LAUNCHER);
         intent.addCategory(Intent.CATEGORY_DEFAULT);
         // setFlags replaces all flags rather than adding to them. CLEAR_TASK clears the task, so a new
         // instance starts instead of the running one coming forward.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         activity.startActivity(intent);

         Log.i("Unity", "PluginRestarted");
     }

    public static void Destroy(Activity activity) {
        // このactivityを終了
        activity.finish();
        Log.i("Unity", "PluginRestart");
    }

}
