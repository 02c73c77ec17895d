/* Stand-in for Play in-app review (com.google.android.play.core.review): the flow completes without showing anything; launches are counted. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    /** How many review flows were launched (tests read it). */
    public static int launches;

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launches++;
        return Tasks.forResult(null);
    }
}
