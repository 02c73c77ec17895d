package ui;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Hides the system bars of a window; a swipe brings them back for a moment.
 */
public final class InsetsControllerHelper {
    public final Impl impl;

    public InsetsControllerHelper(Window window, View view) {
        impl = new Impl(window);
    }

    public static final class Impl {
        public final Window window;

        public Impl(Window window) {
            this.window = window;
        }

        public final void hideBars() {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
            }
        }

        public final void applyBehavior() {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }
}
