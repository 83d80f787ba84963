/*
 * Finds, for a wheel rotation, the nearest angle keys at or below it and at or above it for
 * snapping.
 */
@file:JvmName("NavigationItemHolderKt")

package de.lorrotec.basics.menu

import java.util.TreeMap

fun TreeMap<Float, NavigationItemHolder>.valuesBy(rotation: Float): SnapAnimationInfo {
    // Adds 360 once, so -30 becomes 330. Either TreeMap entry is null when no key lies on that
    // side.
    val angleNormed = if (rotation >= 0f) rotation else rotation + 360
    val floorEntry = this.floorEntry(angleNormed)
    val ceilingEntry = this.ceilingEntry(angleNormed)
    return SnapAnimationInfo(
            rotation = angleNormed,
            floor = floorEntry,
            ceiling = ceilingEntry
    )
}
