/*
 * Connects a native game engine to Android services through static methods. The declared native
 * methods carry events and results back into the engine. The Java methods render text into a
 * bitmap, set up a shared EGL context for a loading thread, and drive ads, text input, dialogs,
 * downloads, notifications, analytics, game services, social login and billing. Most methods reach
 * the app through the static activity field, which the constructor sets and onDestroy clears, so
 * they return early or do nothing while it is null. Work that touches views or service clients is
 * usually posted with runOnUiThread, and results return to the engine on the GL thread with the
 * opaque long callback value the caller passed in. renderText keeps its layout in the shared
 * textPaint, textLineData and textBitmap, so its calls must not overlap.
 */
package com.evriren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evriren.notifications.impl.LocalNotification;
import com.evriren.notifications.impl.NotificationWorker;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.my.tracker.MyTracker;
import com.tapjoy.Tapjoy;

import advertising.AdProvider;

import analytics.AnalyticsCenter;
import analytics.AnalyticsProvider;
import analytics.CrashReporter;

import app.billing.BillingContract;
import app.billing.BillingManager;
import app.billing.BillingCallbackImpl;

import facebook.FacebookSession;

import app.gamecenter.AchievementUpdatedNotifier;
import app.gamecenter.AchievementsUiLauncher;
import app.gamecenter.GameCenterEvents;
import app.gamecenter.GameCenterManager;
import app.gamecenter.AllAchievementsUiLauncher;
import app.gamecenter.LoadGameListener;
import app.gamecenter.ReviewFlowListener;
import app.gamecenter.SaveGameListener;
import app.gamecenter.SettingsUiListener;
import app.gamecenter.AdConfig;

import push.PushNotifications;
import push.PushRegisterErrorListener;
import push.PushRegisterListener;

import reporting.CrashReporterImpl;

import tapjoy.AdSession;
import tapjoy.SpendCallback;

import app.amt.worker.CallbackTask;
import app.amt.worker.AdPreparedNotifier;
import app.amt.worker.AdRewardTask;
import app.amt.worker.AdServiceManager;
import app.amt.worker.DownloadTask;
import app.amt.worker.EglContextFactory;
import app.amt.worker.EngineSetupTask;
import app.amt.worker.GameView;
import app.amt.worker.GsRequestFinishedRunnable;
import app.amt.worker.LoadingTextUpdater;
import app.amt.worker.RequestCallbacks;
import app.amt.worker.RequestSizeTask;
import app.amt.worker.SendTask;
import app.amt.worker.TextFieldView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AMTRoot {
    /**
     * The one activity that the bridge calls work with. The constructor replaces it, and onDestroy
     * clears it only for the matching instance. Posted runnables read it again when they run,
     * because it may have become null after the post.
     */
    public static AMTActivity activity = null;
    /**
     * Shared paint that renderText reconfigures on each call. An unknown font name leaves the
     * previous call's typeface in place. The size left set is the last one tried, and that size is
     * what the ellipsis measurement and the drawing step use.
     */
    public static final TextPaint textPaint = new TextPaint();
    /**
     * Output bitmap of renderText, kept between calls and reused when the next text needs the same
     * texture size. Otherwise it is recycled and replaced; onDestroy recycles it as well.
     */
    public static Bitmap textBitmap;
    /**
     * Holds at most 128 lines, which is why renderText fails when wrapping produces more. A
     * negative width marks the line that is drawn with a trailing ellipsis.
     */
    public static final int[] textLineData = new int[384]; // [start0, end0, width0] [start1, end1, width1] ...
    /**
     * Typefaces keyed by asset file name without its extension. It stays null until initFonts runs
     * and becomes null again after onDestroy; renderText and createTextFieldImpl give up while it
     * is null.
     */
    public static Hashtable<String, Typeface> fonts = null;

    public static final Charset utf8Charset = StandardCharsets.UTF_8;
    /**
     * Used by renderText when the caller sends UTF-32 little-endian bytes instead of UTF-8.
     */
    public static final Charset utf32Charset = Charset.forName("UTF-32LE");

    /* Callbacks */
    public static native void onSurfaceChanged(int width, int height);

    public static native void process();

    public static native void onActivate();

    public static native void onDeactivate();

    public static native void onEnterBackground();

    public static native void onResumeForeground();

    public static native void shutdown();

    public static native boolean init(AssetManager manager, String cacheDir, String internalPath, String documentsDir, String fileNameAsset, String packageName, String buildTag, String versionName, float screenDensity, int screenWidth, int screenHeight);

    /**
     * Registers the given activity as the one every static method uses; creating a second instance
     * replaces the first registration.
     */
    public AMTRoot(AMTActivity activity) {
        AMTRoot.activity = activity;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Posts a LoadingTextUpdater with the progress value to the UI thread; calls made before the
     * activity exists or after it is gone are dropped.
     */
    public static void onInitialLoadingProgress(final int progress) {
        AMTActivity activity = AMTRoot.activity;
        if (activity != null) {
            activity.runOnUiThread(new LoadingTextUpdater(activity, progress));
        }
    }

    /**
     * Only raises the activity's queueRunnables flag; nothing in this class clears it again.
     */
    public static void onInitialLoadingComplete() {
        AMTActivity activity = AMTRoot.activity;
        if (activity != null) {
            activity.queueRunnables = true;
        }
    }

    /**
     * Posts an EngineSetupTask with argument 0 to the UI thread, so the splash change happens
     * there and not on the caller's thread.
     */
    public static void hideSplashScreen() {
        AMTActivity activity = AMTRoot.activity;
        if (activity != null) {
            activity.runOnUiThread(new EngineSetupTask(activity, 0));
        }
    }

    /**
     * Binds a GL context to the calling thread so that it can upload resources while the GL view
     * keeps rendering. It needs a pbuffer surface and a context created with the view's context as
     * share context, so objects made on this thread are visible to the view. Both are cached in
     * the factory and reused by later calls, and releaseContextForLoading unbinds them without
     * destroying them. Returns false when any piece is missing or an EGL call fails.
     */
    public static boolean createContextForLoading() {
        AMTActivity activity = AMTRoot.activity;
        if (activity == null) {
            return false;
        }
        if (activity.isDestroying()) {
            return false;
        }
        GameView view = activity.glView;
        if (view == null) {
            return false;
        }
        EglContextFactory factory = view.contextFactory;
        if (factory == null) {
            return false;
        }
        // eglCreateContext needs the view's config and its context as the share source, so without
        // them no shared context can be made.
        if (factory.egl == null || factory.context == null || factory.config == null) {
            AMTActivity.logEvent("ContextFactory", "Fail to create shared context, because params are invalid!");
            return false;
        }
        EGLDisplay display = factory.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The pbuffer is created once and kept in factory.surface. The failure paths below destroy
        // it and set it to null, so the next call creates a new one.
        if (factory.surface == null) {
            // A 1x1 pbuffer surface is enough for the loading thread.
            EGLSurface surface = factory.egl.eglCreatePbufferSurface(display, factory.config,
                    new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
            if (surface == EGL10.EGL_NO_SURFACE) {
                AMTActivity.logEvent("ContextFactory", "Fail to create surface for shared context! EGL error is " + factory.egl.eglGetError());
                return false;
            }
            factory.surface = surface;
        }
        // A context created by an earlier call is reused, so repeated loading calls do not each
        // create a context.
        EGLContext context = factory.lastContext;
        if (context == null) {
            context = factory.egl.eglCreateContext(display, factory.config, factory.context, factory.contextAttribs);
            if (context == EGL10.EGL_NO_CONTEXT) {
                AMTActivity.logEvent("ContextFactory", "Fail to create shared context for thread, error is " + factory.egl.eglGetError() + ". Try to use persistent shared context.");
                // Fallback: the factory's sharedContext is used for this call only and is not
                // stored in lastContext, so the next call tries eglCreateContext again.
                context = factory.sharedContext;
                if (context == null) {
                    AMTActivity.logEvent("ContextFactory", "Fail to use persistent shared context, it's null.");
                    // Without a context the pbuffer is of no use, so it is released and the next
                    // attempt starts from an empty state.
                    factory.egl.eglDestroySurface(display, factory.surface);
                    factory.surface = null;
                    return false;
                }
            } else {
                factory.lastContext = context;
            }
        }
        EGLSurface surface = factory.surface;
        // The same pbuffer serves as both the draw surface and the read surface.
        boolean madeCurrent = factory.egl.eglMakeCurrent(display, surface, surface, context);
        if (!madeCurrent) {
            AMTActivity.logEvent("ContextFactory", "Fail to make shared context current, error is " + factory.egl.eglGetError());
            // On failure the surface is dropped but lastContext is kept, so the next call only
            // creates a fresh surface.
            factory.egl.eglDestroySurface(display, factory.surface);
            factory.surface = null;
        }
        return madeCurrent;
    }

    /**
     * Unbinds whatever context is current on the calling thread by making no surface and no
     * context current. The cached pbuffer and lastContext stay in the factory for the next
     * createContextForLoading. Returns false when the activity, the view or the EGL object is
     * missing, or when the activity is being destroyed.
     */
    public static boolean releaseContextForLoading() {
        AMTActivity activity = AMTRoot.activity;
        if (activity == null) {
            return false;
        }
        if (activity.isDestroying()) {
            return false;
        }
        GameView view = activity.glView;
        if (view == null) {
            return false;
        }
        EglContextFactory factory = view.contextFactory;
        if (factory == null || factory.egl == null) {
            return false;
        }
        EGLDisplay display = factory.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        return factory.egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    /**
     * Loads every file under the fonts asset folder and stores it under its name up to the last
     * dot, so fonts/Title.ttf becomes key Title. The map is assigned before the loop, so when one
     * file fails the fonts loaded before it remain and the rest are skipped. A name without a dot
     * is one such failure, because substring then gets -1. Of two files with the same base name,
     * the one put last stays.
     */
    public static void initFonts(AssetManager manager) {
        try {
            String[] files = manager.list("fonts");
            fonts = new Hashtable<>(files.length);
            for (String file : files) {
                Typeface font = Typeface.createFromAsset(manager, "fonts/" + file);
                String fontName = file.substring(0, file.lastIndexOf('.'));
                fonts.put(fontName, font);
            }
        } catch (Exception exc) {
            AMTActivity.logEvent("AMTRoot", "initFonts failed: " + exc.getMessage());
        }

    }

    /**
     * Lays out the text into lines that fit maxWidth, shrinking the font size one step per pass
     * until the block fits maxHeight. It then draws the lines into textBitmap and hands the bitmap
     * to onRenderTextComplete. Line positions and widths go into textLineData as start, end and
     * width triples. Returns true only when a non-empty block was drawn. Empty text, a starting
     * size of zero or less, a layout that cannot progress and more than 128 lines all return false
     * without calling the native side.
     */
    public static boolean renderText(byte[] textBytes, boolean useUtf32, int maxWidth, String fontName, int textSize, int textColor, int underline, int maxHeight, boolean centered, boolean lowQuality, boolean ellipsize, boolean powerOfTwo) {
        if (activity == null) {
            return false;
        } else if (fonts == null) {
            return false;
        } else if (textPaint == null) {
            return false;
        } else {
            Typeface font = fonts.get(fontName);
            if (font != null) {
                textPaint.setTypeface(font);
            }

            textPaint.setAntiAlias(true);
            textPaint.setSubpixelText(true);
            // Alpha is forced to 255 and only the low 24 bits are used: 0x80FF8000 gives red 255,
            // green 128 and blue 0, fully opaque.
            textPaint.setARGB(255, (textColor >> 16) & 255, (textColor >> 8) & 255, textColor & 255);
            textPaint.setUnderlineText(underline > 0);

            String text = new String(textBytes, useUtf32 ? utf32Charset : utf8Charset);
            // A maxHeight of zero or less means a 1024-pixel limit, so very tall text is still
            // shrunk.
            float heightLimit = maxHeight > 0 ? maxHeight : 1024.0f;
            int measuredWidth = 0;
            int measuredHeight = 0;
            int absorbLines = 0;
            float lineHeight = 0;
            // Holds one width per UTF-16 char; the loops below index it with the same positions
            // that text.charAt uses.
            float[] charWidths = new float[text.length()];

            if (text.length() > 0) {
                // Each pass lays out the whole text again at the current size. The loop ends when
                // the text fits, when the size reaches 0, or when a failure sets textSize to -1.
                do {
                    TextPaint paint = textPaint;
                    // Post-decrement: the pass uses the current size and leaves textSize one lower
                    // for the next pass. Starting at 20, the first pass runs at 20 and a second
                    // pass, if needed, at 19. Starting at 1, the pass runs at 1 and the loop ends
                    // with textSize 0 even if the text is still too tall, so that last layout is
                    // drawn anyway.
                    paint.setTextSize((float) textSize--);
                    lineHeight = paint.getFontSpacing();
                    // getTextWidths returns the number of entries it filled, and the wrapping loop
                    // runs up to that count.
                    int textLength = paint.getTextWidths(text, charWidths);
                    absorbLines = 0;
                    measuredWidth = 0;
                    int lineStart = 0;
                    // Each iteration finds one line from lineStart. lineEnd is exclusive and may
                    // include spaces and a newline, which are trimmed before the line is stored.
                    while (lineStart < textLength) {
                        int breakPoint = -1;
                        float widthBeforeBreak = 0;
                        int lineEnd = lineStart;
                        float lineWidth = 0;
                        while (lineEnd < textLength) {
                            char ch = text.charAt(lineEnd);
                            // A newline ends the line and is consumed with it, so the next line
                            // starts after it and no width is counted for it.
                            if (ch == '\n') {
                                ++lineEnd;
                                break;
                            }
                            // The last space and the width before it are remembered as the
                            // preferred place to wrap.
                            if (ch == ' ') {
                                breakPoint = lineEnd;
                                widthBeforeBreak = lineWidth;
                            }
                            float nextWidth = lineWidth + charWidths[lineEnd];
                            // Wrapping applies only when maxWidth is positive, and the sum is
                            // truncated to int before the comparison. Example with maxWidth 50,
                            // every char 10 wide and the text ab cdef: the space is at index 2
                            // with width 20 before it, and e at index 5 would bring the width to
                            // 60, so the line ends back at the space.
                            if ((int) nextWidth > maxWidth && maxWidth > 0) {
                                // With a space seen, the line is cut there. Continuing the
                                // example, the space is absorbed, lineEnd becomes 3 and lineWidth
                                // becomes 30, and the next line starts at c.
                                if (breakPoint >= 0) {
                                    lineEnd = breakPoint;
                                    lineWidth = widthBeforeBreak;

                                    // Keep the spaces at the break on this line, and a newline right after them.
                                    while (lineEnd < textLength) {
                                        ch = text.charAt(lineEnd);
                                        if (ch == '\n') {
                                            ++lineEnd;
                                            break;
                                        }
                                        if (ch != ' ') {
                                            break;
                                        }
                                        lineWidth += charWidths[lineEnd];
                                        ++lineEnd;
                                    }
                                } else if (lineWidth == 0) {
                                    // A single character wider than the line still takes a line of its own.
                                    ++lineEnd;
                                    lineWidth = maxWidth;
                                }
                                // With neither a space nor an empty line, lineEnd stays at the
                                // char that did not fit, so that char begins the next line.
                                break;
                            }
                            ++lineEnd;
                            lineWidth = nextWidth;
                        }
                        // No progress would make the same start repeat forever, so the layout is
                        // abandoned and -1 marks failure, which also stops the shrinking loop.
                        if (lineEnd == lineStart) {
                            textSize = -1;
                            break;
                        }
                        // textLineData holds 128 triples. A 129th line aborts the whole render
                        // rather than retrying at a smaller size, since -1 also ends the outer
                        // loop.
                        if (absorbLines >= 128) {
                            Log.e("text", "Too many lines in text");
                            textSize = -1;
                            break;
                        }
                        if (centered) {
                            // Cut whitespace at the beginning of the line.
                            while (lineStart < lineEnd && text.charAt(lineStart) == ' ') {
                                lineWidth -= charWidths[lineStart];
                                ++lineStart;
                            }
                        }
                        // Trailing spaces and newlines are left out of the drawn range. Spaces
                        // also come off the width, while a newline never added any. In the
                        // example, the range 0 to 3 with width 30 becomes 0 to 2 with width 20.
                        int lineEndTrimmed = lineEnd;
                        while (lineStart < lineEndTrimmed) {
                            char ch = text.charAt(lineEndTrimmed - 1);
                            if (ch == ' ') {
                                --lineEndTrimmed;
                                lineWidth -= charWidths[lineEndTrimmed];
                            } else if (ch == '\n') {
                                --lineEndTrimmed;
                            } else {
                                break;
                            }
                        }
                        int insertIndex = absorbLines * 3;
                        textLineData[insertIndex] = lineStart;
                        textLineData[insertIndex + 1] = lineEndTrimmed;
                        // The width is rounded up to whole pixels, and this stored value feeds
                        // measuredWidth and the centering step.
                        textLineData[insertIndex + 2] = (int) Math.ceil(lineWidth);
                        ++absorbLines;
                        measuredWidth = Math.max(measuredWidth, textLineData[insertIndex + 2]);
                        // The next line starts after the absorbed spaces and newline, not after
                        // the trimmed end.
                        lineStart = lineEnd;
                    }
                    // Example: 3 lines with a font spacing of 23.4 give ceil(70.2) = 71.
                    measuredHeight = (int) Math.ceil(absorbLines * lineHeight);
                    // With ellipsize set, text that is too tall is cut at whole lines instead of
                    // being shrunk, provided the last kept line can hold an ellipsis. allowedLines
                    // is the floor of the limit over the line height, so a 60-pixel limit with
                    // 23.4 spacing keeps 2 lines.
                    if (ellipsize && measuredHeight > heightLimit) {
                        int allowedLines = (int) (heightLimit / lineHeight);
                        if (allowedLines > 0) {
                            float lineEllipsisWidth = textPaint.measureText("...");
                            int lastLineIndex = (allowedLines - 1) * 3;
                            // The last kept line is rebuilt from its start. Chars are added while
                            // the ellipsis width plus the chars stays within maxWidth, and never
                            // past the line's trimmed end.
                            int charIndex = textLineData[lastLineIndex];
                            int lineEndWithEllipsis = textLineData[lastLineIndex + 1];
                            while (charIndex < lineEndWithEllipsis) {
                                float widthLimit = lineEllipsisWidth + charWidths[charIndex];
                                if ((float) maxWidth >= widthLimit) {
                                    ++charIndex;
                                    lineEllipsisWidth = widthLimit;
                                } else {
                                    break;
                                }
                            }
                            // If maxWidth cannot even hold the three dots, for instance when it is
                            // zero or less, the cut is skipped and the loop goes on shrinking the
                            // font.
                            if (lineEllipsisWidth <= (float) maxWidth) {
                                textLineData[lastLineIndex + 1] = charIndex;
                                textLineData[lastLineIndex + 2] = (int) Math.ceil(lineEllipsisWidth);
                                measuredHeight = (int) Math.ceil(allowedLines * lineHeight);
                                measuredWidth = 0;
                                // The width is recomputed over the kept lines only, using the last
                                // line's new positive width before it is negated below.
                                for (int i = 0; i < allowedLines; ++i) {
                                    measuredWidth = Math.max(measuredWidth, textLineData[i * 3 + 2]);
                                }

                                // Set a flag showing that the last line must be displayed with ellipsis.
                                textLineData[lastLineIndex + 2] = -textLineData[lastLineIndex + 2];

                                // Only the kept lines are drawn, and the break leaves the
                                // shrinking loop at this size.
                                absorbLines = allowedLines;
                                break;
                            }
                        }
                    }
                    // The text may not fit into the allotted height.  Try with a smaller size.
                } while (measuredHeight > heightLimit && textSize > 0);
            }
            // A failure sets both sizes to 0, so the method returns false and the native callback
            // is not called.
            if (textSize < 0) {
                Log.e("text", "Couldn't render text");
                measuredHeight = 0;
                measuredWidth = 0;
            }
            if (measuredWidth > 0 && measuredHeight > 0) {
                // With powerOfTwo the size rounds up to the next power of two: 100 gives log2 of
                // 6.64, ceil 7, so 128, while 64 stays 64. Otherwise the measured size is used as
                // is.
                int textureWidth = (int) (powerOfTwo ? Math.pow(2.0, Math.ceil(Math.log(measuredWidth) / Math.log(2.0))) : Math.ceil(measuredWidth));
                int textureHeight = (int) (powerOfTwo ? Math.pow(2.0, Math.ceil(Math.log(measuredHeight) / Math.log(2.0))) : Math.ceil(measuredHeight));
                // The bitmap is replaced only when its dimensions differ, and the old one is
                // recycled first.
                if (textBitmap == null || textBitmap.getWidth() != textureWidth || textBitmap.getHeight() != textureHeight) {
                    if (textBitmap != null) {
                        textBitmap.recycle();
                    }
                    // ARGB_4444 halves the memory per pixel for lowQuality; otherwise each channel
                    // gets 8 bits.
                    textBitmap = Bitmap.createBitmap(textureWidth, textureHeight, lowQuality ? android.graphics.Bitmap.Config.ARGB_4444 : android.graphics.Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(textBitmap);
                // A reused bitmap still holds the previous text, so it is cleared to transparent
                // before drawing.
                textBitmap.eraseColor(Color.TRANSPARENT);
                // ascent is negative, so this puts the first baseline low enough that the tallest
                // glyphs start at y 0. Line i sits i line heights below it.
                float baseline = -textPaint.ascent();

                // Render each of the lines of the text.
                for (int i = 0; i < absorbLines; ++i) {
                    int infoIndex = i * 3;
                    int lineStart = textLineData[infoIndex];
                    int lineEnd = textLineData[infoIndex + 1];
                    float lineWidth = textLineData[infoIndex + 2];
                    // The sign carries the ellipsis flag. Blank lines from consecutive newlines
                    // have a start equal to their end and are skipped unless flagged.
                    boolean drawEllipsis = lineWidth < 0;

                    if (lineEnd > lineStart || drawEllipsis) {
                        if (drawEllipsis) {
                            lineWidth = -lineWidth;
                        }

                        float lineX = 0.0f;

                        if (centered) {
                            // Centering uses the measured width, not the texture width: in a
                            // 120-pixel block, an 80-pixel line starts at x 20.
                            lineX = (measuredWidth - lineWidth) * 0.5f;
                        }
                        float lineY = i * lineHeight + baseline;
                        if (drawEllipsis) {
                            // The flagged line draws its kept chars plus three dots, matching the
                            // width measured above.
                            String lineText = text.substring(lineStart, lineEnd) + "...";
                            canvas.drawText(lineText, 0, lineText.length(), lineX, lineY, textPaint);
                        } else {
                            canvas.drawText(text, lineStart, lineEnd, lineX, lineY, textPaint);
                        }
                    }
                }
                // The native side gets the measured size, which can be smaller than the bitmap
                // when powerOfTwo padded it. The bitmap stays owned here and is reused or recycled
                // on later calls.
                onRenderTextComplete(textBitmap, measuredWidth, measuredHeight);
                return true;
            } else {
                return false;
            }
        }
    }

    public static native void onRenderTextComplete(Bitmap bitmap, int width, int height);

    //! Performs global cleanup when the activity is destroyed.
    public void onDestroy(AMTActivity activity) {
        // Only the registered instance clears the shared state, so destroying an older activity
        // after a newer one has registered leaves the newer state intact.
        if (AMTRoot.activity == activity) {
            AMTRoot.activity = null;
            fonts = null;
            if (textBitmap != null) {
                textBitmap.recycle();
            }
            textBitmap = null;
        }
    }

    /**
     * Providers are matched by the ordinal of their type, and only the first match is asked; no
     * match or no activity gives false.
     */
    public static boolean hasAd(int serviceId, String placement) {
        if (activity == null) {
            return false;
        }
        // Check if a specific ad is ready.
        for (AdProvider service : activity.adManager.services) {
            if (service.getType().ordinal() == serviceId) {
                return service.hasAd(placement);
            }
        }
        return false;
    }

    /**
     * Makes sure an ad is loaded, working on the UI thread. A callback of 0 asks for no
     * notification. If the ad is already ready, AdPreparedNotifier goes to the GL thread at once.
     * If no provider matches serviceId, CallbackTask goes there instead. Otherwise the callback is
     * kept in the manager's pendingPrepare for the provider to report. A later prepare overwrites it.
     */
    public static void prepareAd(int serviceId, final String placement, final long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The activity may have been cleared between the post and this run.
                if (activity == null) {
                    return;
                }
                // Prepare a specific ad.
                AdServiceManager manager = activity.adManager;
                AMTActivity active = AMTActivity.getActiveInstance();
                // While a show is pending, or without an active instance, the request is dropped
                // and the callback is never called.
                if (active == null || manager.pendingReward != 0) {
                    return;
                }
                boolean ready = false;
                for (AdProvider service : manager.services) {
                    if (service.getType().ordinal() == serviceId) {
                        ready = service.hasAd(placement);
                        break;
                    }
                }
                if (ready) {
                    if (callback != 0) {
                        // An ad that is already ready is reported at once, and the provider is not
                        // asked to load again.
                        active.runOnGlThread(new AdPreparedNotifier(serviceId, placement, callback));
                    }
                    return;
                }
                boolean started = false;
                for (AdProvider service : manager.services) {
                    if (service.getType().ordinal() == serviceId) {
                        manager.pendingPrepare = callback;
                        service.loadVideo(placement);
                        started = true;
                        break;
                    }
                }
                if (!started && callback != 0) {
                    active.runOnGlThread(new CallbackTask(serviceId, placement, callback));
                }
            }
        });
    }

    /**
     * Returns at once; the showing and any reward report happen later in showAdImpl on the UI
     * thread.
     */
    public static void showAd(int serviceId, final String placement, final long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> showAdImpl(serviceId, placement, callback));
    }

    public static native void onAdPrepared(int serviceId, String placement, boolean isPrepared, long data);

    /**
     * Shows an ad from the first provider that matches serviceId and accepts the placement.
     * pendingReward doubles as a busy flag: while it is non-zero, a new show is dropped without
     * any callback. It is set before show is called. If no provider shows the ad, the flag is
     * taken back and an AdRewardTask is posted to the GL thread, even when the callback is 0.
     */
    private static void showAdImpl(int serviceId, String placement, long callback) {
        if (activity == null) {
            return;
        }
        AdServiceManager manager = activity.adManager;
        if (manager.pendingReward != 0) {
            return;
        }
        manager.pendingReward = callback;
        // Every provider with the matching ordinal is tried until one show call returns true.
        for (AdProvider service : manager.services) {
            if (service.getType().ordinal() == serviceId) {
                if (service.show(placement)) {
                    return;
                }
            }
        }
        // Reached only when nothing was shown; clearing pendingReward lets the next showAd
        // proceed.
        callback = manager.pendingReward;
        manager.pendingReward = 0;
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            activity.runOnGlThread(new AdRewardTask(serviceId, callback));
        }
    }

    public static native void onAdReward(int serviceId, int amount, long data);
    public static native String getAdServiceParams(int type);
    public static native String getTapjoyParams();

    /* Tapjoy Methods */
    public static boolean isTapjoyReady() {
        if (activity == null) {
            return false;
        }
        if (activity.adManager == null) {
            return false;
        }
        if (activity.adManager.session == null) {
            return false;
        }
        return activity.adManager.session.ready;
    }

    /**
     * True only for a positive stored balance.
     */
    public static boolean isTapjoyReadyToSpend() {
        if (activity == null) {
            return false;
        }
        if (activity.adManager == null) {
            return false;
        }
        if (activity.adManager.session == null) {
            return false;
        }
        return activity.adManager.session.balance > 0;
    }

    /**
     * Shows the session placement's content when it is ready and then clears session.ready, so
     * isTapjoyReady reports false afterwards. Content that is not ready, or any exception, gives
     * false without showing anything.
     */
    public static boolean showTapjoy() {
        if (activity == null) {
            return false;
        }
        if (activity.adManager == null) {
            return false;
        }
        if (activity.adManager.session == null) {
            return false;
        }
        try {
            AMTActivity.tickEngine();
            if (!activity.adManager.session.placement.isContentReady()) {
                AMTActivity.tickEngine();
            } else {
                AMTActivity.tickEngine();
                activity.adManager.session.placement.showContent();
                activity.adManager.session.ready = false;
                return true;
            }
        } catch (Exception exc) {
            AMTActivity.tickEngine();
        }
        return false;
    }

    /**
     * Records the requested amount in session.pendingSpend and starts a spend with a SpendCallback
     * that holds the session and the balance read before the call. Returns true whenever the
     * session exists, even when the spend call throws.
     */
    public static boolean spendTapjoy(long amount) {
        if (activity == null) {
            return false;
        }
        if (activity.adManager == null) {
            return false;
        }
        if (activity.adManager.session == null) {
            return false;
        }
        AdSession session = activity.adManager.session;
        try {
            AMTActivity.tickEngine();
            session.pendingSpend = amount;
            int balance = session.balance;
            AMTActivity.tickEngine();
            Tapjoy.spendCurrency(session.balance, new SpendCallback(session, balance));
        } catch (Exception exc) {
            AMTActivity.tickEngine();
        }
        return true;
    }

    public static native void onTapjoySpendCurrency(long amount, int balance);
    public static native void onTapjoyUpdateCurrency();

    /**
     * Posts the field creation to the UI thread and returns true once it is posted, not once the
     * field exists.
     */
    public static boolean createTextField(int x, int y, int width, int height, String fontName, int textColor, int textSize, String text, int fontSize, long callback, int maxLength, boolean multiline, boolean isStroke, boolean alignRight, boolean isRtl) {
        if (activity == null) {
            return false;
        } else {
            activity.runOnUiThread(() -> createTextFieldImpl(x, y, width, height, fontName, textColor, textSize, text, fontSize, callback, maxLength, multiline, isStroke, alignRight));
            return true;
        }
    }

    /**
     * Runs on the UI thread. The field gets the requested width and wrap_content height. It
     * is placed at (x, y) inside the view with resource name "mainLayout". Focus is requested 200
     * ms later, after the first layout pass.
     */
    public static void createTextFieldImpl(int x, int y, int width, int height, String fontName, int textColor, int textSize, String text, int fontSize, long callback, int maxLength, boolean multiline, boolean isStroke, boolean alignRight) {
        if (activity == null) {
            return;
        }
        Hashtable<String, Typeface> fonts = AMTRoot.fonts;
        if (fonts == null) {
            return;
        }
        // An unknown font name gives a null typeface, which is passed on as is.
        Typeface font = fonts.get(fontName);
        TextFieldView textField = new TextFieldView(activity, font, textColor, textSize, text, fontSize, callback, maxLength, multiline, alignRight);
        // The container is found by resource name at run time and must be a RelativeLayout, since
        // the field uses RelativeLayout params.
        ViewGroup layout = (RelativeLayout) activity.findViewById(activity.getResources()
                .getIdentifier("mainLayout", "id", activity.getPackageName()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        layout.addView(textField, params);
        ViewTreeObserver observer = textField.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Center the field vertically inside the requested height once it is measured.
                int fieldHeight = textField.getHeight();
                // Example: a requested height of 100, a measured field of 40 and y 300 give a top
                // margin of 330.
                params.topMargin = (height - fieldHeight) / 2 + params.topMargin;
                textField.setLayoutParams(params);
                // The adjustment adds to topMargin, so removing the listener after the first
                // layout keeps later layout passes from shifting the field again.
                observer.removeGlobalOnLayoutListener(this);
            }
        });
        // The Handler is created on the UI thread, where this method runs, so the delayed focus
        // runs there too.
        new Handler().postDelayed(() -> focusTextField(textField), 200L);
    }

    /**
     * A down and an up event at the field's top-left corner act as a tap that focuses it. The
     * whole text is then selected so that typing replaces it, and the field is raised 500 ms
     * later. Exceptions are only logged.
     */
    private static void focusTextField(TextFieldView textField) {
        try {
            // Simulate a tap so the field takes focus.
            textField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
            textField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
            textField.selectAll();
            new Handler().postDelayed(() -> textField.bringToFront(), 500L);
        } catch (Exception exc) {
            AMTActivity.logEvent("AMTRoot", "Exception was accoured in dispatchTouchEvent: " + exc.getLocalizedMessage());
        }
    }

    public static boolean removeTextFieldForced() {
        if (activity == null) {
            return false;
        } else {
            activity.runOnUiThread(() -> removeTextFieldForcedImpl());
            return true;
        }
    }

    /**
     * Does nothing when no field is open.
     */
    private static void removeTextFieldForcedImpl() {
        TextFieldView textField = TextFieldView.current;
        if (textField != null) {
            textField.callbackId = 0;
            textField.close(false);
        }
    }

    public static native void onTextEntered(String text, long callback, boolean isSolved);

    /**
     * Runs on the calling thread. The message/rfc822 type limits the chooser to apps that handle
     * mail, and the method returns true once the chooser is started.
     */
    public static boolean sendEmail(String to, String subject, String body) {
        if (activity == null) {
            return false;
        } else {
            Intent emailIntent = new Intent("android.intent.action.SEND");
            emailIntent.setType("message/rfc822");
            String[] recipients = new String[]{to};
            emailIntent.putExtra("android.intent.extra.EMAIL", recipients);
            emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
            emailIntent.putExtra("android.intent.extra.TEXT", body);
            activity.startActivity(Intent.createChooser(emailIntent, "Select email application."));
            return true;
        }
    }

    /**
     * Any failure to start a viewer, such as no app for the URI, is logged and ignored.
     */
    public static void openURL(String url) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception exc) {
            AMTActivity.logEvent("AMTRoot", "Fail to open URL: " + exc.getLocalizedMessage());
        }
    }

    public static native void onMessageBoxClosed(long callback);

    /**
     * Builds a dialog that cannot be cancelled with back or an outside tap, so OK is the only way
     * to close it. With a callback, OK posts onMessageBoxClosed to the GL thread; with 0, OK only
     * dismisses the dialog.
     */
    private static void showMessageBoxImpl(final String title, final String message, final long callback) {
        if (activity == null) {
            return;
        } else if (activity.isDestroying()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (callback == 0) {
            builder.setPositiveButton("OK", null);
        } else {
            // The handler checks the activity again, because it runs whenever the user taps OK.
            builder.setPositiveButton("OK", (dialogInterface, i) -> {
                if (activity == null) {
                    return;
                }
                activity.runOnGlThread(new Runnable() {
                    public final void run() {
                        AMTRoot.onMessageBoxClosed(callback);
                    }
                });
            });
        }
        AMTActivity activity = AMTRoot.activity;
        if (activity.signInHandler != null) {
            GameCenterEvents gameCenter = activity.signInHandler.events;
            // While a Game Center UI is shown the box is skipped and reported closed at once.
            if (gameCenter != null ? ((GameCenterManager) gameCenter).uiShown : false) {
                // With a callback of 0 this branch falls through, and the box is shown even while
                // a Game Center screen is open.
                if (callback != 0) {
                    activity.runOnGlThread(new Runnable() {
                        public final void run() {
                            AMTRoot.onMessageBoxClosed(callback);
                        }
                    });
                    return;
                }
            }
        }
        builder.show();
    }

    /**
     * Returns the free space in bytes available at path: available blocks times block size, so
     * 1000 blocks of 4096 bytes give 4096000. Returns -1 when the path cannot be queried.
     */
    @SuppressLint({"NewApi"})
    public static long getAvailableStorageSpace(String path) {
        long base = -1;
        try {
            StatFs statFs = new StatFs(path);
            base = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception exc) {
            exc.printStackTrace();
            AMTActivity.logEvent("AMTRoot", "Exception occured while getting available storage space: " + exc.toString());
        }
        return base;
    }

    /**
     * Reads the first line of /proc/meminfo, the MemTotal line, and returns its number in kB.
     * Splitting at " kB" and then at spaces leaves the number as the last token, so MemTotal:
     * 2048000 kB gives 2048000. When the file cannot be read, it returns 700 * 1024 = 716800.
     */
    public static long getTotalRAMkB() {
        long total = 0;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            Log.w("memory", load);
            String[] trimmed = load.split(" kB")[0].split(" ");
            load = trimmed[trimmed.length - 1];
            total = Integer.parseInt(load);
            reader.close();
        } catch (IOException exc) {
            AMTActivity.logEvent("AMTRoot", "Fail to get RAM size!!! Default size is 1GB.");
            total = 700 * 1024;
        }

        return total;
    }

    /**
     * Returns the first line of cpu0's cpuinfo_max_freq as text, which the kernel gives in kHz, or
     * an empty string when the file cannot be read.
     */
    public static String getCpuFrequency() {
        String frequency = "";
        try {
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            frequency = reader.readLine();
            reader.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return frequency;
    }

    /**
     * Returns a new random UUID in its 36-char string form, or an empty string if generation
     * throws.
     */
    public static String getUUID() {
        String uuid;
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Exception exc) {
            AMTActivity.logEvent("AMTRoot", "Exception occured while getting UUID string: " + exc.toString());
            uuid = "";
        }

        return uuid;
    }

    /**
     * finish is skipped when the activity is already finishing, so repeated calls do nothing more.
     */
    public static void exitApp() {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The flag is inverted: enabling background mode lets the screen turn off, and disabling it
     * keeps the GL view's screen on. It is applied on the UI thread, where view flags must be set.
     */
    public static void deviceBGModeEnable(boolean enabled) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            } else if (activity.glView == null) {
                return;
            }
            activity.glView.setKeepScreenOn(!enabled);
        });
    }

    public static native int multiplayerNeedRunInBg();

    /**
     * Returns an empty string when no activity is active.
     */
    public static String getTrackingUID() {
        AMTActivity active = AMTActivity.getActiveInstance();
        if (active == null) {
            return "";
        }
        return MyTracker.getInstanceId(active);
    }

    /** The tracker's attribution, when it has one, reaches the engine as its deep link. */
    public static void getTrackingAttribution(long callback) {
        // Each call registers a listener that carries its own callback. The attribution's deep
        // link goes to the engine on the GL thread, and nothing is sent when no activity is active
        // at that moment.
        MyTracker.setAttributionListener(attribution -> {
            AMTActivity active = AMTActivity.getActiveInstance();
            if (active != null) {
                active.runOnGlThread(() -> onTrackingAttributionDataReceived(attribution.deeplink, callback));
            }
        });
    }

    public static native void onTrackingAttributionDataReceived(String data, long callback);

    public static void nativeCrashed() {
    }

    /**
     * Maps the active network to 0 for none, 1 for Wi-Fi or WiMAX, 2 for mobile or mobile DUN, and
     * 3 for any other connected type. A network that is only connecting counts as present.
     * Exceptions are logged and give 0.
     */
    public static int getNetType() {
        if (activity == null) {
            return 0;
        }
        int net = 0;
        try {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                        net = 1;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        net = 2;
                        break;
                    default:
                        net = 3;
                        break;
                }
            } else {
                net = 0;
            }
        } catch (Exception exc) {
            AMTActivity.logEvent("AMTRoot", "Exception occured while retreiving network type: " + exc.getLocalizedMessage());
        }
        return net;
    }

    /**
     * Posts showMessageBoxImpl to the UI thread, where dialogs must be built.
     */
    public static void showMessageBox(final String title, final String message, final long callback) {
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(() -> showMessageBoxImpl(title, message, callback));
        }
    }

    /**
     * Creates and starts the DownloadTask on the UI thread. The method returns at once, and
     * nothing starts when there is no activity.
     */
    public static void loadDataFromURLAsync(final String url, final long size, final long callback, final long startTime, final String headerMap) {
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(() -> {
                DownloadTask task = new DownloadTask(url, size, callback, startTime, headerMap);
                task.execute();
            });
        }
    }

    public static native boolean onDownloadStreaming(String url, long commonDataIndex, byte[] data, int length);
    public static native boolean onDownloadProgress(String url, long commonDataIndex, int total, int current);
    public static native void onDownloadComplete(String url, long commonDataIndex, byte[] data, int status);

    /**
     * Follows the same pattern as loadDataFromURLAsync, with a RequestSizeTask.
     */
    public static void requestDataSizeFromURLAsync(final String url, final long callback) {
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(() -> {
                RequestSizeTask task = new RequestSizeTask(url, callback);
                task.execute();
            });
        }
    }

    public static native void onRequestDataSizeComplete(String url, long commonDataIndex, int reason);

    /**
     * Posts the start of a SendTask to the UI thread; the byte array is handed over as is.
     */
    public static void sendDataAsync(final String url, final byte[] data, final long commonDataIndex) {
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(() -> sendDataAsyncImpl(url, data, commonDataIndex));
        }
    }

    private static void sendDataAsyncImpl(String URL, byte[] urlParams, long commonDataIndex) {
        new SendTask(URL, urlParams, commonDataIndex).execute();
    }

    public static native void onSendComplete(byte[] data, int failedReason, long commonData);

    public static native void onInputEvent(float[] x, int xLen, float[] y, int yLen, int eventType);
    public static native void onBackBtnPressed();

    public static native void onReceivePushNotification(String data);

    public static native void onRegisterPushNotification(boolean success, String regID, long callback);

    public static native void onReceiveLocalNotification(int tag);

    /**
     * Returns the names of the subdirectories directly under assetsDir, not their full paths. An
     * entry that opens as a file is skipped, and one that cannot be opened is taken as a
     * directory, so a data folder holding a.bin and levels yields levels. Returns null without an
     * activity or when listing fails.
     */
    public static String[] obtainAssetDirs(String assetsDir) {
        if (activity == null) {
            return null;
        }
        try {
            ArrayList<String> dirs = new ArrayList<String>();
            AssetManager assets = activity.getAssets();
            String[] assetPaths = assets.list(assetsDir);
            for (String path : assetPaths) {
                // Entries that cannot be opened as files are directories.
                boolean normalDir = false;
                try {
                    // Opening is only a probe, and the stream is closed at once.
                    InputStream stream = assets.open(assetsDir + "/" + path, AssetManager.ACCESS_UNKNOWN);
                    stream.close();
                } catch (Exception ex) {
                    normalDir = true;
                }
                if (!normalDir) {
                    continue;
                }
                dirs.add(path);
            }
            String[] ret = new String[dirs.size()];
            return dirs.toArray(ret);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns one device or locale value per code from 0 to 8, and an empty string for other
     * codes. Parentheses become square brackets in every result, so a model X (2) is returned as X
     * [2].
     */
    public static String getPlatformParam(long param) {
        String value = "";

        if (param == 0) {
            value = Build.MODEL;
        } else if (param == 1) {
            value = "androidOS";
        } else if (param == 2) {
            value = Build.VERSION.RELEASE;
        } else if (param == 3) {
            value = TimeZone.getDefault().getID();
        } else if (param == 4) {
            // Uses the raw offset, so daylight saving is ignored, converted to whole hours with
            // truncation: -18000000 ms gives -5, and 19800000 ms, five and a half hours, gives +5.
            int offset = TimeZone.getDefault().getRawOffset();
            offset = (int) TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);
            value = String.format("%s%d", offset >= 0 ? "+" : "", offset);
        } else if (param == 5) {
            value = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        } else if (param == 6) {
            try {
                // Without an active instance this throws, and the result is Error: followed by the
                // exception text instead of a package name.
                value = AMTActivity.getActiveInstance().initConfig.packageName;
            } catch (Exception ex) {
                AMTActivity.logEvent("AMTRoot", "Fail to get platform param for Bundle ID: " + ex.toString());
                value = "Error:" + ex.toString();
            }
        } else if (param == 7) {
            value = Build.MANUFACTURER;
        } else if (param == 8) {
            value = Locale.getDefault().getCountry();
        }

        if (value != null) {
            value = value.replace('(', '[');
            value = value.replace(')', ']');
        }

        return value;
    }

    /**
     * Forwards to the provider at the given index; an unknown index or missing analytics does
     * nothing.
     */
    public static void analyticsLogEvent(int provider, String name, String params) {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null || activity.analytics == null) {
            return;
        }
        AnalyticsProvider service = activity.analytics.getProvider(provider);
        if (service != null) {
            service.logEvent(name, params);
        }
    }

    /**
     * Forwards a purchase record to one provider; nothing happens without the activity, its
     * analytics or that provider.
     */
    public static void analyticsLogPurchase(int provider, String productId, String currency, double price, String transactionId, String receipt) {
        AMTActivity activity = AMTRoot.activity;
        if (activity == null || activity.analytics == null) {
            return;
        }
        AnalyticsProvider service = activity.analytics.getProvider(provider);
        if (service != null) {
            service.logPurchase(productId, currency, price, transactionId, receipt);
        }
    }

    /**
     * Sets one custom parameter on the chosen provider only.
     */
    public static void analyticsSetCustomParam(int provider, String name, String value) {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null || activity.analytics == null) {
            return;
        }
        AnalyticsProvider service = activity.analytics.getProvider(provider);
        if (service != null) {
            service.setCustomParam(name, value);
        }
    }

    /**
     * Passes the message to the analytics center's crash log; it is dropped when no activity or
     * analytics exists.
     */
    public static void crashlyticsLogMessage(String message) {
        AMTActivity activity = AMTRoot.activity;
        if (activity == null || activity.analytics == null) {
            return;
        }
        activity.analytics.logCrashMessage(message);
    }

    /**
     * The reporter must be a CrashReporterImpl. Any exception here, including a failed cast, is
     * logged and ignored.
     */
    public static void crashlyticsSetParams(String params) {
        AMTActivity activity = AMTRoot.activity;
        if (activity == null || activity.analytics == null) {
            return;
        }
        AnalyticsCenter analytics = activity.analytics;
        try {
            CrashReporter reporter = analytics.crashReporter;
            if (reporter != null) {
                ((CrashReporterImpl) reporter).setParams(params);
            }
        } catch (Exception exc) {
            AMTActivity.logEvent("AnalyticsCenter", "ERROR: " + exc.toString());
        }
    }

    /**
     * Registration runs on the UI thread, and the token result reaches the engine through
     * PushRegisterListener.
     */
    public static void registerForPushNotification(long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> registerForPushNotificationImpl(callback));
    }

    private static void registerForPushNotificationImpl(long callback) {
        AMTActivity activity = AMTRoot.activity;
        // Without push support the request ends here, and the callback is never called.
        if (activity == null || activity.notificationCenter.pushSupport == null) {
            return;
        }
        try {
            // A synchronous exception is reported through PushRegisterErrorListener on the GL
            // thread instead.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushRegisterListener(callback));
        } catch (Exception exc) {
            AMTActivity.logEvent("PushNotification", "Fail to register for push: " + exc.getLocalizedMessage());
            AMTActivity active = AMTActivity.getActiveInstance();
            if (active != null) {
                active.runOnGlThread(new PushRegisterErrorListener(callback));
            }
        }
    }

    /**
     * Clears the in-memory list of scheduled notifications and cancels every work request with the
     * shared tag. It then clears the shown set and removes all displayed notifications. Errors in
     * those last two steps are ignored.
     */
    public static void cancelAllLocalNotifications() {
        if (activity == null)
            return;

        Context context = AMTActivity.getActiveInstance();
        if (context == null) {
            return;
        }
        LocalNotification.scheduled.clear();
        Context applicationContext = context.getApplicationContext();
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag("AMT_LOCAL_NOTIFICATION");
        try {
            PushNotifications.shown.clear();
            ((NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception exc) {
        }
    }

    /**
     * Enqueues a one-time work request for NotificationWorker that runs after the delay in
     * seconds, with the tag, message, sound and vibration flags and icon name as input data. The
     * shared tag lets cancelAllLocalNotifications cancel it. The recorded entry with the request
     * id lets cancelLocalNotification cancel it by tag. Two requests with the same tag are both
     * kept. Returns true once the request is enqueued.
     */
    public static boolean scheduleLocalNotification(final String message, final String sound, final int seconds, final int tag, final boolean withSound, final boolean withVibration, final String iconName) {
        AMTActivity activity = AMTRoot.activity;
        if (activity == null) {
            return false;
        }
        Context applicationContext = activity.getApplicationContext();
        // Schedule a notification.
        HashMap<String, Object> values = new HashMap<>();
        values.put("tag", tag);
        values.put("message", message);
        values.put("withSound", withSound);
        values.put("withVibrate", withVibration);
        values.put("icon", iconName);
        // Data accepts only simple types and their arrays; every value here is an int, a String or
        // a boolean.
        Data data = new Data.Builder().putAll(values).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(seconds, TimeUnit.SECONDS)
                .addTag("AMT_LOCAL_NOTIFICATION")
                .setInputData(data)
                .build();
        WorkManager.getInstance(applicationContext).enqueue(request);
        LocalNotification.scheduled.add(new LocalNotification.Entry(request.getId(), tag));
        return true;
    }

    /**
     * Cancels every recorded entry with this tag, not just the first, and removes each one from
     * the list.
     */
    public static void cancelLocalNotification(int tag) {
        if (activity == null) {
            return;
        }
        Context context = AMTActivity.getActiveInstance();
        if (context == null) {
            return;
        }
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
        // Entries are removed while iterating, so use an iterator.
        Iterator<LocalNotification.Entry> iterator = LocalNotification.scheduled.iterator();
        while (iterator.hasNext()) {
            LocalNotification.Entry entry = iterator.next();
            if (entry.tag == tag) {
                workManager.cancelWorkById(entry.id);
                iterator.remove();
            }
        }
    }

    /**
     * Looks up the listener registered for requestId, turns data into a map and posts the listener
     * with the result to the UI thread. Unknown ids are ignored. The listener is removed before
     * posting, so a second finish for the same id does nothing. Without an active instance the
     * listener is removed but never called.
     */
    public static void onGSRequestFinished(int requestId, boolean isSuccess, String data) {
        RequestCallbacks.Listener listener = RequestCallbacks.pending.get(requestId);
        if (listener == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (data != null && !data.isEmpty()) {
            // The data is a flat list of key|value pairs.
            String[] parts = data.split("\\|", -1);
            // The split limit of -1 keeps trailing empty fields, so a|1|b| gives a=1 and b empty.
            // An odd last field, as in a|1|b, is dropped here, and a repeated key keeps its last
            // value.
            int pairCount = parts.length / 2;
            for (int i = 0; i < pairCount; i++) {
                int index = i * 2;
                params.put(parts[index], parts[index + 1]);
            }
        }
        RequestCallbacks.pending.remove(Integer.valueOf(requestId));
        Activity active = AMTActivity.getActiveInstance();
        if (active != null) {
            active.runOnUiThread(new GsRequestFinishedRunnable(listener, isSuccess, params));
        }
    }

    public static native int makeGSRequest(String method, String url);
    public static native void cancelGSRequest(int resultCode);

    /* Game Center methods */

    public static native void onGameCenterLoggedInStatusChanged(boolean success, boolean loggedIn, long callback);
    public static native void onGameCenterAchievementUpdated(boolean success, String achievementId, long callback);

    /**
     * True only when the game services manager exists and reports its services as available.
     */
    public static boolean gameCenterIsSupported() {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Check Game Center support.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        return gameCenter != null ? ((GameCenterManager) gameCenter).servicesAvailable : false;
    }

    /**
     * Reports the manager's cached signedIn flag without making any request.
     */
    public static boolean gameCenterIsLoggedIn() {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Check Game Center logged in.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        return gameCenter != null ? ((GameCenterManager) gameCenter).signedIn : false;
    }

    /**
     * Starts interactive sign-in on the UI thread; gameCenterSilentLogin passes true to the same
     * call. Nothing is returned here.
     */
    public static void gameCenterLogin() {
        if (activity == null) {
            return;
        }
        // Log into Game Center.
        activity.runOnUiThread(() -> {
            if (activity == null || activity.signInHandler == null) {
                return;
            }
            GameCenterEvents gameCenter = activity.signInHandler.events;
            if (gameCenter != null) {
                ((GameCenterManager) gameCenter).signIn(false);
            }
        });
    }

    public static void gameCenterSilentLogin() {
        if (activity == null) {
            return;
        }
        // Attempt to login into Game Center silently.
        activity.runOnUiThread(() -> {
            if (activity == null || activity.signInHandler == null) {
                return;
            }
            GameCenterEvents gameCenter = activity.signInHandler.events;
            if (gameCenter != null) {
                ((GameCenterManager) gameCenter).signIn(true);
            }
        });
    }

    /**
     * Signs out on the UI thread; nothing happens without a handler or events.
     */
    public static void gameCenterLogout() {
        if (activity == null) {
            return;
        }
        // Log out of Game Center.
        activity.runOnUiThread(() -> {
            if (activity == null || activity.signInHandler == null) {
                return;
            }
            GameCenterEvents gameCenter = activity.signInHandler.events;
            if (gameCenter != null) {
                ((GameCenterManager) gameCenter).signOut();
            }
        });
    }

    /**
     * Stores the callback on the manager on the UI thread, replacing any earlier one.
     */
    public static void gameCenterSetStatusChecker(long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity == null || activity.signInHandler == null) {
                return;
            }
            GameCenterEvents gameCenter = activity.signInHandler.events;
            if (gameCenter != null) {
                ((GameCenterManager) gameCenter).callbackId = callback;
            }
        });
    }

    /**
     * Starts loading achievements only when services are available, the manager is ready, the
     * player is signed in and no other load is pending. It claims the slot by storing the
     * callback, sets three retries and empties the cached list before calling loadAchievements,
     * whose result it returns. A second call while the first is pending is refused and logged.
     */
    public static boolean gameCenterLoadAchievements(long callback) {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Request a load of the achievements.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable || !manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to load achievements, because player is not logged in!");
            return false;
        }
        if (AMTActivity.getActiveInstance() != null && manager.pendingAchievementsCallbackId == 0) {
            manager.pendingAchievementsCallbackId = callback;
            manager.loadRetries = 3;
            if (manager.achievements == null) {
                manager.achievements = new ArrayList<>();
            }
            manager.achievements.clear();
            return manager.loadAchievements();
        }
        AMTActivity.logEvent("GameCenter", "Fail to load achievements, because state is invalid!");
        return false;
    }

    /**
     * Turns progress into a step increment using the cached achievement list. With progress 0.5,
     * 10 total steps and 3 current steps, the increment is 5 - 3 = 2. An id not in the list leaves
     * both counts at 0, so the increment is 0. Progress is first clamped to the range 0 to 100.
     * The increment request is not awaited: AchievementUpdatedNotifier is posted at once. Any
     * exception, such as a list that was never loaded, gives false.
     */
    public static boolean gameCenterUpdateAchievementProgress(String achievementId, double progress, long callback) {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Update achievement progress.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable || !manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.tickEngine();
            return false;
        }
        AMTActivity active = AMTActivity.getActiveInstance();
        try {
            double totalSteps = 0.0;
            int currentSteps = 0;
            for (int i = 0; i < manager.achievements.size(); i++) {
                Achievement achievement = manager.achievements.get(i);
                // Ids are compared exactly, and the first match wins.
                if (achievement.getAchievementId().equals(achievementId)) {
                    totalSteps = achievement.getTotalSteps();
                    currentSteps = achievement.getCurrentSteps();
                    break;
                }
            }
            if (progress > 100.0) {
                progress = 100.0;
            } else if (progress < 0.0) {
                progress = 0.0;
            }
            int increment = (int) (progress * totalSteps) - currentSteps;
            // The account is fetched again on each call; without a signed-in account nothing is
            // sent.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(active.getApplicationContext());
            if (account == null) {
                AMTActivity.tickEngine();
                return false;
            }
            Games.getAchievementsClient(active, account).increment(achievementId, increment);
            active.runOnGlThread(new AchievementUpdatedNotifier(achievementId, callback));
            return true;
        } catch (Exception exc) {
            AMTActivity.tickEngine();
        }
        return false;
    }

    /**
     * uiShown is shared by the achievements, leaderboards and settings screens, so at
     * most one of them is open. It is set only after the intent request is issued. While it is
     * set, showMessageBox reports boxes closed without showing them.
     */
    public static boolean gameCenterShowAchievementsUI() {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Show achievements user interface.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable) {
            return false;
        }
        // Checked before readiness and sign-in, so a second request while a screen is open is
        // logged as such.
        if (manager.uiShown) {
            AMTActivity.logEvent("GameCenter", "Fail to show achievements UI, because some UI is already shown!");
            return false;
        }
        if (!manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to show achievements UI, because player is not logged in!");
            return false;
        }
        try {
            AMTActivity active = AMTActivity.getActiveInstance();
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(active.getApplicationContext());
            if (account == null) {
                AMTActivity.logEvent("GameCenter", "Fail to show achievements UI, because account is null!");
                return false;
            }
            // Only the intent request is issued here, and AchievementsUiLauncher receives its
            // result.
            Games.getAchievementsClient(active, account).getAchievementsIntent()
                    .addOnCompleteListener(new AchievementsUiLauncher(manager));
        } catch (Exception exc) {
            AMTActivity.logEvent("GameCenter", "Games.Achievements.getAchievementsIntent() raise exception: " + exc.getLocalizedMessage());
            return false;
        }
        manager.uiShown = true;
        return true;
    }

    /**
     * Uses the same checks and uiShown rule as the achievements screen. A null or empty id opens
     * the list of all leaderboards, and any other id opens that board; both results go to
     * AllAchievementsUiLauncher.
     */
    public static boolean gameCenterShowLeaderboardsUI(String id) {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable) {
            return false;
        }
        if (manager.uiShown) {
            AMTActivity.logEvent("GameCenter", "Fail to show leaderboards UI, because some UI is already shown!");
            return false;
        }
        if (!manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to show leaderboard UI, because player is not logged in!");
            return false;
        }
        try {
            AMTActivity active = AMTActivity.getActiveInstance();
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(active.getApplicationContext());
            if (account == null) {
                AMTActivity.logEvent("GameCenter", "Fail to show leaderboard UI, because account is null!");
                return false;
            }
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(active, account);
            (id != null && !id.isEmpty() ? leaderboardsClient.getLeaderboardIntent(id)
                    : leaderboardsClient.getAllLeaderboardsIntent())
                    .addOnCompleteListener(new AllAchievementsUiLauncher(manager));
        } catch (Exception exc) {
            AMTActivity.logEvent("GameCenter", "Games.Achievements.getAchievementsIntent() raise exception: " + exc.getLocalizedMessage());
            return false;
        }
        manager.uiShown = true;
        return true;
    }

    /**
     * Opens the game services settings screen under the same checks and the shared uiShown flag.
     */
    public static boolean gameCenterShowSettingsUI() {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable) {
            return false;
        }
        if (manager.uiShown) {
            AMTActivity.logEvent("GameCenter", "Fail to show settings UI, because some UI is already shown!");
            return false;
        }
        if (!manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to show settings UI, because player is not logged in!");
            return false;
        }
        try {
            AMTActivity active = AMTActivity.getActiveInstance();
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(active.getApplicationContext());
            if (account == null) {
                AMTActivity.logEvent("GameCenter", "Fail to show achievements UI, because account is null!");
                return false;
            }
            Games.getGamesClient(active, account).getSettingsIntent()
                    .addOnCompleteListener(new SettingsUiListener(manager));
        } catch (Exception exc) {
            AMTActivity.logEvent("GameCenter", "Games.Achievements.getAchievementsIntent() raise exception: " + exc.getLocalizedMessage());
            return false;
        }
        manager.uiShown = true;
        return true;
    }

    /**
     * Requests the in-app review flow and returns true once the request is issued, not when the
     * review appears; ReviewFlowListener gets the result. It needs a sign-in handler with events,
     * even though the manager is not otherwise used.
     */
    public static boolean gameCenterShowReviewUI() {
        if (activity == null) {
            return false;
        }
        // Show review user interface.
        AdConfig signInHandler = activity.signInHandler;
        if (signInHandler == null || signInHandler.events == null) {
            return false;
        }
        AMTActivity active = AMTActivity.getActiveInstance();
        if (active == null) {
            return false;
        }
        try {
            ReviewManager reviewManager = ReviewManagerFactory.create(active.getApplicationContext());
            reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(reviewManager, active));
            return true;
        } catch (Exception exc) {
            AMTActivity.tickEngine();
        }
        return false;
    }

    public static native void onGameCenterLoadAchievementsComplete(boolean success, String[] ids, String[] names, String[] descriptions, double[] percentEarned, boolean[] earned, boolean[] hidden, long callback);

    /**
     * Submits without waiting for a result, so true means only that the request was issued. A
     * missing or empty board id and any score of 0 or less are refused and logged.
     */
    public static boolean gameCenterSubmitScoreToLeaderboard(long score, String leaderboardId) {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Submit score to a leaderboard.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable || !manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to submit score to leaderboard, because player is not logged in!");
            return false;
        }
        if (leaderboardId == null || leaderboardId.length() == 0) {
            AMTActivity.logEvent("GameCenter", "Fail submit score to leaderboard, because leaderboardId is invalid!");
            return false;
        }
        if (score <= 0) {
            AMTActivity.logEvent("GameCenter", "Fail submit score to leaderboard, because score is invalid: " + score);
            return false;
        }
        AMTActivity active = AMTActivity.getActiveInstance();
        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(active.getApplicationContext());
            if (account == null) {
                AMTActivity.logEvent("GameCenter", "Fail to submit leaderboard score, because account is null!");
            } else {
                Games.getLeaderboardsClient(active, account).submitScore(leaderboardId, score);
                return true;
            }
        } catch (Exception exc) {
            AMTActivity.logEvent("GameCenter", "Exception occured while updating achievement progress: " + exc.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Opens or creates the named snapshot, resolving conflicts by taking the most recently
     * modified version. It hands the data, client, name and callback to SaveGameListener. True
     * means only that the open was requested.
     */
    public static boolean gameCenterSaveGame(byte[] data, String fileNameWithoutExtension, long callback) {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Save game data.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable || !manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to save data, because player is not logged in!");
            return false;
        }
        if (fileNameWithoutExtension == null || fileNameWithoutExtension.length() == 0) {
            AMTActivity.logEvent("GameCenter", "Fail to save data, because save name is invalid!");
            return false;
        }
        SnapshotsClient client = manager.getSnapshotsClient();
        if (client == null) {
            AMTActivity.logEvent("GameCenter", "Fail to save data, because snapshots client is invalid");
            return false;
        }
        client.open(fileNameWithoutExtension, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnCompleteListener(new SaveGameListener(manager, data, client, fileNameWithoutExtension, callback));
        return true;
    }

    /**
     * Opens the snapshot with create set, so a name with no save is created rather than failing.
     * LoadGameListener receives the result, and true means only that the open was requested.
     */
    public static boolean gameCenterLoadGame(String id, long callback) {
        if (activity == null || activity.signInHandler == null) {
            return false;
        }
        // Load game data.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        if (gameCenter == null) {
            return false;
        }
        GameCenterManager manager = (GameCenterManager) gameCenter;
        if (!manager.servicesAvailable || !manager.isReady()) {
            return false;
        }
        if (!manager.signedIn) {
            AMTActivity.logEvent("GameCenter", "Fail to load data, because player is not logged in!");
            return false;
        }
        if (id == null || id.length() == 0) {
            AMTActivity.logEvent("GameCenter", "Fail to load data, because save name is invalid!");
            return false;
        }
        SnapshotsClient client = manager.getSnapshotsClient();
        if (client == null) {
            AMTActivity.logEvent("GameCenter", "Fail to save data, because snapshots client is invalid");
            return false;
        }
        client.open(id, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(new LoadGameListener(manager, id, callback));
        return true;
    }

    public static native void onGameCenterLoadGameFinished(byte[] data, String name, long callback);
    public static native void onGameCenterSaveGameFinished(boolean success, String name, long callback);

    /**
     * Always returns false, and no callback is ever sent.
     */
    public static boolean gameCenterGetFriends(long callback) {
        // Friend lists are not available.
        return false;
    }

    public static native void onGameCenterGetFriendsComplete(String friends, long callback);

    /**
     * Returns the player id cached on the manager, or an empty string without a handler or events.
     */
    public static String gameCenterGetPlayerId() {
        if (activity == null || activity.signInHandler == null) {
            return "";
        }
        // Get current player id.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        return gameCenter != null ? ((GameCenterManager) gameCenter).playerId : "";
    }

    /**
     * Returns the display name cached on the manager, or an empty string without a handler or
     * events.
     */
    public static String gameCenterGetPlayerName() {
        if (activity == null || activity.signInHandler == null) {
            return "";
        }

        // Get current player name.
        GameCenterEvents gameCenter = activity.signInHandler.events;
        return gameCenter != null ? ((GameCenterManager) gameCenter).playerDisplayName : "";
    }

    public static String gameCenterGetPlayerEmail() {
        // The player email is not available.
        return "";
    }

    /* Facebook methods */
    public static native void onFacebookResult(boolean success, long callback, byte[] data, int length);

    /**
     * Starts login on the UI thread; nothing happens without the activity or a session.
     */
    public static void facebookLogin(long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            FacebookSession facebookSession = (FacebookSession) activity.sessionHandler.session;
            if (facebookSession == null) {
                return;
            }
            facebookSession.login();
        });
    }

    public static void facebookLogout(long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            FacebookSession facebookSession = (FacebookSession) activity.sessionHandler.session;
            if (facebookSession == null) {
                return;
            }
            facebookSession.logout();
        });
    }

    public static void facebookShare(String linkURI, String imageURI, long callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> facebookShareImpl(linkURI, imageURI, callback));
    }

    private static void facebookShareImpl(String linkURI, String imageURI, long callback) {
        if (activity == null) {
            return;
        }
        FacebookSession session = (FacebookSession) activity.sessionHandler.session;
        if (session == null) {
            return;
        }
        session.share();
    }

    /**
     * Keeps at most one indeterminate wait dialog. Showing it twice creates nothing new, and
     * hiding it dismisses and forgets it so that the next show builds a fresh one.
     */
    public static void setWaitDialogVisible(boolean show) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            if (show) {
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
                }
            } else {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
            }
        });
    }

    /**
     * The bridge's errorCode is reset to 0 before each request, and billing methods report
     * failures into it, as purchaseConsumeImpl shows. Returns true once the request is posted.
     */
    public static boolean purchaseRequestProductInfo(String[] itemIds, String[] itemIdsIosOnly, long callback) {
        if (activity == null) {
            return false;
        }
        // Request details about one or more products.
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            BillingCallbackImpl bridge = activity.billingHolder;
            bridge.errorCode = 0;
            BillingContract billing = bridge.billing;
            if (billing == null) {
                return;
            }
            ((BillingManager) billing).querySkuDetails(itemIds, itemIdsIosOnly, callback);
        });
        return true;
    }

    public static native void onPurchaseRequestProductInfoFinish(String[] productIds, String[] productTitles, String[] productPrices, boolean[] productStates, long callback);

    public static boolean purchaseCollectForgotten(long callback) {
        if (activity == null) {
            return false;
        }
        // Retrieves the list of purchased products, but not consumed.
        activity.runOnUiThread(() -> purchaseCollectForgottenImpl(callback));
        return true;
    }

    /**
     * Hands each stored owned purchase to handlePurchase, dispatches the result and then empties
     * the list. If an exception interrupts this, the request is still dispatched and reset, but
     * the list is kept for a later collect. validateRequest can refuse the request, and then
     * nothing is dispatched here.
     */
    private static void purchaseCollectForgottenImpl(long callback) {
        if (activity == null) {
            return;
        }
        BillingCallbackImpl bridge = activity.billingHolder;
        bridge.errorCode = 0;
        BillingContract billing = bridge.billing;
        if (billing == null) {
            return;
        }
        BillingManager billingManager = (BillingManager) billing;
        if (!billingManager.validateRequest(5, callback, null, null)) {
            return;
        }
        try {
            // Process the existing (non-consumed) purchases.
            for (int i = 0; i < billingManager.ownedPurchases.size(); i++) {
                billingManager.handlePurchase(true, billingManager.ownedPurchases.get(i));
            }
            billingManager.dispatchAndReset();
            billingManager.ownedPurchases.clear();
        } catch (Exception exc) {
            AMTActivity.tickEngine();
            billingManager.dispatchAndReset();
        }
    }

    /**
     * Posts a non-subscription purchase with an empty SKU to remove; purchaseSubscribe uses the
     * same call with the subscription flag set.
     */
    public static boolean purchaseStart(String itemId, String payload, long callback) {
        if (activity == null) {
            return false;
        }
        // Request to purchase a product. Can only be called if product details were obtained.
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            BillingCallbackImpl bridge = activity.billingHolder;
            bridge.errorCode = 0;
            BillingContract billing = bridge.billing;
            if (billing == null) {
                return;
            }
            ((BillingManager) billing).startPurchase(itemId, payload, "", callback, false);
        });
        return true;
    }

    /**
     * Collects the currently owned purchases in the purchased state into ownedPurchases, without dispatching
     * them. They are handed to the native side by purchaseCollectForgotten. Calling this twice
     * before a collect adds the same purchases twice. On an exception the pending request is
     * dispatched and reset.
     */
    public static boolean purchaseRestore(long callback) {
        if (activity == null) {
            return false;
        }
        // Attempt to restore previous purchases.
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            BillingCallbackImpl bridge = activity.billingHolder;
            bridge.errorCode = 0;
            BillingContract billing = bridge.billing;
            if (billing == null) {
                return;
            }
            BillingManager billingManager = (BillingManager) billing;
            if (!billingManager.validateRequest(3, callback, null, null)) {
                return;
            }
            try {
                // A result that is not an ArrayList throws here and is handled by the catch below.
                ArrayList<Purchase> recentPurchases = (ArrayList<Purchase>) billingManager.queryOwnedPurchases();
                // Process the existing (non-consumed) purchases.
                for (Purchase receipt : recentPurchases) {
                    // Pending and other states are left out; only completed purchases are
                    // collected.
                    if (receipt.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    billingManager.ownedPurchases.add(receipt);
                }
                // Ends the restore request so that purchaseCollectForgotten is not refused as busy.
                billingManager.dispatchAndReset();
            } catch (Exception exc) {
                AMTActivity.tickEngine();
                billingManager.dispatchAndReset();
            }
        });
        return true;
    }

    public static boolean purchaseConsume(String itemId, String payload, long callback) {
        if (activity == null) {
            return false;
        }
        // Request to consume a purchased product. Can only be called if a product has already been purchased.
        activity.runOnUiThread(() -> purchaseConsumeImpl(itemId, payload, callback));
        return true;
    }

    /**
     * Consumes the first owned purchase in the purchased state that lists itemId, and reports the
     * outcome through notifyConsumed. The checks run in order, and each failure is reported into
     * the bridge's errorCode, which is reset to 0 at the start; any error ends in one failure
     * notification. An acknowledged subscription counts as consumed without a consume call. No
     * matching purchase, or an exception, also ends in a failure notification.
     */
    private static void purchaseConsumeImpl(String itemId, String payload, long callback) {
        if (activity == null) {
            return;
        }
        BillingCallbackImpl bridge = activity.billingHolder;
        bridge.errorCode = 0;
        BillingContract handler = bridge.billing;
        if (handler == null) {
            return;
        }
        BillingManager billing = (BillingManager) handler;
        if (!billing.serviceConnected) {
            BillingContract.PurchaseSink listener = billing.listener;
            String msg = "Fail to start consume for item: ";
            if (itemId != null) {
                msg = msg + itemId;
            } else {
                msg = msg + "null";
            }
            ((BillingCallbackImpl) listener).reportError(24, msg);
        }
        if (callback == 0) {
            ((BillingCallbackImpl) billing.listener).reportError(21, "Finish callback address is invalid");
        }
        // This local shadows the static activity field and is used only to check that an active
        // instance exists.
        Activity activity = AMTActivity.getActiveInstance();
        if (activity == null) {
            ((BillingCallbackImpl) billing.listener).reportError(21, "Activity not exists");
        }
        // For example, a disconnected service and a callback of 0 both report an error, and a
        // single notifyConsumed with false follows.
        if (((BillingCallbackImpl) billing.listener).errorCode != 0) {
            ((BillingCallbackImpl) billing.listener).notifyConsumed(itemId, false, payload, callback);
            return;
        }
        try {
            AMTActivity.logEvent("amt_Bil", "Consuming start for product: '" + itemId);
            ArrayList<Purchase> storedPurchases = (ArrayList<Purchase>) billing.queryOwnedPurchases();
            // Consume a purchased item.
            for (Purchase purchase : storedPurchases) {
                // Only purchases in the purchased state are considered. A purchase that lists several SKUs
                // matches if any of them equals itemId.
                if (!purchase.getSkus().contains(itemId) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                } else if (billing.isSubscriptionSku(itemId) && purchase.isAcknowledged()) {
                    ((BillingCallbackImpl) billing.listener).notifyConsumed(itemId, true, payload, callback);
                    return;
                }
                // The purchase token identifies the purchase to consume. The result comes later,
                // so this returns without notifying.
                billing.consumePurchase(itemId, purchase.getPurchaseToken(), payload, callback);
                return;
            }

        } catch (Exception ex) {
            AMTActivity.logEvent("amt_Bil", "Fail to consume product '" + itemId + "', exception occured: " + ex.getLocalizedMessage());
        }

        AMTActivity.logEvent("amt_Bil", "Fail to consume product '" + itemId);
        ((BillingCallbackImpl) billing.listener).notifyConsumed(itemId, false, payload, callback);
    }

    /**
     * Follows the same path as purchaseStart, with the subscription flag set and billingPeriod
     * passed in the slot where purchaseStart passes the payload.
     */
    public static boolean purchaseSubscribe(String skuId, String skuIdToRemove, String billingPeriod, long callback) {
        if (activity == null) {
            return false;
        }
        // Request to subscribe to a product.
        activity.runOnUiThread(() -> {
            if (activity == null) {
                return;
            }
            BillingCallbackImpl bridge = activity.billingHolder;
            bridge.errorCode = 0;
            BillingContract billing = bridge.billing;
            if (billing == null) {
                return;
            }
            ((BillingManager) billing).startPurchase(skuId, billingPeriod, skuIdToRemove, callback, true);
        });
        return true;
    }

    /**
     * Returns false when billing has not been set up, and otherwise the manager's cached flag.
     */
    public static boolean purchaseIsSubscriptionSupported() {
        if (activity == null) {
            return false;
        }
        return ((activity.billingHolder.billing != null) ? ((BillingManager) activity.billingHolder.billing).subscriptionsSupported : false);
    }

    public static boolean purchaseIsSubscriptionUpdateSupported() {
        if (activity == null) {
            return false;
        }
        return (activity.billingHolder.billing != null) ? ((BillingManager) activity.billingHolder.billing).subscriptionsUpdateSupported : false;
    }

    /**
     * Opens the store's subscription page for this package in a viewer; if that throws, a short
     * toast tells the user.
     */
    public static boolean purchaseOpenSubscriptionSettings() {
        if (activity == null) {
            return false;
        }
        if (activity.billingHolder.billing == null) {
            return false;
        }
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null) {
            return false;
        }
        try {
            String link = ("https://play.google.com/store/account/subscriptions?package=" + activity.initConfig.packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link));
            activity.startActivity(intent);
        } catch (Exception exc) {
            AMTActivity.logEvent("amt_Bil", "Exception was thrown while opening subscription settings: " + exc.getLocalizedMessage());
            Toast toast = Toast.makeText(activity.getApplicationContext(), "Cant open the browser", Toast.LENGTH_SHORT);
            toast.show();
        }
        return false;
    }

    public static native void onPurchaseFinish(String[] purchaseIds, int[] objTypes, String[] purchaseData, byte[][] error, String[] userData, long callback, int failedReason);
    public static native void onPurchaseConsumed(String itemId, boolean success, String payload, long callbackData, int failReason);
}
