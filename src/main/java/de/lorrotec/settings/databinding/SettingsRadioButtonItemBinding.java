/*
 * Declares typed access to the radio row layout: the radio button and the row root as final
 * fields, the model variable with its getter, and static factories. Each inflate overload without
 * a component hands DataBindingUtil's default component to its deprecated twin, which inflates
 * settings_radio_button_item through inflateInternal. bind casts the binding found for an existing
 * view. Subclasses implement setModel and keep the model in mModel, which getModel returns.
 */
package de.lorrotec.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;
import de.lorrotec.settings.service.RadioButtonSettingsModel;

/**
 * Typed view holder for settings_radio_button_item, one country or language choice. The radio
 * button shows the model's title and is bound both ways to the model's selected state.
 */
@SuppressWarnings("unused")
public abstract class SettingsRadioButtonItemBinding extends ViewDataBinding {
  /**
   * Both its text and its checked state are set by binding expressions, so values set directly on
   * it are overwritten on the next bind.
   */
  @NonNull
  public final RadioButton checkboxRadioButton;

  @NonNull
  public final LinearLayout groupSettingsItemRoot;

  /**
   * This is null until setModel is called.
   */
  @Bindable
  protected RadioButtonSettingsModel mModel;

  /**
   * The view references are final, so each binding instance stays tied to the views it was created
   * with.
   */
  protected SettingsRadioButtonItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton checkboxRadioButton, LinearLayout groupSettingsItemRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxRadioButton = checkboxRadioButton;
    this.groupSettingsItemRoot = groupSettingsItemRoot;
  }

  public abstract void setModel(@Nullable RadioButtonSettingsModel model);

  @Nullable
  public RadioButtonSettingsModel getModel() {
    return mModel;
  }

  @NonNull
  public static SettingsRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated row is added to root. With false, root only supplies
    // the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsRadioButtonItemBinding>inflateInternal(inflater, R.layout.settings_radio_button_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row's layout parameters stay unresolved until the caller attaches
    // it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsRadioButtonItemBinding>inflateInternal(inflater, R.layout.settings_radio_button_item, null, false, component);
  }

  /**
   * The view must be the root of an inflated settings_radio_button_item layout.
   */
  public static SettingsRadioButtonItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsRadioButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The component is passed through only to select which DataBindingComponent supplies binding
    // adapters.
    return (SettingsRadioButtonItemBinding)bind(component, view, R.layout.settings_radio_button_item);
  }
}
