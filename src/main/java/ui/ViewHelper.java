package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap<View, ViewAnimatorHelper> animators = new WeakHashMap<>();
    public static final Impl impl = new Impl();

    public static final class Impl {
        /**
         * Unwraps the view's context to its activity; null when there is none or it has no window.
         */
        public final InsetsControllerHelper getInsetsController(View view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    return activity.getWindow() == null ? null : new InsetsControllerHelper(activity.getWindow(), view);
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
