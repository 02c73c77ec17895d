/* Stand-in for Google Play Games (com.google.android.gms.games): leaderboards keep the best score per id in the local store (Games.scores). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
        Long best = Games.scores.get(leaderboardId);
        // A higher score always wins here, unlike Play Games, whose leaderboards can rank lower
        // scores first.
        if (best == null || score > best) {
            Games.scores.put(leaderboardId, score);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD"));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }
}
