/*
 * Checks that the activity hides the menu button while the layout shows a soft keyboard, and that
 * a forward web navigation hides an open keyboard.
 */
package de.lorrotec.app.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import de.lorrotec.app.R
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardServiceTest {

    @Test
    fun anOpenKeyboardHidesTheMenuButtonUntilItClosesAndLeavingAPageHidesIt() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        val menuButton = activity.findViewById<View>(R.id.navigationWheelContainer)
        val decor = activity.window.decorView
        val height = decor.height
        // Lays the decor view out at the given height and fires the global layout listeners, which
        // compare that height with the window's visible frame.
        fun layout(decorHeight: Int) {
            // the window's visible frame stays, the keyboard covers what the decor view has below it
            decor.layout(0, 0, decor.width, decorHeight)
            decor.viewTreeObserver.dispatchOnGlobalLayout()
            idle()
        }
        assertEquals(View.VISIBLE, menuButton.visibility)
        // Twice the height reads as an open keyboard, so the menu button goes invisible. Back at
        // the original height, the button shows again.
        layout(height * 2)
        assertEquals(View.INVISIBLE, menuButton.visibility)
        layout(height)
        assertEquals(View.VISIBLE, menuButton.visibility)

        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(menuButton, 0)
        // A forward navigation of the web view closes the keyboard that was shown above.
        activity.viewModel.notifyWebViewWillNavigateForward("http://www.shop-example.com/de/de/basket")
        idle()
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
    }
}
