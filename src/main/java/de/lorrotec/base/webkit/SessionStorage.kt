package de.lorrotec.base.webkit

/**
 * Provides a way to remove session storage.
 */
fun interface SessionStorage {
    /**
     * Declared as a fun interface so a lambda can implement it.
     */
    fun clear()
}
