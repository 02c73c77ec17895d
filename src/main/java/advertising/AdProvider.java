/*
 * Contract for one network's rewarded-ad provider, covering setup, per-unit loading and showing,
 * and lifecycle hooks.
 */
package advertising;

/**
 * One ad network's rewarded-ad provider. Load results and rewards go to the listener.
 */
public interface AdProvider {
    AdNetwork getType();

    void init();

    void setListener(AdListener listener);

    /** Starts loading an ad for the unit; the result comes back through the listener. */
    void loadVideo(String unitId);

    /** True when an ad for the unit is loaded; an empty id matches any loaded ad. */
    boolean hasAd(String unitId);

    /** True when an ad started showing; the reward comes back through the listener. */
    boolean show(String unitId);

    void pause();

    void resume();

    void dispose();

    void destroy();

    /**
     * The default does nothing, so only providers that react to an advertising id change need to
     * override it.
     */
    default void onAdvertisingIdChanged() {}

    /**
     * The default does nothing, so providers without activity-result handling need not implement
     * it.
     */
    default void handleActivityResult() {}
}
