/*
 * Walks nested settings by index: for path [2, 0] it returns `this[2].items[0].items`. Any
 * exception, such as an out-of-range index, is logged and the top-level list returned.
 */
@file:JvmName("SettingsRootFragmentKt")

package de.lorrotec.settings.view

import de.lorrotec.base.logger.Logger
import de.lorrotec.settings.service.SettingsModel

fun List<SettingsModel>.traverseWith(navigationPath: List<Int>): List<SettingsModel> {
    try {
        var currentSettingsLevel: List<SettingsModel> = this
        navigationPath.toList().forEach { index ->
            currentSettingsLevel = currentSettingsLevel[index].items
        }
        return currentSettingsLevel
    } catch (e: Exception) {
        Logger.e(SettingsViewModel.LOG_TAG, e.toString())
        return this
    }
}
