/*
 * Shows one level of a settings list in a RecyclerView. It loads the level through
 * SettingsViewModel in a coroutine tied to the view, then binds the result into SettingsAdapter.
 * onCreateView inflates the binding, and onActivityCreated then wires the view model, subscribes
 * to its Rx streams, creates the adapter and starts the first fetch. A tapped item either opens a
 * link, pushes a child level after recording its index in the view model's navigation path, or
 * opens the system notification settings. A flag saved before a planned app restart makes the next
 * creation show a restart indicator instead of the normal loading indicator.
 */
package de.lorrotec.settings.view

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.DividerItemDecoration
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.functions.PartialDividerItemDecoration
import de.lorrotec.base.functions.centerInPhoneWindow
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.functions.showRetryDialog
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.base.view.shared.MainView
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.meta.SETTINGS_SCREEN_ID
import de.lorrotec.settings.databinding.FragmentSettingsBinding
import de.lorrotec.settings.service.ChildSettingsModel
import de.lorrotec.settings.service.NotificationSettingsModel
import de.lorrotec.settings.service.SettingsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SettingsFragment : CrosslinkableFragment() {
    private lateinit var binding:FragmentSettingsBinding
    /**
     * The cast requires the parent fragment to be a SettingsRootFragment. Otherwise, the first
     * access to viewModel throws.
     */
    private val viewModel: SettingsViewModel by viewModel { parametersOf(activityScope.get<SharedViewModel>(), (parentFragment as SettingsRootFragment).viewModel) }
    private val endpoints by inject<Endpoints>()
    private val analyticsService by inject<AnalyticsService>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsBinding.inflate(layoutInflater,container,false)
        binding.lifecycleOwner = this
        binding.appRestartContainer.esCube.centerInPhoneWindow()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.vm = viewModel
        // On a first creation there is no bundle, and an older bundle may lack the key, so both
        // cases fall back to a normal load.
        val loadingAfterManualRestart =  savedInstanceState?.getBoolean(LOAD_AFTER_MANUAL_RESTART_KEY, false)  ?: false
        subscribeToViewModel(loadingAfterManualRestart)
        setupRecyclerView()
        // The argument is inverted because after a manual restart the restart indicator from
        // subscribeToViewModel is already showing, so the fetch runs without the regular
        // indicator.
        initializeScreen(!loadingAfterManualRestart)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is written only when a restart is pending, so later recreations without a
        // restart load normally.
        if (localization.appWillRestart) {
            outState.putBoolean(LOAD_AFTER_MANUAL_RESTART_KEY, true)
        }
    }

    private fun subscribeToViewModel(loadAfterManualRestart:Boolean) {
        if (loadAfterManualRestart) {
            viewModel.showRestartLoadingIndicator()
        }

        viewModel.fetchSettingsErrorObservable
                .observeOn(mainScheduler)
                .subscribe {
                    // The retry dialog is shown only when online. Failures while offline are
                    // handled by the connectivity subscription below, which refetches once the
                    // connection returns.
                    if (viewModel.isConnected()) {
                        showRetry()
                    }
                }.disposedBy(disposables)

        viewModel.onConnectivityChanged
                .observeOn(mainScheduler)
                .subscribe { connected ->
                    if (connected && isAvailableAndVisible() && viewModel.settingsListNotCached) {
                        initializeScreen(true)
                    }
                }.disposedBy(disposables)

        viewModel
                .rightToolbarButtonObservable
                .filter { it.id == SETTINGS_SCREEN_ID }
                .observeOn(mainScheduler)
                .subscribe { (activity as? MainView)?.showLicenseActivity() }
                .disposedBy(disposables)
    }

    private fun showRetry() {
        showRetryDialog { initializeScreen(true) }
    }

    override fun onResume() {
        super.onResume()
        // The state is re-evaluated on every resume because the user may have changed notification
        // permissions in the system screen opened by onEditNotificationSettings.
        updateNotificationEnabledState()
    }

    private fun updateNotificationEnabledState() {
        // The adapter is null until setupRecyclerView has run, and in that case there is nothing
        // to refresh.
        val settingsAdapter = settingsAdapter ?: return

        // find the ListItem which is of type NotificationSettingsModel
        for (index in 0 until settingsAdapter.dataCount) {
            val dataItem = settingsAdapter.getItemAtPosition(index)
            if (dataItem is NotificationSettingsModel) {
                // notify the ListItem to evaluate 'notificationsEnabled' again
                dataItem.notifyPropertyChanged(BR.notificationsEnabled)
                // Only the first NotificationSettingsModel in the list is refreshed.
                break
            }
        }
    }

    private fun fetchData(loadWithIndicator: Boolean, userName:String? = null, password:String? = null) {
        // The coroutine runs on the main thread as a child of fetchJobs, so onDestroyView cancels
        // it even though it is launched from GlobalScope.
        GlobalScope.launch(Dispatchers.Main + fetchJobs){
            // The guard drops overlapping requests, for example when a retry and a reconnect
            // arrive together.
            if(viewModel.isFetching) return@launch
            val list = viewModel.fetchSettingsModelList(loadWithIndicator, userName, password)
            // An empty result leaves the current items in place and also leaves the restart
            // indicator visible.
            if(list.isEmpty()) return@launch
            bindItems(list)
            viewModel.hideRestartLoadingIndicator()
        }
    }

    private fun initializeScreen(loadWithIndicator: Boolean) {
        // On production URLs no credentials are sent. Otherwise the confirmed basic-auth pair is
        // read from the default preferences and passed only when both values are present.
        if (endpoints.isProductionUrl) {
            fetchData(loadWithIndicator)
        } else {
              val preferences = PreferenceManager.getDefaultSharedPreferences(context)
              val userName = preferences.getString("basic_auth_header_confirmed", null)
              val password = preferences.getString("basic_auth_password_confirmed", null)
              if (userName != null && password != null) {
                  fetchData(loadWithIndicator, userName, password)
              } else {
                  fetchData(loadWithIndicator)
              }
        }
    }


    private fun bindItems(data: List<SettingsModel>) {
        settingsAdapter?.apply {
            updateItems(data)
            // The whole list is redrawn after replacing the items.
            notifyDataSetChanged()
        }
    }

    /**
     * Created in setupRecyclerView, which runs before the first fetch is launched.
     */
    private var settingsAdapter: SettingsAdapter<SettingsModel>? = null

    /** Parent of the fetches, which end with the view; the next view fetches again. */
    private val fetchJobs = SupervisorJob()

    override fun onDestroyView() {
        super.onDestroyView()
        // cancelChildren keeps fetchJobs itself active. A cancelled parent job would make every
        // coroutine launched after the view is recreated start out cancelled.
        fetchJobs.cancelChildren()
    }

    private fun setupRecyclerView() {
        settingsAdapter = SettingsAdapter()
        binding.settingsRecyclerView.apply {
            addItemDecoration(
                PartialDividerItemDecoration(activity, DividerItemDecoration.VERTICAL) { view, position ->
                    shouldDrawDivider(view, position)
                }
            )
            // Setting the change duration to zero makes the property-change and range-change
            // updates redraw rows without the cross-fade.
            itemAnimator?.changeDuration = 0
            adapter = settingsAdapter
        }

        settingsAdapter?.apply {
            onItemSelected = { index, element -> this@SettingsFragment.onItemSelected(index, element) }
            onNavigateBack = { this@SettingsFragment.onNavigateBack() }
            onNotificationSwitchClicked = { this@SettingsFragment.onEditNotificationSettings() }
            onCheckboxSelected = { this@SettingsFragment.onCheckboxSelected() }
        }
    }



    // Draw divider for all rows except the footer
    private fun shouldDrawDivider(view: View, position: Int): Boolean {
        // If no view holder is laid out at the position, the lookup yields null, which is not a
        // FooterViewHolder, so the divider is drawn.
        return binding.settingsRecyclerView.findViewHolderForLayoutPosition(position) !is FooterViewHolder
    }




    private fun onEditNotificationSettings() {
        context?.let {
            val intent = Intent().apply {
                // Standard settings action plus the package extra, which opens this app's own
                // notification settings page.
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("android.provider.extra.APP_PACKAGE", it.packageName)
            }

            startActivity(intent)
        }
    }

    private fun onCheckboxSelected() {
        try {
            settingsAdapter?.apply {
                // This refreshes every row except the first. With 5 items, it covers positions 1
                // to 4.
                notifyItemRangeChanged(1, dataCount -1)
            }
        } catch (e: Exception) {
        }
    }

    private fun onNavigateBack() {
        // go back to previous level settings
        viewModel.removeFromNavigationPath()

        findCrosslinkContainer()?.dispatchHandleBackPress()
    }

    private fun onItemSelected(index: Int, element: SettingsModel?) {
        element ?: return

        // Opening a link takes precedence over opening children. A link item whose link is null
        // does nothing.
        if(element.openLinkOnClick){
            val link = element.link ?: return
            trackNavigationIfAtRootLevel(element)
            transitionService.handleUrl(link)
            return
        }

        if(element.openChildrenOnClick) {
            trackNavigationIfAtRootLevel(element)
            // navigate to child level by remembering parent index
            viewModel.addToNavigationPath(index)

            // navigate by id to the child screen of the selected settings item
            val parentFragment = parentFragment as? SettingsRootFragment
            // If the parent is not a SettingsRootFragment or supplies no id, SETTINGS_SCREEN_ID is
            // used.
            val defaultChildScreenId = parentFragment?.provideDefaultChildScreenId()

            navigationService.navigateTo(
                id = defaultChildScreenId ?: SETTINGS_SCREEN_ID,
                forcePush = true
            )
            return
        }
    }

    private fun trackNavigationIfAtRootLevel(settingsModel: SettingsModel) {
        // only track in case we are at the root level
        if(!viewModel.isAtRootLevel) return

        // A ChildSettingsModel is tracked under its parent's title and any other model under its
        // own title. If the chosen title is null, nothing is tracked.
        val trackingTitle = settingsModel.trackableNavigationTitle ?: return

        trackNavigationSettings(trackingTitle)
    }

    private val SettingsModel.trackableNavigationTitle: String?
        get() {
            return if (this is ChildSettingsModel) {
                parent?.title
            } else {
                this.title
            }
        }


    private fun trackNavigationSettings(itemValue: String?) {
        itemValue?.apply {
            analyticsService.trackNavigationSettings(itemValue)
        }
    }

    override val requiresInternetConnectivity: Boolean
        get() = viewModel.settingsListNotCached

    companion object {
        /**
         * Bundle key written in onSaveInstanceState and read in onActivityCreated.
         */
        const val LOAD_AFTER_MANUAL_RESTART_KEY = "loadAfterManualRestart"
    }
}
