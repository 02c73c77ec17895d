/*
 * Completes AdMobAdapter's startup once MobileAds reports that initialization is done. It marks
 * the adapter initialized, then loads the parked unit id.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdMobInitListener implements OnInitializationCompleteListener {
    public final AdMobAdapter adapter;

    public AdMobInitListener(AdMobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        AdMobAdapter adapter = this.adapter;
        // The flag is set first, so the replayed loadVideo passes its check instead of parking the
        // id again.
        adapter.initialized = true;
        if (!adapter.pendingUnitId.isEmpty()) {
            adapter.loadVideo(adapter.pendingUnitId);
            adapter.pendingUnitId = "";
        }
    }
}
