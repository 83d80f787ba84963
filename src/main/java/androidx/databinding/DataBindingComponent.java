package androidx.databinding;

/**
 * What the data binding compiler would generate: the components that hand the bindings their
 * binding adapter instances.
 */
public interface DataBindingComponent {
    de.lorrotec.shop.view.profile.ProfileImageBindingAdapter getProfileImageBindingAdapter();
}
