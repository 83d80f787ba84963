/*
 * Exposes the welcome_app_restart layout as a typed object whose one view, esCube, is fixed at
 * construction. The short inflate and bind overloads fill in DataBindingUtil's default component
 * and forward to the deprecated overloads. Those overloads hand R.layout.welcome_app_restart to
 * ViewDataBinding.inflateInternal or bind. The object those calls return is a
 * WelcomeAppRestartBindingImpl, which supplies the view stored here.
 */
package de.lorrotec.basics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.basics.R;

/**
 * Typed view holder for the welcome_app_restart layout: the cube shown while the app restarts. No variables.
 */
@SuppressWarnings("unused")
public abstract class WelcomeAppRestartBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View esCube;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected WelcomeAppRestartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View esCube) {
    super(_bindingComponent, _root, _localFieldCount);
    this.esCube = esCube;
  }

  @NonNull
  public static WelcomeAppRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters for the new tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeAppRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WelcomeAppRestartBinding>inflateInternal(inflater, R.layout.welcome_app_restart, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeAppRestartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeAppRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree that the caller attaches
    // later.
    return ViewDataBinding.<WelcomeAppRestartBinding>inflateInternal(inflater, R.layout.welcome_app_restart, null, false, component);
  }

  /**
   * The view must be the root of an inflated welcome_app_restart layout.
   */
  public static WelcomeAppRestartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeAppRestartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this layout's binding class.
    return (WelcomeAppRestartBinding)bind(component, view, R.layout.welcome_app_restart);
  }
}
