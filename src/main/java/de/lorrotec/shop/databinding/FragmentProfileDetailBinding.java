/*
 * Gives typed access to the fragment_profile_detail layout, whose root is its only view, a
 * CrosslinkWebView. The inflate overloads inflate a fresh copy and the bind overloads wrap a root
 * that is already inflated. Every path passes R.layout.fragment_profile_detail to ViewDataBinding,
 * and the shorter overloads add DataBindingUtil's default component.
 * FragmentProfileDetailBindingImpl passes slot 0 of mapBindings to the constructor as
 * profileDetailWebView.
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
 * Typed view holder for the fragment_profile_detail layout. It has no variables and only exposes the views
 * that the code finds by id (profileDetailWebView).
 */
@SuppressWarnings("unused")
public abstract class FragmentProfileDetailBinding extends ViewDataBinding {
  @NonNull
  public final CrosslinkWebView profileDetailWebView;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding watches; the Impl subclass
   * passes 0 because the layout declares no variables.
   */
  protected FragmentProfileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CrosslinkWebView profileDetailWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileDetailWebView = profileDetailWebView;
  }

  @NonNull
  public static FragmentProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers who pass no component get whatever DataBindingUtil holds as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout parameters and the web view is not added
    // to it.
    return ViewDataBinding.<FragmentProfileDetailBinding>inflateInternal(inflater, R.layout.fragment_profile_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached web view that has no parent layout parameters.
    return ViewDataBinding.<FragmentProfileDetailBinding>inflateInternal(inflater, R.layout.fragment_profile_detail, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_profile_detail layout.
   */
  public static FragmentProfileDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper returns null when the view's tag is not "layout/fragment_profile_detail_0", and
    // null passes this cast.
    return (FragmentProfileDetailBinding)bind(component, view, R.layout.fragment_profile_detail);
  }
}
