/*
 * Shows, hides or resizes the view whose resource id is named "root". Each public method switches
 * to the UI thread with runOnUiThread and looks the view up once to confirm it exists. It then
 * posts a second task that looks the view up again and applies the change. Callers may be on any
 * thread. The only state the methods share is the activity's view tree.
 */
package pritario.PF;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PFPlugin {

	/**
	 * Makes the root view visible. If no view with that id is found, findViewById returns null and
	 * the method only writes a log line.
	 */
	public static void Show(final Activity activity) {
	        activity.runOnUiThread( new Runnable() {
	            @Override
	            public void run() {
	                // This Handler is created inside run(), so it binds to the UI thread's looper.
	                // The posted task therefore also runs on the UI thread, but only after the
	                // current task and anything already queued before it.
	                Handler mHandle = new Handler();
	                // The id is resolved by name at run time, so the layout must hold a
	                // RelativeLayout with id "root"; any other view type throws ClassCastException.
	                final RelativeLayout rl = activity.findViewById(
	                        activity.getResources().getIdentifier(
	                                "root", "id", activity.getPackageName()
	                        )
	                );

	                if( rl == null ) {
	                    Log.d("ThreadLog", "ui widget is null");
	                }else{
	                    Log.d("ThreadLog", "exists");
	                    mHandle.post( new Runnable() {
	                        @Override
	                        public void run() {
                                // The view is fetched again here instead of reusing rl, so the
                                // null check above covers only the earlier lookup, not this one.
                                RelativeLayout r = activity.findViewById(
                                        activity.getResources().getIdentifier(
                                                "root", "id", activity.getPackageName()
                                        )
                                );
                                Log.d("ThreadLog", "OPENING");
	                            r.setVisibility(View.VISIBLE);
	                            Log.d("ThreadLog", "OPENED");
	                        }
	                    });
	                }
	            }
	        });
	}


	/**
	 * Does the same as Show, but sets INVISIBLE. That hides the root view while keeping the space
	 * it takes in the layout, unlike GONE.
	 */
	public static void Close(final Activity activity) {
	        activity.runOnUiThread( new Runnable() {
	            @Override
	            public void run() {
	                Handler mHandle = new Handler();
	                final RelativeLayout rl = activity.findViewById(
	                        activity.getResources().getIdentifier(
	                                "root", "id", activity.getPackageName()
	                        )
	                );

	                if( rl == null ) {
	                    Log.d("ThreadLog", "ui widget is null");
	                }else{
	                    Log.d("ThreadLog", "exists");
	                    mHandle.post( new Runnable() {
	                        @Override
	                        public void run() {
                                RelativeLayout r = activity.findViewById(
                                        activity.getResources().getIdentifier(
                                                "root", "id", activity.getPackageName()
                                        )
                                );
                                Log.d("ThreadLog", "OPENING");
	                            r.setVisibility(View.INVISIBLE);
	                            Log.d("ThreadLog", "OPENED");
	                        }
	                    });
	                }
	            }
	        });
	}


	/**
	 * Sets the root view's layout height to Height in pixels and leaves its other layout
	 * parameters unchanged. For example, Height 200 makes the root 200 pixels tall. The constants
	 * MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also valid height values.
	 */
	public static void MoveHeader(final Activity activity, final int Height) {
		        activity.runOnUiThread( new Runnable() {
		            @Override
		            public void run() {
		                Handler mHandle = new Handler();
		                final RelativeLayout rl = activity.findViewById(
		                        activity.getResources().getIdentifier(
		                                "root", "id", activity.getPackageName()
		                        )
		                );

		                if( rl == null ) {
		                    Log.d("ThreadLog", "ui widget is null");
		                }else{
		                    Log.d("ThreadLog", "exists");
		                    mHandle.post( new Runnable() {
		                        @Override
		                        public void run() {
	                                Log.d("ThreadLog", "MOVING");
	                                RelativeLayout rl = activity.findViewById(
	                                        activity.getResources().getIdentifier(
	                                                "root", "id", activity.getPackageName()
	                                        )
	                                );
	                                // The existing params object is edited in place and passed
	                                // back through setLayoutParams, which requests a new layout.
	                                // Changing the height field alone would not trigger a
	                                // relayout.
	                                ViewGroup.LayoutParams params = rl.getLayoutParams();
	                                params.height = Height;
	                                rl.setLayoutParams(params);
	                                Log.d("ThreadLog", "MOVED");
		                        }
		                    });
		                }
		            }
		        });
	}


}
