/*
 * Drives WebViewState by hand, without a web view, and records what its callbacks emit. That is
 * the loading states, the URL chain of each finished load and the error codes that ask for a
 * retry. Its handler on the main looper runs the delayed steps, which idle lets pass.
 */
package de.lorrotec.base.view.crosslink

import android.os.Handler
import android.os.Looper
import de.lorrotec.base.SHOP
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebViewStateTest {

    @Test
    fun pageLoadsFromStartToEndAndAnErrorOfItsOwnUrlAsksForARetry() {
        // The two Observable.never() inputs feed no events, so only the calls below drive the
        // state.
        val callbacks = WebViewState.Callbacks(Handler(Looper.getMainLooper()), koin.get(), Observable.never(), Observable.never())
        val state = WebViewState(callbacks)
        val states = mutableListOf<LoadingState>()
        val chains = mutableListOf<List<String>>()
        val retries = mutableListOf<Int>()
        callbacks.onLoadingStateChangedObservable.subscribe { states += it }
        callbacks.onUrlLoadingFinished.subscribe { chains += it }
        callbacks.retryObservable.subscribe { retries += it }

        state.handleUrlLoading("$SHOP/basket?step=1")
        assertTrue(state.isLoading())
        state.handleLoadingPageMayHaveFinished("$SHOP/basket", maybeAjax = false)
        // Each finished report is followed by 500 ms of main-looper time, so that delayed steps
        // run before the next report.
        idle(500)
        state.handleLoadingPageMayHaveFinished("$SHOP/basket", maybeAjax = true)
        idle(500)
        assertEquals(listOf(LoadingState.None, LoadingState.Initial, LoadingState.ReceivedContent, LoadingState.End), states)
        // There is one chain: the requested URL with its query, then the URL the load finished at.
        assertEquals(listOf(listOf("$SHOP/basket?step=1", "$SHOP/basket")), chains)
        assertFalse(state.isLoading())

        // an error of another request is not this page's; one of the page is, and the next load starts from it
        state.handleUrlLoading("$SHOP/p/jacket-1001")
        assertFalse(state.onReceivedError("$SHOP/favicon.ico", -2))
        // A query that differs from the loaded URL's still matches the page.
        assertTrue(state.onReceivedError("$SHOP/p/jacket-1001?color=red", -2))
        assertTrue(state.isInErrorState())
        assertEquals(listOf(-2), retries)
        state.handleUrlLoading("$SHOP/p/jacket-1001")
        assertEquals(LoadingState.StartFromError, states.last())
    }
}
