/*
 * Lets the user pick which server the app talks to before it starts. Six buttons each pass a fixed
 * pair of server URL and social wall host to the view model. The OK button instead builds an
 * address from a typed host and an HTTPS checkbox. Once the endpoints change, the fragment
 * navigates to the view model's home URL through the transition service. Listeners are attached
 * only after onCreateView has inflated the binding.
 */
package de.lorrotec.basics.prototype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.basics.R
import de.lorrotec.basics.databinding.PrototypeUrlFragmentBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class PrototypeFragment : CrosslinkableFragment() {

    private lateinit var binding: PrototypeUrlFragmentBinding
    /**
     * Resolved lazily through Koin with sharedViewModel as its parameter, so it is created on
     * first use inside a click handler.
     */
    private val viewModel : PrototypeViewModel by lazy { getViewModel { parametersOf(sharedViewModel) } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PrototypeUrlFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(binding) {
            protoBtnQa.setOnClickListener {
                viewModel.enterURLs(Endpoints.QA_SERVER_URL, Endpoints.SOCIAL_WALL_REVIEW_HOST)
                navigateToInitialScreen()
            }
            protoBtnPrev.setOnClickListener {
                viewModel.enterURLs(Endpoints.PRV_SERVER_URL, Endpoints.SOCIAL_WALL_REVIEW_HOST)
                navigateToInitialScreen()
            }
            protoBtnStg.setOnClickListener {
                viewModel.enterURLs(Endpoints.STA_SERVER_URL, Endpoints.SOCIAL_WALL_REVIEW_HOST)
                navigateToInitialScreen()
            }
            protoBtnPrevStg.setOnClickListener {
                viewModel.enterURLs(Endpoints.PRV_STA_SERVER_URL, Endpoints.SOCIAL_WALL_REVIEW_HOST)
                navigateToInitialScreen()
            }
            protoBtnProduction.setOnClickListener {
                // Only this preset pairs with the production social wall host; the other five use
                // the review host.
                viewModel.enterURLs(Endpoints.PROD_SERVER_URL, Endpoints.SOCIAL_WALL_PRODUCTION_HOST)
                navigateToInitialScreen()
            }
            protoBtnDev.setOnClickListener {
                viewModel.enterURLs(Endpoints.DEV_SERVER_URL, Endpoints.SOCIAL_WALL_REVIEW_HOST)
                navigateToInitialScreen()
            }
            protoBtnOk.setOnClickListener {
                val host = etProtoServerHost.text.toString()
                val https = httpsCheckbox.isChecked
                // enterHost returns false for a blank host, so the fragment stays here and shows a
                // short toast instead of navigating.
                if (viewModel.enterHost(host, https)) {
                    navigateToInitialScreen()
                } else {
                    Toast.makeText(context, getString(R.string.invalid_host_message), Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    private fun navigateToInitialScreen() {
        // homeUrl is read after the endpoints were updated, so navigation targets the newly chosen
        // server.
        transitionService.handleUrl(viewModel.homeUrl)
    }

    override fun onDestroyView() {
        binding.unbind()
        super.onDestroyView()
    }
}
