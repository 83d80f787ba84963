/*
 * Declares the base binding for the settings_notification_item layout: it exposes the row's
 * guideline, headline, root, switch and switch wrapper as public final fields, keeps the bound
 * NotificationSettingsModel, and provides static inflate and bind factories keyed to that layout.
 * The concrete subclass implements setModel and fills the fields through the protected
 * constructor.
 */
package de.lorrotec.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;

public abstract class SettingsNotificationItemBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Guideline notificationSettingsItemGuideline;
    @NonNull
    public final android.widget.TextView notificationSettingsItemHeadline;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout notificationSettingsItemRoot;
    @NonNull
    public final android.widget.Switch notificationSettingsItemSwitch;
    @NonNull
    public final android.widget.FrameLayout notificationSettingsItemSwitchWrapper;
    /**
     * Set by the concrete setModel and read back by getModel; null until a model is bound.
     */
    @Bindable
    protected de.lorrotec.settings.service.NotificationSettingsModel mModel;

    /**
     * The subclass passes the views in this parameter order; each is stored as given, and
     * _localFieldCount is forwarded so the base class sizes its observable-field tracking.
     */
    protected SettingsNotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline notificationSettingsItemGuideline
        , android.widget.TextView notificationSettingsItemHeadline
        , androidx.constraintlayout.widget.ConstraintLayout notificationSettingsItemRoot
        , android.widget.Switch notificationSettingsItemSwitch
        , android.widget.FrameLayout notificationSettingsItemSwitchWrapper
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notificationSettingsItemGuideline = notificationSettingsItemGuideline;
        this.notificationSettingsItemHeadline = notificationSettingsItemHeadline;
        this.notificationSettingsItemRoot = notificationSettingsItemRoot;
        this.notificationSettingsItemSwitch = notificationSettingsItemSwitch;
        this.notificationSettingsItemSwitchWrapper = notificationSettingsItemSwitchWrapper;
    }

    /**
     * Convenience overload that supplies DataBindingUtil's default component and delegates to the
     * deprecated variant below.
     */
    public static SettingsNotificationItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsNotificationItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates settings_notification_item against root and returns the binding
        // created for it; attachToRoot decides whether the new view is added to root.
        return (SettingsNotificationItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.settings_notification_item, root, attachToRoot, component);
    }

    public static SettingsNotificationItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsNotificationItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and unattached, so the caller places the returned root view
        // itself.
        return (SettingsNotificationItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, de.lorrotec.settings.R.layout.settings_notification_item, null, false, component);
    }

    public static SettingsNotificationItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsNotificationItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout instead of inflating a new one; the cast
        // assumes it came from settings_notification_item.
        return (SettingsNotificationItemBinding)bind(component, view, de.lorrotec.settings.R.layout.settings_notification_item);
    }

    /**
     * The subclass implements this to store the model, register for its property changes and
     * schedule a rebind.
     */
    public abstract void setModel(@Nullable de.lorrotec.settings.service.NotificationSettingsModel Model);

    @Nullable
    public de.lorrotec.settings.service.NotificationSettingsModel getModel() {
        return mModel;
    }
}
