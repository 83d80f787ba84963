/*
 * Gives typed access to the fragment_account layout: the inflate overloads inflate a fresh copy
 * and the bind overloads wrap a root that is already inflated. Every path passes
 * R.layout.fragment_account to ViewDataBinding, and the shorter overloads add DataBindingUtil's
 * default component. The constructor only stores the view it is given, and
 * FragmentAccountBindingImpl passes the root it found in slot 0 of mapBindings.
 */
package de.lorrotec.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import de.lorrotec.shop.R;

/**
 * Typed view holder for the fragment_account layout. It has no variables and only exposes the views
 * that the code finds by id (childContainer).
 */
@SuppressWarnings("unused")
public abstract class FragmentAccountBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout childContainer;

  /**
   * _localFieldCount goes on to ViewDataBinding as the number of observable fields to watch; the
   * Impl subclass passes 0.
   */
  protected FragmentAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout childContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childContainer = childContainer;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers who pass no component get whatever DataBindingUtil holds as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with a null parent and false gives a detached root that has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_account layout.
   */
  public static FragmentAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // DataBinderMapperImpl returns null when the view's tag is not "layout/fragment_account_0",
    // and null passes this cast, so callers can get null.
    return (FragmentAccountBinding)bind(component, view, R.layout.fragment_account);
  }
}
