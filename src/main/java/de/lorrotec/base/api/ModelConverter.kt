package de.lorrotec.base.api

import kotlin.Unit
import java.lang.reflect.Type

/**
 * Returns true for types with no JSON model to convert: Any, Unit, Void and String.
 */
private fun Type.isNotModelClass(): Boolean {
    return this == Any::class.java || this == Unit::class.java || this == Void::class.java || this == String::class.java
}
