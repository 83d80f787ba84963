package de.lorrotec.base.image

/**
 * Defines placeholder and error resources for an image request
 */
data class ImageRequestOptions(
    val placeholder: Int = 0,
    val error: Int = 0
)
