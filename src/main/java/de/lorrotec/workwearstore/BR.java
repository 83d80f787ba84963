package de.lorrotec.workwearstore;

/**
 * What the data binding compiler would generate for this part: the app-wide ids, seen from the part's package.
 */
public class BR extends androidx.databinding.library.baseAdapters.BR {
}
