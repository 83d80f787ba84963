/*
 * Binding adapter that parses the bound string into a Uri and loads it into the image view through
 * the injected Glide request builder.
 */
package de.lorrotec.shop.view.profile

import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.RequestBuilder

class ProfileImageBindingAdapter(private val requestBuilder: RequestBuilder<PictureDrawable>) {
    @BindingAdapter("loadProfileImage")
    fun loadProfileImage(imageView: ImageView, url: String) {
        val target = Uri.parse(url)
        requestBuilder.load(target).into(imageView)
    }
}
