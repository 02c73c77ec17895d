/*
 * Lets the window's decor fit the system windows, through the API 30 call.
 */
package ui;

import android.view.Window;

public final class WindowDecor30 {
    public static void setFitsSystemWindows(Window window, boolean fits) {
        window.setDecorFitsSystemWindows(fits);
    }
}
