package de.lorrotec.workwearstore.view

import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.base.AppOnStandIn
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.idle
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
        app.start(language = "en")
        app.select(11)
        assertEquals(110, app.screenId)

        tap(0)
        assertEquals(112, app.screenId)
        back()
        assertEquals(110, app.screenId)

        tap(2)
        assertEquals(111, app.screenId)
        assertEquals("$STAND_IN_HOST/de/en/Company/workwearstore", app.loadedUrl)
        back()
        tap(10)
        assertEquals(111, app.screenId)
        assertEquals("$STAND_IN_HOST/de/en/Company/workwearstore/Oberhausen", app.loadedUrl)
    }
}
