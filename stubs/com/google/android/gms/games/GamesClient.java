/* Stand-in for Google Play Games (com.google.android.gms.games): popups are never shown, so any view (null too) is accepted. */
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient {
    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }

    public Task<Intent> getSettingsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SETTINGS"));
    }
}
