package de.lorrotec.basics.menu

import android.graphics.PointF
import android.view.MotionEvent
import de.lorrotec.base.functions.invalidNumber
import kotlin.math.abs
import kotlin.math.min

/**
 * Turns touches around the wheel centre into rotation updates. It reads the current rotation
 * through rotationProvider and writes each new value through onRotationUpdate. moveThreshold is in
 * the same units as the touch coordinates.
 */
class RotationHandler(
        private val rotationProvider: () -> Float,
        private val onRotationUpdate: (newRotation: Float) -> Unit,
        private val moveThreshold: Float
) {

    /**
     * Called on ACTION_UP or ACTION_CANCEL with the final rotation and the milliseconds spent per
     * degree turned.
     */
    var onTouchEndAtAngle: ((angleInDegrees: Float, invertedVelocityRatio: Float) -> Unit)? = null

    /**
     * The radius of the wheel. (in pixels)
     */
    private var radius = 0f

    /**
     * A copy of the rotation when the user beginns to touch the wheel.
     */
    private var rotationBeginValue = 0f

    /**
     * Used for calculating the velocity.
     */
    private var touchBeginTimestamp = 0L
    private var touchEndTimestamp = 0L

    /**
     * Used for calculating if the user swiped or simply tapped in the wheel view.
     */
    private var downTouch = PointF(0f, 0f)

    /**
     * Used for calculating the rotation value for the current move event.
     */
    private var lastTouch = PointF(0f, 0f)

    /**
     * Synchronizes the rotation speed of the wheel with the touch event.
     */
    private val speed = 1.5f

    private var globalCenter = PointF(0f, 0f)

    /**
     * Must be called before touches arrive. With radius 0, only a touch exactly on the centre
     * counts as inside.
     */
    fun updateCoordinatesAndDimensions(globalCenter: PointF, radius: Float) {
        this.globalCenter = globalCenter
        this.radius = radius
    }

    /**
     *  Return value can be used to determine if the event will be dispatched and
     *  consumed.
     */
    fun onInterceptTouchEvent(action: Int, touch: PointF): Touch {

        when (action) {
            // An inside DOWN is tracked here but still falls through to NotHandled, so child views
            // keep receiving the gesture.
            MotionEvent.ACTION_DOWN -> if (!isInsideCircleView(touch, globalCenter)) {
                return Touch.Denied /* Ignore the touch event when the user touched outside the circle view */
            } else {

                downTouch = touch
                onTouchEvent(action, touch)
                /* We must dispatch the event manually,
                 * because the rotation handler consumed the event (no auto-dispatching). */
            }
            // Returns Consumed only once the finger has passed moveThreshold, so small jitters
            // stay with the children.
            MotionEvent.ACTION_MOVE -> {
                onTouchEvent(action, touch)
                if (!movementDetected(touch)) {
                    return Touch.NotHandled
                }
                return Touch.Consumed
            }
        }

        return Touch.NotHandled
    }

    /**
     * Checks each axis on its own, not the straight-line distance. With threshold 10, a move of 8
     * in x and 8 in y is not detected.
     */
    private fun movementDetected(current: PointF) = Math.abs(current.x - downTouch.x) > moveThreshold || Math.abs(current.y - downTouch.y) > moveThreshold

    /**
     * Checks whether the point lies within the wheel's radius around the given center.
     */
    private fun isInsideCircleView(p: PointF, circleViewGlobalCenter: PointF): Boolean {
        val d_x = Math.abs(p.x - circleViewGlobalCenter.x)
        val d_y = Math.abs(p.y - circleViewGlobalCenter.y)
        // Compares squared lengths to avoid a square root. A point exactly on the rim counts as
        // inside.
        return d_x * d_x + d_y * d_y <= radius * radius
    }

    fun onTouchEvent(action: Int, touch: PointF): Touch {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isInsideCircleView(touch, globalCenter)) {
                    return Touch.Denied /* Ignore the touch event when the user touched outside the circle view */
                }
                trackRotationBegin(touch)
            }
            MotionEvent.ACTION_MOVE -> {
                if (movementDetected(touch)) {
                    trackRotationMove(touch)
                }
            }
            // UP and CANCEL both finish the gesture, so the snap callback fires even on a cancel.
            MotionEvent.ACTION_UP -> {
                trackRotationFinished(touch)
            }
            MotionEvent.ACTION_CANCEL -> {
                trackRotationFinished(touch)
            }
            else -> {
                return Touch.NotHandled
            }
        }
        return Touch.Consumed
    }

    /**
     * Indicates the end of the current touch event.
     */
    private fun trackRotationFinished(touch: PointF) {
        // Must run before rotationProvider is read, so the end rotation includes the last movement
        // and the end timestamp is set.
        trackRotationEnd(touch)
        val wheelTouchEndRotation = rotationProvider()
        animateToNearestItem(rotationBeginValue, wheelTouchEndRotation)
    }

    private fun animateToNearestItem(beginAngle: Float, endAngle: Float) {
        val invertedVelocityRatio = calculateInvertedVelocityRatio(endAngle, beginAngle)
        onTouchEndAtAngle?.invoke(endAngle, invertedVelocityRatio)
    }

    private fun calculateInvertedVelocityRatio(rotationEndAngle: Float, rotationBeginAngle: Float): Float {
        // The shorter way round from begin to end. Example: begin 30, end 90 and 300 ms give 60
        // degrees and 5 ms per degree; begin 350, end 10 gives 20 degrees.
        val degreesTraveled = (abs(rotationEndAngle - rotationBeginAngle) % 360f).let { min(it, 360f - it) }
        val angularVelocityRatio: Float = (touchEndTimestamp - touchBeginTimestamp).toFloat() / degreesTraveled
        // Zero degrees traveled divides by zero. The 1f fallback covers any result invalidNumber
        // rejects.
        return if (angularVelocityRatio.invalidNumber()) 1f else angularVelocityRatio
    }

    private fun trackRotationEnd(touch: PointF) {
        touchEndTimestamp = System.currentTimeMillis()
        val angle = touch.vector(globalCenter).getAngle(lastTouch, speed)
        val wheelRotation = angle + rotationProvider()
        // Kotlin's % keeps the sign, so the value stays within (-360, 360).
        onRotationUpdate(wheelRotation % 360f)
    }

    /**
     * Tracks the rotation, as soon a finger drags the wheel.
     */
    private fun trackRotationMove(currentTouch: PointF) {
        val wheelCenteredToCurrentTouch = currentTouch.vector(globalCenter)
        val angle = wheelCenteredToCurrentTouch.getAngle(lastTouch, speed)
        val wheelRotation = angle + rotationProvider()

        // Update the visuals of the rotation wheel
        onRotationUpdate(wheelRotation % 360f)
        // Update the value for the next calculation
        lastTouch = wheelCenteredToCurrentTouch
    }

    private fun trackRotationBegin(currentTouch: PointF) {
        touchBeginTimestamp = System.currentTimeMillis()
        // Kept so the velocity at the end is measured from the rotation at touch-down.
        rotationBeginValue = rotationProvider()
        lastTouch = currentTouch.vector(globalCenter)
    }

}
