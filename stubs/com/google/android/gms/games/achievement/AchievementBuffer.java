/* Stand-in for Google Play Games (com.google.android.gms.games.achievement): a list of loaded achievements; release has nothing to free. */
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
    private final List<Achievement> items;

    public AchievementBuffer(List<Achievement> items) {
        this.items = items;
    }

    public int getCount() { return items.size(); }
    public Achievement get(int i) { return items.get(i); }
    public void release() {}
}
