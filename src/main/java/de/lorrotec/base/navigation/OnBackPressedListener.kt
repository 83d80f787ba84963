/*
 * Declares one back-press callback that reports its outcome as a Boolean.
 */
package de.lorrotec.base.navigation

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
