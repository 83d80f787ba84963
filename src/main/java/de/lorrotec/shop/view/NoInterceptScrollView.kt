/*
 * A NestedScrollView that never intercepts touch events, so touches go on to its children instead
 * of being taken for scrolling.
 */
package de.lorrotec.shop.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

open class NoInterceptScrollView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?
) : NestedScrollView(context!!, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false
}
