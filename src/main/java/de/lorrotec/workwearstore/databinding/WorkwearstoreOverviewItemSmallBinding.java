/*
 * Declares the typed binding for the small overview row: a root LinearLayout plus two bindable
 * strings for the bold and the normal headline. The getters return the protected fields directly.
 * The setters are abstract, and the implementation stores the value, marks it dirty and requests a
 * rebind. Each inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with
 * this layout's id. The overloads without a component use DataBindingUtil's default component.
 */
package de.lorrotec.workwearstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.workwearstore.R;

/**
 * Typed view holder for workwearstore_overview_item_small, one store row: a bold headline followed
 * by a normal one.
 */
@SuppressWarnings("unused")
public abstract class WorkwearstoreOverviewItemSmallBinding extends ViewDataBinding {
  /**
   * The row's root view, which the implementation takes from binding slot 0.
   */
  @NonNull
  public final LinearLayout wwsItemSmallClickContainer;

  /**
   * Null until setHeadlineBold is called, and getHeadlineBold returns it as it is.
   */
  @Bindable
  protected String mHeadlineBold;

  @Bindable
  protected String mHeadlineNormal;

  /**
   * The binding component is passed on untyped, and the implementation passes 0 observed fields.
   */
  protected WorkwearstoreOverviewItemSmallBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout wwsItemSmallClickContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wwsItemSmallClickContainer = wwsItemSmallClickContainer;
  }

  public abstract void setHeadlineBold(@Nullable String headlineBold);

  @Nullable
  public String getHeadlineBold() {
    return mHeadlineBold;
  }

  /**
   * The implementation only stores the value and schedules a rebind, so the text view changes on
   * the next executeBindings.
   */
  public abstract void setHeadlineNormal(@Nullable String headlineNormal);

  @Nullable
  public String getHeadlineNormal() {
    return mHeadlineNormal;
  }

  /**
   * With attachToRoot true the inflated row is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static WorkwearstoreOverviewItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkwearstoreOverviewItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorkwearstoreOverviewItemSmallBinding>inflateInternal(inflater, R.layout.workwearstore_overview_item_small, root, attachToRoot, component);
  }

  @NonNull
  public static WorkwearstoreOverviewItemSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkwearstoreOverviewItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the row is neither attached nor given layout parameters from a
    // parent.
    return ViewDataBinding.<WorkwearstoreOverviewItemSmallBinding>inflateInternal(inflater, R.layout.workwearstore_overview_item_small, null, false, component);
  }

  /**
   * The view must be the root of an inflated workwearstore_overview_item_small layout.
   */
  public static WorkwearstoreOverviewItemSmallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkwearstoreOverviewItemSmallBinding bind(@NonNull View view, @Nullable Object component) {
    return (WorkwearstoreOverviewItemSmallBinding)bind(component, view, R.layout.workwearstore_overview_item_small);
  }
}
