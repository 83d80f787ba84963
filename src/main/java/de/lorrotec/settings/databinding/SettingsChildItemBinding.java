/*
 * Declares the base binding for the settings_child_item layout: it holds the inflated guideline,
 * root, image and title views in public final fields, keeps the bound ChildSettingsModel, and
 * offers static inflate and bind factories that all pass that layout id to ViewDataBinding.
 * setModel is left abstract for the concrete binding to implement.
 */
package de.lorrotec.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;

public abstract class SettingsChildItemBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Guideline childSettingsItemGuideline;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout childSettingsItemRoot;
    @NonNull
    public final android.widget.ImageView settingsItemImage;
    @NonNull
    public final android.widget.TextView settingsItemTitle;
    /**
     * Written by the concrete setModel and only returned by getModel; null until a model is bound.
     */
    @Bindable
    protected de.lorrotec.settings.service.ChildSettingsModel mModel;

    /**
     * The subclass passes the views in this parameter order, and _localFieldCount tells the base
     * class how many observable fields it tracks.
     */
    protected SettingsChildItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline childSettingsItemGuideline
        , androidx.constraintlayout.widget.ConstraintLayout childSettingsItemRoot
        , android.widget.ImageView settingsItemImage
        , android.widget.TextView settingsItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.childSettingsItemGuideline = childSettingsItemGuideline;
        this.childSettingsItemRoot = childSettingsItemRoot;
        this.settingsItemImage = settingsItemImage;
        this.settingsItemTitle = settingsItemTitle;
    }

    /**
     * Supplies DataBindingUtil's default component, so callers without a custom component can stay
     * on the non-deprecated overloads.
     */
    public static SettingsChildItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsChildItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (SettingsChildItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.settings_child_item, root, attachToRoot, component);
    }

    public static SettingsChildItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsChildItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent ViewGroup the view is inflated unattached, so the caller must add the
        // binding's root view to a container.
        return (SettingsChildItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, de.lorrotec.settings.R.layout.settings_child_item, null, false, component);
    }

    public static SettingsChildItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsChildItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds an already inflated view instead of inflating one; the cast assumes the view came
        // from settings_child_item.
        return (SettingsChildItemBinding)bind(component, view, de.lorrotec.settings.R.layout.settings_child_item);
    }

    public abstract void setModel(@Nullable de.lorrotec.settings.service.ChildSettingsModel Model);

    @Nullable
    public de.lorrotec.settings.service.ChildSettingsModel getModel() {
        return mModel;
    }
}
