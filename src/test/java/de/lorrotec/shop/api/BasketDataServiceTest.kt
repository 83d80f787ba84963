/*
 * Exercises BasketDataService against the StandInShop server: it reads back the basket count after
 * items are posted, and it checks the merge request sent after a login. Before each test, the
 * app's reinit points the app at the server's host. The test then overrides the named logging
 * network interceptor so that the status code of every response to a path ending in /basket/merge
 * is recorded. The service is taken from Koin only after that override is loaded.
 */
package de.lorrotec.shop.api

import de.lorrotec.app.app.ESApp
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import de.lorrotec.base.koin
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BasketDataServiceTest {

    @get:Rule
    val shop = StandInShop()

    @Before
    fun pointAtTheStandIn() {
        // the app's own server switch: Koin restarted for the stand-in's host
        (RuntimeEnvironment.getApplication() as ESApp).reinit(STAND_IN_HOST)
    }

    /**
     * Casting to Success makes a failed fetch end the test with a ClassCastException rather than a
     * wrong count.
     */
    private fun BasketDataResult.count() = (this as BasketDataResult.Success).data.count

    @Test
    fun basketCountFollowsTheItemsAddedAndTheMergeAfterLoginReachesTheShop() = runBlocking {
        shop.start()
        val merges = mutableListOf<Int>()
        // override = true lets this definition replace the one already registered under the same
        // name qualifier.
        loadKoinModules(module(override = true) {
            single<Interceptor>(named("loggingNetworkInterceptor")) {
                // The response passes through unchanged and only its code is appended, so one
                // merge answered with 200 gives exactly one entry.
                Interceptor { chain ->
                    chain.proceed(chain.request()).also { if (chain.request().url.encodedPath.endsWith("/basket/merge")) merges += it.code }
                }
            }
        })
        val baskets = koin.get<BasketDataService>()
        // A new session starts with an empty basket, so the count is 0.
        assertEquals(0, baskets.fetchBasketCount("de").await().count())

        shop.postForm("$STAND_IN_HOST/de/de/basket/add", "article" to "jacket-1001", "quantity" to "2")
        // Two units of one article give 2, so the count follows quantities, not basket rows.
        assertEquals(2, baskets.fetchBasketCount("de").await().count())

        // the merge is sent in the logged-in session and taken
        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", "username" to "erika@shop-example.com", "password" to "secret-erika")
        baskets.mergeBasket("de").await()
        // Exactly one merge was sent and it was answered with 200; a second merge or another
        // status would change the list.
        assertEquals(listOf(200), merges)
    }
}
