/*
 * Declares a view contract whose single call shows the license activity.
 */
package de.lorrotec.base.view.shared

interface MainView {

    fun showLicenseActivity(): Unit

}
