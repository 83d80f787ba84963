/*
 * Shows the Play in-app review dialog for a caller-chosen key, skipping the request once a boolean
 * flag stored in SharedPreferences under that key is true. The flag is set only when a launched
 * review flow completes.
 */
package de.lorrotec.app.rating

import android.app.Activity
import android.content.SharedPreferences

import com.google.android.play.core.review.ReviewManagerFactory

import de.lorrotec.base.rating.RatingService

class AppRatingService(
    private val activity: Activity,
    private val sharedPreferences: SharedPreferences
) : RatingService {

    private fun getInAppReviewDone( tag: String ): Boolean {
        return sharedPreferences.getBoolean(tag, false)
    }

    private fun setInAppReviewDone( tag: String, status:Boolean ) {
        return sharedPreferences.edit().putBoolean(tag, status).apply()
    }

    override fun inAppReview(key: String) {
        if( getInAppReviewDone( key ) ) return

        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    // The flag is written only on this path, so a failed review request leaves it
                    // false and a later call with the same key requests the review again.
                    setInAppReviewDone(key,true)
                }
            }
            else{
                System.out.println("IN APP REVIEW ERROR")
            }
        }
    }
}
