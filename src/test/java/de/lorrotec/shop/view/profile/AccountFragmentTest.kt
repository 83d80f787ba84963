/*
 * Checks that the account screen swaps its child by login state. While logged out, its child is a
 * LoginFragment that loads the shop's login page. Once the session is logged in and credentials
 * are stored, its child is a ProfileFragment. After that, a link to the login page keeps the
 * profile in place.
 */
package de.lorrotec.shop.view.profile

import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.ApiAuthResult
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.shop.child
import de.lorrotec.shop.settle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun accountShowsTheLoginPageWhileLoggedOutAndTheProfileOnceLoggedIn() {
        shop.start()
        acceptTermsAndSelectStandIn()
        val activity = launch(millis = 50).get()
        val account = activity.show(17) as AccountFragment
        val login = account.child as LoginFragment
        assertEquals("$SHOP/Anmeldung", shadowOf(login.webView).lastLoadedUrl)

        // The web session is logged in at the server first, so the following check sees a
        // logged-in session.
        shop.postForm("$SHOP/Anmeldung", "username" to "erika@shop-example.com", "password" to "secret-erika")
        val credentials = Credentials("erika@shop-example.com", "secret-erika")
        val result = runBlocking {
            // Storage is asked for directly, not through the login page; with the session logged
            // in it answers Positive, and the account screen switches its child without further
            // calls.
            koin.get<AuthenticationService>().storeCredentialsIfLoggedInAsync(credentials, true, null).await()
        }
        assertEquals(ApiAuthResult.Positive, result)
        waitFor("the profile shown", millis = 50) { account.child is ProfileFragment }
        // logged in, a link to the login page keeps the profile
        activity.viewModel.transitionService.handleUrl("$SHOP/Anmeldung")
        settle()
        assertTrue(account.child is ProfileFragment)
    }
}
