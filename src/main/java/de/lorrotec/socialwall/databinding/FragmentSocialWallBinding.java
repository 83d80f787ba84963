/*
 * Exposes the web view, the hidden tap view and the filter panel of the fragment_social_wall
 * layout. The filter panel is held as its own SocialWallFilterBinding, not as a plain view. The
 * inflate and bind overloads without a component forward DataBindingUtil's default component to
 * the deprecated ones. Those pass this layout id to ViewDataBinding. The fields are assigned once,
 * by the constructor, from the views the subclass mapped.
 */
package de.lorrotec.socialwall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.socialwall.R;

/**
 * Typed view holder for the fragment_social_wall layout: the web view, the tap catcher and the included
 * filter panel. No variables.
 */
@SuppressWarnings("unused")
public abstract class FragmentSocialWallBinding extends ViewDataBinding {
  /**
   * A nested binding, so the filter rows are reached as filterView.filterFacebook and so on; the
   * outer binding forwards invalidation, pending checks and its lifecycle owner to it.
   */
  @NonNull
  public final de.lorrotec.socialwall.databinding.SocialWallFilterBinding filterView;

  /**
   * Typed only as View, so callers get only the View API for it, such as click listeners.
   */
  @NonNull
  public final android.view.View hiddenTapButton;

  @NonNull
  public final de.lorrotec.base.view.crosslink.CrosslinkWebView socialWallWebView;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected FragmentSocialWallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      de.lorrotec.socialwall.databinding.SocialWallFilterBinding filterView,
      android.view.View hiddenTapButton,
      de.lorrotec.base.view.crosslink.CrosslinkWebView socialWallWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterView = filterView;
    this.hiddenTapButton = hiddenTapButton;
    this.socialWallWebView = socialWallWebView;
  }

  @NonNull
  public static FragmentSocialWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<FragmentSocialWallBinding>inflateInternal(inflater, R.layout.fragment_social_wall, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSocialWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the inflated root gets no layout params from a container.
    return ViewDataBinding.<FragmentSocialWallBinding>inflateInternal(inflater, R.layout.fragment_social_wall, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_social_wall layout.
   */
  public static FragmentSocialWallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSocialWallBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning the social wall binding, which it does only when the
    // view's tag matches this layout.
    return (FragmentSocialWallBinding)bind(component, view, R.layout.fragment_social_wall);
  }
}
