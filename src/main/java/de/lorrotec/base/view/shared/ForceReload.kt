/*
 * Declares an empty marker interface, usable only as a type check.
 */
package de.lorrotec.base.view.shared

interface ForceReload
