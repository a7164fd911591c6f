package common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.mivedor.hotplace.MyApp;

import app.util.DlgPermissionBoxBinding;

/**
 * First-run guide to the permissions the app asks for (layout dlg_permission_box). Its confirm
 * button hands the dialog to the listener, which dismisses it and goes on to the requests. The
 * application argument is what the main screen passes; the dialog needs nothing from it.
 */
public class PermissionGuideDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    private final OnConfirmListener confirmListener;
    private DlgPermissionBoxBinding binding;

    public PermissionGuideDialog(MyApp app, Context context, OnConfirmListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DlgPermissionBoxBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        setCancelable(false);

        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(PermissionGuideDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }
}
