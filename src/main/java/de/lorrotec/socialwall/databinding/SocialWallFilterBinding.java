/*
 * Holds the three filter views of social_wall_filter, each typed as a plain View. It offers the
 * same inflate and bind overloads as the other bindings, and all of them reach ViewDataBinding
 * with this layout id. It is reached as FragmentSocialWallBinding.filterView when the layout is
 * included, or created on its own through these factories.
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
 * Typed view holder for the social_wall_filter layout: one row (filter_text, filter_switch) per filter. No
 * variables.
 */
@SuppressWarnings("unused")
public abstract class SocialWallFilterBinding extends ViewDataBinding {
  /**
   * Typed as View, so a caller that needs a control inside this filter row must look it up within
   * this view.
   */
  @NonNull
  public final android.view.View filterFacebook;

  @NonNull
  public final android.view.View filterInstagram;

  @NonNull
  public final android.view.View filterYoutube;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected SocialWallFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View filterFacebook,
      android.view.View filterInstagram,
      android.view.View filterYoutube) {
    // The subclass supplies the three views from mapping slots 1 to 3; the root stays slot 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.filterFacebook = filterFacebook;
    this.filterInstagram = filterInstagram;
    this.filterYoutube = filterYoutube;
  }

  @NonNull
  public static SocialWallFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SocialWallFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params; with true, the inflated panel is
    // also added to it.
    return ViewDataBinding.<SocialWallFilterBinding>inflateInternal(inflater, R.layout.social_wall_filter, root, attachToRoot, component);
  }

  @NonNull
  public static SocialWallFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SocialWallFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the panel's root gets no layout params from a container.
    return ViewDataBinding.<SocialWallFilterBinding>inflateInternal(inflater, R.layout.social_wall_filter, null, false, component);
  }

  /**
   * The view must be the root of an inflated social_wall_filter layout.
   */
  public static SocialWallFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SocialWallFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup producing the filter binding for this layout id.
    return (SocialWallFilterBinding)bind(component, view, R.layout.social_wall_filter);
  }
}
