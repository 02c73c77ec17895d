/*
 * Turns the engine's "id|id|..." params for one ad network into a list of ids. The network's
 * ordinal is the service code the engine's lookup uses.
 */
package util;

import com.evriren.AMTRoot;

import java.util.ArrayList;

import advertising.AdNetwork;

/**
 * Reads a network's ids from the engine's params ("id|id|..."); index 0 is the app/game id.
 */
public final class AdNetworkResolver {
    /** Trimmed non-empty ids; an empty array, never null, when the engine has none. */
    public static String[] getNetworkIds(AdNetwork network) {
        String params = AMTRoot.getAdServiceParams(network.ordinal());
        ArrayList<String> ids = new ArrayList<>();
        if (params != null) {
            // " a | |b" gives ["a","b"]. Blank and whitespace-only fields are dropped, and each id
            // is trimmed.
            for (String part : params.split("\\|")) {
                if (!part.trim().isEmpty()) {
                    ids.add(part.trim());
                }
            }
        }
        // A null params string gives an empty array.
        return ids.toArray(new String[0]);
    }
}
