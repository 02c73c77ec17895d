/* Stand-in for androidx.core's font-provider result (FontsContractCompat.FontInfo), renamed; public fields instead of getters, no behaviour. */
package fontprovider;

import android.net.Uri;

/** One font file offered by a font provider: where it is and its style. */
public class FontInfo {
    public Uri uri;
    public int weight;
    public boolean italic;
    public int ttcIndex;

    public FontInfo(Uri uri, int weight, boolean italic, int ttcIndex) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
    }
}
