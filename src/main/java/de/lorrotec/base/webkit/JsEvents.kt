package de.lorrotec.base.webkit

import android.webkit.WebView

import androidx.lifecycle.LiveData

import de.lorrotec.base.functions.isEmptyOrInvalidJsString
import de.lorrotec.base.functions.isInlineHtml
import de.lorrotec.base.functions.removeQuotes
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.crosslink.toURI
import de.lorrotec.base.view.viewmodel.WebViewModel
import de.cydenor.smartprogressindicator.SpiController

class JsEvents(
    private val defaultLogoUrl: String,
    private val categorizer: UrlCategorizer,
    private val spiController: SpiController
) : JsEventDispatcher {

    /**
     * These strings are both the widget event names subscribed to and the messages sent to
     * JSZenDeskBridge.onEvent, whose "open" comparison relies on zenDeskOnOpen being "open".
     */
    companion object {
        const val zenDeskOnClose = "close"
        const val zenDeskOnOpen = "open"
    }

    /**
     * Reflects the progress indicator driven by the show/hide tokens taken around every script
     * below.
     */
    override fun isBusy(): LiveData<Boolean> {
        return spiController.indicatorVisibleChangeLiveData
    }

    override fun registerAll(
        webView: WebView,
        webModel: WebViewModel,
        screenId: Int?,
        supportsMenuEvent: Boolean
    ) {
        // One url check covers every registration, so on a skipped page none of the scripts,
        // including the ZenDesk hooks, are installed.
        if (shouldNotEvaluateJs(webView)) {
            return
        }
        // The four registrations are independent scripts, each holding its own indicator token
        // until its callback runs.
        registerBasketChangedEvent(webView)
        registerBackEvent(webView)
        registerFormSubmitEvents(webView)
        if (supportsMenuEvent) {
            registerMenuEvent(webView)
        }

        registerZenDeskEvent(webView, webModel, screenId)

    }

    override fun registerZenDeskEvent(
        webView: WebView,
        webModel: WebViewModel,
        screenId: Int?
    ) {
        // The try/catch makes the script a no-op on pages without window.zE. screenId is embedded
        // as a literal, so each subscription reports the screen it was registered for.
        val js = """
              (function() {
                    try {
                        window.zE('messenger:on', '$zenDeskOnClose', function () {
                            JSZenDeskBridge.onEvent('$zenDeskOnClose',$screenId )
                        });
                        window.zE('messenger:on', '$zenDeskOnOpen', function () {
                            JSZenDeskBridge.onEvent('$zenDeskOnOpen',$screenId )
                        });   
                    } catch (error) {}
              }
              )()
        """.trimIndent()
        // The page reports widget open/close back through the JSZenDeskBridge interface
        JSZenDeskBridge.webViewModel = webModel
        // No indicator token is taken here, unlike the other registrations; the result is ignored.
        webView.evaluateJavascript(js) {}

    }

    /**
     * A null webView does nothing, and no url check is applied; the try/catch swallows the error
     * when the widget API is absent.
     */
    override fun tryCloseZenDeskWidget(webView: WebView?) {
        webView?.evaluateJavascript("(function() {\n" +
                "      try {\n" +
                "    window.zE('messenger', 'close');\n" +
                "    \n" +
                "} catch (error) {\n" +
                "}\n" +
                "    }\n" +
                ")()"
        ) {

        }
    }

    override fun dispatchBasketCount(
        webView: WebView,
        viewModel: WebViewModel
    ) {
        // Same url gate as registerAll, so basket counts are only read from pages that would also
        // have the scripts installed.
        if (shouldNotEvaluateJs(webView)) {
            return
        }
        dispatchCurrentBasketCount(webView, viewModel)
    }

    override fun dispatchMenuVisibility(
        webView: WebView
    ) {
        if (shouldNotEvaluateJs(webView)) {
            return
        }
        dispatchCurrentMenuVisibility(webView)
    }

    private fun shouldNotEvaluateJs(webView: WebView): Boolean {
        // A page with no url is skipped.
        val currentUrl = webView.url ?: return true
        // Pages for which isInlineHtml reports true are always evaluated, before any host checks.
        if (currentUrl.isInlineHtml()) {
            return false
        }
        // A url that toURI cannot parse, or one without a host, is skipped.
        val uri = currentUrl.toURI() ?: return true
        val host = uri.host ?: return true
        // Any host ending in "w-co.net" is skipped, subdomains included.
        if (host.endsWith("w-co.net")) return true
        // Evaluation is allowed only when categorizer.isEsHost accepts the uri and isAppointments
        // rejects it. An es host with an appointments url is therefore skipped, as is any non-es
        // host.
        return (categorizer.isEsHost(uri) && categorizer.isAppointments(uri.toString()).not()).not()
    }

    private fun registerBackEvent(webView: WebView) {
        // The token is hidden in the callback, so the indicator covers the script's execution.
        val token = spiController.show()
        webView.evaluateJavascript("(function() {\n" +
                "    window.history.back = function() {\n" +
                "        window.location.href= \"es-app://back\";\n" +
                "    }\n" +
                "})()") {
            spiController.hide(token)
        }
    }

    private fun registerFormSubmitEvents(webView: WebView) {
        // The first token covers binding the forms already in the page.
        val token = spiController.show()
        // The second token covers only evaluating the ajaxStop hook; it is hidden when that script
        // returns, not when any later Ajax call stops.
        val ajaxStopToken = spiController.show()
        // TODO: only disable forms pointing to the same domain... needs bridging back to java to check domain
        webView.evaluateJavascript(
            "(function() {\n" +
                "    var forms = document.querySelectorAll('form[method=POST]');\n" +
                "    forms.forEach(function(form) {\n" +
                "        form.onsubmit = function(e) {\n" +
                "            e.preventDefault();\n" +
                "            var payload = new URLSearchParams(new FormData(e.target)).toString();\n" +
                "            var action = form.action || '';\n" +
                "            var maybeSubmitButton = document.activeElement;\n" +
                "            if (typeof maybeSubmitButton !== 'undefined' && maybeSubmitButton !== null && maybeSubmitButton.hasAttribute('formaction')) {\n" +
                "                action = maybeSubmitButton.formAction;\n" +
                "            }\n" +
                "            var data = JSON.stringify({\n" +
                "                payload: payload,\n" +
                "                action: action\n" +
                "            });\n" +
                "            setTimeout(function() {\n" +
                "                window.location.href = \"es-app://post=\" + encodeURIComponent(data);\n" +
                "            }, 0);\n" +
                "        }\n" +
                "    });\n" +
                "})()"
        ) {
            spiController.hide(token)
        }
        // With jQuery present, the same form binding is rerun after every ajaxStop, so POST forms
        // added by Ajax are also intercepted. Without $, the script does nothing but the callback
        // still releases its token.
        webView.evaluateJavascript(
            "\n" +
                    "            if (typeof \$ !== 'undefined') {\n" +
                    "                \$(window).ajaxStop(function(){\n" +
                    "                    (function() {\n" +
                    "    var forms = document.querySelectorAll('form[method=POST]');\n" +
                    "    forms.forEach(function(form) {\n" +
                    "        form.onsubmit = function(e) {\n" +
                    "            e.preventDefault();\n" +
                    "            var payload = new URLSearchParams(new FormData(e.target)).toString();\n" +
                    "            var action = form.action || '';\n" +
                    "            var maybeSubmitButton = document.activeElement;\n" +
                    "            if (typeof maybeSubmitButton !== 'undefined' && maybeSubmitButton !== null && maybeSubmitButton.hasAttribute('formaction')) {\n" +
                    "                action = maybeSubmitButton.formAction;\n" +
                    "            }\n" +
                    "            var data = JSON.stringify({\n" +
                    "                payload: payload,\n" +
                    "                action: action\n" +
                    "            });\n" +
                    "            setTimeout(function() {\n" +
                    "                window.location.href = \"es-app://post=\" + encodeURIComponent(data);\n" +
                    "            }, 0);\n" +
                    "        }\n" +
                    "    });\n" +
                    "})()\n" +
                    "                });\n" +
                    "            }\n" +
                    "        "
        ) {
            // Released regardless of whether jQuery was found, so the indicator cannot stay on for
            // pages without it.
            spiController.hide(ajaxStopToken)
        }
    }

    private fun registerBasketChangedEvent(webView: WebView) {
        val token = spiController.show()
        // es-app://basketChanged is sent with a 200 ms delay after the page's "basketChanged" event
        val script = "(function() {\n" +
                "    if (typeof window.esAppBasketChangedCallback !== 'undefined') {\n" +
                "        return;\n" +
                "    }\n" +
                "    window.esAppBasketChangedCallback = function(e) {\n" +
                "        setTimeout(function() {\n" +
                "            window.location.href=\"es-app://basketChanged\";\n" +
                "        }, 200);\n" +
                "    }\n" +
                "    document.addEventListener(\"basketChanged\", window.esAppBasketChangedCallback);\n" +
                "})()"
        webView.evaluateJavascript(
            script
        ) {
            spiController.hide(token)
        }
    }

    /**
     * Uses the same guard pattern as the basket event, with window.navigationWheelCallback as the
     * marker.
     */
    private fun registerMenuEvent(webView: WebView) {
        val token = spiController.show()
        webView.evaluateJavascript(
            " (function() {\n" +
                    "    if (typeof window.navigationWheelCallback !== 'undefined') {\n" +
                    "        return;\n" +
                    "    }\n" +
                    "    window.navigationWheelCallback = function(e) {\n" +
                    "        const visible = e.detail.visible === true\n" +
                    "        const href = visible ? 'es-app://navigationWheelVisible' : 'es-app://navigationWheelHidden'\n" +
                    "        window.location.href = href;\n" +
                    "    }\n" +
                    "    document.addEventListener(\"esapp.navigationwheel\", window.navigationWheelCallback, true);\n" +
                    "})()"
        ) {
            // js value not needed
            spiController.hide(token)
        }
    }

    /**
     * Unlike the other dispatches, this has no url gate; the caller's availableAndVisible lambda
     * decides instead.
     */
    override fun dispatchCurrentLogoUrl(
        webView: WebView,
        viewModel: WebViewModel,
        availableAndVisible: () -> Boolean,
    ) {
        // Checked before show(), so a skipped call never touches the indicator.
        if (!availableAndVisible()) {
            return
        }
        val token = spiController.show()
        // asks whichever header API the page provides for its current logo
        webView.evaluateJavascript(
            "(function() {\n" +
                    "               if (typeof headrapi !== 'undefined') { \n" +
                    "                 return headrapi.currentLogo()\n" +
                    "               } else if (typeof mhsapi !== 'undefined') {\n" +
                    "                 return mhsapi.currentLogo()\n" +
                    "               } else {\n" +
                    "                 return \"\"\n" +
                    "               }\n" +
                    "           })() "
        ) { logoUrl ->
            val url = if (logoUrl == null || logoUrl.isEmptyOrInvalidJsString()) {
                // evaluateJavascript delivers results JSON-encoded, so an absent API arrives as an
                // empty JS string and falls back to defaultLogoUrl. Whatever
                // isEmptyOrInvalidJsString rejects falls back the same way.
                defaultLogoUrl
            } else {
                // A found logo arrives quoted, because a JS string result is JSON-encoded, and
                // removeQuotes is applied before it is handed on.
                logoUrl.removeQuotes()
            }
            // The url is never null here, so handleLogoUrl always forwards it.
            viewModel.handleLogoUrl(url)
            spiController.hide(token)
        }
    }

    /**
     * Reads the count that the page keeps in sessionStorage under esAppBasketCount.
     */
    private fun dispatchCurrentBasketCount(webView: WebView, viewModel: WebViewModel) {
        val token = spiController.show()
        webView.evaluateJavascript(
            "(function() {\n" +
                    "               var key = 'esAppBasketCount'\n" +
                    "               if (window.sessionStorage.hasOwnProperty(key)) {\n" +
                    "                   return window.sessionStorage.getItem(key);\n" +
                    "               } else {\n" +
                    "                   return \"\"\n" +
                    "               }\n" +
                    "           })() "
        ) { basketCountJs ->
            spiController.hide(token)
            // A missing key makes the script return an empty string, so nothing is forwarded and
            // the previous count stays.
            if (basketCountJs == null || basketCountJs.isEmptyOrInvalidJsString()) {
                return@evaluateJavascript
            }
            // A quoted "3" becomes 3 after removeQuotes and toIntOrNull. A non-numeric value
            // becomes null, which handleBasketCount drops.
            viewModel.handleBasketCount(basketCountJs.removeQuotes().toIntOrNull())
        }
    }

    private fun dispatchCurrentMenuVisibility(webView: WebView) {
        val token = spiController.show()
        webView.evaluateJavascript(
            // hint: in the javascript code, the href is important as an event.
            "(function() {\n" +
                    "               if (window.esApp && window.esApp.navigationWheel && window.esApp.navigationWheel.isVisible) {\n" +
                    "                   const visible = window.esApp.navigationWheel.isVisible() === true\n" +
                    "                   const href = visible ? 'es-app://navigationWheelVisible' : 'es-app://navigationWheelHidden'\n" +
                    "                   window.location.href = href;\n" +
                    "               } else {\n" +
                    "                   window.location.href = 'es-app://navigationWheelVisible';\n" +
                    "               }\n" +
                    "           })() "
        ) {
            spiController.hide(token)
        }
    }
}
