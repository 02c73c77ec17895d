/*
 * Lays content out behind the navigation bar, or not, through the older system UI visibility flags
 * on the decor view.
 */
package ui;

import android.view.View;
import android.view.Window;

public final class LegacyWindowDecor {
    public static void setFitsSystemWindows(Window window, boolean fits) {
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        int visibility = decorView.getSystemUiVisibility();
        // Other visibility bits are kept. fits=true clears the two layout flags, and fits=false
        // sets them.
        decorView.setSystemUiVisibility(fits ? visibility & ~flags : visibility | flags);
    }
}
