package de.lorrotec.workwearstore.view

import android.view.View

/**
 * Holder for divider rows, which are static, so binding leaves the inflated view unchanged.
 */
class DividerViewHolder(view: View) : WwsViewHolder(view) {
    override fun bind(item: WorkwearstoreItem) {
        // Dividers have no content to bind
    }
}
