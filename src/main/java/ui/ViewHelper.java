package ui;

import android.view.View;
import android.view.WindowInsetsController;

/**
 * A shared Impl that looks up a view's own insets controller and wraps it.
 */
public final class ViewHelper {
    public static final Impl impl = new Impl();

    public static final class Impl {
        /** The view's own insets controller (API 30 and later); null when it has none. */
        public final InsetsControllerHelper getInsetsController(View view) {
            WindowInsetsController controller = view.getWindowInsetsController();
            // A new wrapper is made on each call. Callers get null rather than a wrapper around
            // null.
            return controller == null ? null : new InsetsControllerHelper(controller);
        }
    }
}
