package de.lorrotec.base.view.shared

/**
 * Use this marker to recommend to not destroy the fragment, when original back stack is destroyed
 */
interface PreservedFragment
