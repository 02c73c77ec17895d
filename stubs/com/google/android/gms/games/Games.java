/* Stand-in for Google Play Games (com.google.android.gms.games): hands out clients over one local in-memory store of the player, achievements, scores and saved games. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.HashMap;

public final class Games {
    /** The local store; every client reads and writes these. */
    public static Player player = new Player("local_player", "Local Player");
    public static final ArrayList<Achievement> achievements = new ArrayList<>();
    public static final HashMap<String, Long> scores = new HashMap<>();
    public static final HashMap<String, byte[]> snapshots = new HashMap<>();

    /**
     * The activity and account are ignored here, unlike Play Games, where each client is bound to
     * the signed-in account; every client shares the static store.
     */
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) { return new GamesClient(); }
    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) { return new PlayersClient(); }
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) { return new AchievementsClient(); }
    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) { return new LeaderboardsClient(); }
    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) { return new SnapshotsClient(); }

    /** Adds an achievement to the store (type Achievement.TYPE_*, state Achievement.STATE_*). */
    public static void addAchievement(String id, String name, String description, int type, int totalSteps, int currentSteps, int state) {
        achievements.add(new Achievement(id, name, description, type, totalSteps, currentSteps, state));
    }

    /** Empties the store and restores the local player. */
    public static void reset() {
        player = new Player("local_player", "Local Player");
        achievements.clear();
        scores.clear();
        snapshots.clear();
        AchievementsClient.staleLoads = 0;
    }
}
