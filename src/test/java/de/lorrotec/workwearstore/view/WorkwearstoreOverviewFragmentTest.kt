/*
 * Checks the workwear store overview list under Robolectric. After launching against the
 * StandInShop server with English selected, tapping entries opens the scanner or web pages whose
 * URLs carry the chosen language. tap and back each idle 300 ms so navigation has settled before
 * the screen id is read.
 */
package de.lorrotec.workwearstore.view

import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.base.AppOnStandIn
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.base.selectStandInShop
import de.lorrotec.base.show
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.workwearstore.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkwearstoreOverviewFragmentTest {

    @get:Rule
    val shop = StandInShop()
    private val app = AppOnStandIn()

    private fun tap(position: Int) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // tapping an entry off screen fails here with a NullPointerException.
        app.find<RecyclerView>(R.id.workwearstoreRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(300)
    }

    private fun back() {
        app.activity.onBackPressed()
        idle(300)
    }

    @Test
    fun overviewOpensTheScannerAndTheStorePagesInTheUsersLanguage() {
        shop.start()
        selectStandInShop(language = "en")
        app.controller = launch(millis = 300)
        app.activity.show(11)
        assertEquals(110, app.activity.activeScreenId)

        tap(0)
        assertEquals(112, app.activity.activeScreenId)
        back()
        assertEquals(110, app.activity.activeScreenId)

        tap(2)
        assertEquals(111, app.activity.activeScreenId)
        // The path's language segment follows the language passed to selectStandInShop, here en.
        assertEquals("$STAND_IN_HOST/de/en/Company/workwearstore", app.loadedUrl)
        back()
        tap(10)
        assertEquals(111, app.activity.activeScreenId)
        assertEquals("$STAND_IN_HOST/de/en/Company/workwearstore/Oberhausen", app.loadedUrl)
    }
}
