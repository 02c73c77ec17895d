/* Stand-in for Google Play Games (com.google.android.gms.games.achievement): one achievement as the local store keeps it. */
package com.google.android.gms.games.achievement;

/**
 * This is a class whose step count and state can be changed in place, while the library's
 * Achievement is an interface of read-only getters.
 */
public final class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final String name;
    private final String description;
    private final int type;
    private final int totalSteps;
    /** Changed by AchievementsClient.increment. */
    public int currentSteps;
    public int state;

    public Achievement(String id, String name, String description, int type, int totalSteps, int currentSteps, int state) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        this.state = state;
    }

    public String getAchievementId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getType() { return type; }
    /** Standard achievements have no steps: 0. */
    public int getTotalSteps() { return type == TYPE_INCREMENTAL ? totalSteps : 0; }
    public int getCurrentSteps() { return type == TYPE_INCREMENTAL ? currentSteps : 0; }
    public int getState() { return state; }
}
