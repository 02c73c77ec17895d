/*
 * Lets the engine log in, log out and share through the Facebook SDK, always on the activity that
 * is active at the moment of the call. Each call that needs an activity does nothing when none is
 * active.
 */
package facebook;

import com.evriren.AMTActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

/**
 * The Facebook session the engine logs in, out and shares through.
 */
public final class FacebookSession {
    public final void login() {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            // Only the public_profile read permission is requested. The login result comes back
            // through the SDK, not through this method.
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        }
    }

    public final void logout() {
        LoginManager.getInstance().logOut();
    }

    public final void share() {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            // The content is built with no fields set.
            ShareDialog.show(activity, new ShareLinkContent.Builder().build());
        }
    }
}
