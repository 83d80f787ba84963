/*
 * Checks the profile screen inside the account screen once logged in. It covers the list rows,
 * taps that open detail web pages, a tap on a cleared list, a retry dialog when the server refuses
 * the profile, and logout through a hidden web view. profileOf performs a logged-in launch and
 * fills the lateinit fields, so account, activity and calls work only after it has run. Logout is
 * reached by reflection on ShopAuthenticationService's private logoutWebView, and the test fires
 * that web view's page-finished callback by hand.
 */
package de.lorrotec.shop.view.profile

import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.ImageView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.base.SHOP
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.shop.recordRequests
import de.lorrotec.shop.settle
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertTrue
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.StandInShop
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.shop.authentication.ShopAuthenticationService
import de.lorrotec.shop.child
import de.lorrotec.shop.logIn
import de.lorrotec.shop.preferences
import de.lorrotec.shop.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * Reading these in a test that has not called profileOf throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var account: AccountFragment
    private lateinit var sent: List<Request>

    /**
     * Recording starts before the login so the login's requests are logged, and the login precedes
     * launch so that the account screen opens on the profile.
     */
    private fun profileOf(user: String, password: String): ProfileFragment {
        shop.start()
        sent = recordRequests()
        acceptTermsAndSelectStandIn()
        shop.logIn(user, password)
        activity = launch(millis = 50).get()
        account = activity.show(17) as AccountFragment
        return account.child as ProfileFragment
    }

    /** The rows laid out for the list's current items. */
    private fun ProfileFragment.rows() = binding.profileRecyclerView.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }.map { it.texts().joinToString() }
    }

    /**
     * Taps by child index in the laid-out list, not by adapter position, so a view whose item was
     * removed can still be tapped.
     */
    private fun ProfileFragment.tap(row: Int) = binding.profileRecyclerView.getChildAt(row).performClick()

    /**
     * Counts the recorded requests whose path ends with the suffix, while holding the list's lock.
     */
    private fun calls(path: String) = synchronized(sent) { sent.count { it.url.encodedPath.endsWith(path) } }

    @Test
    fun profileListsTheAccountsRowsThenTheAppsAndOpensThemInDetails() {
        val profile = profileOf("max@shop-example.com", "secret-max")
        // This account gets five rows, the last of them without text.
        waitFor("the profile list", millis = 50) { profile.rows().size == 5 }
        assertEquals(listOf("Meine Bestellungen", "Meine Adressen", "Konto löschen", "Abmelden", ""), profile.rows())
        // The first child of the first row is its icon, which is loaded later; the icon is
        // accepted as a PictureDrawable or as the second layer of a TransitionDrawable crossfade.
        val icon = (profile.binding.profileRecyclerView.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView
        waitFor("the row's icon", millis = 50) {
            icon.drawable.let { it is PictureDrawable || (it as? TransitionDrawable)?.getDrawable(1) is PictureDrawable }
        }

        // Row 0 opens a detail web view on the orders page.
        profile.tap(0)
        waitFor("the details page", millis = 50) { account.child is ProfileDetailFragment }
        val details = account.child as ProfileDetailFragment
        assertEquals("$SHOP/myshop/orders", shadowOf(details.webView).lastLoadedUrl)

        // After navigating to 172 within the account screen, the test waits for the profile list
        // to come back.
        account.childNavigationService.navigateTo(172)
        waitFor("the profile again", millis = 50) { (account.child as? ProfileFragment)?.rows()?.size == 5 }
        (account.child as ProfileFragment).tap(2)
        // Row 2 opens the delete-account page, whose full address is asserted as a literal rather
        // than built from SHOP.
        waitFor("the delete account page", millis = 50) { account.child is ProfileDetailFragment }
        val deleteAccount = account.child as ProfileDetailFragment
        assertEquals("http://www.shop-example.com/de/myshop/konto-loeschen", shadowOf(deleteAccount.webView).lastLoadedUrl)
    }

    @Test
    fun aRowTappedAfterTheListIsClearedBeforeTheNextLayoutOpensNothing() {
        val profile = profileOf("erika@shop-example.com", "secret-erika")
        // This account gets four rows.
        waitFor("the profile list", millis = 50) { profile.rows().size == 4 }
        (profile.binding.profileRecyclerView.adapter as ProfileOverviewAdapter).clear()
        // The view at index 0 is still laid out but its item is gone, so the tap must leave the
        // profile in place.
        profile.tap(0)
        settle()
        assertTrue(account.child is ProfileFragment)
    }

    @Test
    fun profileTheServerRefusesOffersARetryThatLoadsItOnceTheSessionIsBack() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // credentials kept from an earlier login, but the web session has ended
        runBlocking { koin.get<CredentialStore>().storeAsync(Credentials("max@shop-example.com", "secret-max")).await() }
        // With credentials stored but no web session, the profile opens and its load is refused.
        val profile = (launch(millis = 50).get().show(17) as AccountFragment).child as ProfileFragment
        waitFor("the retry dialog", millis = 50) { profile.childFragmentManager.findFragmentByTag("RetryDialog") != null }
        // The refused load lays out no rows.
        assertTrue(profile.rows().isEmpty())

        // The session is restored at the server before the retry button is pressed.
        shop.postForm("$SHOP/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        val retry = profile.childFragmentManager.findFragmentByTag("RetryDialog") as DialogFragment
        (retry.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button reloads the profile, which now gives five rows.
        waitFor("the profile list", millis = 50) { profile.rows().size == 5 }
    }

    @Test
    fun logoutRunsThroughTheHiddenLogoutPageAndClearsCredentialsAndSession() {
        val profile = profileOf("erika@shop-example.com", "secret-erika")
        waitFor("the profile list", millis = 50) { profile.rows().size == 4 }
        val service = koin.get<AuthenticationService>()
        // get throws IllegalArgumentException unless the AuthenticationService from Koin is a
        // ShopAuthenticationService.
        val logoutPage = ShopAuthenticationService::class.java.getDeclaredField("logoutWebView")
            .apply { isAccessible = true }.get(service) as WebView

        // the shop refuses the logout (the session stays logged in): nothing is cleared
        profile.tap(2)
        // For this account, row 2 loads the logout page in the hidden web view.
        waitFor("the logout page loaded", millis = 50) { shadowOf(logoutPage).lastLoadedUrl == "$SHOP/Abmeldung" }
        // Session checks counted before the page finishes form the baseline.
        val checks = calls("api/esapp/session")
        // The logout URL was never requested at the server, so its session is still logged in when
        // the finish is reported.
        shadowOf(logoutPage).webViewClient.onPageFinished(logoutPage, "$SHOP/esapp/menu")
        waitFor("the session asked", millis = 50) { calls("api/esapp/session") > checks }
        settle()
        // The session check reports a login, so the credentials are kept.
        assertTrue(service.isLoggedIn())
        assertNotNull(preferences.getString("password", null))

        // The customer-menu requests made before the second tap form the baseline for the wait
        // below.
        val logouts = calls("customer-menu")
        profile.tap(2)
        waitFor("the logout asked again", millis = 50) { calls("customer-menu") > logouts }
        settle()
        // the hidden page logs the web session out (its cookies are the app's) and lands on the menu page
        shop.get("$SHOP/Abmeldung")
        // The server session is now logged out, so the same finish leads to the full logout.
        shadowOf(logoutPage).webViewClient.onPageFinished(logoutPage, "$SHOP/esapp/menu")
        waitFor("the logout", millis = 50) { !service.isLoggedIn() }
        assertNull(preferences.getString("username", null))
        assertNull(preferences.getString("password", null))
        // The cookie jar no longer holds an SID cookie for the shop.
        assertFalse(CookieManager.getInstance().getCookie(SHOP).orEmpty().contains("SID="))
        // The logout ends on screen -10.
        waitFor("the home page", millis = 50) { activity.navigationService.getCurrentScreenId() == -10 }
    }
}
