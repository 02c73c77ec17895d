/*
 * Default Typeface creation, which copies font bytes from a stream or raw resource into a
 * temporary cache file, loads it with Typeface.createFromFile and then deletes the file.
 * findBestMatch scores candidates against a bold or italic style request through a FontSelector,
 * so one matching routine serves any font record type. The FontInfo-family and resource-family
 * creation methods have no base behaviour and throw, so a subclass has to override them before
 * they are used.
 */
package font.compat;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCompatBaseImpl {

    /**
     * The weight argument that used regular font in Typeface#create().
     */
    private static final int REGULAR_WEIGHT = 400;
    /**
     * The weight argument that used bold font in Typeface#create().
     */
    private static final int BOLD_WEIGHT = 700;

    @SuppressLint("BanConcurrentHashMap")
    public ConcurrentHashMap<Long, FontResourcesParserCompat.FontFamilyFilesResourceEntry> fontCache = new ConcurrentHashMap<>();

    /**
     * Reads the weight and the italic flag of an item of type T, the only two properties
     * findBestMatch compares.
     */
    public interface FontSelector<T> {
        public int getWeight(T obj);
        public boolean isItalic(T obj);
    }

    /**
     * Raw-typed selector that casts each item to FontInfo, so it works only with FontInfo arrays;
     * other item types throw ClassCastException.
     */
    private static final class FontSelectorAccessor implements FontSelector {

        @Override
        public final int getWeight(Object obj) {
            return ((FontInfo) obj).getWeight();
        }

        @Override
        public final boolean isItalic(Object obj) {
            return ((FontInfo) obj).isItalic();
        }
    }

    public static <T> T findBestMatch(T[] items, int style,
            FontSelector<T> selector) {
        // Any style with the bold bit maps to 700 and any other style to 400, while italic is read
        // from its own bit.
        final int targetWeight = (style & Typeface.BOLD) == 0 ? REGULAR_WEIGHT : BOLD_WEIGHT;
        final boolean targetItalic = (style & Typeface.ITALIC) != 0;

        T bestItem = null;
        int bestScore = Integer.MAX_VALUE;

        for (T item : items) {
            final int maxWeightDiff = Math.abs(selector.getWeight(item) - targetWeight);
            // Each unit of weight difference counts twice and an italic mismatch only 1, so weight
            // dominates: for BOLD, a 700 italic item scores 1 and beats a 600 upright item scoring
            // 200.
            final int score = (selector.isItalic(item) == targetItalic ? 0 : 1)
                    + 2 * maxWeightDiff;

            // bestItem == null lets the first item win whatever its score; after that only a
            // strictly lower score replaces it, so ties keep the earlier item and an empty array
            // returns null.
            if (bestItem == null || bestScore > score) {
                bestItem = item;
                bestScore = score;
            }
        }
        return bestItem;
    }

    public Typeface createFromInputStream(Context context, InputStream is) {
        // tmpFile is null when there is no cache directory or no free name is found, and then
        // nothing is read from the stream.
        final File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) return null;

        try {
            if (!TypefaceCompatUtil.writeStreamToFile(tmpFile, is)) {
                return null;
            }
            return android.graphics.Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // The font file could not be loaded.
            return null;
        } finally {
            // Deleting in finally removes the temp file on every path once it exists, including
            // after a successful load.
            tmpFile.delete();
        }
    }

    public Typeface createFromFontInfo(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry family,
            Resources resources, int style) {
        // throw null raises a NullPointerException, so calling this or createFromFontFamilies on
        // the base class fails.
        throw null;
    }

    public Typeface createFromFontFamilies(Context context,
            FontInfo[] fonts, int styleValue) {
        throw null;
    }

    /**
     * Finds the most matching font from given list with given font style.
     */
    public FontInfo findBestFont(FontInfo[] fonts, int style) {
        // Delegates to findBestMatch with a FontInfo accessor, creating a fresh accessor on each
        // call.
        return findBestMatch(fonts, style, new FontSelectorAccessor());
    }

    /**
     * path and style are not used: the resource is copied by id into a temp file and loaded from
     * there, with the same null results and cleanup as createFromInputStream.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path,
            int style) {
        final File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) return null;

        try {
            if (!TypefaceCompatUtil.writeResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return android.graphics.Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // The font file could not be loaded.
            return null;
        } finally {
            tmpFile.delete();
        }
    }

}
