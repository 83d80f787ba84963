/*
 * Checks the navigation wheel of the launched app: which screen items it offers, how a tap or a
 * drag turns it, its basket badge and profile label, and that its turn, selection and openness
 * survive a rebuilt activity. Items are read from the wheel's content view and keyed by their tag,
 * the screen id. The turn is that view's rotation in degrees, and idle time after each step lets
 * delayed work run before the checks.
 */
package de.lorrotec.basics.menu

import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.lorrotec.app.R as AppR
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.waitFor
import de.lorrotec.basics.R
import de.lorrotec.basics.RunningApp.activeScreenId
import android.graphics.PointF
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationWheelTest {

    @get:Rule
    val shop = StandInShop()

    @Before
    fun homeOfTheStandInShop() {
        shop.start()
        acceptTermsAndSelectStandIn()
    }

    private val MainActivity.wheel get() = findViewById<NavigationWheel>(AppR.id.navigationWheel)
    /**
     * Each child's tag must be an Int screen id, and associateBy keeps layout order, so the keys
     * list the wheel's order.
     */
    private val NavigationWheel.items get() = findViewById<ViewGroup>(R.id.navigationWheelContentView).let { content ->
        (0 until content.childCount).map { content.getChildAt(it) }.associateBy { it.tag as Int }
    }

    private fun MainActivity.openWheel() {
        findViewById<View>(R.id.menuContainer).performClick()
        idle(600)
        assertTrue(wheel.isOpen())
    }

    private val NavigationWheel.turn get() = findViewById<View>(R.id.navigationWheelContentView).rotation

    private fun MainActivity.tap(item: Int) {
        wheel.items.getValue(item).findViewById<View>(R.id.navigationImageButton).performClick()
        idle(1000)
    }

    @Test
    fun theWheelOffersTheScreensAndATapTurnsItToTheTop() {
        val activity = launch().get()
        val wheel = activity.wheel
        assertEquals(listOf(10, 12, 11, 18, 15, 16, 17, 14), wheel.items.keys.toList())
        assertFalse(wheel.isOpen())
        activity.openWheel()
        activity.tap(16)
        assertFalse(wheel.isOpen())
        // the sixth of eight items is at the top after three eighths of a turn
        assertEquals(135f, wheel.turn)
        assertTrue(wheel.items.getValue(16).findViewById<View>(R.id.navigationImageButton).isSelected)
    }

    @Test
    fun theWorkwearStoresAreOfferedInTheGermanShopOnly() {
        koin.get<Localization>().country = "at"
        // In the Austrian shop item 11 is left out, and the others keep their order.
        assertEquals(listOf(10, 12, 18, 15, 16, 17, 14), launch().get().wheel.items.keys.toList())
    }

    @Test
    fun aDragTurnsTheWheelWhichSnapsToTheNearestItem() {
        val activity = launch().get()
        val wheel = activity.wheel
        activity.openWheel()
        // The centre is taken horizontally from the wheel's visible rect, and vertically at half
        // its height below its top.
        val centre = Rect().also { wheel.getGlobalVisibleRect(it) }.let { PointF(it.exactCenterX(), it.top + wheel.height / 2f) }
        val down = SystemClock.uptimeMillis()
        // Each touch lies 100 px from the centre at the given angle, measured clockwise from
        // straight up: x grows with the sine, and y falls with the cosine.
        fun touch(action: Int, degrees: Int) = Math.toRadians(degrees.toDouble()).let { a ->
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                centre.x + 100 * sin(a).toFloat(), centre.y - 100 * cos(a).toFloat(), 0))
        }
        // a finger moved 50 degrees round the centre turns the wheel by half as much again
        touch(MotionEvent.ACTION_DOWN, 0)
        for (degrees in 5..50 step 5) touch(MotionEvent.ACTION_MOVE, degrees)
        touch(MotionEvent.ACTION_UP, 50)
        // 50 degrees of finger travel times 1.5 gives 75, and the 0.01 tolerance allows for float
        // rounding of the touch points.
        assertEquals(75f, wheel.turn, 0.01f)
        idle(600)
        // 75 lies between the item steps 45 and 90 and is nearer 90. Item 17, at index 6, is then
        // at the top: 6 × 45 + 90 = 360.
        assertEquals(90f, wheel.turn)
        assertEquals(1f, wheel.items.getValue(17).findViewById<View>(R.id.navigationDescription).alpha)
        // The active screen stays -10, so a drag only turns the wheel and doesn't navigate.
        assertEquals(-10, activity.activeScreenId)
    }

    @Test
    fun theWheelShowsTheBasketCountAndTheProfileOnceLoggedIn() {
        shop.postForm("$STAND_IN_HOST/de/de/basket/add", "article" to "softshell-jacket-123", "quantity" to "2")
        val activity = launch().get()
        val basket = activity.wheel.items.getValue(12)
        waitFor { basket.findViewById<View>(R.id.navigationBadgeContainer).visibility == View.VISIBLE }
        idle()
        assertEquals("2", basket.findViewById<TextView>(R.id.navigationBadgeTextView).text)
        val profile = activity.wheel.items.getValue(17).findViewById<TextView>(R.id.navigationDescription)
        assertEquals(activity.getString(R.string.navigation_title_login), profile.text)

        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        val login = koin.get<AuthenticationService>()
            .storeCredentialsIfLoggedInAsync(Credentials("max@shop-example.com", "secret-max"), true, null)
        waitFor { login.isCompleted }
        idle()
        assertEquals(activity.getString(R.string.navigation_title_profile), profile.text)
    }

    @Test
    fun theWheelKeepsItsTurnSelectionAndOpennessWhenTheActivityIsRebuilt() {
        val controller = launch()
        controller.get().openWheel()
        controller.get().tap(16)
        controller.get().openWheel()
        // the activity's state as the system keeps it for a rebuilt activity (parcelled)
        val parcel = Parcel.obtain()
        // The saved state goes through a parcel and back, as the system does it, so state that
        // can't be parcelled would fail here.
        Bundle().also { controller.saveInstanceState(it) }.writeToParcel(parcel, 0)
        controller.pause().stop().destroy()
        parcel.setDataPosition(0)
        // The class loader is set so the bundle can unparcel the app's own saved view state.
        val saved = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = MainActivity::class.java.classLoader }

        val wheel = launch(savedState = saved).get().wheel
        idle(600)
        assertEquals(135f, wheel.turn)
        assertTrue(wheel.items.getValue(16).findViewById<View>(R.id.navigationImageButton).isSelected)
        assertTrue(wheel.isOpen())
    }

    @Test
    fun aSelectionRestoredBeforeTheItemsAreAddedShowsOnThem() {
        val activity = launch().get()
        activity.openWheel()
        activity.tap(16)
        // A fresh wheel inflated from the activity layout, with no parent, has no items yet.
        val wheel = activity.layoutInflater.inflate(AppR.layout.activity_main, null).findViewById<NavigationWheel>(AppR.id.navigationWheel)
        // State is restored before setNavigationItems, so the restored selection must be kept and
        // applied to the items added later.
        wheel.onRestoreInstanceState(activity.wheel.onSaveInstanceState())
        wheel.setNavigationItems(activity.viewModel.buildNavigationItems())
        assertTrue(wheel.items.getValue(16).findViewById<View>(R.id.navigationImageButton).isSelected)
    }
}
