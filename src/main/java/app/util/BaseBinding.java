/*
 * An abstract data-binding base that only stores view references. A subclass finds the views and
 * passes all thirty-six of them to the protected constructor. The constructor assigns each one to
 * the public final field of the same name. Beyond what ViewDataBinding itself keeps, the base
 * holds no binding logic or state.
 */
package app.util;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of layout act_dormant_user (PhoneVerifyBinding): the view references of the
 * dormant-account check screen (ActDormantUser). The constructor takes the views in the order
 * PhoneVerifyBinding passes them.
 */
public abstract class BaseBinding extends ViewDataBinding {

    /** "Send code" button of the phone row (btnAnotherPhone). */
    public final Button btnPhoneCert;
    /**
     * Declared as a TextView, not a Button, despite its name, so Button-only calls on it need a
     * checked cast.
     */
    public final TextView btnCancel;
    /** Email duplicate check (btn_CheckEmail). */
    public final Button btnEmailCheck;
    /** Code confirm (btn_Confirm). */
    public final Button btnCertConfirm;
    /**
     * Also declared as a TextView rather than a Button.
     */
    public final TextView btnOk;
    public final Button btnSendCert;
    public final CheckBox cbDummy;
    public final CheckBox cbDummy2;
    /** Mail consent (cb_Email). */
    public final CheckBox checkNotiSend;
    /** SMS consent (cb_Sms). */
    public final CheckBox checkSmsReceive;
    /** Code input (edit_ConfirmNum). */
    public final EditText editCertNumber;
    public final EditText editEmail;
    public final EditText editNewPhone;
    public final EditText editPhone;
    /** Root of the layout. */
    public final RelativeLayout rootLayout;
    public final LinearLayout lyBottom;
    public final RelativeLayout lyCertNumContainer;
    /** New phone and code panel (ly_NewPhone). */
    public final LinearLayout layoutNewPhoneCert;
    /** New phone row (lyNewPhoneContainer). */
    public final RelativeLayout layoutChangePhone;
    public final ProgressBar progressView;
    /** Title (textview1). */
    public final TextView textDormantTitle;
    /** Description (textview2). */
    public final TextView textDormantDesc;
    public final TextView textview3;
    public final TextView textview4;
    public final TextView tvConfirmNum;
    public final TextView tvDesc;
    public final TextView tvDesc2;
    public final TextView tvDummy;
    public final TextView tvDummy2;
    public final TextView tvDummy3;
    public final TextView tvDummy4;
    public final TextView tvEmail;
    public final TextView tvNewPhone;
    public final TextView tvPhone;
    public final TextView tvStart;
    public final TextView tvStart2;

    /**
     * The views arrive by position, and many neighbours share a type: four Buttons, four
     * CheckBoxes and many TextViews. A subclass that passes two of them in the wrong order still
     * compiles but wires the wrong view to a field. The argument order in the subclass call must
     * therefore match this list exactly.
     */
    protected BaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button btnPhoneCert, TextView btnCancel, Button btnEmailCheck, Button btnCertConfirm
            , TextView btnOk, Button btnSendCert, CheckBox cbDummy, CheckBox cbDummy2
            , CheckBox checkNotiSend, CheckBox checkSmsReceive, EditText editCertNumber
            , EditText editEmail, EditText editNewPhone, EditText editPhone, RelativeLayout rootLayout
            , LinearLayout lyBottom, RelativeLayout lyCertNumContainer, LinearLayout layoutNewPhoneCert
            , RelativeLayout layoutChangePhone, ProgressBar progressView, TextView textDormantTitle
            , TextView textDormantDesc, TextView textview3, TextView textview4, TextView tvConfirmNum
            , TextView tvDesc, TextView tvDesc2, TextView tvDummy, TextView tvDummy2, TextView tvDummy3
            , TextView tvDummy4, TextView tvEmail, TextView tvNewPhone, TextView tvPhone
            , TextView tvStart, TextView tvStart2) {
        // localFieldCount is handed straight to ViewDataBinding, which uses it to size its
        // tracking of observable fields. This class tracks none of its own.
        super(bindingComponent, root, localFieldCount);
        // Each line only copies a reference. Nothing is looked up, cast or checked for null here,
        // so whatever the subclass passes, null included, is what the field holds.
        this.btnPhoneCert = btnPhoneCert;
        this.btnCancel = btnCancel;
        this.btnEmailCheck = btnEmailCheck;
        this.btnCertConfirm = btnCertConfirm;
        this.btnOk = btnOk;
        this.btnSendCert = btnSendCert;
        this.cbDummy = cbDummy;
        this.cbDummy2 = cbDummy2;
        this.checkNotiSend = checkNotiSend;
        this.checkSmsReceive = checkSmsReceive;
        this.editCertNumber = editCertNumber;
        this.editEmail = editEmail;
        this.editNewPhone = editNewPhone;
        this.editPhone = editPhone;
        // rootLayout is stored like any other view. The root given to super is a separate
        // argument, and the two are not required to be the same object.
        this.rootLayout = rootLayout;
        this.lyBottom = lyBottom;
        this.lyCertNumContainer = lyCertNumContainer;
        this.layoutNewPhoneCert = layoutNewPhoneCert;
        this.layoutChangePhone = layoutChangePhone;
        this.progressView = progressView;
        this.textDormantTitle = textDormantTitle;
        this.textDormantDesc = textDormantDesc;
        this.textview3 = textview3;
        this.textview4 = textview4;
        this.tvConfirmNum = tvConfirmNum;
        this.tvDesc = tvDesc;
        this.tvDesc2 = tvDesc2;
        this.tvDummy = tvDummy;
        this.tvDummy2 = tvDummy2;
        this.tvDummy3 = tvDummy3;
        this.tvDummy4 = tvDummy4;
        this.tvEmail = tvEmail;
        this.tvNewPhone = tvNewPhone;
        this.tvPhone = tvPhone;
        this.tvStart = tvStart;
        // The constructor requests no binding pass, so any rebind has to be started by the caller.
        this.tvStart2 = tvStart2;
    }
}
