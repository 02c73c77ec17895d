/* Stand-in for androidx.core's parsed font-family resources (FontResourcesParserCompat), renamed; public fields instead of getters, no behaviour. */
package fontresources;

public class FontResources {
    /** A font family read from resources: its fonts in order. */
    public static class FontFamilyEntry {
        public FontEntry[] entries;

        public FontFamilyEntry(FontEntry[] entries) {
            this.entries = entries;
        }
    }

    /** One font of a family: its resource and style. */
    public static class FontEntry {
        public int resourceId;
        public int weight;
        public boolean italic;
        public int ttcIndex;
        public String variationSettings;

        public FontEntry(int resourceId, int weight, boolean italic, int ttcIndex, String variationSettings) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
            this.ttcIndex = ttcIndex;
            this.variationSettings = variationSettings;
        }
    }
}
