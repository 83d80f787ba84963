/*
 * Checks the company list under settings. Showing screen 18 makes screen 181 active and loads a
 * flat list: a GroupSettingsModel followed by its ChildSettingsModel pages, with the children
 * indented by a dimension resource. A tap on a child opens screen 182 with the page URL on
 * STAND_IN_HOST. AppOnStandIn holds the launched controller and gives the test access to the
 * activity, its views and the loaded URL.
 */
package de.lorrotec.settings.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.base.AppOnStandIn
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.base.selectStandInShop
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.settings.R
import de.lorrotec.settings.service.ChildSettingsModel
import de.lorrotec.settings.service.GroupSettingsModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompanyRootFragmentTest {

    @get:Rule
    val shop = StandInShop()
    private val app = AppOnStandIn()

    @Test
    fun companiesAreListedFlatWithTheirPagesAndAPageOpensInTheDetailScreen() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        app.activity.show(18)
        val list = app.find<RecyclerView>(R.id.settingsRecyclerView)
        val adapter = list.adapter as SettingsAdapter<*>
        // The list fills later, so the test waits until the adapter holds data.
        waitFor(millis = 20) { adapter.dataCount > 0 }

        assertEquals(181, app.activity.activeScreenId)
        val items = (0 until adapter.dataCount).map { adapter.getItemAtPosition(it) }
        // The company and its pages sit at one level of the adapter, without nesting.
        assertEquals(listOf(GroupSettingsModel::class, ChildSettingsModel::class, ChildSettingsModel::class), items.map { it::class })
        assertEquals(listOf("Unternehmen", "workwearstore", "Karriere"), items.map { it.title })
        // the pages of a company stand indented below it
        val careers = list.findViewHolderForAdapterPosition(2)!!.itemView
        val title = careers.findViewById<View>(R.id.settings_item_title)
        // The child's title is moved in by the child_company_item_margin_start dimension.
        assertEquals(app.activity.resources.getDimensionPixelSize(R.dimen.child_company_item_margin_start),
            (title.layoutParams as ViewGroup.MarginLayoutParams).marginStart)

        careers.performClick()
        idle(300)
        assertEquals(182, app.activity.activeScreenId)
        // The detail screen loads the company page path on STAND_IN_HOST.
        assertEquals("$STAND_IN_HOST/de/de/company/careers", app.loadedUrl)
    }
}
