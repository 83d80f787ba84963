/*
 * A plain FrameLayout for wheel content; a null Context throws on construction.
 */
package de.lorrotec.basics.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NavigationWheelContentView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs)
