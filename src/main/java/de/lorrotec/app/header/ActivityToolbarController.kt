/*
 * Drives the activity toolbar. It shows or hides the toolbar, animates the visibility of the left
 * close/back button and the right action button for the current screen, and wires their clicks and
 * the home icon. Its decisions come from the navigation service, the crosslink history and
 * properties of the screen. Actions leave through the nullable callback properties, so a click
 * does nothing until the owner assigns them. setupContent and setupHomeIcon only attach listeners,
 * so the buttons and the home icon stay inert until those two methods run.
 */
package de.lorrotec.app.header

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import de.lorrotec.app.R
import de.lorrotec.app.navigation.ChildScreen
import de.lorrotec.app.navigation.CrosslinkHistory
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.connection.OverlayController
import de.lorrotec.base.functions.dpToFloatPx
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.navigation.MainNavigationService
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.navigation.ToolbarController
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.webkit.InputService
import de.lorrotec.basics.home.HomeFragment
import de.lorrotec.basics.settings.BasicsSettings
import kotlin.math.roundToInt

class ActivityToolbarController(
    private val navigationService: MainNavigationService,
    private val transitionService: TransitionService,
    private val overlayController: OverlayController,
    private val connectionService: ConnectionService,
    private val endpoints: Endpoints,
    private val inputService: InputService,
    private val basicsSettings: BasicsSettings,
    private val crosslinkHistory: CrosslinkHistory,
    private val toolbar: Toolbar
) : ToolbarController {
    override var onUpdateViewsVisibility: ((Screenable?) -> Unit)? = null
    override var onCloseModal: (() -> Unit)? = null
    override var onBack: (() -> Unit)? = null
    override var onRightToolbarButtonClicked: ((Screenable) -> Unit)? = null

    /**
     * These views are looked up with findViewById on every access rather than cached.
     */
    private val homeImageView: ImageView
        get() = toolbar.findViewById(R.id.homeImageView)

    private val leftToolbarButton: ImageView
        get() = toolbar.findViewById(R.id.closeModalImageButton)

    private val rightToolbarButton: ImageView
        get() = toolbar.findViewById(R.id.rightToolbarButton)

    override fun show() {
        toolbar.visibility = View.VISIBLE
    }

    override fun hide() {
        toolbar.visibility = View.GONE
    }

    /**
     * beginDelayedTransition has to run before the two handlers so that it captures the starting
     * state; their visibility changes then animate over 300 ms.
     */
    override fun handleContentVisibility(screen: Screenable?) {
        val transition = AutoTransition()
            .setDuration(300)

        TransitionManager.beginDelayedTransition(
            toolbar,
            transition
        )

        handleCloseButtonVisibility(screen)
        handleRightToolbarIconVisibility(screen)
    }

    private fun handleCloseButtonVisibility(screen: Screenable?) {
        if (screen == null) {
            leftToolbarButton.visibility = View.INVISIBLE
            return
        }

        // The button shows when the screen needs a close button, the crosslink history is not
        // empty or navigation can go back. INVISIBLE rather than GONE keeps its layout space, and
        // the icon is set only while the button is visible.
        leftToolbarButton.visibility = if (screen.shouldShowBackButton()) View.VISIBLE else View.INVISIBLE

        if (leftToolbarButton.visibility == View.VISIBLE) {
            leftToolbarButton.setImageResource(screen.closeButtonImage())
        }
    }

    private fun Screenable.shouldShowBackButton(): Boolean {
        return needsCloseButton() || crosslinkHistory.isNotEmpty || navigationService.canGoBack()
    }

    private fun handleRightToolbarIconVisibility(screen: Screenable?) {
        if (screen == null) {
            rightToolbarButton.visibility = View.INVISIBLE
            return
        }

        // Settings gets a 6 dp end margin, rounded to whole pixels; every other screen resets the
        // margin to 0.
        rightToolbarButton.layoutParams = (rightToolbarButton.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginEnd = if (screen == ChildScreen.Settings) 6f.dpToFloatPx().roundToInt() else 0
        }

        val settingsAndShowsLegal = navigationService.isSettingsAndShowsLegal()
        val showButton = screen != ChildScreen.Settings &&
            screen != ChildScreen.Company &&
            screen.supportsRightToolbarButton()

        // Settings and Company never show the button on their own support, but a true
        // isSettingsAndShowsLegal shows it with the screen's icon whatever the screen supports.
        if (showButton || settingsAndShowsLegal) {
            rightToolbarButton.setImageResource(screen.rightToolbarButtonImage())
            rightToolbarButton.visibility = View.VISIBLE
        } else {
            rightToolbarButton.visibility = View.INVISIBLE
        }
    }

    override fun setupContent() {
        leftToolbarButton.setOnClickListener {
            // On the Foreign screen the left button closes the modal; everywhere else it goes
            // back.
            if (navigationService.getCurrentScreenId() == Screen.Foreign.id) {
                onCloseModal?.invoke()
            } else {
                onBack?.invoke()
            }
        }

        rightToolbarButton.setOnClickListener {
            // Clicks are ignored when there is no active screen or it does not support the button.
            // Except on Settings, each click flips the selected state, and the callback gets the
            // screen either way.
            navigationService.getActiveScreen()?.let { currentScreen ->
                if (!currentScreen.supportsRightToolbarButton()) {
                    return@let
                }

                if (currentScreen != ChildScreen.Settings) {
                    rightToolbarButton.isSelected = !rightToolbarButton.isSelected
                }

                onRightToolbarButtonClicked?.invoke(currentScreen)
            }
        }
    }

    override fun setupHomeIcon() {
        // The drawable is reset to home_icon only on native screens; elsewhere it keeps its
        // current image.
        if (navigationService.currentScreenIsNative()) {
            homeImageView.setImageResource(R.drawable.home_icon)
        }

        homeImageView.setOnClickListener {
            // Home does nothing until the terms of service are accepted.
            if (basicsSettings.hasNotAcceptedTos()) {
                return@setOnClickListener
            }

            val homeUrl = endpoints.homeUrl

            val currentScreen = navigationService.getActiveScreen()
            val homeTargetScreen = transitionService.targetScreenFor(homeUrl)
            // When home is already active, the window is panned, one crosslink entry is popped,
            // the views are refreshed and the fragment is scrolled to top by force. The cast
            // throws if the active fragment is not a HomeFragment.
            if (homeTargetScreen == currentScreen) {
                inputService.panWindow()
                crosslinkHistory.pop()
                onUpdateViewsVisibility?.invoke(currentScreen)
                val fragment = navigationService.activeFragment
                (fragment as HomeFragment).scrollToTop(force = true)
            } else {
                // Otherwise the keyboard is hidden, the blur overlay is turned on when offline,
                // and the home URL is opened with SCROLL_TO_TOP set to true.
                inputService.hideKeyboard()
                overlayController.dispatchUpdateBlur(!connectionService.isConnected())
                transitionService.handleUrl(homeUrl) { putBoolean(NavigationService.SCROLL_TO_TOP, true) }
            }
        }
    }
}
