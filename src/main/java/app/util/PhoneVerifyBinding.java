/*
 * Binds the views of one layout: a static table maps view ids to slots, the public constructor
 * fills a 36-slot array from the root, and the private constructor hands the slots to the
 * superclass cast to buttons, check boxes, text fields, layouts and a progress bar. The binding
 * has no variables. A single dirty flag is set by invalidateAll, reported by hasPendingBindings
 * and cleared by executeBindings.
 */
package app.util;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mivedor.hotplace.R;

public class PhoneVerifyBinding extends BaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts at -1, all bits set, so a binding is pending from construction; the constructor's
     * invalidateAll then sets it to 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.textview1, 1);
        sViewsWithIds.put(R.id.textview2, 2);
        sViewsWithIds.put(R.id.tvEmail, 3);
        sViewsWithIds.put(R.id.edit_Email, 4);
        sViewsWithIds.put(R.id.btn_CheckEmail, 5);
        sViewsWithIds.put(R.id.tvDummy, 6);
        sViewsWithIds.put(R.id.cb_Email, 7);
        sViewsWithIds.put(R.id.textview3, 8);
        sViewsWithIds.put(R.id.tvDummy2, 9);
        sViewsWithIds.put(R.id.cbDummy, 10);
        sViewsWithIds.put(R.id.tvStart, 11);
        sViewsWithIds.put(R.id.tvDesc, 12);
        sViewsWithIds.put(R.id.tvPhone, 13);
        sViewsWithIds.put(R.id.edit_Phone, 14);
        sViewsWithIds.put(R.id.btnAnotherPhone, 15);
        sViewsWithIds.put(R.id.tvDummy3, 16);
        sViewsWithIds.put(R.id.cb_Sms, 17);
        sViewsWithIds.put(R.id.textview4, 18);
        sViewsWithIds.put(R.id.tvDummy4, 19);
        sViewsWithIds.put(R.id.cbDummy2, 20);
        sViewsWithIds.put(R.id.tvStart2, 21);
        sViewsWithIds.put(R.id.tvDesc2, 22);
        sViewsWithIds.put(R.id.ly_NewPhone, 23);
        sViewsWithIds.put(R.id.lyNewPhoneContainer, 24);
        sViewsWithIds.put(R.id.tvNewPhone, 25);
        sViewsWithIds.put(R.id.edit_NewPhone, 26);
        sViewsWithIds.put(R.id.btnSendCert, 27);
        sViewsWithIds.put(R.id.lyCertNumContainer, 28);
        sViewsWithIds.put(R.id.tvConfirmNum, 29);
        sViewsWithIds.put(R.id.edit_ConfirmNum, 30);
        sViewsWithIds.put(R.id.btn_Confirm, 31);
        sViewsWithIds.put(R.id.lyBottom, 32);
        sViewsWithIds.put(R.id.btn_Cancel, 33);
        sViewsWithIds.put(R.id.btn_Ok, 34);
        sViewsWithIds.put(R.id.progressBar, 35);
    }

    public PhoneVerifyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 36 must exceed the highest slot in the table, 35, or slot 35 would fall outside
        // the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private PhoneVerifyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not slot order; each cast must match
        // the view type for its id, or construction fails with a ClassCastException.
        super(bindingComponent, root, 0
                , (Button) bindings[15]
                , (TextView) bindings[33]
                , (Button) bindings[5]
                , (Button) bindings[31]
                , (TextView) bindings[34]
                , (Button) bindings[27]
                , (CheckBox) bindings[10]
                , (CheckBox) bindings[20]
                , (CheckBox) bindings[7]
                , (CheckBox) bindings[17]
                , (EditText) bindings[30]
                , (EditText) bindings[4]
                , (EditText) bindings[26]
                , (EditText) bindings[14]
                , (RelativeLayout) bindings[0]
                , (LinearLayout) bindings[32]
                , (RelativeLayout) bindings[28]
                , (LinearLayout) bindings[23]
                , (RelativeLayout) bindings[24]
                , (ProgressBar) bindings[35]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[8]
                , (TextView) bindings[18]
                , (TextView) bindings[29]
                , (TextView) bindings[12]
                , (TextView) bindings[22]
                , (TextView) bindings[6]
                , (TextView) bindings[9]
                , (TextView) bindings[16]
                , (TextView) bindings[19]
                , (TextView) bindings[3]
                , (TextView) bindings[25]
                , (TextView) bindings[13]
                , (TextView) bindings[11]
                , (TextView) bindings[21]
        );
        // Clears the tag the layout gave the root so setRootTag can associate the root view with
        // this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id but stores nothing, so setting a variable never changes what is
        // shown.
        return true;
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
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding step; hasPendingBindings then returns false
            // until invalidateAll runs again.
            this.mDirtyFlags = 0L;
        }
    }
}
