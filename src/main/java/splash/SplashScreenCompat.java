/*
 * Holds the first frame of the activity's window back until a condition clears. setCallback
 * installs a pre-draw listener on the decor view that asks the condition before every draw.
 */
package splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the launch splash on screen: drawing is held back while the condition says so.
 */
public class SplashScreenCompat {
    public final Activity activity;

    public SplashScreenCompat(Activity activity) {
        this.activity = activity;
    }

    public void install() {
    }

    public void setCallback(final b0.e condition) {
        final View content = activity.getWindow().getDecorView();
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // Returning false cancels drawing for this frame, and the check runs again before
                // the next one.
                if (condition.c()) {
                    return false;
                }
                // Once the condition reads false, the listener removes itself. It is never
                // consulted again, and this frame and later ones draw.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
