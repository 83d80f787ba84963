/*
 * Holds one navigation entry as three Android resource ids: the view id, the drawable icon and the
 * string title.
 */
package de.lorrotec.basics.localization

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class NavigationMenuItem(@IdRes val id: Int, @DrawableRes val icon: Int, @StringRes val title: Int)
