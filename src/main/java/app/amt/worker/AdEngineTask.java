/*
 * Looks up the advertising id and fills the device identity fields, chosen by mode. Mode 0 starts
 * an asynchronous advertising id lookup only when the sign-in handler has events; otherwise it
 * reports an empty id. Mode 1 writes the package name, a persisted device id and the Android id
 * into the active instance's init config. Other modes resume the activity's task queue, which
 * EngineSetupTask cancels when native loading fails.
 */
package app.amt.worker;

import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import app.gamecenter.GameCenterManager;
import app.gamecenter.AsyncTaskCanceller;
import com.evriren.AMTActivity;

import java.util.Objects;
import java.util.UUID;

public final class AdEngineTask implements Runnable {
    public final int mode;
    public final AMTActivity owner;

    public AdEngineTask(AMTActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AMTActivity activity = this.owner;
                // signInHandler must already be set, as ActivityStartTask mode 1 does, or this
                // read throws.
                if (activity.signInHandler.events != null) {
                    GameCenterManager.AdvertisingIdTask task = new GameCenterManager.AdvertisingIdTask(activity);
                    task.execute(new Void[0]);
                    // A Handler made this way posts to the calling thread's looper, so this mode
                    // needs a thread with a looper; the canceller for the task runs 3 seconds
                    // later.
                    new Handler().postDelayed(new AsyncTaskCanceller(task), 3000L);
                    return;
                }
                activity.setAdvertisingId("");
                return;
            case 1:
                AMTActivity activity2 = this.owner;
                Objects.requireNonNull(activity2);
                // The fields go into the active instance rather than owner; with no active
                // instance, nothing is filled.
                AMTActivity runningInstance = AMTActivity.getActiveInstance();
                if (runningInstance != null) {
                    try {
                        runningInstance.initConfig.packageName = runningInstance.getApplicationContext().getPackageName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AMTActivity.tickEngine();
                    }
                    try {
                        SharedPreferences prefs = AMTActivity.getPreferences();
                        String uuid = prefs.getString("amt_device_udid_new", "");
                        // On first run, or after the store is cleared, a new random UUID is saved
                        // with apply, so later runs read the same id back.
                        if (uuid == null || uuid.isEmpty()) {
                            uuid = UUID.randomUUID().toString();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("amt_device_udid_new", uuid);
                            editor.apply();
                            AMTActivity.tickEngine();
                        } else {
                            AMTActivity.tickEngine();
                        }
                        runningInstance.initConfig.deviceId = uuid;
                    } catch (Exception e) {
                        AMTActivity.tickEngine();
                    }
                    // Each field has its own try block, so one failure still lets the others be
                    // filled.
                    try {
                        runningInstance.initConfig.androidId = Settings.Secure.getString(runningInstance.getContentResolver(), "android_id");
                    } catch (Exception e) {
                        AMTActivity.tickEngine();
                    }
                }
                return;
            default:
                this.owner.taskQueue.resume();
                return;
        }
    }
}
