/*
 * Checks that leaving the Social screen triggers the in-app review flow and that a
 * SharedPreferences boolean records it once the flow completes. Screens are opened through the
 * navigation service, and the main looper is idled after each one so the transition completes.
 */
package de.lorrotec.app.rating

import android.content.SharedPreferences
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRatingServiceTest {

    @Test
    fun leavingTheSocialWallRunsPlaysReviewFlowAndSetsItsFlag() {
        acceptTermsAndSelectStandIn()
        val navigation = launch().get().navigationService
        fun visit(vararg screens: Screen) = screens.forEach { navigation.navigateTo(it.id); idle() }
        // The flag is read afresh on every call, so each assertion sees the stored value at that
        // moment.
        val flag = { koin.get<SharedPreferences>().getBoolean("IN_APP_REVIEW_SOCIAL_WALL_DISPLAYED", false) }

        visit(Screen.Shop, Screen.Social)
        // Opening Social alone does not set the flag; only navigating away from it does.
        assertFalse(flag())
        // Play's review library's test double answers the request, and the launch flow completes
        visit(Screen.Cart)
        assertTrue(flag())
    }
}
