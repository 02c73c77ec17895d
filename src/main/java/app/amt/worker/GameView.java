/*
 * GL surface view that wires an EGL context factory and the engine's GameRenderer together, and
 * exposes frame skipping and a per-pointer position map.
 */
package app.amt.worker;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;

import com.evriren.AMTActivity;

import engine.GameRenderer;

/**
 * The engine's GL view. It asks for an ES 2 config and an ES 3 context (a failed 3 is retried as
 * 2), draws through GameRenderer and keeps the last position of each tracked pointer id.
 */
public final class GameView extends GLSurfaceView {
    /**
     * Keyed by pointer id; SparseArray avoids boxing the int keys.
     */
    public final SparseArray<PointF> touchPoints = new SparseArray<>();
    public final EglContextFactory contextFactory;
    public final GameRenderer renderer;

    public GameView(AMTActivity activity) {
        super(activity);
        setEGLContextClientVersion(2);
        contextFactory = new EglContextFactory(3);
        setEGLContextFactory(contextFactory);
        renderer = new GameRenderer(activity);
        setRenderer(renderer);
    }

    /**
     * Sets how many upcoming frames onDrawFrame skips without calling process; e.g. 2 skips the
     * next two frames.
     */
    public final void setFramesToSkip(int frames) {
        renderer.framesToSkip = frames;
    }
}
