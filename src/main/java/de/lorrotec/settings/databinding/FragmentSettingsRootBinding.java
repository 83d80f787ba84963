/*
 * Gives typed access to the fragment_settings_root layout, whose only named view is the
 * FrameLayout childContainer. Instances are built either by inflating the layout through the
 * static inflate overloads or by wrapping an existing view through bind. Each overload passes this
 * layout's id to ViewDataBinding. The overloads without a component argument fall back to
 * DataBindingUtil.getDefaultComponent(). The concrete binding class supplies the container through
 * the protected constructor.
 */
package de.lorrotec.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.R;

@SuppressWarnings("unused")
public abstract class FragmentSettingsRootBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout childContainer;

  /**
   * childContainer is final and set once here from the view the subclass found during mapping.
   */
  protected FragmentSettingsRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout childContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childContainer = childContainer;
  }

  @NonNull
  public static FragmentSettingsRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is also added to root. The binding is returned
    // either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsRootBinding>inflateInternal(inflater, R.layout.fragment_settings_root, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the tree is returned detached, and the root's XML layout parameters are not
    // applied.
    return ViewDataBinding.<FragmentSettingsRootBinding>inflateInternal(inflater, R.layout.fragment_settings_root, null, false, component);
  }

  public static FragmentSettingsRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsRootBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from fragment_settings_root. A view from another layout
    // does not resolve to this type.
    return (FragmentSettingsRootBinding)bind(component, view, R.layout.fragment_settings_root);
  }
}
