/*
 * Maps categories and ids back to Screen or ChildScreen objects, and child screens back to their
 * parent Screen. Each lookup reflects over the nested objects of the sealed class, returns the
 * first match, and returns null when nothing matches.
 */
@file:JvmName("ScreenKt")

package de.lorrotec.app.navigation

import de.lorrotec.base.view.crosslink.Category

fun Category.toScreen(): Screen? {
    return Screen::class.nestedClasses
        .mapNotNull { it.objectInstance as? Screen }
        .firstOrNull { it.supportsCategory(this) }
}

fun Int.toScreen(): Screen? {
    return Screen::class.nestedClasses
        .mapNotNull { it.objectInstance as? Screen }
        .firstOrNull { it.id == this }
}

fun Int.toChildScreen(): ChildScreen? {
    return ChildScreen::class.nestedClasses
        .mapNotNull { it.objectInstance as? ChildScreen }
        .firstOrNull { it.id == this }
}

/**
 * The match is by child id, so a child listed under two screens resolves to whichever screen comes
 * first.
 */
fun ChildScreen.parent(): Screen? {
    return Screen::class.nestedClasses
        .mapNotNull { it.objectInstance as? Screen }
        .firstOrNull { screen ->
            screen.childScreens.any { it.id == this.id }
        }
}
