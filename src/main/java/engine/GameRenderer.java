/*
 * GL renderer that holds the engine back until stateDirty is set. On that frame it calls
 * initEngine and sends the remembered surface size. After that it calls AMTRoot.process on each
 * frame, except when the engine root is gone, the activity is being destroyed or frames are being
 * skipped.
 */
package engine;

import android.opengl.GLSurfaceView;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the engine from the GL thread. The engine starts on the first frame after the startup
 * chain has ended, which setAdvertisingId marks with stateDirty: initEngine, then the surface size,
 * then one process call per frame.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public final AMTActivity activity;
    /**
     * volatile so that a write from another thread is seen by onDrawFrame on its next frame.
     */
    public volatile boolean stateDirty = false;
    public volatile int inputLockCount = 0;
    /**
     * Counts down by one per frame; e.g. 3 skips three process calls.
     */
    public volatile int framesToSkip = 0;
    public boolean started = false;
    public int width;
    public int height;

    public GameRenderer(AMTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The size is stored even before start, so the start frame can send it.
        this.width = width;
        this.height = height;
        // Before start the engine is not told; the start frame sends the saved size instead.
        if (started && activity.root != null) {
            AMTRoot.onSurfaceChanged(width, height);
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (!started) {
            if (!stateDirty) {
                return;
            }
            stateDirty = false;
            started = true;
            // initEngine runs on the GL thread, and the start frame makes no process call.
            activity.initEngine();
            if (activity.root != null) {
                AMTRoot.onSurfaceChanged(width, height);
            }
            return;
        }
        // Stops all processing once the root is gone or the activity is being destroyed, while the
        // renderer still receives frames.
        if (activity.root == null || activity.isDestroying()) {
            return;
        }
        // Skipped frames return before process, so the engine neither updates nor draws on them.
        if (framesToSkip > 0) {
            framesToSkip--;
            return;
        }
        AMTRoot.process();
    }
}
