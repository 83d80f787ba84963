package de.lorrotec.shop.view.profile

import androidx.recyclerview.widget.RecyclerView

import de.lorrotec.shop.api.model.ProfileItem
import de.lorrotec.shop.databinding.ProfileOverviewItemBinding

class ProfileViewHolder(
    private val binding: ProfileOverviewItemBinding,
    onItemSelected: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    init {
        // adapterPosition is read at click time, so rows moved by a diff report their current
        // position; a row removed or cleared before the next layout reports NO_POSITION and is
        // ignored.
        binding.sItemRoot.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onItemSelected(adapterPosition) }
    }

    fun bind(item: ProfileItem, logout: Boolean, deleteAccount: Boolean) = with(binding) {
        itemName = item.title
        url = item.icon
        isLogout = logout
        isDeleteAccount = deleteAccount
        blankTag = item.id
        // Applying the bindings right away makes a recycled row show this item before it is drawn.
        executePendingBindings()
    }
}
