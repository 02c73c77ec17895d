/*
 * Wraps a WindowInsetsController to hide the system bars and let a swipe show them for a while.
 * Construction either takes a window's controller or a controller directly. Impl does the work and
 * treats a null controller as no controller.
 */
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
        // Window.getInsetsController exists from API 30, and the view argument is not used.
        this(window.getInsetsController());
    }

    public InsetsControllerHelper(WindowInsetsController controller) {
        impl = new Impl(controller);
    }

    public static final class Impl {
        public final WindowInsetsController controller;

        public Impl(WindowInsetsController controller) {
            this.controller = controller;
        }

        public final void hideBars() {
            // With a null controller, both Impl methods do nothing.
            if (controller != null) {
                // systemBars covers the status and navigation bars together.
                controller.hide(WindowInsets.Type.systemBars());
            }
        }

        public final void applyBehavior() {
            if (controller != null) {
                // With this behavior, a swipe shows the bars for a while and then they hide again.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }
}
