/*
 * Chooses which of two neighbouring wheel entries, keyed by angle, lies nearer to the current
 * rotation, and derives the snap target, the focused item, the snap animation duration and the
 * label fading from that choice. A tie goes to the ceiling entry. Every member except
 * hasValidEntries dereferences floor and ceiling with !!, so callers must check hasValidEntries
 * first.
 */
package de.lorrotec.basics.menu

import android.view.View
import de.lorrotec.base.functions.invalidNumber
import de.lorrotec.base.functions.normalize
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

class SnapAnimationInfo(
    private val rotation: Float,
    private val floor: MutableMap.MutableEntry<Float, NavigationItemHolder>?,
    private val ceiling: MutableMap.MutableEntry<Float, NavigationItemHolder>?
) {

    val hasValidEntries: Boolean
        get() {
            return floor != null && ceiling != null
        }

    private val distanceFloor
        get() = abs(floor!!.key - rotation)

    private val distanceCeiling
        get() = abs(ceiling!!.key - rotation)

    private val smallestDistance
        get() = if (distanceFloor < distanceCeiling) { distanceFloor } else { distanceCeiling }

    private val targetHolder
        get() = if (distanceFloor < distanceCeiling) { this.floor!!.value } else { this.ceiling!!.value }

    private val otherHolder
        get() = if (distanceFloor < distanceCeiling) { this.ceiling!!.value } else { this.floor!!.value }

    /**
     * Kotlin's % keeps the sign, so 370 gives 10 while -30 stays -30.
     */
    val focusedAngle
        get() = targetHolder.wheelTargetAngle % 360

    val focusedItemId
        get() = targetHolder.itemId

    /**
     * Result is milliseconds: the inverted velocity (ms per degree) times the degrees left to the
     * target, clamped to DURATION_MIN..DURATION_MAX. Example: 5 ms/deg and 20 degrees give 100,
     * raised to 200; 60 ms/deg and 20 degrees give 1200, cut to 500.
     */
    fun calculateDuration(invertedVelocityFactor: Float, currentRotation: Float): Long {
        val centerAngle = targetRotation()

        // When the user tapped only then the nearest item is already centered.
        // Otherwise the rotation animation would look like if it's going in a circle.
        if (abs(currentRotation - centerAngle) < VELOCITY_SLOP_IN_DEGREES) {
            // Within 2 degrees of the target there is no animation at all, rather than the 200 ms
            // minimum.
            return 0L
        }

        // Either factor falls back to 1 when invalidNumber flags it, so the product still lands in
        // the clamp range.
        val invertedVelocityFactorToUse = if (invertedVelocityFactor.invalidNumber()) 1f else invertedVelocityFactor
        val smallestDistanceToUse = if (smallestDistance.invalidNumber()) 1f else smallestDistance
        val newDuration = (invertedVelocityFactorToUse * smallestDistanceToUse).roundToLong()
        return max(min(newDuration, DURATION_MAX), DURATION_MIN)
    }

    /**
     * Same tie rule as targetHolder, so the returned key always belongs to the focused item.
     */
    fun targetRotation() = if (distanceFloor < distanceCeiling) { this.floor!!.key } else { this.ceiling!!.key }

    private fun calcAlphaValue(
        min: Float, max: Float, value: Float,
        minFinal: Float, maxFinal: Float): Float {
        return normalize(min, max, value, minFinal, maxFinal)
    }

    fun updateTextViewVisibilityAndAlphaBasedOnDistance(distanceBetweenEachItem: Float) {
        val targetHolderTextView = targetHolder.descriptionTextView
        // The input range runs from 0 to half the item spacing and the output range from 1 to 0,
        // so the label is given alpha 1 at distance 0 and alpha 0 halfway to the next item.
        val targetAlpha = calcAlphaValue(
            min = 0f,
            max = distanceBetweenEachItem / 2,
            value = smallestDistance,
            minFinal = 1f,
            maxFinal = 0f)
        targetHolderTextView.alpha = targetAlpha
        targetHolderTextView.visibility = View.VISIBLE

        // With equal keys both entries stand for the same angle, and hiding otherHolder would hide
        // the label just shown.
        if (floor!!.key != ceiling!!.key) {
            val otherHolderTextView = otherHolder.descriptionTextView
            otherHolderTextView.alpha = 0f
            otherHolderTextView.visibility = View.INVISIBLE
        }
    }

    companion object {
        const val VELOCITY_SLOP_IN_DEGREES = 2f
        const val DURATION_MAX = 500L
        const val DURATION_MIN = 200L
    }

}
