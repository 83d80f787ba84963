package de.lorrotec.shop;

/**
 * The shop's view of the app-wide binding ids.
 */
public class BR extends androidx.databinding.library.baseAdapters.BR {
}
