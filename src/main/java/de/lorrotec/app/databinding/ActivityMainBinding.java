/*
 * Abstract typed view of the activity_main layout: one final field per view with an id, the
 * contentMain include binding, and the bindable overlayLiveData variable. The static inflate and
 * bind methods all end in ViewDataBinding.inflateInternal or the static bind with
 * R.layout.activity_main, and the app's mapper answers that layout with an
 * ActivityMainBindingImpl. Callers set overlayLiveData through the abstract setter, which stores
 * it in mOverlayLiveData for the getter. The overloads without a component use DataBindingUtil's
 * default component.
 */
package de.lorrotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import de.lorrotec.app.R;
import de.lorrotec.basics.menu.NavigationWheel;
import de.lorrotec.basics.menu.NavigationWheelContentView;
import de.lorrotec.basics.menu.NavigationWheelIntermediateView;

/**
 * Typed view holder for the activity_main layout of MainActivity: toolbar, the included content
 * (container, blur, overlay) and the navigation wheel. overlayLiveData is handed on to the overlay.
 */
@SuppressWarnings("unused")
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout appBar;
  @NonNull
  public final FrameLayout appRootView;
  @NonNull
  public final ImageButton closeModalImageButton;
  /**
   * contentMain is a binding, not a view: the subclass forwards the lifecycle owner, invalidation
   * and overlayLiveData to it.
   */
  @NonNull
  public final ContentMainBinding contentMain;
  @NonNull
  public final ImageView homeImageView;
  @NonNull
  public final Button menuContainer;
  @NonNull
  public final NavigationWheel navigationWheel;
  @NonNull
  public final ImageButton navigationWheelCloseButton;
  @NonNull
  public final FrameLayout navigationWheelContainer;
  @NonNull
  public final NavigationWheelContentView navigationWheelContentView;
  @NonNull
  public final NavigationWheelIntermediateView navigationWheelIntermediateView;
  @NonNull
  public final FrameLayout navigationWheelVisibilityContainer;
  @NonNull
  public final ImageButton rightToolbarButton;
  @NonNull
  public final Toolbar toolbar;
  /**
   * Written only by the subclass's setOverlayLiveData and read by getOverlayLiveData and by the
   * subclass's executeBindings; null until the first set.
   */
  @Bindable
  protected LiveData<Integer> mOverlayLiveData;

  /**
   * Subclasses pass the views that mapBindings found, in the order of the fields above.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout appBar, FrameLayout appRootView, ImageButton closeModalImageButton,
      ContentMainBinding contentMain, ImageView homeImageView, Button menuContainer,
      NavigationWheel navigationWheel, ImageButton navigationWheelCloseButton,
      FrameLayout navigationWheelContainer, NavigationWheelContentView navigationWheelContentView,
      NavigationWheelIntermediateView navigationWheelIntermediateView,
      FrameLayout navigationWheelVisibilityContainer, ImageButton rightToolbarButton, Toolbar toolbar) {
    // _localFieldCount is the number of observed slots; ActivityMainBindingImpl passes 0 because
    // it observes nothing and only hands the LiveData down.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.appRootView = appRootView;
    this.closeModalImageButton = closeModalImageButton;
    this.contentMain = contentMain;
    this.homeImageView = homeImageView;
    this.menuContainer = menuContainer;
    this.navigationWheel = navigationWheel;
    this.navigationWheelCloseButton = navigationWheelCloseButton;
    this.navigationWheelContainer = navigationWheelContainer;
    this.navigationWheelContentView = navigationWheelContentView;
    this.navigationWheelIntermediateView = navigationWheelIntermediateView;
    this.navigationWheelVisibilityContainer = navigationWheelVisibilityContainer;
    this.rightToolbarButton = rightToolbarButton;
    this.toolbar = toolbar;
  }

  public abstract void setOverlayLiveData(@Nullable LiveData<Integer> overlayLiveData);

  @Nullable
  public LiveData<Integer> getOverlayLiveData() {
    // Returns the last LiveData set, or null if none was set yet.
    return mOverlayLiveData;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the inflated tree is not added to root, and root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_main through the data binding runtime, which uses the root's tag
    // to pick this binding class from the mappers.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form but with no parent, so the root is neither attached nor given
    // a parent's layout parameters.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_main layout.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the app's mapper answers R.layout.activity_main with a matching tag
    // by building an ActivityMainBindingImpl.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
