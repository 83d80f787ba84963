package de.lorrotec.basics;

/**
 * What the data binding compiler would generate: this part's view of the app's bindable ids.
 */
public class BR extends androidx.databinding.library.baseAdapters.BR {
}
