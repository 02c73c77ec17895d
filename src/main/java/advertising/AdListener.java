/*
 * Callback contract through which ad providers report per-unit load results and reward outcomes.
 */
package advertising;

/**
 * Receives the providers' load results and rewards.
 */
public interface AdListener {
    void notifyEvent(AdNetwork network, String unitId, boolean loaded);

    void notifyReward(AdNetwork network, boolean rewarded);
}
