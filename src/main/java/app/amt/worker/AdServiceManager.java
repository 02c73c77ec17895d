/*
 * Builds one ad provider per requested network, registers itself as each provider's listener, and
 * forwards their prepare and reward events to the engine on the GL thread. The two pending fields
 * gate forwarding: while pendingPrepare is zero, prepare events are dropped, and while
 * pendingReward is zero, rewards are dropped. Networks reach the engine as enum ordinals.
 */
package app.amt.worker;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

import app.ads.AdMobAdapter;
import app.ads.AppLovinAdAdapter;
import app.ads.UnityAdAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class AdServiceManager implements advertising.AdListener {
    public advertising.AdServiceRegistry provider;
    public AMTActivity activity = null;
    public tapjoy.AdSession session = null;
    public final ArrayList<advertising.AdProvider> services = new ArrayList<>();
    /**
     * Engine callback value for the next reward; zero means no reward is awaited.
     */
    public long pendingReward = 0;
    public long pendingPrepare = 0;

    public final void notifyEvent(advertising.AdNetwork adNetwork, String placement, boolean prepared) {
        // Events are dropped while no prepare callback is pending.
        if (this.pendingPrepare != 0) {
            int ordinal = adNetwork.ordinal();
            AMTActivity active = AMTActivity.getActiveInstance();
            if (active != null) {
                // The event is dropped when no activity is active.
                active.runOnGlThread(new AdEventNotifier(this, ordinal, placement, prepared));
            }
        }
    }

    public final void notifyReward(advertising.AdNetwork adNetwork, boolean rewarded) {
        // The pending amount is read and reset before dispatch, so each reward is reported once. A
        // second call, or a show with callback 0, reports nothing.
        long callback = this.pendingReward;
        int ordinal = adNetwork.ordinal();
        this.pendingReward = 0;
        if (callback == 0) {
            return;
        }
        AMTActivity active = AMTActivity.getActiveInstance();
        if (active != null) {
            // Rewarded becomes 1 and not rewarded becomes 0 for the engine.
            active.runOnGlThread(() -> AMTRoot.onAdReward(ordinal, rewarded ? 1 : 0, callback));
        }
    }

    public final void resumeAll() {
        // Providers are resumed in the order they were created.
        Iterator<advertising.AdProvider> it = this.services.iterator();
        while (it.hasNext()) {
            it.next().resume();
        }
    }

    public final void createService(advertising.AdNetwork adNetwork) {
        if (AMTActivity.getActiveInstance() == null) {
            return;
        }
        advertising.AdServiceRegistry registry = this.provider;
        advertising.AdProvider adProvider = null;
        if (registry == null) {
            return;
        }
        // The registry must be a GameAdServiceRegistry, or the cast throws.
        Objects.requireNonNull((adsetup.GameAdServiceRegistry) registry);
        String[] adUnitIds = util.AdNetworkResolver.getNetworkIds(adNetwork);
        boolean hasIds = adUnitIds != null && adUnitIds.length >= 1;
        // A network with no ad unit ids gets no provider and no log entry.
        if (hasIds) {
            // Only ordinals 0, 1 and 4 map to adapters; any other configured network is logged and
            // skipped.
            switch (adNetwork.ordinal()) {
                case 0:
                    adProvider = new UnityAdAdapter();
                    break;
                case 1:
                    adProvider = new AdMobAdapter();
                    break;
                case 4:
                    adProvider = new AppLovinAdAdapter();
                    break;
                default:
                    AMTActivity.logEvent("AdServicesFactory", "unhandled ad service type");
                    break;
            }
        }
        if (adProvider != null) {
            adProvider.setListener(this);
            // Nothing checks for duplicates, so creating the same network twice adds, and later
            // resumes, two providers.
            this.services.add(adProvider);
        }
    }
}
