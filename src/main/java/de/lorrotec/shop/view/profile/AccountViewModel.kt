/*
 * Decides whether a url points at the login screen by checking that its path starts with the path
 * of the default login url; a null url gives false.
 */
package de.lorrotec.shop.view.profile

import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.meta.LOGIN_CHILD_SCREEN_ID

import java.net.URI

class AccountViewModel(
    private val urlProvider: UrlProvider,
    sharedViewModel: SharedViewModel
) :
    ESViewModel(sharedViewModel) {
    fun isLogin(url: String?): Boolean {
        val defaultPath = URI.create(urlProvider.default(LOGIN_CHILD_SCREEN_ID)).path
        // A malformed url makes URI.create throw instead of returning false.
        return url != null && (URI.create(url)?.path?.startsWith(defaultPath)
            ?: false)
    }
}
