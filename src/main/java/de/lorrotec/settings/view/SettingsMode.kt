/*
 * Two settings modes: a default one and a company one.
 */
package de.lorrotec.settings.view

enum class SettingsMode {
    DEFAULT, COMPANY
}
