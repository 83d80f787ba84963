/*
 * A walled-garden connectivity check that routes its HTTP probe through a proxy whenever the
 * supplied host and port functions yield one. Both functions are called for every connection, so a
 * changed proxy setting takes effect on the next probe.
 */
package de.lorrotec.base.connection

import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.WalledGardenInternetObservingStrategy

import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL

class InternetObservingStrategyWithProxy(private val host: () -> String?,
                                         private val port: () -> Int?) :
    WalledGardenInternetObservingStrategy() {

    @Throws(IOException::class)
    override fun createHttpUrlConnection(host: String, port: Int, timeoutInMs: Int): HttpURLConnection {
        val proxyHost = this.host()
        val proxyPort = this.port()
        // A proxy is used only with a non-empty host and a positive port. Otherwise the parent
        // class builds a direct connection.
        if (!proxyHost.isNullOrEmpty() && null != proxyPort && proxyPort > 0) {
            return createHttpUrlConnectionWithProxy(proxyHost, proxyPort, host, port, timeoutInMs)
        }
        return super.createHttpUrlConnection(host, port, timeoutInMs)
    }

    @Throws(IOException::class)
    private fun createHttpUrlConnectionWithProxy(proxyHost: String, proxyPort: Int, host: String, port: Int,
                                                 timeoutInMs: Int): HttpURLConnection {
        val proxy = java.net.Proxy(java.net.Proxy.Type.HTTP, InetSocketAddress(proxyHost, proxyPort))
        // host holds a full URL. It is rebuilt with the given port, keeping its protocol, host
        // name and file.
        val url = URL(host)
        val urlConnection = URL(url.protocol, url.host, port, url.file).
            openConnection(proxy) as HttpURLConnection
        urlConnection.connectTimeout = timeoutInMs
        urlConnection.readTimeout = timeoutInMs
        // Redirects and caching are off, so each probe reads the server's own fresh response.
        urlConnection.instanceFollowRedirects = false
        urlConnection.useCaches = false
        return urlConnection
    }
}
