/*
 * Declares the typed binding for the large overview row: the root LinearLayout plus three bindable
 * values, which are headline, description and thumbnail resource id. Getters read the protected
 * fields directly. The setters are abstract, and the implementation stores the value, marks it
 * dirty and schedules a rebind. Each static inflate and bind method ends in ViewDataBinding's
 * inflateInternal or bind with this layout's id. The overloads without a component use
 * DataBindingUtil's default component.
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
 * Typed view holder for workwearstore_overview_item, a large overview row: a thumbnail, a headline
 * and a description, each set through its own variable.
 */
@SuppressWarnings("unused")
public abstract class WorkwearstoreOverviewItemBinding extends ViewDataBinding {
  /**
   * The row's root view, which the implementation takes from binding slot 0.
   */
  @NonNull
  public final LinearLayout wwsItemRoot;

  /**
   * Null until setHeadline is called; getHeadline returns the field as it is.
   */
  @Bindable
  protected String mHeadline;

  @Bindable
  protected String mDescription;

  /**
   * A drawable resource id; 0 until setThumbnailResource is called.
   */
  @Bindable
  protected int mThumbnailResource;

  /**
   * The binding component is passed on untyped, and _localFieldCount is the number of observed
   * fields, which the implementation passes as 0.
   */
  protected WorkwearstoreOverviewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout wwsItemRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wwsItemRoot = wwsItemRoot;
  }

  public abstract void setHeadline(@Nullable String headline);

  @Nullable
  public String getHeadline() {
    return mHeadline;
  }

  /**
   * Like the other setters, the implementation only stores the value here; the text view changes
   * on the next executeBindings.
   */
  public abstract void setDescription(@Nullable String description);

  @Nullable
  public String getDescription() {
    return mDescription;
  }

  public abstract void setThumbnailResource(int thumbnailResource);

  public int getThumbnailResource() {
    return mThumbnailResource;
  }

  /**
   * With attachToRoot true the inflated row is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static WorkwearstoreOverviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkwearstoreOverviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorkwearstoreOverviewItemBinding>inflateInternal(inflater, R.layout.workwearstore_overview_item, root, attachToRoot, component);
  }

  @NonNull
  public static WorkwearstoreOverviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkwearstoreOverviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the row is neither attached nor given layout parameters from a
    // parent.
    return ViewDataBinding.<WorkwearstoreOverviewItemBinding>inflateInternal(inflater, R.layout.workwearstore_overview_item, null, false, component);
  }

  /**
   * The view must be the root of an inflated workwearstore_overview_item layout.
   */
  public static WorkwearstoreOverviewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkwearstoreOverviewItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (WorkwearstoreOverviewItemBinding)bind(component, view, R.layout.workwearstore_overview_item);
  }
}
