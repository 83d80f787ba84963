package de.lorrotec.shop.view.profile

import androidx.recyclerview.widget.DiffUtil

import de.lorrotec.shop.api.model.ProfileItem

/**
 * Compares the profile rows before and after an update: a row keeps its place when its id stays,
 * and is rebound when any of its values changed.
 */
class ProfileItemsDiffUtil(
    private val oldItems: List<ProfileItem>,
    private val newItems: List<ProfileItem>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
