/*
 * Adds PointF helpers: the offset vector to another point, rotation about a pivot, the angle
 * between two points seen from the origin, and a touch event's raw screen position.
 */
@file:JvmName("PointFKt")

package de.lorrotec.basics.menu

import android.graphics.PointF
import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

fun PointF.vector(other: PointF) = PointF(other.x - x, other.y - y)

/**
 * Rotates the offset from the pivot with the rotation matrix and returns a new point, leaving the
 * receiver unchanged. With y pointing down on screen, positive angles turn clockwise.
 */
fun PointF.rotate(pivot: PointF, angleInDegrees: Float): PointF {
    val angleInRadians = Math.toRadians(angleInDegrees.toDouble())
    val receivingPoint = PointF(x, y)
    val s = sin(angleInRadians)
    val c = cos(angleInRadians)

    receivingPoint.x -= pivot.x
    receivingPoint.y -= pivot.y

    val newX = receivingPoint.x * c - receivingPoint.y * s
    val newY = receivingPoint.x * s + receivingPoint.y * c

    receivingPoint.x = newX.toFloat() + pivot.x
    receivingPoint.y = newY.toFloat() + pivot.y
    return receivingPoint
}

fun PointF.getAngle(other: PointF, speed: Float): Float {
    // (0,1) against (1,0) gives 90 degrees at speed 1. Results beyond ±360, which are possible
    // once speed exceeds 1, collapse to 0, and negative results are shifted into 0 to 360.
    val rad = atan2(y, x) - atan2(other.y, other.x)
    val deg = Math.toDegrees(rad.toDouble()).toFloat() * speed
    if (deg < -360 || deg > 360) {
        return 0f
    }
    return if (deg < 0) deg + 360 else deg
}

fun MotionEvent.toPointF() = PointF(rawX, rawY)
