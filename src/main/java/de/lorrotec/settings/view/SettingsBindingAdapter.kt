/*
 * Data binding adapters for settings layouts: a "bold" attribute that switches a TextView between
 * bold and normal, and a margin-start attribute that takes a dimension resource id rather than a
 * pixel value.
 */
package de.lorrotec.settings.view

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.databinding.BindingAdapter

object SettingsBindingAdapter {

    @BindingAdapter("bold")
    @JvmStatic
    fun TextView.bold(expanded: Boolean) {
        if (expanded) {
            // Keeps the current typeface's family and adds bold, while NORMAL falls back to the
            // default typeface.
            setTypeface(typeface, Typeface.BOLD)
        } else {
            setTypeface(null, Typeface.NORMAL)
        }
    }

    @BindingAdapter("android:layout_marginStart")
    @JvmStatic
    fun View.layoutMarginStart(@DimenRes marginStartRes: Int) {
        val marginStart = context.resources.getDimensionPixelSize(marginStartRes)
        // Views whose params have no margins are left unchanged; assigning layoutParams again
        // makes the view lay out anew.
        val layoutParams: ViewGroup.MarginLayoutParams? = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { setMarginStart(marginStart) }
        layoutParams?.let { this.layoutParams = it }
    }
}
