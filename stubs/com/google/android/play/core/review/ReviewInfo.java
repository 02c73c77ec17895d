/* Stand-in for Play in-app review (com.google.android.play.core.review): the token of a requested review flow. */
package com.google.android.play.core.review;

public final class ReviewInfo {
}
