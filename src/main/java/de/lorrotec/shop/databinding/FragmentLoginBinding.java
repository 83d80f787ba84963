/*
 * Gives typed access to the fragment_login layout, whose root is its only view, a
 * CrosslinkWebView. The inflate overloads inflate a fresh copy and the bind overloads wrap a root
 * that is already inflated. Every path passes R.layout.fragment_login to ViewDataBinding, and the
 * shorter overloads add DataBindingUtil's default component. FragmentLoginBindingImpl passes slot
 * 0 of mapBindings to the constructor as loginWebView.
 */
package de.lorrotec.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.base.view.crosslink.CrosslinkWebView;
import de.lorrotec.shop.R;

/**
 * Typed view holder for the fragment_login layout. It has no variables and only exposes the views
 * that the code finds by id (loginWebView).
 */
@SuppressWarnings("unused")
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final CrosslinkWebView loginWebView;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding watches; the Impl subclass
   * passes 0.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CrosslinkWebView loginWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginWebView = loginWebView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers who pass no component get whatever DataBindingUtil holds as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout parameters and the web view is not added
    // to it.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached web view that has no parent layout parameters.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_login layout.
   */
  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper returns null when the view's tag is not "layout/fragment_login_0", and null
    // passes this cast.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
