/*
 * Lists three crosslink modes, each with an integer value and an equality predicate.
 */
package de.lorrotec.base.view.crosslink

enum class CrosslinkType(val value: Int) {
    ALL(0),
    RESTRICTED(1),
    NONE(2);

    fun all() = this == ALL
    fun restricted() = this == RESTRICTED
    fun none() = this == NONE
}
