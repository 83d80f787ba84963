/*
 * Detail screen that shows a company page in a web view inflated from its own binding. The base
 * fragment reads webView, defaultUrl and configureWebView, which rely on inherited members such as
 * urlProvider and activityScope.
 */
package de.lorrotec.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.meta.COMPANY_DETAIL_SCREEN_ID
import de.lorrotec.settings.databinding.FragmentCompanyDetailBinding

class CompanyDetailFragment : SettingsDetailFragment() {

    private lateinit var binding: FragmentCompanyDetailBinding

    override val webView: CrosslinkWebView
        get() = binding.companyWebView

    override val defaultUrl: String
        get() = urlProvider.default(COMPANY_DETAIL_SCREEN_ID)

    override fun configureWebView(webView: CrosslinkWebView) {
        // Gives the binding a lifecycle owner so that its observable expressions update while the
        // fragment is active.
        binding.lifecycleOwner = this
        webView.configure(
            activityScope.get<CrosslinkWebChromeClient>(),
            webviewClientFactory,
            webViewStateCallbacks,
            localization
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCompanyDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is released only after the base class has finished tearing down the view.
        super.onDestroyView()
        binding.unbind()
    }
}
