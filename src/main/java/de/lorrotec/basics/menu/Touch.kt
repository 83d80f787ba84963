/*
 * Three fixed outcomes a touch handler reports for one touch event.
 */
package de.lorrotec.basics.menu

sealed class Touch {
    object Consumed : Touch()
    object Denied : Touch()
    object NotHandled : Touch()
}
