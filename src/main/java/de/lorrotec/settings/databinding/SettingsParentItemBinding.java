/*
 * Declares typed access to the parent row layout: three view fields fixed at construction, the
 * model variable with its getter, and static factories. Each inflate overload without a component
 * passes DataBindingUtil's default component to its deprecated twin. That twin inflates
 * settings_parent_item through inflateInternal, and bind casts the binding found for an existing
 * view in the same way. Subclasses implement setModel and must store the model in mModel for
 * getModel to return it.
 */
package de.lorrotec.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;
import de.lorrotec.settings.service.ParentSettingsModel;

/**
 * Typed view holder for settings_parent_item, the first row of a sub-level: a back button and the
 * title of the level, taken from the bound ParentSettingsModel.
 */
@SuppressWarnings("unused")
public abstract class SettingsParentItemBinding extends ViewDataBinding {
  /**
   * No binding expression writes to the back button; it is public for code outside the binding.
   */
  @NonNull
  public final Button parentSettingsItemBackButton;

  @NonNull
  public final LinearLayout parentSettingsItemRoot;

  @NonNull
  public final TextView parentSettingsItemTitle;

  /**
   * This is null until setModel is called.
   */
  @Bindable
  protected ParentSettingsModel mModel;

  /**
   * The view references are final, so each binding instance stays tied to the views it was created
   * with.
   */
  protected SettingsParentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button parentSettingsItemBackButton, LinearLayout parentSettingsItemRoot,
      TextView parentSettingsItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentSettingsItemBackButton = parentSettingsItemBackButton;
    this.parentSettingsItemRoot = parentSettingsItemRoot;
    this.parentSettingsItemTitle = parentSettingsItemTitle;
  }

  public abstract void setModel(@Nullable ParentSettingsModel model);

  @Nullable
  public ParentSettingsModel getModel() {
    return mModel;
  }

  @NonNull
  public static SettingsParentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated row is added to root. With false, root only supplies
    // the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsParentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsParentItemBinding>inflateInternal(inflater, R.layout.settings_parent_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsParentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row's layout parameters stay unresolved until the caller adds it
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsParentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The component only selects which DataBindingComponent supplies binding adapters to the row.
    return ViewDataBinding.<SettingsParentItemBinding>inflateInternal(inflater, R.layout.settings_parent_item, null, false, component);
  }

  /**
   * The view must be the root of an inflated settings_parent_item layout.
   */
  public static SettingsParentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsParentItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsParentItemBinding)bind(component, view, R.layout.settings_parent_item);
  }
}
