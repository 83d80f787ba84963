package de.lorrotec.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;

/**
 * Typed view holder for the settings_app_restart layout. It declares no variables, so it only
 * exposes the restart indicator.
 */
@SuppressWarnings("unused")
public abstract class SettingsAppRestartBinding extends ViewDataBinding {
  @NonNull
  public final View esCube;

  /**
   * Subclasses must pass the already inflated restart indicator. The field is final and is never
   * reassigned.
   */
  protected SettingsAppRestartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View esCube) {
    super(_bindingComponent, _root, _localFieldCount);
    this.esCube = esCube;
  }

  @NonNull
  public static SettingsAppRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component only selects which DataBindingComponent supplies binding adapters to this
   * layout.
   */
  @NonNull
  @Deprecated
  public static SettingsAppRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsAppRestartBinding>inflateInternal(inflater, R.layout.settings_app_restart, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root's layout parameters are not resolved against any container
   * until the caller attaches it.
   */
  @NonNull
  public static SettingsAppRestartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAppRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsAppRestartBinding>inflateInternal(inflater, R.layout.settings_app_restart, null, false, component);
  }

  /**
   * The view must be the root of an inflated settings_app_restart layout.
   */
  public static SettingsAppRestartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsAppRestartBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsAppRestartBinding)bind(component, view, R.layout.settings_app_restart);
  }
}
