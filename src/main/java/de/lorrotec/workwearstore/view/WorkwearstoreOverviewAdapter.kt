package de.lorrotec.workwearstore.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.workwearstore.R
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewItemBinding
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewItemSmallBinding

/**
 * Adapter which binds a list of [WorkwearstoreItem]s to the view.
 */
internal class WorkwearstoreOverviewAdapter(private val items: List<WorkwearstoreItem>) : RecyclerView.Adapter<WwsViewHolder>() {

    /**
     * Callback function for handling OnClick events.
     */
    var onItemSelected: ((String?, Int?) -> Unit)? = null

    /**
     * Maps a clicked position back to its item. Divider items have no branch, so a click on a
     * divider never reaches onItemSelected.
     */
    private val onItemSelectedCallback: (Int) -> Unit = { position ->
        when (val item = items[position]) {
            is WorkwearstoreItem.Large -> {
                // Both values are passed on as they are, even when null; the fragment decides
                // which one is used.
                onItemSelected?.invoke(item.target, item.screenId)
            }
            is WorkwearstoreItem.Small -> {
                onItemSelected?.invoke(item.target, item.screenId)
            }
            else -> {}
        }
    }

    /**
     * @return the size of the list.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Gets type of the data at position.
     * @param position of the item.
     * @return the layout ID of the view.
     */
    override fun getItemViewType(position: Int): Int {
        // The layout resource ID also serves as the view type, so onCreateViewHolder can switch on
        // the same values. Each item class needs its own layout.
        return when (items[position]) {
            is WorkwearstoreItem.Large -> R.layout.workwearstore_overview_item
            is WorkwearstoreItem.Small -> R.layout.workwearstore_overview_item_small
            is WorkwearstoreItem.DividerLarge -> R.layout.workwearstore_divider
            is WorkwearstoreItem.DividerSmall -> R.layout.workwearstore_divider_small
        }
    }

    /**
     * Inflates view for the element at a given position.
     * @param parent of the new view.
     * @param viewType of the new view.
     * @return newly created instance of [WwsViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WwsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {

            // Large and small items share OverviewViewHolder and differ only in their binding.
            // Both receive the position-based click callback.
            R.layout.workwearstore_overview_item -> {
                val binding = WorkwearstoreOverviewItemBinding.inflate(inflater, parent, false)
                OverviewViewHolder(binding, onItemSelectedCallback)
            }

            R.layout.workwearstore_overview_item_small -> {
                val binding = WorkwearstoreOverviewItemSmallBinding.inflate(inflater, parent, false)
                OverviewViewHolder(binding, onItemSelectedCallback)
            }

            R.layout.workwearstore_divider -> {
                val view = inflater.inflate(R.layout.workwearstore_divider, parent, false)
                DividerViewHolder(view)
            }

            R.layout.workwearstore_divider_small -> {
                val view = inflater.inflate(R.layout.workwearstore_divider_small, parent, false)
                DividerViewHolder(view)
            }

            else -> {
                // Reached only if getItemViewType returns a layout that is not listed here. Keep
                // the two methods in sync.
                throw IllegalArgumentException("Unknown viewType: $viewType")
            }
        }
    }

    /**
     * Binds data to the view at specified [position].
     * @param holder the [WwsViewHolder] which holds the view being bind to.
     * @param position of the item in the list.
     */
    override fun onBindViewHolder(holder: WwsViewHolder, position: Int) {
        // The holder receives the item itself, not the position, so it never reads the list
        // directly.
        holder.bind(items[position])
    }
}
