/*
 * Stand-in for Play Core's in-app review manager. There is no Play Store here: the flow is
 * granted, "shown" by printing a line, and, like the real one, never tells whether the user
 * reviewed. Each shown flow is kept in shownReviews for a look afterwards.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewManager {
    public static final List<String> shownReviews = Collections.synchronizedList(new ArrayList<>());

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo(context.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("Play review flow shown for " + reviewInfo.packageName);
        shownReviews.add(reviewInfo.packageName);
        return Task.forResult(null);
    }
}
