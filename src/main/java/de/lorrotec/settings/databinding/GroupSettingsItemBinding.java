/*
 * Gives typed access to the views of group_settings_item: a guideline, a headline TextView, an
 * ImageView and the root ConstraintLayout. It also holds a bindable GroupSettingsModel. The model
 * is stored in mModel. setModel is abstract, so GroupSettingsItemBindingImpl decides how a new
 * model is observed and when views refresh, and getModel simply returns the field. The static
 * inflate and bind overloads create or wrap the layout by id. The overloads without a component
 * use the default one.
 */
package de.lorrotec.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;
import de.lorrotec.settings.service.GroupSettingsModel;

@SuppressWarnings("unused")
public abstract class GroupSettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final Guideline groupSettingsItemGuideline;

  @NonNull
  public final TextView groupSettingsItemHeadline;

  @NonNull
  public final ImageView groupSettingsItemImage;

  @NonNull
  public final ConstraintLayout groupSettingsItemRoot;

  @Bindable
  protected GroupSettingsModel mModel;

  /**
   * The argument order here must match the casts in the subclass, where slots 3, 1, 2 and 0 feed
   * these four parameters.
   */
  protected GroupSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline groupSettingsItemGuideline, TextView groupSettingsItemHeadline,
      ImageView groupSettingsItemImage, ConstraintLayout groupSettingsItemRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupSettingsItemGuideline = groupSettingsItemGuideline;
    this.groupSettingsItemHeadline = groupSettingsItemHeadline;
    this.groupSettingsItemImage = groupSettingsItemImage;
    this.groupSettingsItemRoot = groupSettingsItemRoot;
  }

  /**
   * Implementations must store the model in mModel and schedule a rebind, otherwise the views keep
   * showing the previous model.
   */
  public abstract void setModel(@Nullable GroupSettingsModel model);

  @Nullable
  public GroupSettingsModel getModel() {
    // This returns the last model given to setModel, or null before the first call.
    return mModel;
  }

  @NonNull
  public static GroupSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned binding already holds its views. Its model is null until setModel is called.
    return ViewDataBinding.<GroupSettingsItemBinding>inflateInternal(inflater, R.layout.group_settings_item, root, attachToRoot, component);
  }

  @NonNull
  public static GroupSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree is inflated without a parent, so a list or container must attach it later.
    return ViewDataBinding.<GroupSettingsItemBinding>inflateInternal(inflater, R.layout.group_settings_item, null, false, component);
  }

  public static GroupSettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupSettingsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds for views inflated from group_settings_item.
    return (GroupSettingsItemBinding)bind(component, view, R.layout.group_settings_item);
  }
}
