/*
 * Sets a view's height to a fraction of the display height, with the fraction given as a
 * "numerator:denominator" string through a data binding attribute.
 */
package de.lorrotec.basics.welcome

import android.content.Context.WINDOW_SERVICE
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.databinding.BindingAdapter
import kotlin.math.roundToInt

object WelcomeBindingAdapter {
    @JvmStatic
    @BindingAdapter("heightBasedOnScreenRatio")
    fun heightBasedOnScreenRatio(view: View, heightRatio: String) = heightRatio.split(":")
        .map { it.toFloat() }
        .let { (first, second) -> first / second }
        .let { ratio ->
            val displayMetrics = DisplayMetrics()
            (view.context.getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
            view.layoutParams = view.layoutParams.also {
                // For "1:3" and heightPixels 2400, the ratio is 1/3 and the height becomes 800
                // pixels.
                it.height = (displayMetrics.heightPixels * ratio).roundToInt()
            }
        }
}
