/*
 * Exposes the welcome_container layout as a typed object whose root FrameLayout, childContainer,
 * holds the child screens. The short inflate and bind overloads supply DataBindingUtil's default
 * component and forward to the deprecated overloads. Those overloads give
 * R.layout.welcome_container to ViewDataBinding.inflateInternal or bind.
 * WelcomeContainerBindingImpl supplies the container, which it receives from mapBindings.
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
 * Typed view holder for the welcome_container layout, whose root is the child screen container. No variables.
 */
@SuppressWarnings("unused")
public abstract class WelcomeContainerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout childContainer;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected WelcomeContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout childContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childContainer = childContainer;
  }

  @NonNull
  public static WelcomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WelcomeContainerBinding>inflateInternal(inflater, R.layout.welcome_container, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree that the caller attaches
    // later.
    return ViewDataBinding.<WelcomeContainerBinding>inflateInternal(inflater, R.layout.welcome_container, null, false, component);
  }

  /**
   * The view must be the root of an inflated welcome_container layout.
   */
  public static WelcomeContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this layout's binding class.
    return (WelcomeContainerBinding)bind(component, view, R.layout.welcome_container);
  }
}
