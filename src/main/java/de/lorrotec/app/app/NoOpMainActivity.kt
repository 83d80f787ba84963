/*
 * Empty MainActivity subclass that MainActivityProvider returns when no live activity is
 * registered.
 */
package de.lorrotec.app.app

internal class NoOpMainActivity : MainActivity()
