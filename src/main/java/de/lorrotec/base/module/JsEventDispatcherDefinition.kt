/*
 * Assembles the JsEventDispatcher as a JsEvents instance. It is fed the default logo URL from
 * Endpoints, the scope's UrlCategorizer and a freshly built SpiController.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.JsEvents
import de.cydenor.smartprogressindicator.SpiController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object JsEventDispatcherDefinition : Function2<Scope, DefinitionParameters, JsEventDispatcher> {

    override fun invoke(
        scope: Scope,
        definition: DefinitionParameters
    ): JsEventDispatcher {
        val endpoints: Endpoints = scope.get()
        val defaultLogoUrl: String = endpoints.getDefaultLogoUrl()
        // The controller is built here instead of being resolved from the scope, so each JsEvents
        // gets its own SpiController instance.
        val spiController: SpiController = SpiController.Factory(0.0, 0.0).create()
        val urlCategorizer: UrlCategorizer = scope.get()
        return JsEvents(defaultLogoUrl, urlCategorizer, spiController)
    }
}
