/*
 * Declares the row binding for profile_overview_item: the root LinearLayout and five bindable
 * values (a name, a url, two flags and a tag) that a subclass turns into view updates. The getters
 * here only read the protected fields. The setters are abstract, so the subclass can set its dirty
 * bit and schedule a rebind whenever a value is stored. Every inflate and bind overload resolves
 * to ViewDataBinding with the profile_overview_item layout id, using DataBindingUtil's default
 * component unless one is passed in. The values stay null or false until a setter or setVariable
 * runs.
 */
package de.lorrotec.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.shop.R;

/**
 * Base for the profile_overview_item layout: one row of the profile list. It holds the row's root
 * and the bound variables; the subclass applies them to the views.
 */
public abstract class ProfileOverviewItemBinding extends ViewDataBinding {
    /**
     * Root of the row, non-null once constructed; the subclass later writes blankTag into its tag.
     */
    @NonNull
    public final LinearLayout sItemRoot;
    @Bindable
    protected String mItemName;
    @Bindable
    protected String mUrl;
    @Bindable
    protected boolean mIsLogout;
    @Bindable
    protected boolean mIsDeleteAccount;
    @Bindable
    protected String mBlankTag;

    /**
     * The local field count comes from the subclass; the root is passed separately because it also
     * backs the sItemRoot field.
     */
    protected ProfileOverviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout sItemRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sItemRoot = sItemRoot;
    }

    /**
     * Uses the default binding component, which has no profile image adapter: rows that load
     * images must be inflated with the component that the Koin module hands out.
     */
    @NonNull
    public static ProfileOverviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProfileOverviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All four inflate overloads end here or in the parentless variant below, so the layout id
        // is fixed to profile_overview_item.
        return ViewDataBinding.<ProfileOverviewItemBinding>inflateInternal(inflater, R.layout.profile_overview_item, root, attachToRoot, component);
    }

    @NonNull
    public static ProfileOverviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProfileOverviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ProfileOverviewItemBinding>inflateInternal(inflater, R.layout.profile_overview_item, null, false, component);
    }

    /**
     * view should be the root of a profile_overview_item layout.
     */
    public static ProfileOverviewItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProfileOverviewItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ProfileOverviewItemBinding)bind(component, view, R.layout.profile_overview_item);
    }

    /**
     * Abstract because storing a value alone would not schedule a rebind; the subclass must also
     * set the matching dirty bit.
     */
    public abstract void setItemName(@Nullable String itemName);

    @Nullable
    public String getItemName() {
        return mItemName;
    }

    public abstract void setUrl(@Nullable String url);

    @Nullable
    public String getUrl() {
        return mUrl;
    }

    public abstract void setIsLogout(boolean isLogout);

    /**
     * Returns false until a setter stores a value, since boolean fields default to false.
     */
    public boolean getIsLogout() {
        return mIsLogout;
    }

    public abstract void setIsDeleteAccount(boolean isDeleteAccount);

    public boolean getIsDeleteAccount() {
        return mIsDeleteAccount;
    }

    public abstract void setBlankTag(@Nullable String blankTag);

    @Nullable
    public String getBlankTag() {
        // Returns the stored value as given, which may be null.
        return mBlankTag;
    }
}
