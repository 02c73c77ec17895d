/*
 * Drives the font.compat typeface helpers and the app.savedstate start/stop observer under
 * Robolectric, checking which font each helper picks and what it does with temporary files, not
 * how text renders. Every font comes from the one resource R.font.dejavu_sans, given as a resource
 * id, as Font objects from font, or as the file copy made by fontFile, so candidates differ only
 * in the weight and slant they declare. Results are read back through Robolectric shadows:
 * weightOf gives a built typeface's weight, and the registered SizedFontFamily lets
 * FontFamily.getSize count the fonts its builder added.
 */
package com.evriren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.net.Uri;
import android.os.Process;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFontsFontFamily;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import app.savedstate.SavedStateRegistry;
import app.savedstate.StartStopObserver;
import font.compat.TypefaceCompatApi29Impl;
import font.compat.TypefaceCompatBaseImpl;
import font.compat.TypefaceCompatUtil;

/** The library parts font.compat and app.savedstate, driven as a caller would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TypefaceTest.SizedFontFamily.class)
public class TypefaceTest {
    /**
     * Robolectric's legacy graphics keeps a built family's fonts in its shadow but leaves getSize
     * native (always 0); this answers from those fonts.
     */
    @Implements(value = FontFamily.class, isInAndroidSdk = false)
    public static class SizedFontFamily extends ShadowFontsFontFamily {
        @Implementation
        protected int getSize() {
            // Reads the shadow's private "fonts" list by reflection; ReflectionHelpers.getField
            // throws if the shadow has no field of that name, so any getSize call would then fail.
            return ReflectionHelpers.<List<?>>getField(this, "fonts").size();
        }
    }

    /**
     * Its files directory holds fontFile's copy, and its cache directory is checked to be empty
     * after the loads in the base-implementation test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** The weight a built typeface asked for: Robolectric's legacy graphics keeps it as the style. */
    private static int weightOf(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getStyle();
    }

    /**
     * Copies the whole font resource into files/sans.ttf, overwriting any earlier copy, so the
     * file's length is the resource's byte count; the API 29 test loads it through a file Uri and
     * the base test compares a mapped buffer's size with that length.
     */
    private File fontFile() throws IOException {
        File file = new File(context.getFilesDir(), "sans.ttf");
        try (InputStream in = res.openRawResource(R.font.dejavu_sans)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return file;
    }

    /**
     * Every Font shares the same file and differs only in declared weight and slant (0 upright, 1
     * italic), so selection can be decided only by those two values.
     */
    private Font font(int weight, int slant) throws IOException {
        return new Font.Builder(res, R.font.dejavu_sans).setWeight(weight).setSlant(slant).build();
    }

    /**
     * FontFileResourceEntry takes file name, weight, italic, variation settings, ttc index and
     * resource id; FontInfo takes Uri, ttc index, weight, italic and result code.
     */
    @Test
    public void api29BuildsFromResourcesAndFilesWithTheClosestStyle() throws IOException {
        TypefaceCompatApi29Impl impl = new TypefaceCompatApi29Impl();
        // A layout is not a font file: that entry is skipped.
        FontFileResourceEntry notFont = new FontFileResourceEntry("", 700, true, null, 0, R.layout.main_view);
        // The loadable entries are 400 upright and 700 upright (the latter with variation
        // settings), both from the same resource; the only italic entry is the skipped layout.
        FontFamilyFilesResourceEntry family = new FontFamilyFilesResourceEntry(new FontFileResourceEntry[] {notFont,
                new FontFileResourceEntry("", 400, false, null, 0, R.font.dejavu_sans), new FontFileResourceEntry("", 700, false, "'wght' 700", 0, R.font.dejavu_sans)});
        // BOLD asks for 700 upright, which the second loadable entry matches exactly.
        assertEquals(700, weightOf(impl.createFromFontInfo(context, family, res, Typeface.BOLD)));
        // ITALIC asks for 400 italic; with the only italic entry skipped, the 400 upright is
        // nearer than the 700 upright.
        assertEquals(400, weightOf(impl.createFromFontInfo(context, family, res, Typeface.ITALIC)));
        // When every entry is skipped no typeface is built and null comes back instead of an
        // exception.
        assertNull(impl.createFromFontInfo(context, new FontFamilyFilesResourceEntry(new FontFileResourceEntry[] {notFont}), res, Typeface.NORMAL));

        Uri file = Uri.fromFile(fontFile());
        // Points at a file that is never written; the helper is expected to pass over it, as the
        // last assertion of this group shows, rather than fail.
        FontInfo missing = new FontInfo(Uri.fromFile(new File(context.getFilesDir(), "none.ttf")), 0, 400, true, 0);
        FontInfo[] fonts = {missing, new FontInfo(file, 0, 300, false, 0), new FontInfo(file, 0, 500, true, 0)};
        // ITALIC wants 400 italic: 500 italic and 300 upright are both 100 away, and the matching
        // slant makes 500 win.
        assertEquals(500, weightOf(impl.createFromFontFamilies(context, fonts, Typeface.ITALIC)));
        // NORMAL wants 400 upright: again both real fonts are 100 away, and now the matching slant
        // picks 300.
        assertEquals(300, weightOf(impl.createFromFontFamilies(context, fonts, Typeface.NORMAL)));
        // An array holding only the unreadable file gives null.
        assertNull(impl.createFromFontFamilies(context, new FontInfo[] {missing}, Typeface.NORMAL));

        // Only one font is given, so the typeface keeps its 400 weight even though BOLD was
        // requested.
        assertEquals(400, weightOf(impl.createFromResourcesFontFile(context, res, R.font.dejavu_sans, "", Typeface.BOLD)));
        // A layout resource is not a font and gives null.
        assertNull(impl.createFromResourcesFontFile(context, res, R.layout.main_view, "", Typeface.NORMAL));
    }

    @Test
    public void api29StyleRules() throws IOException {
        // The two cases pin the distance: a 300 weight gap counts 3 and a slant mismatch 2, giving
        // 5, while a 50 gap rounds down to 0, so weights are compared in whole hundreds.
        assertEquals(5, TypefaceCompatApi29Impl.weightDistance(new FontStyle(700, 1), new FontStyle(400, 0)));
        assertEquals(0, TypefaceCompatApi29Impl.weightDistance(new FontStyle(350, 0), new FontStyle(400, 0)));
        Font regular = font(400, 0);
        Font bold = font(700, 0);
        Font italic = font(400, 1);
        // Regular is the builder's first font and so comes first in the family; 450 is only 50
        // from 400 and also scores 0 for NORMAL, tying with regular.
        FontFamily family = new FontFamily.Builder(regular).addFont(bold).addFont(italic).addFont(font(450, 0)).build();
        TypefaceCompatApi29Impl impl = new TypefaceCompatApi29Impl();
        assertSame(regular, impl.selectBestFont(family, Typeface.NORMAL));  // ties with 450 keep the first
        assertSame(bold, impl.selectBestFont(family, Typeface.BOLD));
        // ITALIC wants 400 with slant 1, which only the italic font matches exactly.
        assertSame(italic, impl.selectBestFont(family, Typeface.ITALIC));
        assertSame(bold, impl.selectBestFont(family, Typeface.BOLD_ITALIC));  // slant counts 2, 300 weight 3
    }

    @Test
    public void baseImplScoresFontsAndLoadsThroughATempFile() throws IOException {
        TypefaceCompatBaseImpl impl = new TypefaceCompatBaseImpl();
        FontInfo upright = new FontInfo(Uri.EMPTY, 0, 400, false, 0);
        FontInfo italic600 = new FontInfo(Uri.EMPTY, 0, 600, true, 0);
        // The Uris are empty because findBestFont is expected to look only at weights and italic
        // flags here.
        FontInfo[] fonts = {new FontInfo(Uri.EMPTY, 0, 401, true, 0), upright, italic600, new FontInfo(Uri.EMPTY, 0, 200, false, 0)};
        assertSame(upright, impl.findBestFont(fonts, Typeface.ITALIC));  // italic mismatch 1 < weight 2 x 1
        // Taking BOLD as 700 upright and scoring weight gap times 2 plus 1 for an italic mismatch:
        // 600 italic scores 201, 401 italic 599, 400 upright 600, 200 upright 1000.
        assertSame(italic600, impl.findBestFont(fonts, Typeface.BOLD));
        FontInfo light = new FontInfo(Uri.EMPTY, 0, 300, false, 0);
        // 300 and 500 are both 100 from 400 with matching slant; the tie keeps the earlier entry.
        assertSame(light, impl.findBestFont(new FontInfo[] {light, new FontInfo(Uri.EMPTY, 0, 500, false, 0)}, Typeface.NORMAL));
        // An empty array gives null rather than an exception.
        assertNull(impl.findBestFont(new FontInfo[0], Typeface.NORMAL));

        // Temp files are named ".font" plus pid, "-", thread id, "-" and an index; index 0 is
        // expected because no earlier temp file remains.
        String first = ".font" + Process.myPid() + "-" + Process.myTid() + "-0";
        // The three bytes are no real font, yet a Typeface comes back whose shadow family name is
        // the temp file's name, showing the stream is loaded through that file.
        Typeface loaded = impl.createFromInputStream(context, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        assertEquals(first, shadowOf(loaded).getFontDescription().getFamilyName());
        // A stream that throws on read makes createFromInputStream return null rather than throw.
        assertNull(impl.createFromInputStream(context, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        }));
        // The resource path also loads through a temp file, again with index 0, so the file from
        // the earlier load was removed.
        assertEquals(first, shadowOf(impl.createFromResourcesFontFile(context, res, R.font.dejavu_sans, "", 0)).getFontDescription().getFamilyName());
        // Neither load, including the failed one, leaves a file behind in the cache directory.
        assertArrayEquals(new String[0], context.getCacheDir().list());

        File a = TypefaceCompatUtil.createTempFile(context);
        // While the -0 file still exists the next name moves to index 1, so the index is the first
        // free one, not a running count of calls.
        File b = TypefaceCompatUtil.createTempFile(context);
        assertEquals(first, a.getName());
        assertEquals(".font" + Process.myPid() + "-" + Process.myTid() + "-1", b.getName());
        assertTrue(TypefaceCompatUtil.writeStreamToFile(a, new ByteArrayInputStream(new byte[] {9, 9, 9})));
        // Writing a shorter stream to the same file replaces the content instead of appending, as
        // the next assertion checks.
        assertTrue(TypefaceCompatUtil.writeStreamToFile(a, new ByteArrayInputStream(new byte[] {7})));
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(a.toPath()));
        // b now holds the full font resource, so its mapped size must equal fontFile's length.
        assertTrue(TypefaceCompatUtil.writeResourceToFile(b, res, R.font.dejavu_sans));
        ByteBuffer mapped = TypefaceCompatUtil.mapFile(context, Uri.fromFile(b));
        assertEquals(fontFile().length(), mapped.remaining());
        // A missing file maps to null rather than throwing.
        assertNull(TypefaceCompatUtil.mapFile(context, Uri.fromFile(new File(context.getCacheDir(), "none"))));
    }

    @Test
    public void startStopObserverMirrorsStartedState() {
        SavedStateRegistry registry = new SavedStateRegistry();
        // The owner must return the registry and the registry needs the owner, so a one-element
        // array lets the lambda read the registry assigned on the next line.
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        // The observer is added while the lifecycle is still INITIALIZED, so it gets no catch-up
        // events and started follows only the events sent below.
        lifecycle[0].addObserver(new StartStopObserver(registry));
        lifecycle[0].handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(registry.started);
        lifecycle[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle[0].handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // RESUME and PAUSE leave started as it was; only START and STOP switch it.
        assertTrue(registry.started);
        lifecycle[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(registry.started);
        lifecycle[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // DESTROY after STOP keeps it false.
        assertFalse(registry.started);
    }
}
