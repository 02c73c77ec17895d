/*
 * Builds Typefaces with the platform Font and FontFamily builders. Each creation method loads
 * every available font into one family, skipping fonts that fail with IOException, then picks the
 * member closest to the requested style through selectBestFont and weightDistance and builds the
 * typeface with that member's style. Other failures make these methods return null rather than
 * throw, while stream-based creation and FontInfo selection are unsupported here and throw a
 * RuntimeException.
 */
package font.compat;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Typeface compat implementation for API 29 or later.
 */
public final class TypefaceCompatApi29Impl extends TypefaceCompatBaseImpl {
    @Override
    public final Typeface createFromInputStream(Context context, InputStream is) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry family,
                                             Resources resources, int style) {
        try {
            FontFamily.Builder b = null;
            for (FontResourcesParserCompat.FontFileResourceEntry e : family.getEntries()) {
                try {
                    // Weight, slant, collection index and variation settings come from the
                    // resource entry, so each family member keeps its file's declared style.
                    Font font = new Font.Builder(resources, e.getResourceId())
                            .setWeight(e.getWeight())
                            .setSlant(e.isItalic() ? FontStyle.FONT_SLANT_ITALIC :
                                    FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(e.getTtcIndex())
                            .setFontVariationSettings(e.getVariationSettings())
                            .build();
                    // The first font that loads seeds the builder, because FontFamily.Builder
                    // needs one font to start, and later fonts are added to it.
                    if (b == null) {
                        b = new FontFamily.Builder(font);
                    } else {
                        b.addFont(font);
                    }
                } catch (IOException e2) {
                    continue; // skip fonts that fail to load.
                }
            }
            // b stays null only when no entry loaded, including an empty entry list, so there is
            // nothing to build.
            if (b == null) {
                return null;
            }

            FontFamily f = b.build();
            // The chosen font's style, not the raw style argument, becomes the typeface style, so
            // a bold request on a family with only 400 and 600 gets 600 (distances 3 and 1).
            Font bestFont = selectBestFont(f, style);
            android.graphics.Typeface t =
                    new android.graphics.Typeface.CustomFallbackBuilder(f)
                            .setStyle(bestFont.getStyle()).build();
            return t;
        } catch (Exception e) {
            // Any other failure yields null, for example addFont rejecting a font whose style is
            // already in the family.
            return null;
        }
    }

    @Override
    public final FontInfo findBestFont(FontInfo[] fonts, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromFontFamilies(
            Context context, FontInfo[] fonts,
            int style) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder b = null;
            for (FontInfo font : fonts) {
                // Each URI is opened read-only, and try-with-resources closes the descriptor when
                // the iteration ends; a null descriptor just skips that font.
                try (ParcelFileDescriptor fd = resolver.openFileDescriptor(font.getUri(), "r",
                        null)) {
                    if (fd == null) {
                        continue;
                    }
                    // Unlike the resource path, no variation settings are applied; only weight,
                    // slant and collection index come from the FontInfo.
                    Font f = new Font.Builder(fd)
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC :
                                    FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .build();
                    if (b == null) {
                        b = new FontFamily.Builder(f);
                    } else {
                        b.addFont(f);
                    }
                } catch (IOException e) {
                    continue; // skip fonts that fail to load.
                }
            }
            if (b == null) {
                return null;
            }

            FontFamily f = b.build();
            Font bestFont = selectBestFont(f, style);
            android.graphics.Typeface t =
                    new android.graphics.Typeface.CustomFallbackBuilder(f)
                           .setStyle(bestFont.getStyle()).build();
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface createFromResourcesFontFile(Context context, Resources resources, int id,
            String path, int style) {
        // path and style are ignored: one font is loaded from the resource id and the typeface
        // takes that font's own style, so asking for bold on a regular file still gives regular.
        try {
            android.graphics.fonts.Font font =
                    new android.graphics.fonts.Font.Builder(resources, id).build();
            FontFamily family =
                    new android.graphics.fonts.FontFamily.Builder(font).build();
            return new android.graphics.Typeface.CustomFallbackBuilder(family)
                .setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the best font with Typeface style from the font family.
     */
    public final Font selectBestFont(FontFamily family, int style) {
        // Bit 0x1 selects bold (700, else 400) and bit 0x2 selects italic, matching the Typeface
        // style constants, so style 3 asks for bold italic.
        final boolean italic = (style & 0x2) != 0;
        final FontStyle requestStyle = new FontStyle(
                (style & 0x1) == 0 ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD,
                italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        // A FontFamily cannot be built without a font, so index 0 always exists; a later font
        // replaces it only with a strictly lower score, so ties keep the earlier font.
        Font bestFont = family.getFont(0);
        int bestScore = weightDistance(requestStyle, bestFont.getStyle());
        for (int i = 1; i < family.getSize(); ++i) {
            Font candidate = family.getFont(i);
            int score = weightDistance(requestStyle,  candidate.getStyle());
            // For style 3 (700 italic), a 400 upright font scores 3 + 2 = 5 and a 700 upright one
            // scores 0 + 2 = 2, so the bold upright wins, and a 500 italic font coming later, also
            // scoring 2, would not replace it.
            if (score < bestScore) {
                bestScore = score;
                bestFont = candidate;
            }
        }
        return bestFont;
    }

    /**
     * Integer division truncates, so 650 against 400 gives 250 / 100 = 2 and weights less than 100
     * apart count as 0; a slant mismatch raises that 2 to 4, so slant weighs as much as 200 units
     * of weight.
     */
    public static int weightDistance(FontStyle s1, FontStyle s2) {
        // Weight difference in hundreds, plus 2 when the slant differs.
        return Math.abs(s1.getWeight() - s2.getWeight()) / 100
                + (s1.getSlant() == s2.getSlant() ? 0 : 2);
    }
}
