package de.lorrotec.workwearstore.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Display fragment for the topic "Workwearstore"
 */
internal class WorkwearstoreOverviewFragment : CrosslinkableFragment() {

    companion object {
        val LOG_TAG = WorkwearstoreOverviewFragment::class.java.simpleName
    }

    /**
     * Koin passes this fragment's sharedViewModel to the view model as a constructor parameter.
     */
    private val viewModel by this.viewModel<WorkwearstoreOverviewViewModel> { parametersOf(sharedViewModel) }

    private lateinit var binding: WorkwearstoreOverviewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WorkwearstoreOverviewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override val requiresInternetConnectivity: Boolean
        get() = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The list is built once per onActivityCreated, so the language is read only at that
        // point. A language change shows up only after the view is created again.
        val workwearstoreList = viewModel.buildWorkwearstoreList()
        val adapter = WorkwearstoreOverviewAdapter(workwearstoreList).apply {
            onItemSelected = { target, screenId ->
                onListItemSelected(target, screenId)
            }
        }

        val workwearstoreRecyclerView = binding.workwearstoreRecyclerView.apply {
            itemAnimator = null // Null to disable animations
        }

        workwearstoreRecyclerView.run {
            // this.adapter names the RecyclerView property; the plain adapter on the right is the
            // local value built above.
            this.adapter = adapter
        }
    }

    /**
     * Called when the user clicks on a list item.
     * @param target the string url the app shall navigate to
     * @param screenId the screen id to navigate to
     */
    internal fun onListItemSelected(target : String?, screenId : Int?) {
        // A target URL takes precedence over a screenId. When both are null, nothing happens
        // except the error log.
        if (target != null) {
            transitionService.handleUrl(target)
        } else if (screenId != null) {
            navigationService.navigateTo(screenId)
        } else Logger.e(LOG_TAG, "onListItemSelected called, " +
                "but no url nor screenId given")
    }

    /**
     * Unbind views and free up the space used by the binding.
     */
    override fun onDestroyView() {
        // The views are released before the superclass destroys them. binding is lateinit and is
        // set again only in the next onCreateView.
        binding.unbind()
        super.onDestroyView()
    }
}
