/*
 * Stand-in for the device's part in starting the app: Robolectric creates ESApp and MainActivity from the project's
 * manifest and resources, this launcher lets the main looper run and does what a user does on a fresh start (accept
 * the terms, choose the server in the preview build's server selection: the stand-in shop server, which it starts
 * first and reaches as the HTTP proxy that http.proxyHost/http.proxyPort name). It prints each screen reached and the
 * URL its web view loaded, saves a PNG of each where Robolectric can draw (not on Linux on Arm, which its native
 * graphics lack) and stops by itself. Run it with the README's start command (surefire, -Dtest=AppLauncher).
 */
package de.lorrotec.stubs.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import de.lorrotec.app.R
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.navigation.toScreen
import de.lorrotec.base.navigation.MainNavigationService
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.view.crosslink.WebViewContainer
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import de.lorrotec.stubs.server.ShopServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.scope.currentScope
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.security.Security
import java.time.Duration

@RunWith(AppLauncher.Runner::class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class AppLauncher {

    /** Draws with Robolectric's native graphics where its native runtime has them. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        companion object {
            val canDraw = System.getProperty("os.arch") in setOf("amd64", "x86_64") || !System.getProperty("os.name").startsWith("Linux")

            init {
                if (canDraw) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }

    @Test
    fun start() {
        Security.addProvider(AndroidKeyStoreProvider())
        val shop = ShopServer.start(Integer.getInteger("launcher.port", 0))
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", shop.port().toString())
        println("Stand-in shop server on http://localhost:${shop.port()} (the app's HTTP proxy)")
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            run(2000)
            report(activity, "welcome")

            activity.findViewById<CheckBox>(R.id.tosCheckBox).performClick()
            activity.findViewById<View>(R.id.startBtn).performClick()
            run(2000)
            report(activity, "server-selection")

            activity.findViewById<EditText>(R.id.etProtoServerHost).setText("www.shop-example.com")
            activity.findViewById<CheckBox>(R.id.httpsCheckbox).isChecked = false
            activity.findViewById<View>(R.id.protoBtnOk).performClick()
            run(3000)
            report(activity, "home")
        } finally {
            shop.stop()
        }
    }

    private fun run(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun report(activity: MainActivity, name: String) {
        val navigation = activity.currentScope.get<MainNavigationService>()
        val screen = navigation.getCurrentScreenId().toScreen()
        val child = navigation.getActiveScreen()?.takeIf { it.id != screen?.id }
        val fragment = navigation.activeFragment
        val webView = ((fragment as? CrosslinkContainerFragment)?.childFragmentManager?.fragments?.lastOrNull() ?: fragment) as? WebViewContainer
        println("Screen: ${screen?.name} (${screen?.id})" + (child?.let { ", showing ${it.name} (${it.id})" } ?: ""))
        webView?.let { println("  its web view loaded: ${shadowOf(it.webView).lastLoadedUrl}") }
        if (Runner.canDraw) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/launcher/$name.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screenshot: $file")
        }
    }
}
