/*
 * Exposes the welcome_fragment layout as a typed object holding the shop and start buttons, the
 * terms checkbox and its text, each fixed at construction. The static inflate and bind overloads
 * differ only in whether they supply the default component and a parent. All of them resolve
 * through ViewDataBinding with R.layout.welcome_fragment. The header view whose height is set
 * stays private to WelcomeFragmentBindingImpl and is not exposed here.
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
 * Typed view holder for the welcome_fragment layout. The header (binding_1) gets its height from
 * heightBasedOnScreenRatio "1:3". No variables.
 */
@SuppressWarnings("unused")
public abstract class WelcomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button shopButton;

  @NonNull
  public final android.widget.Button startBtn;

  @NonNull
  public final android.widget.CheckBox tosCheckBox;

  @NonNull
  public final android.widget.TextView tosTextView;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected WelcomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button shopButton,
      android.widget.Button startBtn,
      android.widget.CheckBox tosCheckBox,
      android.widget.TextView tosTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The parameter order must match the casts of bindings[2] to bindings[5] in
    // WelcomeFragmentBindingImpl; swapping two of them would store the wrong view.
    this.shopButton = shopButton;
    this.startBtn = startBtn;
    this.tosCheckBox = tosCheckBox;
    this.tosTextView = tosTextView;
  }

  @NonNull
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WelcomeFragmentBinding>inflateInternal(inflater, R.layout.welcome_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree that the caller attaches
    // later.
    return ViewDataBinding.<WelcomeFragmentBinding>inflateInternal(inflater, R.layout.welcome_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated welcome_fragment layout.
   */
  public static WelcomeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this layout's binding class.
    return (WelcomeFragmentBinding)bind(component, view, R.layout.welcome_fragment);
  }
}
