/* Stand-in for Google Play Games (com.google.android.gms.games): achievements kept in the local store (Games.achievements). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class AchievementsClient {
    /** How many of the next loads answer with data marked stale, as a cache does before a refresh (tests set it). */
    public static int staleLoads;

    /** A buffer over copies of the stored achievements; fresh unless staleLoads is left. */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        // forceReload is ignored here, unlike the real client, where true fetches fresh data.
        ArrayList<Achievement> copies = new ArrayList<>();
        for (Achievement a : Games.achievements) {
            copies.add(new Achievement(a.getAchievementId(), a.getName(), a.getDescription(), a.getType(), a.getTotalSteps(), a.getCurrentSteps(), a.getState()));
        }
        boolean stale = staleLoads > 0;
        if (stale) {
            staleLoads--;
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(copies), stale));
    }

    /** Raises an incremental achievement's steps, capped at its total; reaching the total unlocks it. Anything else is ignored. */
    public void increment(String id, int numSteps) {
        for (Achievement a : Games.achievements) {
            if (a.getAchievementId().equals(id) && a.getType() == Achievement.TYPE_INCREMENTAL && numSteps > 0) {
                a.currentSteps = Math.min(a.getTotalSteps(), a.currentSteps + numSteps);
                if (a.currentSteps == a.getTotalSteps()) {
                    a.state = Achievement.STATE_UNLOCKED;
                }
            }
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
