package de.lorrotec.base

import de.lorrotec.base.functions.authHeader
import de.lorrotec.stubs.server.ShopServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.koin.core.qualifier.named

/**
 * The stand-in shop server, reached as the HTTP proxy that http.proxyHost/http.proxyPort name (the app's hosts are
 * www.shop-example.com). Started with a Basic user it is a non-production server.
 */
class StandInShop : ExternalResource() {
    private var server: ShopServer? = null
    private var basicAuth: String? = null

    fun start(basicUser: String? = null, basicPassword: String? = null) {
        val server = if (basicUser == null) ShopServer.start(0) else ShopServer.start(0, basicUser, basicPassword)
        basicAuth = basicUser?.let { authHeader(it, basicPassword!!) }
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", server.port().toString())
        this.server = server
    }

    override fun after() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server?.stop()
    }

    /** A form POST as the web view sends it, through the client whose cookies the web views share. */
    fun postForm(url: String, vararg fields: Pair<String, String>) {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        send(Request.Builder().url(url).post(form))
    }

    /** A page loaded as the web view loads it. */
    fun get(url: String) = send(Request.Builder().url(url))

    private fun send(request: Request.Builder) {
        basicAuth?.let { request.header("Authorization", it) }
        val client = koin.get<OkHttpClient>(named("webkitHttpClient"))
        client.newCall(request.build()).execute().close()
    }
}
