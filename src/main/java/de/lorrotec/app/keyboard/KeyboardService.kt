/*
 * Tracks whether the soft keyboard is shown and lets other code react to changes. A global layout
 * listener is added at construction and removed by destroy. On each layout it compares the visible
 * display frame with the root height, and it notifies the registered callbacks only when the state
 * changes. When the keyboard opens, it first scrolls the Shop or cart scroll view down if the
 * focused web element would be covered. It also hides the keyboard and switches the window between
 * pan and resize soft input modes.
 */
package de.lorrotec.app.keyboard

import android.graphics.Rect
import android.os.IBinder
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import de.lorrotec.app.R
import de.lorrotec.app.navigation.ActivityNavigationService
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.webkit.InputService
import de.lorrotec.base.webkit.OnKeyboardVisibilityChanged
import de.lorrotec.shop.view.NoInterceptScrollView

class KeyboardService(
    private val window: Window,
    private val navigationService: ActivityNavigationService,
    private val rootView: View,
    private val inputMethodManager: InputMethodManager?,
    private val tokenProvider: () -> IBinder?
) : InputService {

    /**
     * Null until the first layout, so the first pass always notifies callbacks; keyboardClosed
     * reads null as closed.
     */
    private var keyboardInvisible: Boolean? = null
    private val callbacks = mutableListOf<OnKeyboardVisibilityChanged>()
    private var keyboardCalculatedHeight = 0
    private var actionBarHeight = 0
    private val keyboardDetectionCallback = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        val tv = TypedValue()
        if (rootView.context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, rootView.resources.displayMetrics)
        }
        rootView.getWindowVisibleDisplayFrame(r)
        val windowInsets = ViewCompat.getRootWindowInsets(window.decorView)
        // The IME bottom inset minus the system navigation bar height, e.g. 900 - 126 = 774;
        // without insets this is negative, e.g. -126.
        keyboardCalculatedHeight = (windowInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0) - bottomNavigationBarHeight()
        val screenHeight = rootView.rootView.height

        val keypadHeight = screenHeight - r.bottom
        // The keyboard counts as shown when it covers more than 15% of the root height: with
        // height 2000, r.bottom 1800 gives 200 <= 300 (hidden), while r.bottom 1200 gives 800
        // (shown).
        val isKeyboardInvisible = keypadHeight <= screenHeight * 0.15

        // Skips repeated layouts in the same state, so callbacks fire once per change.
        if (keyboardInvisible == isKeyboardInvisible) return@OnGlobalLayoutListener
        this.keyboardInvisible = isKeyboardInvisible

        if (isKeyboardInvisible == true) {
            callbacks.forEach { it.keyboardGone() }
        } else {
            applyOpenKeyboardShopBehaviour()
            callbacks.forEach { it.keyboardVisible() }
        }
    }

    override val keyboardClosed: Boolean
        get() = keyboardInvisible ?: true

    /**
     * Adding the same callback twice is ignored; returns this for chaining.
     */
    override fun register(callback: OnKeyboardVisibilityChanged): InputService {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        return this
    }

    private fun bottomNavigationBarHeight(): Int {
        val resources = rootView.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }
    /**
     * Looked up again on each access: the Shop screen uses the shop views and any other screen
     * uses the cart views; the result is null when the view is not in the hierarchy.
     */
    private val scrollView: NoInterceptScrollView?
        get() {
            val resId = if (navigationService.getCurrentScreenId() == Screen.Shop.id) {
                R.id.shopNestedScrollView
            } else {
                R.id.cartNestedScrollView
            }
            return rootView.findViewById<NoInterceptScrollView?>(resId)
        }

    private val webView: CrosslinkWebView?
        get() {
            val resId = if (navigationService.getCurrentScreenId() == Screen.Shop.id) {
                R.id.shopWebView
            } else {
                R.id.cartWebView
            }
            return rootView.findViewById<CrosslinkWebView?>(resId)
        }

    private fun applyOpenKeyboardShopBehaviour() {
        val scrollView = scrollView
        // Posting defers the check until after the current layout pass; both script calls answer
        // asynchronously, so the scroll runs inside the second callback.
        scrollView?.post {
            webView?.let { webView ->
                webView.evaluateJavascript("(function (){ return document.activeElement.getBoundingClientRect().top/window.screen.height})()") { value ->
                    value?.let {
                        //value from 0 to 1 - if less than this value, then the user sees the area of the web page located also on the WebView itself
                        val viewPageCut = (webView.height - actionBarHeight - keyboardCalculatedHeight).toFloat() / (webView.height.toFloat() + actionBarHeight.toFloat())
                        // Example: webView height 1000, action bar 100 and keyboard 400 give
                        // viewPageCut 500/1100 ≈ 0.45; a focused top ratio of 0.4 plus 100/1000
                        // gives 0.5, which exceeds it, so the view scrolls. Script results arrive
                        // as JSON text, so "false" means the element exists.
                        webView.evaluateJavascript("(function (){ return document.getElementsByTagName('SMAKE-DESIGNER')[0] == undefined})()") { smakeDesignerNotFound ->
                            if (smakeDesignerNotFound == "false" || ((value.toFloat() + actionBarHeight.toFloat() / webView.height) > viewPageCut)) { // smakeDesigner present or the focused element lies outside the area that the user will see
                                scrollView?.smoothScrollTo(0, scrollView.getChildAt(0).height)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun unregister(callback: OnKeyboardVisibilityChanged): InputService {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
        return this
    }

    override fun hideKeyboard() {
        // Falls back to the root view's application window token when the provider returns null.
        val focusedWindowToken = tokenProvider() ?: rootView.applicationWindowToken
        inputMethodManager?.hideSoftInputFromWindow(focusedWindowToken, 0)
    }

    override fun destroy() {
        // Must be called when the owner goes away; otherwise layout passes keep notifying
        // callbacks.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardDetectionCallback)
    }

    override fun panWindow() {
        // Both modes keep the keyboard hidden on entry; pan shifts the window over the keyboard,
        // while resize shrinks it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun resizableWindow() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Placed after the property initializers, so keyboardDetectionCallback is already set when it
     * is registered.
     */
    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardDetectionCallback)
    }
}
