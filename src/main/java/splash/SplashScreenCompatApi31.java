package splash;

import android.app.Activity;

/**
 * Declares only a constructor, so it behaves exactly like its base.
 */
public final class SplashScreenCompatApi31 extends SplashScreenCompat {
    public SplashScreenCompatApi31(Activity activity) {
        super(activity);
    }
}
