/*
 * Applies the five row variables to the views of profile_overview_item: the title text, the
 * profile image and its visibility, and the root's tag. Each setter stores its value, sets one
 * dirty bit under the lock, notifies property listeners and requests a rebind. executeBindings
 * later takes and clears the bits in one step and touches only the views whose inputs changed. The
 * image is loaded through the binding component's ProfileImageBindingAdapter, so the constructor
 * requires a component that supplies one. setVariable maps BR ids onto the same setters for
 * generic callers.
 */
package de.lorrotec.shop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.shop.BR;

/**
 * Layout expressions: root android:tag="@{blankTag}", image app:loadProfileImage="@{url ?? ``}"
 * and android:visibility="@{isLogout || isDeleteAccount ? View.GONE : View.VISIBLE}", title
 * android:text="@{itemName}".
 * Dirty bits: 0x1 itemName, 0x2 url, 0x4 isLogout, 0x8 isDeleteAccount, 0x10 blankTag and 0x20 a
 * full rebind.
 */
@SuppressWarnings("unchecked")
public class ProfileOverviewItemBindingImpl extends ProfileOverviewItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view carries an expression, so all are found by their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public ProfileOverviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots, 0 the root, 1 the image and 2 the title, all located by
        // their binding tags because no id map is given.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProfileOverviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: all variables are plain values.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        // The image adapter is not static: it comes from the binding component.
        ensureBindingComponentIsNotNull(de.lorrotec.shop.view.profile.ProfileImageBindingAdapter.class);
        // Each bound view's binding tag is cleared after mapping; the root's tag is later reused
        // for blankTag.
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.sItemRoot.setTag(null);
        // Stores this binding on the root so binding lookups on that view return this instance.
        setRootTag(root);
        // Queues a full rebind, so the first pass applies every expression even while the
        // variables are still null or false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone triggers every branch in executeBindings, because each mask checked
                // there includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare. The boolean variables are unboxed,
        // so passing null for isLogout or isDeleteAccount throws NullPointerException.
        boolean variableSet = true;
        if (BR.itemName == variableId) {
            setItemName((String) variable);
        }
        else if (BR.url == variableId) {
            setUrl((String) variable);
        }
        else if (BR.isLogout == variableId) {
            setIsLogout((boolean) variable);
        }
        else if (BR.isDeleteAccount == variableId) {
            setIsDeleteAccount((boolean) variable);
        }
        else if (BR.blankTag == variableId) {
            setBlankTag((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemName(@Nullable String ItemName) {
        // The value is written before its bit is set under the lock, so a pass that sees the bit
        // after taking the same lock also sees the value.
        this.mItemName = ItemName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs registered callbacks of this BR id; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(BR.itemName);
        super.requestRebind();
    }
    public void setUrl(@Nullable String Url) {
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.url);
        super.requestRebind();
    }
    public void setIsLogout(boolean IsLogout) {
        // setIsLogout and setIsDeleteAccount set separate bits, but both feed the single
        // visibility update masked by 0x2c.
        this.mIsLogout = IsLogout;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLogout);
        super.requestRebind();
    }
    public void setIsDeleteAccount(boolean IsDeleteAccount) {
        this.mIsDeleteAccount = IsDeleteAccount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isDeleteAccount);
        super.requestRebind();
    }
    public void setBlankTag(@Nullable String BlankTag) {
        this.mBlankTag = BlankTag;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.blankTag);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter called during the pass sets
        // a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the flags are cleared; every expression is computed on each
        // pass, but it is applied only where its bits are set.
        java.lang.String itemName = mItemName;
        java.lang.String url = mUrl;
        boolean isLogout = mIsLogout;
        boolean isDeleteAccount = mIsDeleteAccount;
        java.lang.String blankTag = mBlankTag;
        // url ?? ``: the adapter never receives null, rows without an icon load an empty URL.
        java.lang.String urlJavaLangObjectNullJavaLangStringUrl = ((url) == (null)) ? ("") : (url);
        // isLogout || isDeleteAccount ? View.GONE : View.VISIBLE: the app's own rows show no icon.
        int isLogoutIsDeleteAccountViewGONEViewVISIBLE = ((isLogout) || (isDeleteAccount)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);

        // 0x22 is url (0x2) or a full rebind (0x20). For example, setUrl(null) sets 0x2 only, so
        // the adapter loads "" and the visibility and text stay untouched.
        if ((dirtyFlags & 0x22L) != 0) {
            this.mBindingComponent.getProfileImageBindingAdapter().loadProfileImage(this.mboundView1, urlJavaLangObjectNullJavaLangStringUrl);
        }
        // 0x2c is isLogout 0x4, isDeleteAccount 0x8 or a full rebind 0x20. For example, isLogout
        // true with isDeleteAccount false gives View.GONE; both false gives View.VISIBLE.
        if ((dirtyFlags & 0x2cL) != 0) {
            this.mboundView1.setVisibility(isLogoutIsDeleteAccountViewGONEViewVISIBLE);
        }
        // 0x21 is itemName or a full rebind; a null itemName is passed to setText unchanged.
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, itemName);
        }
        // 0x30 is blankTag 0x10 or a full rebind; a null blankTag leaves the root with no tag.
        if ((dirtyFlags & 0x30L) != 0) {
            // The divider decoration reads the row's tag, "-1" marks the blank last row.
            this.sItemRoot.setTag(blankTag);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
