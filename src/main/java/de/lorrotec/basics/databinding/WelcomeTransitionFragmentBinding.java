/*
 * Exposes the welcome_transition_fragment layout as a typed object holding a nested
 * WelcomeAppRestartBinding for the included layout and a vm slot for a WelcomeViewModel. setVm is
 * abstract, so WelcomeTransitionFragmentBindingImpl decides what storing a view model triggers.
 * getVm here only reads the protected field that the implementation writes. The inflate and bind
 * overloads forward to ViewDataBinding with R.layout.welcome_transition_fragment, and the short
 * ones fill in the default component.
 */
package de.lorrotec.basics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.basics.R;

/**
 * Typed view holder for the welcome_transition_fragment layout, shown after a restart. Variable vm
 * (WelcomeViewModel); the included welcome_app_restart layout holds the cube.
 */
@SuppressWarnings("unused")
public abstract class WelcomeTransitionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final de.lorrotec.basics.databinding.WelcomeAppRestartBinding appRestartContainer;

  @Bindable
  protected de.lorrotec.basics.welcome.WelcomeViewModel mVm;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected WelcomeTransitionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      de.lorrotec.basics.databinding.WelcomeAppRestartBinding appRestartContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appRestartContainer = appRestartContainer;
  }

  /**
   * Implementations store the view model; null is allowed.
   */
  public abstract void setVm(@Nullable de.lorrotec.basics.welcome.WelcomeViewModel vm);

  @Nullable
  public de.lorrotec.basics.welcome.WelcomeViewModel getVm() {
    // Returns null until setVm stores a model, and afterwards whatever was stored last.
    return mVm;
  }

  @NonNull
  public static WelcomeTransitionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeTransitionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WelcomeTransitionFragmentBinding>inflateInternal(inflater, R.layout.welcome_transition_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeTransitionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeTransitionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree that the caller attaches
    // later.
    return ViewDataBinding.<WelcomeTransitionFragmentBinding>inflateInternal(inflater, R.layout.welcome_transition_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated welcome_transition_fragment layout.
   */
  public static WelcomeTransitionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeTransitionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this layout's binding class.
    return (WelcomeTransitionFragmentBinding)bind(component, view, R.layout.welcome_transition_fragment);
  }
}
