/*
 * Builds a Glide request for SVG images. It first picks a RequestManager from the parameters, then
 * sets it to decode to PictureDrawable with the placeholder, error drawable, cross-fade, caching
 * and layer-type listener.
 */
package de.lorrotec.app.module

import android.app.Activity
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import de.lorrotec.app.header.GlideApp
import de.lorrotec.app.header.SvgSoftwareLayerSetter
import de.lorrotec.base.functions.activityContext
import de.lorrotec.base.functions.fragment
import de.lorrotec.base.functions.hasActivityContext
import de.lorrotec.base.functions.hasFragment
import de.lorrotec.base.functions.imageRequestOptions
import de.lorrotec.base.image.ImageRequestOptions
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Glide request builder for SVG images.
 */
internal class PictureRequestBuilderDefinition(private val context: Context) :
    (Scope, DefinitionParameters) -> RequestBuilder<PictureDrawable> {
    override fun invoke(scope: Scope, params: DefinitionParameters): RequestBuilder<PictureDrawable> {
        // An activity context wins when both an activity and a fragment are given. With neither,
        // the constructor's context is used, so the request follows no screen's lifecycle.
        val requestManager = when {
            params.hasActivityContext() -> GlideApp.with(params.activityContext() as Activity)
            params.hasFragment() -> GlideApp.with(params.fragment())
            else -> GlideApp.with(context)
        }
        // If the parameters carry no options, a default ImageRequestOptions supplies the
        // placeholder and the error drawable.
        val options = params.imageRequestOptions() ?: ImageRequestOptions()
        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to cache from the data source. The
        // listener sets the image view's layer type once loading ends.
        return requestManager.`as`(PictureDrawable::class.java)
            .placeholder(options.placeholder)
            .transition(withCrossFade())
            .listener(SvgSoftwareLayerSetter())
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(options.error)
    }
}
