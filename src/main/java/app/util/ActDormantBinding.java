/*
 * A data binding for a layout that declares no variables. It maps the eight views of the inflated
 * tree into public fields and keeps only the dirty-flag bookkeeping the ViewDataBinding base
 * expects. Because nothing is bound, executeBindings only clears the flags.
 */
package app.util;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mivedor.hotplace.R;

/**
 * Binding of layout act_dormant (ActDormant, dormant-account release): no variables, it only holds
 * the view references.
 */
public class ActDormantBinding extends ViewDataBinding {

    /**
     * Maps each child view id to its slot in the array that mapBindings fills. Slot 0 is the root
     * (topLayout), so the numbers 1 to 7 here must match the indexes cast in the private
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.titleText, 1);
        sViewsWithIds.put(R.id.descText, 2);
        sViewsWithIds.put(R.id.locationAgreeCheck, 3);
        sViewsWithIds.put(R.id.firstTermLink, 4);
        sViewsWithIds.put(R.id.personalAgreeCheck, 5);
        sViewsWithIds.put(R.id.secondTermLink, 6);
        sViewsWithIds.put(R.id.progressView, 7);
    }

    /**
     * -1 sets every bit, so the binding starts with pending work. invalidateAll narrows the flags
     * to bit 1, and executeBindings clears them to 0.
     */
    private long mDirtyFlags = -1L;

    public final RelativeLayout topLayout;
    public final TextView titleText;
    public final TextView descText;
    public final CheckBox locationAgreeCheck;
    public final TextView firstTermLink;
    public final CheckBox personalAgreeCheck;
    public final TextView secondTermLink;
    public final ProgressBar progressView;

    public ActDormantBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count: the root plus the seven ids registered above. The null means there
        // are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActDormantBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because the binding observes no observable objects; that is why
        // onFieldChange answers false.
        super(bindingComponent, root, 0);
        this.topLayout = (RelativeLayout) bindings[0];
        this.titleText = (TextView) bindings[1];
        this.descText = (TextView) bindings[2];
        this.locationAgreeCheck = (CheckBox) bindings[3];
        this.firstTermLink = (TextView) bindings[4];
        this.personalAgreeCheck = (CheckBox) bindings[5];
        this.secondTermLink = (TextView) bindings[6];
        this.progressView = (ProgressBar) bindings[7];
        // The root's tag is cleared once its view has been found, and setRootTag then tags the
        // root with this binding.
        this.topLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings write under.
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
            mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings for a later frame instead of running it here.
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
