/*
 * Performs three engine setup steps, chosen by mode. Mode 0 strips the main layout down to the
 * game view and routes its touches to the activity. Mode 1 decides where engine state, cache and
 * storage live and then loads fonts. Any other mode refuses one device model, loads native code,
 * and cancels the activity's task queue when either step fails. Mode 1 reads the package name that
 * AdEngineTask mode 1 stores, and mode 0 needs glView, which ActivityStartTask mode 2 sets.
 */
package app.amt.worker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public final class EngineSetupTask implements Runnable {
    public final int mode;
    public final AMTActivity owner;

    public EngineSetupTask(AMTActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void run() {
        int installedExternally;
        // Stays 1 unless native loading fails; both the analytics event and appSupport follow from
        // it.
        int loaded = 1;
        switch (this.mode) {
            case 0:
                AMTActivity activity = this.owner;
                ViewGroup relativeLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("mainLayout", "id", activity.getPackageName()));
                // Children are gathered first and removed afterwards, because removing while
                // indexing would shift later children down and skip some of them.
                ArrayList<View> children = new ArrayList<>();
                for (int index = 0; index < relativeLayout.getChildCount(); index++) {
                    View child = relativeLayout.getChildAt(index);
                    if (child != activity.glView) {
                        children.add(child);
                    }
                }
                for (View child : children) {
                    relativeLayout.removeView(child);
                }
                activity.glView.setOnTouchListener(activity);
                return;
            case 1:
                AMTActivity activity2 = this.owner;
                Objects.requireNonNull(activity2);
                if (AMTActivity.getActiveInstance() != null) {
                    Context context = activity2.getApplicationContext();
                    try {
                        // If the lookup fails, the app is treated as installed internally.
                        if ((context.getPackageManager().getApplicationInfo(activity2.initConfig.packageName, 0).flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                            installedExternally = 0;
                        } else {
                            installedExternally = 1;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        installedExternally = 0;
                    }
                    // An external install whose storage state is not mounted is also treated as
                    // internal.
                    if (installedExternally != 0 && !Environment.getExternalStorageState().equals("mounted")) {
                        installedExternally = 0;
                    }
                    try {
                        // A failure here is ignored and leaves the previous value.
                        activity2.initConfig.stateDir = context.getFilesDir().getAbsolutePath();
                    } catch (Exception e) {
                    }
                    try {
                        activity2.initConfig.cacheDir = context.getCacheDir().getAbsolutePath();
                    } catch (Exception e) {
                    }
                    AMTActivity.InitConfig config = activity2.initConfig;
                    // Storage defaults to the state directory. It moves to the external storage
                    // subdirectory only when the app is installed externally, that directory
                    // exists and more than zero bytes are reported available there.
                    config.storageDir = config.stateDir;
                    if (installedExternally != 0) {
                        File externalFilesDir = context.getExternalFilesDir("storage");
                        if (externalFilesDir != null) {
                            String absolutePath = externalFilesDir.getAbsolutePath();
                            if (AMTRoot.getAvailableStorageSpace(absolutePath) > 0) {
                                activity2.initConfig.storageDir = absolutePath;
                            }
                        }
                    }
                    // Fonts load only while an activity is active, after the directories are set.
                    AMTRoot.initFonts(activity2.getAssets());
                    return;
                }
                return;
            default:
                AMTActivity activity3 = this.owner;
                Objects.requireNonNull(activity3);
                boolean appSupport = false;
                boolean deviceSupported = true;
                try {
                    // The model name is lowercased before matching, so any model name containing
                    // remix_x86 in any letter case gets a message and native code is not loaded.
                    if (Build.MODEL.toLowerCase().contains("remix_x86")) {
                        activity3.runOnUi("Sorry, your device type is not supported.");
                        deviceSupported = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deviceSupported) {
                    try {
                        // Only UnsatisfiedLinkError and IOException are caught; any other failure
                        // propagates out of run.
                        activity3.initNative();
                    } catch (UnsatisfiedLinkError e) {
                        activity3.runOnUi("Application is damaged, please reinstall!");
                        loaded = 0;
                    } catch (IOException e) {
                        activity3.runOnUi("Application could not write to file, check free space.");
                        loaded = 0;
                    }
                    if (loaded == 0) {
                        AMTRoot.analyticsLogEvent(0, "fail_to_load_native_code", "");
                    }
                    appSupport = loaded != 0;
                }
                if (!appSupport) {
                    // The task queue is cancelled only on failure; on success this mode leaves it
                    // untouched.
                    activity3.taskQueue.cancel();
                    return;
                }
                return;
        }
    }
}
