/*
 * Wraps one inflated navigation item view and finds its icon button, description label and badge
 * views by fixed ids. The owner creates it with the item's id and its target angle on the wheel.
 * It then calls setupChildViews to bind the icon, the text and the click handler. It calls
 * updatePosition to move the container to a rotated point around a pivot. The description label
 * starts invisible, and setupChildViews hides it again.
 */
package de.lorrotec.basics.menu

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import de.lorrotec.basics.R

class NavigationItemHolder(
        val container: ViewGroup,
        @IdRes val itemId: Int,
        val wheelTargetAngle: Float,
        isSelected: Boolean
) {
    /**
     * The badge views are looked up on first access rather than at construction.
     */
    val badgeContainer: ViewGroup by lazy { container.findViewById<ViewGroup>(R.id.navigationBadgeContainer) }
    val badgeTextView: TextView by lazy { container.findViewById<TextView>(R.id.navigationBadgeTextView) }

    /**
     * The isSelected constructor argument is applied to the button once here and is not kept as a
     * property.
     */
    val iconImageButton: ImageButton = container.findViewById<ImageButton>(R.id.navigationImageButton).apply { this.isSelected = isSelected }
    val descriptionTextView: TextView = container.findViewById<TextView>(R.id.navigationDescription).apply { visibility = View.INVISIBLE }

    /**
     * The same description string sets both the button's accessibility text and the label text.
     */
    fun setupChildViews(
            @DrawableRes drawable: Int,
            description: String,
            iconClickListener: (View) -> Unit
    ) {
        iconImageButton
                .also { it.contentDescription = description }
                .also { it.setImageResource(drawable) }
                .also { it.setOnClickListener { iconClickListener.invoke(it) } }
        descriptionTextView
                .also { it.visibility = View.INVISIBLE }
                .also { it.text = description }
    }

    fun updateDescriptionColor(@ColorInt color: Int) {
        descriptionTextView.setTextColor(color)
    }

    /**
     * Takes a point at the pivot's x and at y equal to margin, and rotates it with the pivot and
     * angle. It then shifts the container so the icon's centre sits on the result. For example, a
     * rotated point (100, 20) with iconSize 40 gives a translation of (80, 0).
     */
    fun updatePosition(pivot: PointF, margin: Float, angle: Float, iconSize: Float){
        PointF(pivot.x, margin).rotate(pivot, angle).let { rotated ->
            container.translationX = rotated.x - (iconSize / 2f)
            container.translationY = rotated.y - (iconSize / 2f)
        }
    }
}
