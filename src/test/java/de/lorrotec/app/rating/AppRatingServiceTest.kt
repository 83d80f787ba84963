package de.lorrotec.app.rating

import android.content.SharedPreferences
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class AppRatingServiceTest {

    @Test
    fun leavingTheSocialWallAsksPlayForAReviewUntilOneWasGiven() {
        // Play's review service can't be had here (no signed Play Store): each request comes back failed, which the
        // service writes to the standard output
        val output = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(output, true))
        try {
            acceptTermsAndSelectStandIn()
            val navigation = launch().get().navigationService
            fun visit(vararg screens: Screen) = screens.forEach { navigation.navigateTo(it.id); idle() }
            visit(Screen.Shop, Screen.Social, Screen.Cart, Screen.Social, Screen.Search)
            assertEquals(2, output.toString().lines().count { it == "IN APP REVIEW ERROR" })

            // a finished review flow leaves its flag: no more requests
            koin.get<SharedPreferences>().edit().putBoolean("IN_APP_REVIEW_SOCIAL_WALL_DISPLAYED", true).commit()
            visit(Screen.Social, Screen.Shop)
            assertEquals(2, output.toString().lines().count { it == "IN APP REVIEW ERROR" })
        } finally {
            System.setOut(stdout)
        }
    }
}
