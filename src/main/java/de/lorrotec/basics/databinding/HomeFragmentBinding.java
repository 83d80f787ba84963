/*
 * Gives typed access to the home_fragment layout's web view and creates the binding either by
 * inflating that layout or by binding a root that is already inflated. Every path ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.home_fragment, which reaches this part's
 * mapper. The overloads without a component pass DataBindingUtil's default component.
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
 * Typed view holder for the home_fragment layout: the home web view. No variables.
 */
@SuppressWarnings("unused")
public abstract class HomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final de.lorrotec.base.view.crosslink.CrosslinkWebView homeWebView;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      de.lorrotec.base.view.crosslink.CrosslinkWebView homeWebView) {
    // The base class sizes its observed-field slots from the local field count; the subclass
    // passes 0 because this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.homeWebView = homeWebView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot act as in LayoutInflater.inflate: with true the new view is added to
    // root, and with false root only supplies layout params.
    return ViewDataBinding.<HomeFragmentBinding>inflateInternal(inflater, R.layout.home_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attaching, the view gets no parent and no layout params from one.
    return ViewDataBinding.<HomeFragmentBinding>inflateInternal(inflater, R.layout.home_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated home_fragment layout.
   */
  public static HomeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper returns null when the view's tag is not "layout/home_fragment_0", so the cast
    // then yields null.
    return (HomeFragmentBinding)bind(component, view, R.layout.home_fragment);
  }
}
