/*
 * Gives typed access to the views of settings_child_data_privacy_item and holds a bindable
 * PrivacySettingsModel. The views are a root and an inner ConstraintLayout, a divider, an
 * ImageButton, a title and a description TextView, and a Switch with its own title. Views reach
 * the fields through the protected constructor, called by a subclass after it has located them.
 * The model is kept in mModel, which getModel reads, while the subclass's setModel controls how
 * changes reach the views. Callers get an instance by inflating the layout or binding an existing
 * view; every path passes this layout's id to ViewDataBinding, and the default component is used
 * when none is given.
 */
package de.lorrotec.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;
import de.lorrotec.settings.service.PrivacySettingsModel;

@SuppressWarnings("unused")
public abstract class SettingsChildDataPrivacyItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout settingsItemPrivacyContainer;

  /**
   * The divider is typed as a plain View, so any view class the layout uses for it fits.
   */
  @NonNull
  public final View settingsItemPrivacyContainerDivider;

  @NonNull
  public final ImageButton settingsItemPrivacyImage;

  @NonNull
  public final TextView settingsItemPrivacyItemTitle;

  @NonNull
  public final TextView settingsItemPrivacyTrackingDescription;

  /**
   * This is the platform android.widget.Switch, so code reading its checked state uses that
   * class's API.
   */
  @NonNull
  public final Switch settingsItemPrivacyTrackingSwitch;

  @NonNull
  public final TextView settingsItemPrivacyTrackingSwitchTitle;

  @NonNull
  public final ConstraintLayout settingsPrivacyItemRoot;

  @Bindable
  protected PrivacySettingsModel mModel;

  /**
   * Each field is final and assigned once here. The subclass must pass the views in exactly this
   * parameter order, because two TextView and two ConstraintLayout parameters sit side by side and
   * a swap would still compile.
   */
  protected SettingsChildDataPrivacyItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout settingsItemPrivacyContainer,
      View settingsItemPrivacyContainerDivider, ImageButton settingsItemPrivacyImage,
      TextView settingsItemPrivacyItemTitle, TextView settingsItemPrivacyTrackingDescription,
      Switch settingsItemPrivacyTrackingSwitch, TextView settingsItemPrivacyTrackingSwitchTitle,
      ConstraintLayout settingsPrivacyItemRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsItemPrivacyContainer = settingsItemPrivacyContainer;
    this.settingsItemPrivacyContainerDivider = settingsItemPrivacyContainerDivider;
    this.settingsItemPrivacyImage = settingsItemPrivacyImage;
    this.settingsItemPrivacyItemTitle = settingsItemPrivacyItemTitle;
    this.settingsItemPrivacyTrackingDescription = settingsItemPrivacyTrackingDescription;
    this.settingsItemPrivacyTrackingSwitch = settingsItemPrivacyTrackingSwitch;
    this.settingsItemPrivacyTrackingSwitchTitle = settingsItemPrivacyTrackingSwitchTitle;
    this.settingsPrivacyItemRoot = settingsPrivacyItemRoot;
  }

  /**
   * An implementation must store the model in mModel for getModel to return it.
   */
  public abstract void setModel(@Nullable PrivacySettingsModel model);

  @Nullable
  public PrivacySettingsModel getModel() {
    // This returns the most recent model or null, and never a copy made here.
    return mModel;
  }

  @NonNull
  public static SettingsChildDataPrivacyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the row is added to root immediately. The binding is returned in
    // either case.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsChildDataPrivacyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument is handed to ViewDataBinding along with the layout id. The result has
    // no model set.
    return ViewDataBinding.<SettingsChildDataPrivacyItemBinding>inflateInternal(inflater, R.layout.settings_child_data_privacy_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsChildDataPrivacyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsChildDataPrivacyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the row is detached, and the root's XML layout parameters are not applied
    // until it is added somewhere.
    return ViewDataBinding.<SettingsChildDataPrivacyItemBinding>inflateInternal(inflater, R.layout.settings_child_data_privacy_item, null, false, component);
  }

  public static SettingsChildDataPrivacyItemBinding bind(@NonNull View view) {
    // This uses the default component, like the two-argument inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsChildDataPrivacyItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only for a view whose layout is settings_child_data_privacy_item.
    return (SettingsChildDataPrivacyItemBinding)bind(component, view, R.layout.settings_child_data_privacy_item);
  }
}
