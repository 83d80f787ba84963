/*
 * Lists profile items in a RecyclerView, showing the item with the footer id as a footer view and
 * every other item as a bound profile row. A row click reports its adapter position, which is
 * mapped back to that item's target and passed to onItemSelected. update diffs the old list
 * against the new one before replacing it, while clear empties the list and redraws everything.
 */
package de.lorrotec.shop.view.profile

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import de.lorrotec.base.functions.footerView
import de.lorrotec.shop.R
import de.lorrotec.shop.api.model.ProfileData
import de.lorrotec.shop.api.model.ProfileItem
import de.lorrotec.shop.databinding.ProfileOverviewItemBinding

class ProfileOverviewAdapter(
    private var items: List<ProfileItem>,
    private val dataBindingComponent: DataBindingComponent
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Other rows use their layout resource id as view type, so onCreateViewHolder tells the
         * two apart by this value alone.
         */
        val VIEW_TYPE_FOOTER = 1
    }

    /**
     * Looks the item up in the current list at click time; while onItemSelected is null, clicks
     * are dropped.
     */
    private val onItemSelectedCallback: (Int) -> Unit = { position: Int ->
        val item = items[position]
        onItemSelected?.invoke(item.target)
    }
    var onItemSelected: ((String?) -> Unit)? = null

    override fun getItemCount() = items.size

    // An item with id "-1" is shown as the footer
    override fun getItemViewType(position: Int) = when (items[position].id) {
        ProfileItem.IS_FOOTER -> VIEW_TYPE_FOOTER
        else -> R.layout.profile_overview_item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders have nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) return
        val item = items[position]
        // Ids "1" and "0" mark the logout and delete-account entries
        val logout = item.id == ProfileItem.IS_LOG_OUT
        val deleteAccount = item.id == ProfileItem.IS_DELETE_ACCOUNT
        if (holder is ProfileViewHolder)
            holder.bind(item, logout, deleteAccount)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_FOOTER) {
            FooterViewHolder(footerView(parent.context))
        } else {
            ProfileViewHolder(
                ProfileOverviewItemBinding.inflate(inflater, parent, false, dataBindingComponent),
                onItemSelectedCallback
            )
        }
    }

    fun update(data: ProfileData) {
        // The diff is computed against the old list before items is replaced and dispatched
        // afterwards, so notifications match the new contents; toList keeps a separate copy.
        val diffResult = DiffUtil.calculateDiff(ProfileItemsDiffUtil(items, data.items))
        items = data.items.toList()
        diffResult.dispatchUpdatesTo(this)
    }

    fun clear() {
        items = emptyList()
        notifyDataSetChanged()
    }
}
