/*
 * Hosts a native game engine inside a GL view and drives it from the Android activity lifecycle.
 * onCreate installs the splash screen, makes the window full screen, fills taskQueue with an
 * ordered chain of startup tasks (main-thread, background and delayed, including one task per ad
 * network) and then starts the queue. initEngine measures the display, creates AMTRoot and calls
 * AMTRoot.init; from then on, work reaches the engine through runOnGlThread, which queues
 * runnables on glView only while root exists and the activity is not being destroyed.
 * Notifications from intents wait in pendingNotifications until root exists and are then
 * dispatched to the GL thread. destroyEngine cancels the queue and timers and hands teardown to
 * the GL thread, or calls releaseResources directly when there is no view; releaseResources is the
 * point where the static instance is cleared.
 */
package com.evriren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.BillingContract;
import app.billing.BillingManager;
import app.billing.BillingCallbackImpl;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import ui.InsetsControllerHelper;
import ui.LegacyWindowDecor;
import ui.ViewHelper;
import ui.WindowDecor30;

import app.gamecenter.AdConfig;
import app.gamecenter.GameCenterEvents;
import app.gamecenter.GameCenterManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

import tasks.DestroyCallback;

import app.amt.worker.ActivityStartTask;
import app.amt.worker.ActivityStepTask;
import app.amt.worker.ActivityTask;
import app.amt.worker.AdEngineTask;
import app.amt.worker.AdServiceManager;
import app.amt.worker.AmtCallbackTask;
import app.amt.worker.AmtLifecycleRunnable;
import app.amt.worker.AmtLifecycleTask;
import app.amt.worker.AsyncWrapperTask;
import app.amt.worker.CallbackDispatcher;
import app.amt.worker.DispatchRunnable;
import app.amt.worker.DispatchTask;
import app.amt.worker.EngineSetupTask;
import app.amt.worker.EngineShutdownTask;
import app.amt.worker.EventDispatchTask;
import engine.GameRenderer;
import app.amt.worker.GameView;
import app.amt.worker.LocalNotificationTask;
import app.amt.worker.TapjoySessionTask;
import app.amt.worker.TaskQueue;
import app.amt.worker.TextFieldView;
import engine.TouchEventTask;
import app.amt.worker.TransportRequestHandler;
import app.amt.worker.UpdateOrResumeTask;
import app.amt.worker.ZipUtils;

import advertising.AdNetwork;
import advertising.AdProvider;
import advertising.AdServiceRegistry;
import input.InputState;
import input.Module;
import input.ModuleHolder;
import lazy.LazyValue;
import network.NetworkHandler;

/**
 * Subclasses supply the engine poll and the factories for billing, sign-in, input, network and ad
 * handlers. The activity is also the touch listener for views it is attached to and an AdConfig
 * listener.
 */
public abstract class AMTActivity extends AppCompatActivity implements View.OnTouchListener, AdConfig.Listener {
    /**
     * Shared static handle, read by tickEngine, getActiveInstance and getPreferences.
     * destroyEngine and releaseResources return at once while it is null, and releaseResources
     * sets it back to null as its last teardown step.
     */
    public static AMTActivity instance;
    public LazyValue lifecycleHolder;
    public analytics.AnalyticsCenter analytics;
    public AMTRoot root;
    public GameView glView;
    /**
     * Gates every lifecycle event this class forwards to the GL thread (back press, start, stop,
     * pause, resume); while false those events are not sent to the engine at all.
     */
    public boolean queueRunnables = false;
    /**
     * Both timers are only ever stopped and cleared here, by cancelTimers, which destroyEngine
     * calls.
     */
    public Timer bgUpdateTimer = null;
    public Timer bgUpdateCancelTimer = null;
    public boolean started = false;
    public boolean resumed = false;
    /**
     * Set once by destroyEngine and never reset, so later destroy calls do nothing; isDestroying
     * also reports true once the platform finishing flag is set.
     */
    public boolean destroying = false;
    /**
     * True when the destroy callback was queued on the GL thread, false when releaseResources
     * already ran inline because there was no view.
     */
    public boolean destroyQueued = false;
    /**
     * initEngine reads five of these strings (the three directories, gameId and locale); all
     * default to empty.
     */
    public InitConfig initConfig = new InitConfig();
    public AdServiceManager adManager = null;
    public overlay.Overlay sessionHandler = null;
    public AdConfig signInHandler = null;
    public ProgressDialog progressDialog = null;
    /**
     * Stays null until setAdvertisingId runs, which stores an empty string instead of null;
     * initEngine passes whatever value it holds at that moment, null included.
     */
    public String advertisingId = null;
    public ModuleHolder inputHandler = null;
    public BillingCallbackImpl billingHolder;
    /**
     * Each startup step is appended here in onCreate; destroyEngine and a failed initEngine cancel
     * it, so unfinished steps never run.
     */
    public TaskQueue taskQueue = new TaskQueue();
    public push.NotificationCenter notificationCenter = new push.NotificationCenter();
    /**
     * Buffer for notifications that arrive before root exists; flushNotifications empties it once
     * root is set.
     */
    public ArrayList<PendingNotification> pendingNotifications = new ArrayList<>();


    public abstract void initNative() throws IOException;

    /**
     * Called through tickEngine from initEngine, releaseResources and logEvent, and from tryTick,
     * so it can run before the engine is initialised and during teardown.
     */
    public abstract void pollEngine();

    public abstract BillingContract createBillingHandler();

    public abstract GameCenterEvents createSignInHandler();

    public abstract InputState createInputState();

    public abstract Module[] createInputHandlers();

    public abstract NetworkHandler createNetworkHandler();

    /**
     * Called once from onCreate. A null result skips every ad-network task, but the rest of the
     * startup chain is still queued and started.
     */
    public abstract AdServiceRegistry createAdHandler();
    public abstract void onEngineIdle();

    public abstract void updateEngine();

    /**
     * Tries the system loader first. On UnsatisfiedLinkError it extracts lib/<primary
     * ABI>/lib<name>.so from the APK into the files directory and loads it by absolute path. For
     * example, "game" on an arm64-v8a device becomes the entry lib/arm64-v8a/libgame.so. Only
     * Build.CPU_ABI is tried, and a failure in the second fallback is not caught here.
     */
    public final void loadNativeLibrary(String libraryName) throws IOException {
        File file;
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            // Fall back to extracting the library from the APK and loading it from disk
            Context applicationContext = getApplicationContext();
            ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
            String fileName = "lib" + libraryName + ".so";
            String filesDir = applicationContext.getFilesDir().toString();
            try {
                String libraryPath = filesDir + File.separator + fileName;
                // Any earlier copy is removed first so that the load uses the freshly extracted
                // file; the delete result is ignored because the file may not exist.
                new File(libraryPath).delete();
                ZipUtils.extractZipEntry(applicationInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + fileName, filesDir);
                System.load(libraryPath);
            } catch (IOException ioException) {
                // Second location, used only when extracting into the files directory threw an
                // IOException. It is the app's private code cache, which other apps cannot write.
                file = new File(applicationContext.getCodeCacheDir().toString());
                File libraryFile = new File(file, fileName);
                libraryFile.delete();
                ZipUtils.extractZipEntry(applicationInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + fileName, file.toString());
                System.load(libraryFile.toString());
            }
        }
    }

    /**
     * Must run after initConfig and advertisingId are filled in, because it passes them to
     * AMTRoot.init. On failure it cancels the startup queue and finishes the activity instead of
     * throwing.
     */
    public final void initEngine() {
        tickEngine();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Point point = new Point();
        // The real size includes areas taken by system bars, which matters because onCreate lays
        // content out behind them.
        getWindowManager().getDefaultDisplay().getRealSize(point);
        // On API 30+ each axis takes the larger of the real display size and the current window
        // bounds. For example, real 1080x2340 and bounds 1080x2400 give 1080x2400.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics currentWindowMetrics = getWindowManager().getCurrentWindowMetrics();
            Point point2 = new Point();
            point2.x = currentWindowMetrics.getBounds().width();
            point2.y = currentWindowMetrics.getBounds().height();
            point.x = Math.max(point.x, point2.x);
            point.y = Math.max(point.y, point2.y);
        }
        // Once root is non-null, runOnGlThread and flushNotifications start accepting work. If
        // init then fails, finish() makes isDestroying true, so they still refuse work.
        this.root = new AMTRoot(this);
        AssetManager assets = getAssets();
        String stateDir = this.initConfig.stateDir;
        String cacheDir = this.initConfig.cacheDir;
        String storageDir = this.initConfig.storageDir;
        InitConfig initConfig = this.initConfig;
        String gameId = initConfig.gameId;
        String adId = this.advertisingId;
        if (!AMTRoot.init(assets, stateDir, cacheDir, storageDir, gameId, adId, initConfig.locale, "", displayMetrics.density, point.x, point.y)) {
            // Cancelling before finish stops the remaining startup tasks from running against an
            // engine that never initialised.
            this.taskQueue.cancel();
            finish();
            return;
        }
        // A launch intent can carry a local-notification tag under "localNotificationTag" or a
        // push id under "push_id"; each becomes a PendingNotification and is flushed immediately
        // because root now exists.
        Intent intent = getIntent();
        if (intent.hasExtra("localNotificationTag")) {
            queueLocalNotification(intent.getExtras().getInt("localNotificationTag"));
        }
        if (intent.hasExtra("push_id")) {
            String string = intent.getExtras().getString("push_id");
            PendingNotification pendingNotification = new PendingNotification();
            pendingNotification.isLocal = false;
            pendingNotification.pushId = string;
            this.pendingNotifications.add(pendingNotification);
            flushNotifications();
        }
        // This flush delivers anything buffered before root existed, such as entries from
        // onNewIntent. Each flush clears the list, so an entry is never dispatched twice.
        flushNotifications();
        AMTRoot.onActivate();
    }

    /**
     * Almost every entry point checks this before touching the engine, so work stops as soon as
     * destroyEngine starts or the activity is finishing.
     */
    public final boolean isDestroying() {
        return this.destroying || isFinishing();
    }

    /**
     * Ignored once destroying. The id is announced to each ad provider and stored as analytics
     * custom parameter 0 under "advertising_id", and the renderer's stateDirty flag is set when a
     * renderer exists.
     */
    public final void setAdvertisingId(String id) {
        if (isDestroying()) {
            return;
        }
        if (id == null) {
            id = "";
        }
        this.advertisingId = id;
        AdServiceManager adHandler = this.adManager;
        if (adHandler != null) {
            for (AdProvider provider : adHandler.services) {
                provider.onAdvertisingIdChanged();
            }
        }
        AMTRoot.analyticsSetCustomParam(0, "advertising_id", this.advertisingId);
        GameView glView = this.glView;
        if (glView != null) {
            GameRenderer renderer = glView.renderer;
            if (renderer != null) {
                renderer.stateDirty = true;
            }
        }
    }

    /**
     * Wraps the tag in a PendingNotification and flushes at once; if root is still null the entry
     * waits in the list.
     */
    public final void queueLocalNotification(int tag) {
        PendingNotification pendingNotification = new PendingNotification();
        pendingNotification.isLocal = true;
        pendingNotification.localTag = tag;
        this.pendingNotifications.add(pendingNotification);
        flushNotifications();
    }

    /**
     * Does nothing until root exists. It also returns early while destroying, and in that case it
     * does not clear the list. Local entries go to the GL thread as LocalNotificationTask and push
     * entries as CallbackDispatcher. The runOnGlThread result is not checked, and the list is
     * cleared after the loop either way.
     */
    public final void flushNotifications() {
        if (this.root != null) {
            if (isDestroying()) {
                return;
            }
            for (int index = 0; index < this.pendingNotifications.size(); index++) {
                PendingNotification pendingNotification = this.pendingNotifications.get(index);
                // Null entries are skipped rather than dispatched.
                if (pendingNotification != null) {
                    if (pendingNotification.isLocal) {
                        runOnGlThread(new LocalNotificationTask(pendingNotification, 1));
                    } else {
                        runOnGlThread(new CallbackDispatcher(pendingNotification, 0));
                    }
                }
            }
            this.pendingNotifications.clear();
        }
    }


    /**
     * Each timer is cancelled and purged, any exception is logged, and the field is nulled in
     * every case. A second call finds both fields null and does nothing.
     */
    public final void cancelTimers() {
        Timer timer = this.bgUpdateTimer;
        if (timer != null) {
            try {
                timer.cancel();
                this.bgUpdateTimer.purge();
            } catch (Exception e) {
                logEvent("AMTActivity", "Exception while cancelling mBGUpdateTimer: " + e.getLocalizedMessage());
            }
            this.bgUpdateTimer = null;
        }
        Timer timer2 = this.bgUpdateCancelTimer;
        if (timer2 != null) {
            try {
                timer2.cancel();
                this.bgUpdateCancelTimer.purge();
            } catch (Exception e) {
                logEvent("AMTActivity", "Exception while cancelling mBGUpdateCancelTimer: " + e.getLocalizedMessage());
            }
            this.bgUpdateCancelTimer = null;
        }
    }

    /**
     * Posts a DispatchRunnable carrying the message to the UI thread, whatever thread calls this.
     */
    public final void runOnUi(String message) {
        runOnUiThread(new DispatchRunnable(this, message, 0));
    }


    /**
     * Returns true only when root exists, the activity is not destroying and glView exists; the
     * runnable then runs on the GL thread in queue order. Most callers ignore the result, so work
     * offered too early or too late is simply dropped.
     */
    public final boolean runOnGlThread(Runnable runnable) {
        AMTRoot currentRoot = this.root;
        if (currentRoot != null) {
            if (isDestroying()) {
                return false;
            }
            GameView glView = this.glView;
            if (glView == null) {
                return false;
            }
            glView.queueEvent(runnable);
            return true;
        }
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        View currentFocus = getCurrentFocus();
        if (currentFocus instanceof TextFieldView) {
            View focusedView = getCurrentFocus();
            int[] location = new int[2];
            focusedView.getLocationOnScreen(location);
            // These convert the screen-space touch into the focused view's parent coordinates (raw
            // minus the view's screen origin, plus its left/top), so they can be compared with
            // getLeft/getRight. For example, a view at left 100 whose parent sits at screen x 0,
            // touched at raw x 50, gives x = 50, which is outside.
            float x = motionEvent.getRawX() + focusedView.getLeft() - location[0];
            float y = motionEvent.getRawY() + focusedView.getTop() - location[1];
            // A touch released outside the focused text field ends editing
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < focusedView.getLeft() || x >= focusedView.getRight()
                    || y < focusedView.getTop() || y > focusedView.getBottom())) {
                ((TextFieldView) currentFocus).setEditing(false);
            }
        }
        // The event is always passed on, so the touch still reaches other views after editing
        // ends.
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * The result is passed, in turn, to the overlay controller, the sign-in manager and every ad
     * provider, each only when present. None of them consumes it, so all of them see every result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        overlay.Overlay userAgreementHandler = this.sessionHandler;
        if (userAgreementHandler != null) {
            overlay.OverlayController controller = (overlay.OverlayController) userAgreementHandler.controller;
            if (controller != null) {
                controller.handleActivityResult();
            }
        }
        AdConfig googlePlayServicesHandler = this.signInHandler;
        if (googlePlayServicesHandler != null) {
            GameCenterEvents events = googlePlayServicesHandler.events;
            if (events != null) {
                GameCenterManager gPlayServicesWrapper = (GameCenterManager) events;
                // Request codes are matched as they stand. Any of the last three clears
                // uiShown, and result code 10001 also signs out.
                if (requestCode == 12014) {
                    gPlayServicesWrapper.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(intent));
                } else if (requestCode == 12016 || requestCode == 12017 || requestCode == 12015) {
                    gPlayServicesWrapper.uiShown = false;
                    if (resultCode == 10001) {
                        gPlayServicesWrapper.signOut();
                    }
                }
            }
        }
        // Every provider receives every activity result, whatever the request code.
        AdServiceManager adHandler = this.adManager;
        if (adHandler != null) {
            for (AdProvider provider : adHandler.services) {
                provider.handleActivityResult();
            }
        }
    }

    /**
     * super is never called, so the back key never takes the default finish path; while
     * queueRunnables is false the press is ignored entirely.
     */
    @Override
    public final void onBackPressed() {
        if (this.queueRunnables) {
            runOnGlThread(AmtLifecycleTask.BACK_PRESSED);
        }
    }

    /**
     * The order matters: the splash screen is installed before super.onCreate, and all startup
     * tasks are queued before the queue starts at the end. A second start or a second ad
     * initialisation throws a RuntimeException.
     */
    @Override
    public void onCreate(Bundle bundle) {
        Log.i("AMTActivity", "Activity created");
        splash.SplashScreenCompat splashScreen;
        // API 31+ uses the platform-backed splash variant; older versions use the compat one. In
        // both cases a TransportRequestHandler receives the splash callback.
        if (Build.VERSION.SDK_INT >= 31) {
            splashScreen = new splash.SplashScreenCompatApi31(this);
        } else {
            splashScreen = new splash.SplashScreenCompat(this);
        }
        splashScreen.install();
        splashScreen.setCallback(new TransportRequestHandler(this, 0));
        try {
            // Any exception from reportFullyDrawn is swallowed so that it cannot abort onCreate.
            reportFullyDrawn();
        } catch (Exception unused) {
        }
        super.onCreate(bundle);
        Window window = getWindow();
        // Content is laid out behind the system bars on both API paths, which is why initEngine
        // measures the real display size.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowDecor30.setFitsSystemWindows(window, false);
        } else {
            LegacyWindowDecor.setFitsSystemWindows(window, false);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            View decorView = getWindow().getDecorView();
            InsetsControllerHelper insetsController;
            if (Build.VERSION.SDK_INT < 30) {
                Context context = decorView.getContext();
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (!(context instanceof Activity)) {
                            context = ((ContextWrapper) context).getBaseContext();
                            continue;
                        }
                        Window activityWindow = ((Activity) context).getWindow();
                        if (activityWindow != null) {
                            insetsController = new InsetsControllerHelper(activityWindow, decorView);
                            break;
                        }
                    }
                    insetsController = null;
                    break;
                }
            } else {
                // On API 30+ the insets controller comes from ViewHelper; when one is available,
                // the bars are hidden and its bar behaviour is applied.
                insetsController = ViewHelper.impl.getInsetsController(decorView);
            }
            if (insetsController != null) {
                insetsController.impl.hideBars();
                insetsController.impl.applyBehavior();
            }
        } else {
            // Before API 30 the same effect comes from translucent and full-screen window flags
            // plus sticky immersive system UI flags that hide the navigation bar.
            Window legacyWindow = getWindow();
            legacyWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            legacyWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            legacyWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            legacyWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // A previous activity's instance is still set, so a shutdown task (variant 0) is queued to
        // run asynchronously after a delay of 100.
        if (instance != null) {
            this.taskQueue.addDelayedTask(new AsyncWrapperTask(this.taskQueue, new EngineShutdownTask(this, 0)), 100L, false);
        }
        // Steps run in the order they are added. The integer passed to each task class tells apart
        // instances of the same class, which is why some classes appear more than once.
        this.taskQueue.addTask(new ActivityTask(this, 0));
        this.taskQueue.addDelayedTask(new ActivityStepTask(this, 1), 1L, false);
        this.taskQueue.addDelayedTask(new EngineShutdownTask(this, 1), 30L, false);
        this.taskQueue.addTask(new ActivityStartTask(this, 2));
        // Analytics is created before the native load, so a failed load can be logged.
        this.taskQueue.addAsyncTask(new ActivityTask(this, 1));
        this.taskQueue.addTask(new EngineSetupTask(this, 2));
        this.taskQueue.addAsyncTask(new AdEngineTask(this, 1));
        this.taskQueue.addDelayedTask(new ActivityStepTask(this, 2), 30L, false);
        // The registry is created only when the manager has no provider yet; otherwise onCreate
        // throws at the end with "Attempt to second initialization!".
        AdServiceManager adEngine = new AdServiceManager();
        this.adManager = adEngine;
        TaskQueue queue = this.taskQueue;
        AdNetwork asUnity = AdNetwork.asUnity;
        if (adEngine.provider == null) {
            AdServiceRegistry registry = adEngine.provider = createAdHandler();
            adEngine.activity = this;
            if (registry != null) {
                AdNetwork[] networks = {asUnity, AdNetwork.asAdMob, AdNetwork.asTapligh, AdNetwork.asFacebook, AdNetwork.asAppLovin};
                for (int index = 0; index < 5; index++) {
                    AdNetwork network = networks[index];
                    // Unity setup runs in the background while the queue waits for it. The other four
                    // networks run on the main thread, in array order.
                    if (network == asUnity) {
                        queue.addAsyncTask(new EventDispatchTask(adEngine, network, 0));
                    } else {
                        queue.addTask(new DispatchTask(adEngine, network, 0));
                    }
                }
                // These two ad tasks are queued after all five network tasks, so they run once the
                // network setup steps have finished.
                queue.addTask(new TapjoySessionTask(adEngine, 1));
                queue.addTask(new UpdateOrResumeTask(adEngine, 2));
            }
            // These four steps are queued whether or not an ad registry exists, so the chain still
            // ends the same way without ads.
            this.taskQueue.addTask(new EngineShutdownTask(this, 2));
            this.taskQueue.addTask(new ActivityStartTask(this, 1));
            this.taskQueue.addAsyncTask(new EngineSetupTask(this, 1));
            this.taskQueue.addTask(new AdEngineTask(this, 0));
            TaskQueue startQueue = this.taskQueue;
            // The running flag makes starting the queue a one-time action. The first step is
            // scheduled with a delay of 50, and a second start attempt throws.
            if (!startQueue.running) {
                startQueue.running = true;
                startQueue.scheduleNext(50L);
                return;
            }
            throw new RuntimeException("Attempt to run start task queue again!");
        }
        throw new RuntimeException("Attempt to second initialization!");
    }

    /**
     * Teardown runs before super.onDestroy. If onPause already called destroyEngine, this call
     * finds the destroying flag set and does nothing more.
     */
    @Override
    public void onDestroy() {
        logEvent("AMTActivity", "OnDestroy");
        destroyEngine();
        super.onDestroy();
    }

    /**
     * A re-delivered intent uses "remoteNotificationPushId" for a push id, not "push_id" as the
     * launch intent does. When both extras are present, the push entry is queued before the local
     * one.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("remoteNotificationPushId")) {
            String string = intent.getExtras().getString("remoteNotificationPushId");
            PendingNotification pendingNotification = new PendingNotification();
            pendingNotification.isLocal = false;
            pendingNotification.pushId = string;
            this.pendingNotifications.add(pendingNotification);
            flushNotifications();
        }
        if (intent.hasExtra("localNotificationTag")) {
            queueLocalNotification(intent.getExtras().getInt("localNotificationTag"));
        }
    }

    /**
     * Rendering switches to on-demand while paused. When the activity is finishing, teardown
     * starts here rather than waiting for onDestroy; otherwise a pause task is sent to the engine.
     */
    @Override
    public final void onPause() {
        logEvent("AMTActivity", "OnPause");
        this.resumed = false;
        super.onPause();
        GameView glView = this.glView;
        if (glView != null) {
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        ModuleHolder inputHandlerFactory = this.inputHandler;
        if (inputHandlerFactory != null) {
            Module[] modules = inputHandlerFactory.modules;
            // The loop's only effect is a NullPointerException if any module slot is null.
            for (Module module : modules) {
                Objects.requireNonNull(module);
            }
        }
        AdServiceManager adHandler = this.adManager;
        if (adHandler != null) {
            for (AdProvider provider : adHandler.services) {
                provider.pause();
            }
        }
        overlay.Overlay userAgreementHandler = this.sessionHandler;
        if (userAgreementHandler != null) {
            overlay.OverlayController controller = (overlay.OverlayController) userAgreementHandler.controller;
            if (controller != null) {
                controller.onPause();
            }
        }
        if (isFinishing()) {
            destroyEngine();
        } else if (this.queueRunnables) {
            runOnGlThread(new ActivityStartTask(this, 0));
        }
    }

    /**
     * Continuous rendering resumes with 10 frames to skip. Owned purchases are queried again
     * unless billing mode is 2 or no client exists, and then every ad provider is resumed.
     */
    @Override
    public final void onResume() {
        logEvent("AMTActivity", "OnResume");
        this.resumed = true;
        GameView glView = this.glView;
        if (glView != null) {
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            glView.setFramesToSkip(10);
        }
        super.onResume();
        ModuleHolder inputHandlerFactory = this.inputHandler;
        if (inputHandlerFactory != null) {
            Module[] modules = inputHandlerFactory.modules;
            for (Module module : modules) {
                Objects.requireNonNull(module);
            }
        }
        BillingCallbackImpl inAppBillingHandler = this.billingHolder;
        if (inAppBillingHandler != null) {
            BillingContract billing = inAppBillingHandler.billing;
            if (billing != null) {
                BillingManager billingManager = (BillingManager) billing;
                if (billingManager.mode != 2 && billingManager.billingClient != null) {
                    billingManager.queryOwnedPurchases();
                }
            }
        }
        overlay.Overlay userAgreementHandler = this.sessionHandler;
        if (userAgreementHandler != null) {
            overlay.OverlayController controller = (overlay.OverlayController) userAgreementHandler.controller;
            if (controller != null) {
                controller.onResume();
            }
        }
        AdConfig googlePlayServicesHandler = this.signInHandler;
        if (googlePlayServicesHandler != null) {
            GameCenterEvents events = googlePlayServicesHandler.events;
            if (events != null) {
                GameCenterManager gPlayServicesWrapper = (GameCenterManager) events;
                gPlayServicesWrapper.isReady();
            }
        }
        AdServiceManager adHandler = this.adManager;
        if (adHandler != null) {
            adHandler.resumeAll();
        }
        if (this.queueRunnables) {
            runOnGlThread(new ActivityStepTask(this, 0));
        }
    }

    /**
     * Lifecycle callbacks run before super.onStart, and the engine is sent its foreground task
     * after super.onStart.
     */
    @Override
    public final void onStart() {
        logEvent("AMTActivity", "OnStart");
        this.started = true;
        LazyValue holder = this.lifecycleHolder;
        if (holder != null) {
            lifecycle.LifecycleCallbacks callbacks = (lifecycle.LifecycleCallbacks) holder.value;
            if (callbacks != null) {
                callbacks.onStart();
            }
        }
        super.onStart();
        if (this.queueRunnables) {
            runOnGlThread(AmtCallbackTask.RESUME_FOREGROUND);
        }
        overlay.Overlay userAgreementHandler = this.sessionHandler;
        if (userAgreementHandler != null) {
            overlay.OverlayController controller = (overlay.OverlayController) userAgreementHandler.controller;
            if (controller != null) {
                controller.onStart();
            }
        }
    }

    /**
     * The engine's background task is queued before super.onStop, while the GL view is still
     * attached.
     */
    @Override
    public void onStop() {
        logEvent("AMTActivity", "OnStop");
        this.started = false;
        LazyValue holder = this.lifecycleHolder;
        if (holder != null) {
            lifecycle.LifecycleCallbacks callbacks = (lifecycle.LifecycleCallbacks) holder.value;
            if (callbacks != null) {
                callbacks.onStop();
            }
        }
        if (this.queueRunnables) {
            runOnGlThread(AmtLifecycleRunnable.enterBackground);
        }
        super.onStop();
        overlay.Overlay userAgreementHandler = this.sessionHandler;
        if (userAgreementHandler != null) {
            overlay.OverlayController controller = (overlay.OverlayController) userAgreementHandler.controller;
            if (controller != null) {
                controller.onStop();
            }
        }
    }

    /**
     * Up to four pointers (ids 0 to 3) are forwarded. Returns false while destroying, without a
     * view or while the renderer holds an input lock; in every other case it returns true, even
     * for actions it does not forward.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (isDestroying()) {
            return false;
        }
        boolean handled = false;
        GameView glView = this.glView;
        if (glView != null) {
            GameRenderer renderer = glView.renderer;
            // Touches are ignored while the renderer holds an input lock
            if (renderer == null || renderer.inputLockCount <= 0) {
                // Holds an x,y pair for each pointer id that this event changed, with -1 meaning
                // no change. For example, when finger id 1 goes down at (200,300), slots 2 and 3
                // hold 200 and 300 and all others stay -1.
                float[] positions = {-1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f};
                int actionMasked = motionEvent.getActionMasked();
                // 0 = down, 1 = move, 2 = up; -1 = not forwarded
                int action = -1;
                int releasedPointerId = -1;
                if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    int actionIndex = motionEvent.getActionIndex();
                    int pointerId = motionEvent.getPointerId(actionIndex);
                    // Ids of 4 or more are still recorded in touchPoints on down and removed on
                    // up, but they never appear in either array; on move they are skipped, so
                    // their stored point keeps its down position.
                    if (pointerId < 4) {
                        positions[(pointerId * 2) + 0] = motionEvent.getX(actionIndex);
                        positions[(pointerId * 2) + 1] = motionEvent.getY(actionIndex);
                    }
                    PointF pointF = new PointF();
                    pointF.x = motionEvent.getX(actionIndex);
                    pointF.y = motionEvent.getY(actionIndex);
                    glView.touchPoints.put(pointerId, pointF);
                    action = 0;
                } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    int actionIndex = motionEvent.getActionIndex();
                    releasedPointerId = motionEvent.getPointerId(actionIndex);
                    if (releasedPointerId < 4) {
                        positions[(releasedPointerId * 2) + 0] = motionEvent.getX(actionIndex);
                        positions[(releasedPointerId * 2) + 1] = motionEvent.getY(actionIndex);
                    }
                    PointF pointF = glView.touchPoints.get(releasedPointerId);
                    if (pointF != null) {
                        pointF.x = motionEvent.getX(actionIndex);
                        pointF.y = motionEvent.getY(actionIndex);
                    }
                    action = 2;
                } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                    int pointerCount = motionEvent.getPointerCount();
                    for (int index = 0; index < pointerCount; index++) {
                        int pointerId = motionEvent.getPointerId(index);
                        if (pointerId < 4) {
                            PointF pointF = glView.touchPoints.get(pointerId);
                            if (pointF != null) {
                                pointF.x = motionEvent.getX(index);
                                pointF.y = motionEvent.getY(index);
                            }
                            positions[(pointerId * 2) + 0] = motionEvent.getX(index);
                            positions[(pointerId * 2) + 1] = motionEvent.getY(index);
                        }
                    }
                    action = 1;
                }
                if (action >= 0) {
                    // Holds the last known position of every tracked pointer with id below 4. A
                    // released pointer is still included here, because it is removed from
                    // touchPoints only after the event is queued.
                    float[] activePositions = {-1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f};
                    for (int pointerId = 0; pointerId < 4; pointerId++) {
                        PointF pointF = glView.touchPoints.get(pointerId);
                        if (pointF != null) {
                            activePositions[(pointerId * 2) + 0] = pointF.x;
                            activePositions[(pointerId * 2) + 1] = pointF.y;
                        }
                    }
                    glView.queueEvent(new TouchEventTask(positions, activePositions, action));
                }
                if (releasedPointerId >= 0) {
                    glView.touchPoints.remove(releasedPointerId);
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Does nothing once the static instance is null, so a second call returns at once. Billing is
     * shut down and reset first, then ad providers, the handler fields, root and the lifecycle
     * callbacks, and the static instance is cleared last.
     */
    public final void releaseResources() {
        if (instance == null) {
            return;
        }
        BillingCallbackImpl inAppBillingHandler = this.billingHolder;
        if (inAppBillingHandler != null) {
            BillingContract billing = inAppBillingHandler.billing;
            if (billing != null) {
                BillingManager billingManager = (BillingManager) billing;
                tickEngine();
                BillingClient billingClient = billingManager.billingClient;
                // The connection is ended only when the client reports ready, but the connection
                // flag, queued SKUs, retry delay, details, purchases and tokens are reset in
                // either case.
                if (billingClient != null && billingClient.isReady()) {
                    billingManager.billingClient.endConnection();
                    billingManager.billingClient = null;
                }
                billingManager.serviceConnected = false;
                // Both SKU queues end up sharing one empty array.
                billingManager.queuedInappSkus = billingManager.queuedSubsSkus = new String[0];
                billingManager.retryDelayMs = 0L;
                billingManager.skuDetailsList.clear();
                billingManager.ownedPurchases.clear();
                billingManager.processedTokens = null;
            }
        }
        this.billingHolder = null;
        AdServiceManager adHandler = this.adManager;
        if (adHandler != null) {
            for (AdProvider provider : adHandler.services) {
                provider.destroy();
            }
        }
        this.adManager = null;
        this.inputHandler = null;
        this.sessionHandler = null;
        this.signInHandler = null;
        AMTRoot currentRoot = this.root;
        if (currentRoot != null) {
            // root.onDestroy runs before root is nulled, and the lifecycle onDestroy callback runs
            // after.
            currentRoot.onDestroy(this);
        }
        this.root = null;
        LazyValue holder = this.lifecycleHolder;
        if (holder != null) {
            lifecycle.LifecycleCallbacks callbacks = (lifecycle.LifecycleCallbacks) holder.value;
            if (callbacks != null) {
                callbacks.onDestroy();
            }
        }
        this.lifecycleHolder = null;
        instance = null;
        Log.i("AMTActivity", "Activity destroyed");
    }

    public boolean tryTick() {
        pollEngine();
        return false;
    }

    /**
     * Polls through the static instance, so it can be called from any static context; it does
     * nothing without an instance and always returns false.
     */
    public static boolean tickEngine() {
        AMTActivity activity = instance;
        if (activity != null) {
            activity.pollEngine();
        }
        return false;
    }

    /**
     * Returns null both when there is no instance and while that instance is being destroyed.
     */
    public static AMTActivity getActiveInstance() {
        AMTActivity activity = instance;
        if (activity == null || activity.isDestroying()) {
            return null;
        }
        return instance;
    }

    /**
     * Opens the app-private "AMT_PREFS" file through the application context. Returns null with no
     * active instance, so callers must check for null.
     */
    public static SharedPreferences getPreferences() {
        Context context = getActiveInstance();
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences("AMT_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    public final void finish() {
        super.finish();
    }

    /**
     * The destroying flag makes this run once. The startup queue and timers are stopped first,
     * then teardown is queued on the GL thread behind any pending events; without a view,
     * releaseResources runs immediately on the calling thread.
     */
    public final void destroyEngine() {
        logEvent("AMTActivity", "destroyImpl");
        if (instance == null) {
            return;
        }
        if (!this.destroying) {
            this.destroying = true;
            this.taskQueue.cancel();
            cancelTimers();
            DestroyCallback destroyTask = new DestroyCallback(this, this, 1);
            GameView glView = this.glView;
            boolean queued = glView != null;
            if (queued) {
                glView.queueEvent(destroyTask);
            }
            this.destroyQueued = queued;
            if (!queued) {
                releaseResources();
            }
        }
    }

    /**
     * Local entries carry localTag and push entries carry pushId; isLocal decides which task
     * flushNotifications uses.
     */
    public static final class PendingNotification {
        public boolean isLocal = false;
        public int localTag = 0;
        public String pushId = "";
    }

    /**
     * Defaults are empty strings, so initEngine never passes null for the fields it reads.
     */
    public static final class InitConfig {
        public String appName = "";
        public String gameId = "";
        public String locale = "";
        public String stateDir = "";
        public String cacheDir = "";
        public String storageDir = "";
        public String packageName = "";
        public String deviceId = "";
        public String androidId = "";
    }

    public static boolean logEvent(String tag, String message) {
        tickEngine();
        return false;
    }
}
