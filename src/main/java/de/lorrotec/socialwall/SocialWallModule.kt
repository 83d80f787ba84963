/*
 * Builds the Koin module for the social wall: a view model built from its definition parameters, a
 * Filters binding backed by FiltersStorage, and a named list of WebView request interceptors that
 * each need the current Activity.
 */
package de.lorrotec.socialwall

import android.app.Activity
import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.socialwall.interceptor.ArticlesInterceptor
import de.lorrotec.socialwall.interceptor.FacebookInterceptor
import de.lorrotec.socialwall.interceptor.InstagramInterceptor
import de.lorrotec.socialwall.interceptor.NewsletterInterceptor
import de.lorrotec.socialwall.interceptor.YoutubeInterceptor
import de.lorrotec.socialwall.modal.Filters
import de.lorrotec.socialwall.modal.FiltersStorage
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

object SocialWallModule {

    fun create() = module {

        viewModel { SocialWallViewModel(it.sharedViewModel()) }

        factory<Filters> { FiltersStorage(get(), get()) }

        // Callers must ask for this list by its qualifier and pass the Activity as the first
        // parameter; as a factory it builds fresh interceptors on every request, so none outlive
        // the Activity they were given.
        factory<List<RequestInterceptor>>(named("socialWallRequestInterceptors")) { (activity : Activity) ->
            val facebookInterceptor = FacebookInterceptor(activity, get(), get())
            val instagramInterceptor = InstagramInterceptor(activity, get())
            val youtubeInterceptor = YoutubeInterceptor(activity, get())
            val newsLetterInterceptor = NewsletterInterceptor(activity, get())
            val articleInterceptor = ArticlesInterceptor(activity, get(), get())

            listOf(facebookInterceptor,instagramInterceptor,youtubeInterceptor,newsLetterInterceptor,articleInterceptor)
        }
    }
}
