@file:JvmName("CommonNavigationServiceKt")

package de.lorrotec.base.navigation

import androidx.fragment.app.Fragment

import de.lorrotec.base.view.shared.DestroyableFragment
import de.lorrotec.base.view.shared.PreservedFragment

/**
 * @return whether or not the [Fragment] implements [PreservedFragment]
 */
internal fun Fragment.isPreserved(): Boolean = this is PreservedFragment

/**
 * @return whether or not the [Fragment] implements [DestroyableFragment]
 */
internal fun Fragment.isDestroyable(): Boolean = this is DestroyableFragment
