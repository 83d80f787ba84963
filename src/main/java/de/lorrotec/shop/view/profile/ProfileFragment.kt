/*
 * Shows the signed-in user's profile as a list. Profile data is fetched through the view model in
 * a coroutine, then delete-account, logout and footer rows are appended, and the result goes to
 * the adapter. Loading starts at activity creation while the list is empty, on a reported login,
 * and on connectivity changes while the list is still empty; all three go through
 * loadDataIfConnected. On non-production endpoints, loadData adds basic-auth credentials from
 * shared preferences. Selecting a row either logs out and navigates home or opens that row's URL,
 * and onDestroyView cancels the pending fetch before unbinding.
 */
package de.lorrotec.shop.view.profile

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.DividerItemDecoration
import de.lorrotec.base.functions.PartialDividerItemDecoration
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.functions.showRetryDialog
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.CrosslinkLoadingController
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.base.view.crosslink.LoadingState
import de.lorrotec.meta.PROFILE_CHILD_SCREEN_ID
import de.lorrotec.shop.R
import de.lorrotec.shop.api.ProfileDataResult
import de.lorrotec.shop.api.model.ProfileData
import de.lorrotec.shop.api.model.ProfileItem
import de.lorrotec.shop.databinding.FragmentProfileBinding
import de.cydenor.smartprogressindicator.SpiController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ProfileFragment : CrosslinkableFragment() {

    companion object {
        val LOG_TAG = "ProfileFragment"
    }

    /**
     * Assigned in onCreateView; as a lateinit property, reading it before then throws.
     */
    lateinit var binding: FragmentProfileBinding

    private val endpoints by lazy { getKoin().get<Endpoints>() }
    /**
     * Overwritten by each loadProfileData call so that onDestroyView can cancel the latest fetch.
     */
    private var loadProfileDataJob: Job? = null

    private val dataBindingComponent: DataBindingComponent by lazy { getKoin().get<DataBindingComponent> { parametersOf(this) } }
    internal val loadingController by lazy {
        // The loading controller is built around the SpiController registered under the
        // "webViewSpiController" qualifier.
        getKoin().get<CrosslinkLoadingController> { parametersOf(getKoin().get<SpiController>(named("webViewSpiController"))) }
    }
    private val serverUrl by lazy { getKoin().get<String>(named("endpointServerUrl")) }
    internal val homeUrl by lazy { getKoin().get<String>(named("endpointHomeUrl")) }

    private val viewModel by lazy { getViewModel<ProfileViewModel> { parametersOf(sharedViewModel) } }
    /**
     * Starts with no rows; populateRecyclerView fills it through update once a fetch succeeds.
     */
    private val adapter by lazy { ProfileOverviewAdapter(emptyList(), dataBindingComponent) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without an item animator, replacing the rows applies without change animations.
        binding.profileRecyclerView.itemAnimator = null
        binding.profileRecyclerView.invalidateItemDecorations()
        // The predicate returns false only for a child tagged ProfileItem.IS_FOOTER, so the footer
        // row is excluded from the divider decoration.
        binding.profileRecyclerView.addItemDecoration(
            PartialDividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL,
                { child, _ ->
                    val tag = child.tag as? String
                    return@PartialDividerItemDecoration tag != ProfileItem.IS_FOOTER
                })
        )

        adapter.onItemSelected = this::onListItemSelected
        binding.profileRecyclerView.adapter = adapter

        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe {
                // Only login emissions trigger a load; other states are ignored here.
                if (it.isLogin()) {
                    loadDataIfConnected()
                }
            }
            .disposedBy(disposables)

        // skip(1) drops the first emission because the initial load is handled at the end of this
        // method, and distinctUntilChanged ignores repeated identical states.
        viewModel.onConnectivityChanged
            .skip(1)
            .distinctUntilChanged()
            .observeOn(mainScheduler)
            .subscribe {
                if (adapter.itemCount == 0) {
                    loadDataIfConnected()
                }
            }
            .disposedBy(disposables)

        // Loads only while the adapter holds no rows, so an already filled list is not fetched
        // again.
        if (adapter.itemCount == 0)
            loadDataIfConnected()
    }

    private fun loadDataIfConnected() {
        // A fetch needs both a logged-in user and a connection; otherwise nothing happens until
        // one of the observers above fires.
        if (viewModel.isLoggedIn() && viewModel.isConnected()) {
            loadData()
        }
    }

    private fun loadProfileData(
        basicAuthUserName: String? = null,
        basicAuthPassword: String? = null
    ) {

        // Runs on the main thread but in GlobalScope, so the coroutine is not bound to the
        // fragment's lifecycle and must be cancelled through loadProfileDataJob.
        loadProfileDataJob = GlobalScope.launch(Dispatchers.Main) {
            val result =
                viewModel.fetchProfileData(basicAuthUserName, basicAuthPassword)
            // The fetch suspends, so the fragment may be gone or hidden when it returns; the
            // result is then dropped without a dialog or list update.
            if (!isAvailableAndVisible()) {
                return@launch
            }
            when (result) {
                is ProfileDataResult.Success -> {
                    populateRecyclerView(result.data)
                }
                is ProfileDataResult.Error -> {
                    showRetryDialog {
                        // A retry goes through loadData again, so credentials are re-read from
                        // preferences.
                        loadData()
                    }
                }
            }
        }
    }

    internal fun loadData() {
        if (endpoints.isProductionUrl) {
            loadProfileData()
        } else {
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val basicAuthUserName: String? =
                sharedPrefs.getString("basic_auth_header_confirmed", null)
            val basicAuthPassword: String? =
                sharedPrefs.getString("basic_auth_password_confirmed", null)
            // Credentials are sent only when both values are stored; if either is missing, the
            // fetch runs without basic auth.
            if (basicAuthUserName != null && basicAuthPassword != null) {
                loadProfileData(basicAuthUserName, basicAuthPassword)
            } else {
                loadProfileData()
            }
        }
    }

    private fun populateRecyclerView(profileData: ProfileData) {

        // The extra rows are appended to the fetched list itself, so the adapter gets them through
        // profileData; four server rows become seven, ending with the footer.
        val items = profileData.items
        val deleteAccountTitle = getString(R.string.delete_account_text)
        val deleteAccountUrl = serverUrl + getString(R.string.delete_account_url_part)
        val deleteAccountItem = ProfileItem(deleteAccountTitle, null, ProfileItem.IS_DELETE_ACCOUNT, deleteAccountUrl)
        items.add(deleteAccountItem)
        val logoutTitle = getString(R.string.logout_text)
        // The logout row carries homeUrl, which onListItemSelected compares against to recognise a
        // logout.
        val logoutUrl = homeUrl
        val logoutItem = ProfileItem(logoutTitle, null, ProfileItem.IS_LOG_OUT, logoutUrl)
        items.add(logoutItem)
        val lastItem = ProfileItem(null, null, ProfileItem.IS_FOOTER, null)
        items.add(lastItem)

        binding.profileRecyclerView.visibility = View.VISIBLE

        // keep the scroll position across the adapter update
        val recyclerViewState = binding.profileRecyclerView.layoutManager?.onSaveInstanceState()
        adapter.update(profileData)
        binding.profileRecyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
    }

    internal fun onListItemSelected(url: String?) {
        // Any row whose URL equals homeUrl is treated as logout, not as plain navigation.
        if (url == homeUrl) {
            GlobalScope.launch(Dispatchers.Main) {
                loadingController.showOrHideLoadingIndicator(
                    isAvailableAndVisible(),
                    LoadingState.Start
                )
                viewModel.logout {
                    // The logout callback can arrive after the fragment is hidden, so navigation
                    // is skipped in that case.
                    if (isAvailableAndVisible()) {

                        transitionService.handleUrl(homeUrl, PROFILE_CHILD_SCREEN_ID)
                        // hide the list shortly after navigating to the home page
                        binding.profileRecyclerView.postDelayed({
                            binding.profileRecyclerView.visibility = View.INVISIBLE
                            // The End state is sent only from the delayed block, so the indicator
                            // stays visible until the list is hidden 200 ms after navigation.
                            loadingController.showOrHideLoadingIndicator(
                                isAvailableAndVisible(),
                                LoadingState.End
                            )
                        }, 200)
                    }
                }
            }
        } else if (url != null) {
            // stripSpace removes every whitespace character, so "/a b\n" becomes "/ab".
            transitionService.handleUrl(stripSpace(url))
        } else {
            Logger.e(LOG_TAG, "onListItemSelected called, but no url given")
        }
    }

    private fun stripSpace(url: String): String {
        // The regex \s matches spaces, tabs and line breaks anywhere in the string, not only at
        // the ends.
        return url.replace("\\s".toRegex(), "")
    }

    override fun reloadScreen(force: Boolean) {
        super.reloadScreen(force)
        // Reloads whatever the force flag is, and skips the login and connectivity check done by
        // loadDataIfConnected.
        loadData()
    }

    override fun onDestroyView() {
        // Cancelling first stops a pending fetch from resuming into a binding and adapter that the
        // following lines unbind and clear.
        loadProfileDataJob?.cancel()
        viewModel.stopLoading()
        binding.unbind()
        adapter.clear()
        super.onDestroyView()
    }
}
