/* Stand-in for Google Play Games (com.google.android.gms.games): the current player is the store's local player. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(Games.player);
    }
}
