/*
 * Shows settings models in a RecyclerView, one row per visible model plus a single footer row at
 * the end. Each row's view type is the layout resource picked from the model's runtime type, and
 * onCreateViewHolder maps that type back to a binding and a view holder. Most holders get private
 * lambdas that read the public nullable hooks only when invoked, so hooks assigned after holders
 * exist still take effect; the radio-button holder instead gets onCheckboxSelected's value at
 * creation. Visibility is recomputed from items on every access, so every position refers to the
 * filtered list.
 */
package de.lorrotec.settings.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.base.functions.footerView
import de.lorrotec.settings.R
import de.lorrotec.settings.databinding.GroupSettingsItemBinding
import de.lorrotec.settings.databinding.SettingsChildDataPrivacyItemBinding
import de.lorrotec.settings.databinding.SettingsChildItemBinding
import de.lorrotec.settings.databinding.SettingsNotificationItemBinding
import de.lorrotec.settings.databinding.SettingsParentItemBinding
import de.lorrotec.settings.databinding.SettingsRadioButtonItemBinding
import de.lorrotec.settings.service.ChildSettingsModel
import de.lorrotec.settings.service.GroupSettingsModel
import de.lorrotec.settings.service.NotificationSettingsModel
import de.lorrotec.settings.service.ParentSettingsModel
import de.lorrotec.settings.service.PrivacySettingsModel
import de.lorrotec.settings.service.RadioButtonSettingsModel
import de.lorrotec.settings.service.SettingsModel

class SettingsAdapter<T : SettingsModel>(private var items: List<T> = listOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Hidden radio button entries are not shown
    private val visibleItems: List<T>
        get() = items.filterNot { it is RadioButtonSettingsModel && !it.isVisible() }

    /**
     * Counts visible model rows only, without the footer; each read filters items again.
     */
    val dataCount: Int
        get() = visibleItems.size

    /**
     * The extra row is the footer, so an empty list still gives itemCount 1 and shows only the
     * footer.
     */
    override fun getItemCount(): Int = dataCount + 1

    override fun getItemViewType(position: Int): Int {
        // The footer is always the last position: with 3 visible items itemCount is 4 and position
        // 3 is the footer.
        if (position == itemCount - 1) {
            return VIEW_TYPE_FOOTER
        }

        // Branches are tried in order, so if one model type extends another, the first matching
        // branch decides the layout. VIEW_TYPE_FOOTER must not equal any of these layout ids.
        return when (val item = visibleItems[position]) {
            is PrivacySettingsModel  -> R.layout.settings_child_data_privacy_item
            is NotificationSettingsModel -> R.layout.settings_notification_item
            is ParentSettingsModel -> R.layout.settings_parent_item
            is ChildSettingsModel -> R.layout.settings_child_item
            is GroupSettingsModel -> R.layout.group_settings_item
            is RadioButtonSettingsModel -> R.layout.settings_radio_button_item
            else -> throw IllegalArgumentException("Unknown model class: ${item.javaClass.name}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.settings_child_data_privacy_item ->
                DataPrivacyItemViewHolder(
                    SettingsChildDataPrivacyItemBinding.inflate(layoutInflater, parent, false),
                    onItemSelectedCallback
                )
            R.layout.settings_notification_item ->
                NotificationItemViewHolder(
                    SettingsNotificationItemBinding.inflate(layoutInflater, parent, false),
                    onNotificationSwitchClickedCallback
                )
            R.layout.settings_parent_item ->
                ParentItemViewHolder(
                    SettingsParentItemBinding.inflate(layoutInflater, parent, false),
                    onItemSelectedCallback,
                    onNavigateBackCallback
                )
            R.layout.settings_child_item ->
                ChildSettingsItemViewHolder(
                    SettingsChildItemBinding.inflate(layoutInflater, parent, false),
                    onItemSelectedCallback
                )
            R.layout.group_settings_item ->
                GroupSettingsItemViewHolder(
                    GroupSettingsItemBinding.inflate(layoutInflater, parent, false),
                    onItemSelectedCallback
                )
            R.layout.settings_radio_button_item ->
                RadioButtonItemViewHolder(
                    SettingsRadioButtonItemBinding.inflate(layoutInflater, parent, false),
                    onCheckboxSelected
                )
            // The footer holder wraps a plain view and has no binding.
            VIEW_TYPE_FOOTER -> FooterViewHolder(footerView(parent.context))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has no model, so nothing is bound.
        if (position == itemCount - 1) {
            return // Footer view
        }
        // Holders that are not an ItemViewHolder get no bind call.
        val item = visibleItems[position]
        (holder as? ItemViewHolder<T>)?.bind(item)
    }

    /**
     * Lets holders release what bind set up; the footer holder fails the safe cast and is skipped.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? ItemViewHolder<*>)?.unbind()
    }

    fun updateItems(model: List<T>) {
        // Copying means later changes to the caller's list do not alter the rows until the next
        // updateItems.
        this.items = model.toList()
        // There is no diffing, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Positions index the filtered list; passing the footer position throws an index error.
     */
    fun getItemAtPosition(position: Int): T {
        return visibleItems[position]
    }

    var onNotificationSwitchClicked: (() -> Unit)? = null
    /**
     * The hook is read when the switch fires, not when the holder is created.
     */
    private val onNotificationSwitchClickedCallback: () -> Unit = { onNotificationSwitchClicked?.invoke() }

    var onItemSelected: ((Int, SettingsModel) -> Unit)? = null
    // A click during a layout change reports NO_POSITION (-1) and is ignored.
    private val onItemSelectedCallback: (Int) -> Unit = { position: Int ->
        if (position != RecyclerView.NO_POSITION) {
            // Uses the same filtered list as getItemViewType, so the reported item matches the
            // clicked row.
            val item = visibleItems[position]
            onItemSelected?.invoke(position, item)
        }
    }

    /**
     * Passed straight into each radio-button holder when it is created, so reassigning it does not
     * reach holders that already exist.
     */
    var onCheckboxSelected: (() -> Unit)? = null
    var onNavigateBack: (() -> Unit)? = null
    private val onNavigateBackCallback: () -> Unit = { onNavigateBack?.invoke() }

    companion object {
        const val VIEW_TYPE_FOOTER = 1
    }
}
