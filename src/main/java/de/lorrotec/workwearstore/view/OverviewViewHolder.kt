/*
 * Holds one overview row in either the large or the small layout, told apart by the runtime type
 * of its data binding. The constructor attaches a click listener that reports the row's position,
 * and bind copies fields from the matching WorkwearstoreItem subtype into the binding. A binding
 * of neither type gets no listener and no values.
 */
package de.lorrotec.workwearstore.view

import androidx.databinding.ViewDataBinding

import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewItemBinding
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewItemSmallBinding

class OverviewViewHolder(private val binding: ViewDataBinding,
                         onItemSelected: (Int) -> Unit) : WwsViewHolder(binding.root) {

    init {
        when (binding) {
            is WorkwearstoreOverviewItemBinding -> {
                binding.wwsItemRoot.setOnClickListener {
                    // The position is read when the click happens, not at construction, so it
                    // stays correct after the holder is recycled or rows move.
                    onItemSelected(adapterPosition)
                }
            }
            is WorkwearstoreOverviewItemSmallBinding -> {
                binding.wwsItemSmallClickContainer.setOnClickListener {
                    onItemSelected(adapterPosition)
                }
            }
        }
    }

    override fun bind(item: WorkwearstoreItem) {
        when (binding) {
            is WorkwearstoreOverviewItemBinding -> {
                // The adapter must pair this layout with a Large item; any other subtype makes
                // this cast throw ClassCastException.
                val largeItem = item as WorkwearstoreItem.Large
                binding.apply {
                    headline = largeItem.headline
                    description = largeItem.description
                    thumbnailResource = largeItem.thumbnailResource
                }
            }
            is WorkwearstoreOverviewItemSmallBinding -> {
                val smallItem = item as WorkwearstoreItem.Small
                binding.apply {
                    headlineBold = smallItem.headlineBold
                    headlineNormal = smallItem.headlineNormal
                }
            }
        }
        // Applies the new values now rather than on the next frame, so a recycled row does not
        // briefly draw the previous item's text.
        binding.executePendingBindings()
    }

}
