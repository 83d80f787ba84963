/*
 * Assembles a CrosslinkWebViewController from three caller-supplied parameters and from shared
 * services in the container. It requests its loading controller with the web view SpiController,
 * so page loading here feeds the same single that BusyStateService observes.
 */
package de.lorrotec.base.module

import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.connection.OverlayService
import de.lorrotec.base.view.crosslink.CrosslinkLoadingController
import de.lorrotec.base.view.crosslink.CrosslinkWebViewController
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.crosslink.WebViewContainer
import de.lorrotec.base.view.crosslink.WebViewState
import de.lorrotec.base.webkit.JsEventDispatcher
import de.cydenor.smartprogressindicator.SpiController
import io.reactivex.Scheduler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CrosslinkWebViewControllerDefinition :
    (Scope, DefinitionParameters) -> CrosslinkWebViewController {
    override fun invoke(scope: Scope, params: DefinitionParameters): CrosslinkWebViewController {
        // The parameters are positional: container at 0, callbacks at 1, overlay service at 2.
        // Callers must pass them in exactly this order.
        val webViewContainer = params.get<WebViewContainer>(0)
        val callbacks = params.get<WebViewState.Callbacks>(1)
        val overlayService = params.get<OverlayService>(2)

        val rxMainThread: Scheduler = scope.get(qualifier = named(BaseModule.NAMED_RX_MAIN_THREAD))

        // The lambda supplies the parameters for the CrosslinkLoadingController factory, so each
        // web view controller gets a new loading controller over the shared web view
        // SpiController.
        val crosslinkLoadingController: CrosslinkLoadingController = scope.get {
            parametersOf(scope.get<SpiController>(qualifier = named(BaseModule.NAMED_WEBVIEW_SPI_CONTROLLER)))
        }

        val jsEventDispatcher = scope.get<JsEventDispatcher>()
        val urlCategorizer = scope.get<UrlCategorizer>()
        val analyticsService = scope.get<AnalyticsService>()

        return CrosslinkWebViewController(webViewContainer,
            rxMainThread,
            callbacks,
            jsEventDispatcher,
            overlayService,
            crosslinkLoadingController,
            urlCategorizer,
            analyticsService)
    }

}
