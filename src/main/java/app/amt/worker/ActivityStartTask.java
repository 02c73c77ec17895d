/*
 * Runs one activity start or stop step, picked by the mode given at construction, on whichever
 * thread executes it. Mode 0 arms background timers for a period the engine reports and then
 * deactivates the engine. Mode 1 installs a fresh sign-in handler, which AdEngineTask mode 0 later
 * reads. Mode 2 builds the input holder, inflates the main layout around a new game view and fills
 * the version labels. Any other mode releases the activity's resources.
 */
package app.amt.worker;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.gamecenter.AdConfig;
import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import input.ModuleHolder;
import input.Module;

import java.util.Objects;
import java.util.Timer;

public final class ActivityStartTask implements Runnable {
    /**
     * Selects the branch of run; every value above 2 falls through to the release branch.
     */
    public final int mode;
    public final AMTActivity owner;

    public ActivityStartTask(AMTActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AMTActivity activity = this.owner;
                Objects.requireNonNull(activity);
                // A positive result turns on background running for that many seconds; zero or
                // less skips both timers, but the engine is still deactivated below.
                int updateInterval = AMTRoot.multiplayerNeedRunInBg();
                if (updateInterval > 0) {
                    // Seconds become the millisecond delay Timer.schedule expects, so 30 gives
                    // 30000 ms.
                    long updateInterval2 = updateInterval * 1000;
                    // Existing timers are cancelled before the null checks, so each timer is
                    // created only if its field is null after this call.
                    activity.cancelTimers();
                    if (activity.bgUpdateCancelTimer == null) {
                        try {
                            activity.bgUpdateCancelTimer = new Timer();
                            // Fires once after the interval; UpdateTimerTask then cancels the
                            // timers, which ends background polling.
                            activity.bgUpdateCancelTimer.schedule(new UpdateTimerTask(activity), updateInterval2);
                        } catch (Exception e) {
                            AMTActivity.tickEngine();
                        }
                    }
                    if (activity.bgUpdateTimer == null) {
                        try {
                            activity.bgUpdateTimer = new Timer();
                            // Ticks every 50 ms starting 50 ms from now, and each tick posts work
                            // to the GL thread through PollTimerTask.
                            activity.bgUpdateTimer.schedule(new PollTimerTask(activity), 50, 50);
                        } catch (Exception e) {
                            AMTActivity.tickEngine();
                        }
                    }
                }
                AMTRoot.onDeactivate();
                return;
            case 1:
                AMTActivity activity2 = this.owner;
                Objects.requireNonNull(activity2);
                activity2.signInHandler = new AdConfig();
                return;
            case 2:
                AMTActivity activity3 = this.owner;
                Objects.requireNonNull(activity3);
                ModuleHolder inputManager = new ModuleHolder();
                activity3.inputHandler = inputManager;
                try {
                    AMTActivity runningInstance = AMTActivity.getActiveInstance();
                    if (runningInstance != null) {
                        // A null result leaves the holder's own modules in place, and the loop
                        // initialises those instead; a failure anywhere in this block is passed to
                        // tickEngine and layout setup still goes ahead.
                        Module[] modules = runningInstance.createInputHandlers();
                        if (modules != null) {
                            inputManager.modules = modules;
                        }
                        for (Module module : inputManager.modules) {
                            module.init();
                        }
                        inputManager.state = runningInstance.createInputState();
                    }
                } catch (Exception e) {
                    AMTActivity.tickEngine();
                }
                // Layout and view ids are looked up by name at run time, so the resources must
                // define main_view and mainLayout; the version label views are optional and are
                // skipped when missing.
                activity3.setContentView(activity3.getResources().getIdentifier("main_view", "layout", activity3.getPackageName()));
                RelativeLayout mainLayout = (RelativeLayout) activity3.findViewById(activity3.getResources().getIdentifier("mainLayout", "id", activity3.getPackageName()));
                GameView gameView = new GameView(activity3);
                // Index 0 puts the game view behind every child already in the layout, and it
                // reuses the layout's own parameters.
                mainLayout.addView(gameView, 0, mainLayout.getLayoutParams());
                activity3.glView = gameView;
                // Stays 0 when the package lookup fails, which leaves the code label unset.
                int versionCode = 0;
                try {
                    Context context = activity3.getApplicationContext();
                    versionCode = context.getPackageManager().getPackageInfo(activity3.getApplicationContext().getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    AMTActivity.tickEngine();
                }
                if (versionCode > 0) {
                    TextView verCodeTextView = (TextView) activity3.findViewById(activity3.getResources().getIdentifier("versionCode", "id", activity3.getPackageName()));
                    if (verCodeTextView != null) {
                        // A version code of 42 is shown as r42.
                        verCodeTextView.setText("r" + versionCode);
                    }
                }
                String versionName = "";
                try {
                    Context context2 = activity3.getApplicationContext();
                    versionName = context2.getPackageManager().getPackageInfo(activity3.getApplicationContext().getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                    AMTActivity.tickEngine();
                }
                if (versionName != null && !versionName.isEmpty()) {
                    TextView verNameTextView = (TextView) activity3.findViewById(activity3.getResources().getIdentifier("versionName", "id", activity3.getPackageName()));
                    if (verNameTextView != null) {
                        // A version name of 1.2 is shown as v1.2; a null or empty name leaves the
                        // label untouched.
                        verNameTextView.setText("v" + versionName);
                        return;
                    }
                    return;
                }
                return;
            default:
                this.owner.releaseResources();
                return;
        }
    }
}
