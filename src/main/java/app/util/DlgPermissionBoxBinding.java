/*
 * Holds the views of a small dialog layout: a root LinearLayout and one confirm button, found once
 * at construction. inflate builds the view tree unattached, and the constructor maps the tagged
 * views into a two-slot array. The dirty-flag methods then follow the usual data-binding cycle of
 * invalidate, rebind and clear, with nothing to bind in between.
 */
package app.util;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mivedor.hotplace.R;

/**
 * Binding of layout dlg_permission_box (common.PermissionGuideDialog): no variables, it only holds
 * the view references.
 */
public class DlgPermissionBoxBinding extends ViewDataBinding {

    /**
     * Puts the button's id in slot 1 of the array mapBindings fills; slot 0 is the tagged root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btnConfirm, 1);
    }

    /**
     * Starts at -1, so the binding counts as dirty until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public final LinearLayout rootLayout;
    public final Button btnConfirm;

    /** Inflates dlg_permission_box and binds it. */
    public static DlgPermissionBoxBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the caller to place the returned root view.
        return new DlgPermissionBoxBinding(null, inflater.inflate(R.layout.dlg_permission_box, null, false));
    }

    public DlgPermissionBoxBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private DlgPermissionBoxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.btnConfirm = (Button) bindings[1];
        // Clears the root's layout tag once mapBindings has read it, before setRootTag stores this
        // binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single flag bit is set here, and requestRebind schedules executeBindings, which
            // resets it to 0.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
