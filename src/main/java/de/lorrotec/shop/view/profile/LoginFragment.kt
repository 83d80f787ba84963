/*
 * Shows the login page in a CrosslinkWebView bound through FragmentLoginBinding, starting from the
 * default login url of urlProvider. After the activity is created, each login-state emission
 * reloads the web view. When the fragment is shown again without updated arguments, it reloads the
 * url its view model last recorded, mapped through the view model to a reload target.
 */
package de.lorrotec.shop.view.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.meta.LOGIN_CHILD_SCREEN_ID
import de.lorrotec.shop.databinding.FragmentLoginBinding

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LoginFragment : CrosslinkableWebViewFragment() {
    override val viewModel: LoginViewModel by viewModel { parametersOf(sharedViewModel) }

    private lateinit var binding: FragmentLoginBinding

    /**
     * Reads the lateinit binding, so it must not be used before onCreateView has run or it throws.
     */
    override val webView: CrosslinkWebView get() = binding.loginWebView

    override val defaultUrl: String get() = urlProvider.default(LOGIN_CHILD_SCREEN_ID)

    override fun configureWebView(webView: CrosslinkWebView) {
        // Lets the layout's data binding observe LiveData with this fragment's lifecycle.
        binding.lifecycleOwner = this
        webView.configure(activityScope.get(), webviewClientFactory, webViewStateCallbacks, localization)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe {
                // The login state changed: reload the login page.
                super.reloadWebView()
            }
            .disposedBy(disposables)
    }

    // When shown again, reload the last url that was opened here.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!argsUpdated && !hidden) {
            // Without a recorded url there is nothing to reload, so only the superclass handling
            // runs.
            val transactionUrl = viewModel.url

            if (transactionUrl == null) {
                super.onHiddenChanged(hidden)
                return
            }

            // The view model maps the recorded url to a reload target, which the navigation
            // service then loads into the current screen.
            val targetUrlForReload = viewModel.getTargetUrlForReload(transactionUrl)
            this.navigationService.reloadCurrentScreenWith(targetUrlForReload, true)
        } else {
            super.onHiddenChanged(hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.unbind()
    }
}
