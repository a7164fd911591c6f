/*
 * Builds a MagazineFragmentBinding from an inflated fragment_magazine2 tree. The public
 * constructor asks mapBindings for a 23-slot array filled by way of sViewsWithIds. The private
 * constructor casts each slot to its view type and passes them up in the order the base
 * constructor declares. A single dirty bit then runs the standard cycle: set at construction,
 * cleared by executeBindings.
 */
package app.util;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivedor.hotplace.R;

/**
 * Binding of layout fragment_magazine2 with no variables: it only finds the views, so
 * executeBindings binds nothing. DataBinderMapperImpl creates it for that layout.
 */
public class FragmentMagazine2Binding extends MagazineFragmentBinding {

    /**
     * Null because the layout has no included layouts that need bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /** Slot 0 is the root; the 22 views take slots 1 to 22. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * -1 marks every bit dirty until invalidateAll narrows it to the one bit this binding uses.
     */
    private long mDirtyFlags = -1L;

    static {
        // Each view id gets a fixed slot, and these slot numbers must match the bindings indexes
        // read in the private constructor.
        sViewsWithIds.put(R.id.bestContainer, 1);
        sViewsWithIds.put(R.id.bestPageIndicator, 2);
        sViewsWithIds.put(R.id.btnSelected0, 3);
        sViewsWithIds.put(R.id.btnSelected1, 4);
        sViewsWithIds.put(R.id.btnSelected2, 5);
        sViewsWithIds.put(R.id.btnSelected3, 6);
        sViewsWithIds.put(R.id.btnSelected4, 7);
        sViewsWithIds.put(R.id.btnSelected5, 8);
        sViewsWithIds.put(R.id.filterBar, 9);
        sViewsWithIds.put(R.id.headerLayout, 10);
        sViewsWithIds.put(R.id.loadingView, 11);
        sViewsWithIds.put(R.id.lvMagazine, 12);
        sViewsWithIds.put(R.id.swipeRefresh, 13);
        sViewsWithIds.put(R.id.tabIndicator0, 14);
        sViewsWithIds.put(R.id.tabIndicator1, 15);
        sViewsWithIds.put(R.id.tabIndicator2, 16);
        sViewsWithIds.put(R.id.tabIndicator3, 17);
        sViewsWithIds.put(R.id.tabIndicator4, 18);
        sViewsWithIds.put(R.id.tabIndicator5, 19);
        sViewsWithIds.put(R.id.tabScrollView, 20);
        sViewsWithIds.put(R.id.tvFilter, 21);
        sViewsWithIds.put(R.id.tvFilterTitle, 22);
    }

    public FragmentMagazine2Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the slot count: the root plus the 22 ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private FragmentMagazine2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments must follow the parameter order of MagazineFragmentBinding's constructor,
        // slots 1 to 22 in turn; a slot whose view has a different class in the layout throws
        // ClassCastException.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[2]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[6]
                , (RelativeLayout) bindings[7]
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[9]
                , (LinearLayout) bindings[10]
                , (ProgressBar) bindings[11]
                , (ListView) bindings[12]
                , (SwipeRefreshLayout) bindings[13]
                , (View) bindings[14]
                , (View) bindings[15]
                , (View) bindings[16]
                , (View) bindings[17]
                , (View) bindings[18]
                , (View) bindings[19]
                , (HorizontalScrollView) bindings[20]
                , (TextView) bindings[21]
                , (TextView) bindings[22]
        );
        // The root's tag held the layout name; setRootTag links the root to this binding.
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass, which has nothing
        // to bind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings has run once, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the count passed to super is 0, so no change
        // is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the dirty bit, because the layout has no expressions to evaluate.
            mDirtyFlags = 0L;
        }
    }
}
