/*
 * Checks how SpiController decides when its progress indicator is visible. Each controller runs on
 * Robolectric's main looper, and the test moves the looper's clock by hand. The Factory gets a
 * handler for that looper and a clock that reads SystemClock.uptimeMillis, so posted tasks and the
 * times the controller compares both move only when advance is called. Tokens from show are closed
 * with hide, whose optional callback reports whether the indicator went hidden.
 */
package de.cydenor.smartprogressindicator

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import de.cydenor.smartprogressindicator.rx.Transformer
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpiControllerTest {

    /**
     * The posted work and the clock reading advance together under idleFor. In these tests a
     * minDisplay of 1.0 keeps the indicator for about a second.
     */
    private fun controller(minDisplay: Double, minHidden: Double) =
        SpiController.Factory(SpiHandler(Handler(Looper.getMainLooper())), { SystemClock.uptimeMillis() }, minDisplay, minHidden).create()

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun tokenStaysShownForTheMinimumDisplayTime() {
        val spi = controller(minDisplay = 1.0, minHidden = 0.0)
        val token = spi.show()
        advance(0)
        assertTrue(spi.indicatorVisible)

        advance(100)
        spi.hide(token)
        // The token is shown at 0 and hidden at 100. It is still visible at 950 and gone at 1050,
        // because with minDisplay 1.0 the hide waits until about 1000 ms after the show.
        advance(850)
        assertTrue("hidden before the minimum display time", spi.indicatorVisibleChangeLiveData.value == true)
        advance(100)
        assertFalse(spi.indicatorVisibleChangeLiveData.value!!)
    }

    @Test
    fun tokenIsNotShownBeforeItsDelayAndNeverWhenHiddenBefore() {
        val spi = controller(minDisplay = 0.0, minHidden = 0.0)
        // With a 0.5 delay the indicator is not visible at 400 ms but is visible at 550 ms.
        spi.show(0.5)
        advance(400)
        assertFalse(spi.indicatorVisible)
        advance(150)
        assertTrue(spi.indicatorVisible)

        val other = controller(minDisplay = 0.0, minHidden = 0.0)
        val early = other.show(0.5)
        advance(100)
        // This token is closed at 100 ms, before its 500 ms delay has run out, so it never shows.
        other.hide(early)
        advance(1000)
        assertFalse(other.indicatorVisible)
    }

    @Test
    fun indicatorStaysWhileAnyOfSeveralTokensIsOpen() {
        val spi = controller(minDisplay = 0.0, minHidden = 0.0)
        val first = spi.show()
        val second = spi.show()
        advance(10)
        var hidden: Boolean? = null
        // The callback gets false while the second token is still open and true once the last one
        // closes.
        spi.hide(first) { hidden = it }
        advance(10)
        assertFalse(hidden!!)
        assertTrue(spi.indicatorVisible)

        spi.hide(second) { hidden = it }
        advance(10)
        assertTrue(hidden!!)
        assertFalse(spi.indicatorVisible)
    }

    @Test
    fun hideAbortedByANewShowReportsTheIndicatorNotHidden() {
        val spi = controller(minDisplay = 1.0, minHidden = 0.0)
        val first = spi.show()
        advance(10)
        var hidden: Boolean? = null
        spi.hide(first) { hidden = it }
        // A new show before the minimum display time has passed keeps the indicator up, so the
        // first hide reports false.
        spi.show()
        advance(1100)
        assertTrue(spi.indicatorVisible)
        assertFalse("reported hidden while shown", hidden!!)
    }

    @Test
    fun streamsDisposedBeforeTheyEndHideTheIndicator() {
        val spi = controller(minDisplay = 0.0, minHidden = 0.0)
        // None of these streams ever ends, so only dispose can close its token. Completable has no
        // element type, hence the explicit Transformer<Unit>.
        for ((name, subscribe) in listOf<Pair<String, () -> Disposable>>(
            "Maybe" to { Maybe.never<Int>().compose(Transformer(spi)).subscribe() },
            "Completable" to { Completable.never().compose(Transformer<Unit>(spi)).subscribe() },
            "Flowable" to { Flowable.never<Int>().compose(Transformer(spi)).subscribe() })) {
            val subscription = subscribe()
            advance(10)
            assertTrue(name, spi.indicatorVisible)
            subscription.dispose()
            advance(10)
            assertFalse("$name still indicating after dispose", spi.indicatorVisible)
        }
    }
}
