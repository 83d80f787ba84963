package androidx.databinding.library.baseAdapters;

/**
 * What the data binding compiler would generate: the ids of the bindable properties and layout
 * variables of the whole app. Each part's BR extends it, so every part sees the same ids.
 */
public class BR {
    public static final int _all = 0;
    public static final int analyticsEnabled = 1;
    public static final int expanded = 2;
    public static final int hasItems = 3;
    public static final int model = 4;
    public static final int notificationsEnabled = 5;
    public static final int overlayLiveData = 6;
    public static final int vm = 7;
    public static final int blankTag = 8;
    public static final int isDeleteAccount = 9;
    public static final int isLogout = 10;
    public static final int itemName = 11;
    public static final int url = 12;
    public static final int selected = 13;
    public static final int headline = 14;
    public static final int description = 15;
    public static final int thumbnailResource = 16;
    public static final int headlineBold = 17;
    public static final int headlineNormal = 18;
}
