/*
 * Registers the SVG chain with Glide: a decoder from InputStream to SVG and a transcoder from SVG
 * to PictureDrawable. Manifest parsing is turned off, so Glide loads no modules declared in the
 * manifest.
 */
package de.lorrotec.app.header

import android.content.Context
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG

import java.io.InputStream

/**
 * The app's Glide module: lets `as(PictureDrawable)` requests load SVG images (the home logo).
 */
@GlideModule
class SvgModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }

    override fun isManifestParsingEnabled(): Boolean = false
}
