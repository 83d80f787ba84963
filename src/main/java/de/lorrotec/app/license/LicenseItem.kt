/*
 * Rows of the license list, each pairing a title with the layout resource used to render it.
 */
package de.lorrotec.app.license

import de.lorrotec.app.R

sealed class LicenseItem(val title: String) {
    abstract val layoutRes: Int

    class Text(title: String) : LicenseItem(title) {
        override val layoutRes: Int = R.layout.license_app_version
    }

    class LibraryHeader(title: String) : LicenseItem(title) {
        override val layoutRes: Int = R.layout.license_library_header
    }

    /**
     * The library name is passed up as the title.
     */
    class Library(library: String, val licenseFileName: String) : LicenseItem(library) {
        override val layoutRes: Int = R.layout.license_library_item
    }
}
