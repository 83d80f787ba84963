/*
 * Shows the welcome screen in one of two layouts, chosen in onCreateView from a flag that
 * onSaveInstanceState stores when the localization reports that the app will restart. On a normal
 * start the user picks a shop country through a dialog and must tick the terms checkbox to enable
 * the start button. The start button navigates through the parent WelcomeContainerFragment once
 * the view model accepts the country. After a restart, the transition layout is shown instead, and
 * a timed coroutine blocks and unblocks the overlay blur around navigation to the parent's default
 * screen.
 */
package de.lorrotec.basics.welcome

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import de.lorrotec.base.connection.OverlayController
import de.lorrotec.base.functions.centerInPhoneWindow
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.navigation.ToolbarController
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.basics.R
import de.lorrotec.basics.databinding.WelcomeFragmentBinding
import de.lorrotec.basics.databinding.WelcomeTransitionFragmentBinding
import de.lorrotec.meta.PROTOTYPE_SCREEN_ID
import de.lorrotec.meta.TERMS_OF_USE_SCREEN_ID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class WelcomeFragment : CrosslinkableFragment() {

    private var welcomeBinding: WelcomeFragmentBinding? = null
    private var transitionBinding: WelcomeTransitionFragmentBinding? = null

    override val savesCurrentStateOnAppRestart: Boolean
        get() = true

    private val toolbarController: ToolbarController by lazy { activityScope.get<ToolbarController>() }
    private val overlayController: OverlayController by lazy { activityScope.get<OverlayController>() }
    private val viewModel: WelcomeViewModel by viewModel { parametersOf(sharedViewModel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On a fresh start there is no saved bundle, so the flag defaults to false and the normal
        // welcome layout is inflated.
        val appRestarted = savedInstanceState?.getBoolean(SAVED_STATE_APP_RESTART, false) ?: false
        return when {
            appRestarted -> WelcomeTransitionFragmentBinding.inflate(inflater, container, false).let {
                transitionBinding = it
                it.appRestartContainer.esCube.centerInPhoneWindow()
                it.root
            }
            else -> WelcomeFragmentBinding.inflate(inflater, container, false).let {
                // The binding needs a lifecycle owner so that LiveData used in layout expressions
                // updates the views.
                it.lifecycleOwner = this
                welcomeBinding = it
                it.root
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (view == null) return
        val appRestarted = savedInstanceState?.getBoolean(SAVED_STATE_APP_RESTART, false) ?: false

        // Only the restart path sets transitionBinding, so the view model is bound to the
        // transition layout only after a restart.
        transitionBinding?.vm = viewModel

        // hide toolbar, except on restart
        if (!appRestarted) toolbarController.hide()

        // On a visible restart, listener setup is skipped entirely; welcomeBinding stays null on
        // this path anyway.
        if (appRestarted && isAvailableAndVisible()) {
            delayedNavigationToNextScreen()
            return
        }

        welcomeBinding?.let { binding ->
            binding.shopButton.setOnClickListener {
                val dialog = WelcomeShopSelectionDialog()
                dialog.show(childFragmentManager, "shop_selection")
            }

            // Any code other than "de", "at" or "ch", including null, falls back to the Germany
            // label; for example, "fr" shows the Germany text.
            viewModel.country.observe(viewLifecycleOwner, Observer<String?> { country ->
                binding.shopButton.text = when (country) {
                    "de" -> getString(R.string.welcome_shop_germany)
                    "at" -> getString(R.string.welcome_shop_austria)
                    "ch" -> getString(R.string.welcome_shop_switzerland)
                    else -> getString(R.string.welcome_shop_germany)
                }
            })

            setupTosDescription(binding)

            binding.startBtn.setOnClickListener {
                // navigate, only if a shop was selected
                if (viewModel.handleCountrySelected()) {
                    viewModel.trackSelectedCountryAndLanguage()
                    activity!!.window.peekDecorView().let {
                        // Starting a delayed transition on the decor view lets the toolbar
                        // reappear with an animation instead of a jump.
                        TransitionManager.beginDelayedTransition(it as ViewGroup)
                    }
                    toolbarController.show()
                    (this.parentFragment as WelcomeContainerFragment).navigateToCurrentOrDefaultScreen(null)
                }
            }

            // The start button is enabled only while the terms box is ticked, and unticking it
            // disables the button again.
            binding.tosCheckBox.setOnCheckedChangeListener { _, isChecked ->
                binding.startBtn.isEnabled = isChecked
            }
        }
    }

    private fun setupTosDescription(binding: WelcomeFragmentBinding) {
        // The span bounds come from string resources parsed as Int. Text that is not a number
        // throws NumberFormatException, and bounds outside the text length fail in setSpan.
        val tosText = SpannableString(getString(R.string.welcome_tos)).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigationService.navigateTo(TERMS_OF_USE_SCREEN_ID)
                }
            }, getString(R.string.welcome_tos_span_start).toInt(),
                getString(R.string.welcome_tos_span_end).toInt(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tosTextView.setText(tosText, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        binding.tosTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This value becomes the restart flag read in onCreateView and onActivityCreated when the
        // fragment is recreated.
        outState.putBoolean(SAVED_STATE_APP_RESTART, localization.appWillRestart)
    }

    /**
     * Runs on the main thread for about 1.8 s: after 1000 ms, it blocks the blur unless the
     * default screen is the prototype. After another 500 ms it navigates, having unblocked first
     * for the prototype. After 300 ms more it unblocks in every case.
     */
    private fun delayedNavigationToNextScreen() {
        GlobalScope.launch(Dispatchers.Main) {
            // The parent is captured before the delays, so later steps use that same instance even
            // if the hierarchy changes meanwhile.
            val welcomeContainerFragment = parentFragment as? WelcomeContainerFragment
            delay(1000)

            val defaultFragmentId = welcomeContainerFragment?.provideDefaultChildScreenId()
            overlayController.blockBlur(defaultFragmentId == null ||
                    defaultFragmentId != PROTOTYPE_SCREEN_ID)

            delay(500)

            // Visibility is checked again after the delays, because the parent may have been
            // hidden or detached in the meantime.
            if (welcomeContainerFragment != null && welcomeContainerFragment.isAvailableAndVisible()) {
                if (defaultFragmentId != null && defaultFragmentId == PROTOTYPE_SCREEN_ID) {
                    overlayController.unblockBlur()
                }
                welcomeContainerFragment.navigateToCurrentOrDefaultScreen(null)
            }

            delay(300)
            overlayController.unblockBlur()
        }
    }

    companion object {
        const val SAVED_STATE_APP_RESTART = "appRestart"
    }
}
