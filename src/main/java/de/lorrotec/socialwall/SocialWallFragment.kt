/*
 * Shows the social wall web page in a CrosslinkWebView and lets the user switch the Facebook,
 * Instagram and YouTube filters, which are stored in Filters and applied to the page URL. A
 * filter-button event from the view model, or a tap on the hidden tap button, opens or closes the
 * filter panel; closing it saves the switch states, rebuilds defaultUrl and loads that URL when it
 * differs from the current one. Screen time is counted from startTime, which is set when the
 * activity is created or the fragment is shown, and is reported when the fragment is hidden. The
 * binding is inflated in onCreateView and must exist before webView, configureWebView or the
 * filter handlers are used; it is unbound in onDestroyView.
 */
package de.lorrotec.socialwall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.msToMinutes
import de.lorrotec.base.functions.round
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.SOCIAL_WALL_SCREEN_ID
import de.lorrotec.socialwall.databinding.FragmentSocialWallBinding
import de.lorrotec.socialwall.modal.Filters
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class SocialWallFragment : CrosslinkableWebViewFragment(), PreservedFragment {

    /**
     * The view model is built through Koin with sharedViewModel passed as its parameter.
     */
    override val viewModel: SocialWallViewModel by viewModel { parametersOf(sharedViewModel) }
    override val endpoints: Endpoints by inject()
    val analytics: AnalyticsService by inject()

    private lateinit var binding: FragmentSocialWallBinding
    private val filtersStorage: Filters by inject()
    /**
     * Holds epoch milliseconds as a Double; logAnalytic resets it to 0.0 after each report, and it
     * is set again when the fragment is shown.
     */
    var startTime: Double = 0.0

    override val requiresInternetConnectivity: Boolean
    get() = true

    override val webView: CrosslinkWebView
        get() = binding.socialWallWebView

    /**
     * Resolved lazily by qualifier with the current activity as parameter, so the first access
     * must happen while an activity is attached.
     */
    override val interceptors: List<RequestInterceptor> by inject(named("socialWallRequestInterceptors")) {
        parametersOf(activity)
    }

    /**
     * Computed again on every read, so a call made after applyFilters already carries the newly
     * saved filter values.
     */
    override val defaultUrl: String get() {
        return filtersStorage.applyToUrl(urlProvider.default(SOCIAL_WALL_SCREEN_ID))
    }

    override fun configureWebView(webView: CrosslinkWebView) {
        // The binding uses this fragment as its lifecycle owner before the web view is configured
        // with the activity-scoped chrome client.
        binding.lifecycleOwner = this
        webView.configure(activityScope.get<CrosslinkWebChromeClient>(), webviewClientFactory, webViewStateCallbacks, localization)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater property rather than the inflater
        // parameter.
        binding = FragmentSocialWallBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Starts the first screen-time interval; onHiddenChanged restarts it each time the
        // fragment becomes visible.
        startTime = System.currentTimeMillis().toDouble()

        // only react to filter clicks for the social wall screen (id 16)
        viewModel.getFilterButtonClickObservable()
            .filter { it.id == SOCIAL_WALL_SCREEN_ID }
            .observeOn(mainScheduler)
            .subscribe {
                handleFilterButtonClicked()
            }.disposedBy(disposables)

        // The hidden tap button is only made visible while the panel is open, so a tap here hides
        // the button, changes the view model state and closes the panel, which applies the
        // filters.
        view!!.findViewById<View>(R.id.hiddenTapButton).setOnClickListener {
            it.visibility = View.GONE
            viewModel.changeState()
            handleFilterButtonClicked()
        }
    }

    private fun handleFilterButtonClicked() {
        val filterView = binding.filterView.root
        val transition = AutoTransition()
        transition.duration = 200
        // Animates the visibility change of the filter panel inside its parent over 200 ms.
        TransitionManager.beginDelayedTransition(filterView.parent as ViewGroup, transition)
        if (filterView.visibility == View.VISIBLE) {
            filterView.visibility = View.GONE
            view!!.findViewById<View>(R.id.hiddenTapButton).visibility = View.GONE
            // Filters must be saved before defaultUrl is read, because that URL is built from
            // the stored filter values.
            applyFilters()
            val urlOnReselect = defaultUrl
            // The view model is told about a forward navigation only when the URL really changes,
            // matching the check in loadIfUrlIsDifferent.
            if (webView.url != urlOnReselect)
                viewModel.notifyWebViewWillNavigateForward(urlOnReselect)

            webView.loadIfUrlIsDifferent(urlOnReselect)
        } else {
            // The switches are filled from storage on each open, so they always show the last
            // saved state.
            setupFilterViews()
            filterView.visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.hiddenTapButton).visibility = View.VISIBLE
        }
    }

    private fun applyFilters() {
        val filterView = binding.filterView
        // Each filter row reuses the same filter_switch id, so the lookup is scoped to that row's
        // view.
        filtersStorage.saveFacebookFilter(filterView.filterFacebook.findViewById<Switch>(R.id.filter_switch).isChecked)
        filtersStorage.saveInstagramFilter(filterView.filterInstagram.findViewById<Switch>(R.id.filter_switch).isChecked)
        filtersStorage.saveYoutubeFilter(filterView.filterYoutube.findViewById<Switch>(R.id.filter_switch).isChecked)
    }

    private fun setupFilterViews() {
        binding.filterView.filterFacebook.findViewById<TextView>(R.id.filter_text).text = getString(R.string.filter_facebook)
        binding.filterView.filterFacebook.findViewById<Switch>(R.id.filter_switch).isChecked = filtersStorage.getFacebookFilter().isEnabled

        binding.filterView.filterInstagram.findViewById<TextView>(R.id.filter_text).text = getString(R.string.filter_instagram)
        binding.filterView.filterInstagram.findViewById<Switch>(R.id.filter_switch).isChecked = filtersStorage.getInstagramFilter().isEnabled

        binding.filterView.filterYoutube.findViewById<TextView>(R.id.filter_text).text = getString(R.string.filter_youtube)
        binding.filterView.filterYoutube.findViewById<Switch>(R.id.filter_switch).isChecked = filtersStorage.getYoutubeFilter().isEnabled
    }

    override fun onReselected(): Boolean {
        // Reloads only once the view model has a URL; returning false leaves the reselect
        // unhandled for the caller.
        return if (viewModel.url != null) {
            reloadSocialWall(defaultUrl)
            true
        } else {
            false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
          logAnalytic()
        } else {
            startTime = System.currentTimeMillis().toDouble()
        }
    }

    private fun reloadSocialWall(url: String) {
        navigationService.reloadCurrentScreenWith(url, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.unbind()
    }

    private fun logAnalytic() {
        // Elapsed time since startTime, which is then converted to minutes and rounded to two
        // decimals before tracking.
        var elapsedMs = System.currentTimeMillis() - startTime

        startTime = 0.0

        val minutes = elapsedMs.msToMinutes().round(2)

        analytics.trackSocialWallScreenTime(minutes)
    }
}
