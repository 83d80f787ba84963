/*
 * Stand-in for the Play Store's in-app review service, which isn't here: ReviewManagerFactory.create gives the Play
 * review library's own test double (FakeReviewManager, served with the library), so that a review request and its
 * launch flow complete.
 */
package de.lorrotec.stubs.play;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReviewManagerFactory.class, isInAndroidSdk = false)
public class ReviewManagerFactoryShadow {

    @Implementation
    protected static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
