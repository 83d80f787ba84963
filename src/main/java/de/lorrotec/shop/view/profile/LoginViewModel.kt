package de.lorrotec.shop.view.profile

import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel
import de.lorrotec.meta.LOGIN_CHILD_SCREEN_ID

import java.net.URI

class LoginViewModel(
    private val urlProvider: UrlProvider,
    private val categorizer: UrlCategorizer,
    sharedViewModel: SharedViewModel
) : WebViewModel(sharedViewModel) {

    private val defaultUrl: String
        get() = urlProvider.default(LOGIN_CHILD_SCREEN_ID)

    /**
     * A URL whose path starts with the path of urlProvider.default(LOGIN_CHILD_SCREEN_ID) is kept as is. Any other
     * URL goes through currentOrDefaultUrl. For example, a parent path "/a" keeps "/a/b".
     */
    fun getTargetUrlForReload(url: String): String {
        val parentUrl = urlProvider.default(LOGIN_CHILD_SCREEN_ID)
        val urlPath = URI.create(url)?.path ?: return parentUrl
        val defaultPath = URI.create(parentUrl).path
        return if (!urlPath.startsWith(defaultPath)) {
            currentOrDefaultUrl(url)
        } else {
            url
        }
    }

    private fun currentOrDefaultUrl(requestedUrl: String): String {
        if (URI.create(requestedUrl) == null)
            return defaultUrl

        // Pages the categorizer marks for navigating back on reappearance are never reloaded. The
        // default URL is used instead.
        return if (categorizer.navigateBackOnReappearance(requestedUrl))
            defaultUrl
        else
            requestedUrl
    }
}
