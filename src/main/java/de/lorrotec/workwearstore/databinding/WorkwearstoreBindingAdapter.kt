/*
 * Lets data binding set an ImageView's image from an integer resource id.
 */
package de.lorrotec.workwearstore.databinding

import android.widget.ImageView

import androidx.databinding.BindingAdapter

@SuppressWarnings("unused")
object WorkwearstoreBindingAdapter {

    /**
     * Static so generated binding code can call it.
     */
    @BindingAdapter("android:src")
    @JvmStatic
    fun setImageViewResource(imageView: ImageView, resource: Int) {
        imageView.setImageResource(resource)
    }

}
