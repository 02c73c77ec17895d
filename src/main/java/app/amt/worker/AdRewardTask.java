/*
 * Forwards the stored reward id and amount to the root's ad reward callback, always passing 0 as
 * the middle argument.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class AdRewardTask implements Runnable {
    public final int rewardId;
    public final long amount;

    public AdRewardTask(int rewardId, long amount) {
        this.rewardId = rewardId;
        this.amount = amount;
    }

    @Override
    public final void run() {
        AMTRoot.onAdReward(rewardId, 0, amount);
    }
}
