package app.amt.worker;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

import app.ads.AdMobAdapter;
import app.ads.AppLovinAdAdapter;
import app.ads.UnityAdAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Keeps one provider per created ad network and forwards provider events to the engine on the GL
 * thread.
 */
public final class AdServiceManager implements advertising.AdListener {
    public advertising.AdServiceRegistry provider;
    public AMTActivity activity = null;
    public tapjoy.AdSession session = null;
    public final ArrayList<advertising.AdProvider> services = new ArrayList<>();
    public long pendingReward = 0;
    public long startTime = 0;

    public final void notifyEvent(advertising.AdNetwork adNetwork, String str, boolean z) {
        // Events are dropped while startTime is still zero.
        if (this.startTime != 0) {
            int ordinal = adNetwork.ordinal();
            AMTActivity activity2 = AMTActivity.getActiveInstance();
            if (activity2 != null) {
                activity2.runOnGlThread(new AdEventNotifier(this, ordinal, str, z));
            }
        }
    }

    public final void notifyReward(advertising.AdNetwork adNetwork, boolean z) {
        // The pending amount is read and reset before dispatch, so each reward is reported once. A
        // second call, or a show with callback 0, reports nothing.
        long j = this.pendingReward;
        int ordinal = adNetwork.ordinal();
        this.pendingReward = 0;
        if (j == 0) {
            return;
        }
        AMTActivity activity2 = AMTActivity.getActiveInstance();
        if (activity2 != null) {
            activity2.runOnGlThread(() -> AMTRoot.onAdReward(ordinal, z ? 1 : 0, j));
        }
    }

    public final void resumeAll() {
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
        Objects.requireNonNull((adsetup.GameAdServiceRegistry) registry);
        String[] adUnitIds = util.AdNetworkResolver.getNetworkIds(adNetwork);
        // Networks without ad unit ids get no provider. Ordinals other than 0, 1 and 4 are logged
        // and ignored.
        boolean hasIds = adUnitIds != null && adUnitIds.length >= 1;
        if (hasIds) {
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
            this.services.add(adProvider);
        }
    }
}
