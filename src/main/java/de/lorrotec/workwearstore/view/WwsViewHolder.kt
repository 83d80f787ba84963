package de.lorrotec.workwearstore.view

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

/**
 * Base class [WorkwearstoreOverviewAdapter]'s view holder.
 *
 * @see RecyclerView.Adapter.onCreateViewHolder
 */
abstract class WwsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Binds data to views.
     * @param item the data to bind.
     */
    @CallSuper
    open fun bind(item: WorkwearstoreItem) {}
}
