/*
 * Creates and destroys EGL contexts for a GLSurfaceView, and creates alongside each main context a
 * second context that shares its objects. A failed request for client version 3 falls back to
 * version 2. The created context, the EGL interface and the config are kept in fields.
 */
package app.amt.worker;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.evriren.AMTActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * Attribute list ending in EGL_NONE; index 1 holds the client version and is lowered in place
     * on fallback.
     */
    public int[] contextAttribs;
    public EGLContext context = null;
    public EGL10 egl = null;
    public EGLConfig config = null;
    public EGLSurface surface = null;
    /**
     * Shares objects with context; null when it could not be created.
     */
    public EGLContext sharedContext = null;
    public EGLContext lastContext = null;

    public EglContextFactory(int version) {
        this.contextAttribs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE};
    }

    @Override // android.opengl.GLSurfaceView.EGLContextFactory
    public final EGLContext createContext(EGL10 egl10, EGLDisplay display, EGLConfig eglConfig) {
        this.context = egl10.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, this.contextAttribs);
        // For a requested version other than 3, a failure is only logged, and EGL_NO_CONTEXT is
        // what gets returned.
        if (this.context == EGL10.EGL_NO_CONTEXT) {
            AMTActivity.logEvent("ContextFactory", "Can not create GL context for version " + this.contextAttribs[1]);
            int[] attribs = this.contextAttribs;
            if (attribs[1] == 3) {
                // The lowered version stays in contextAttribs, so later contexts, including the
                // shared one, ask for version 2 directly.
                attribs[1] = 2;
                this.context = egl10.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, this.contextAttribs);
                if (this.context == EGL10.EGL_NO_CONTEXT) {
                    AMTActivity.logEvent("ContextFactory", "Can not create GL context for version 2");
                    // If version 2 also fails, context creation ends with an exception.
                    throw new RuntimeException("Fail to recreate EGL context to v2");
                }
            }
        }
        // Created after the main context so that it can name it as its share context, using the
        // same attributes.
        this.sharedContext = egl10.eglCreateContext(display, eglConfig, this.context, this.contextAttribs);
        if (this.sharedContext == EGL10.EGL_NO_CONTEXT) {
            this.sharedContext = null;
        }
        this.egl = egl10;
        this.config = eglConfig;
        return this.context;
    }

    @Override // android.opengl.GLSurfaceView.EGLContextFactory
    public final void destroyContext(EGL10 egl10, EGLDisplay display, EGLContext eglContext) {
        // Destroys the given context and clears whichever stored references match it. With the
        // main context go the contexts that share its objects; the next main context gets its own.
        if (this.context == eglContext) {
            this.context = null;
            for (EGLContext sharing : new EGLContext[]{this.sharedContext, this.lastContext}) {
                if (sharing != null) {
                    egl10.eglDestroyContext(display, sharing);
                }
            }
            this.sharedContext = null;
            this.lastContext = null;
        }
        if (this.sharedContext == eglContext) {
            this.sharedContext = null;
        }
        if (this.lastContext == eglContext) {
            this.lastContext = null;
        }
        egl10.eglDestroyContext(display, eglContext);
    }
}
