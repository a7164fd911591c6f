/*
 * Bridges a WebView's JavaScript to native photo picking: openFileChooser clears the image grid's
 * selection, asks for camera permission on the UI thread, and on grant shows a list dialog whose
 * choice launches the photo editor for a result under the caller's request code. A denial only
 * shows a toast naming the refused permissions.
 */
package com.mivedor.hotplace.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;
import com.mivedor.hotplace.core.photo.multichooser.ImageGridActivity;

import java.util.ArrayList;

public class JSCall {

    private final Handler handler = new Handler();
    private final Activity activity;
    /**
     * Handed to startActivityForResult so the host activity can pick out the editor's result among
     * its other results.
     */
    private final int requestCode;


    public JSCall(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    // Called from JavaScript; intentionally does nothing.
    @JavascriptInterface
    public void setPagingEnabled(boolean enabled) {
    }

    @JavascriptInterface
    public void openFileChooser() {
        // Runs before the permission check, so an earlier selection is dropped even if permission
        // is then denied.
        ImageGridActivity.clearSelectList();
        // JavaScript interface methods are called off the main thread, so the permission request,
        // and the dialog it leads to, are posted to the UI thread.
        activity.runOnUiThread(() -> TedPermission.with(activity)
                .setPermissionListener(permissionListenerCamera)
                .setRationaleMessage(activity.getString(R.string.need_permission_camera))
                .setDeniedMessage(activity.getString(R.string.denied_message))
                .setPermissions(android.Manifest.permission.CAMERA)
                .check());

    }

    /**
     * Only a grant leads on to the source dialog.
     */
    PermissionListener permissionListenerCamera = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openAlertDialog_photo();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(activity, activity.getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    private void openAlertDialog_photo() {
        AlertDialog.Builder setProfileImage = new AlertDialog.Builder(activity).setTitle(R.string.add_img_title)
                .setItems(R.array.add_img_with_gif2,
                        (dialog, position) -> clickedItem(position));
        setProfileImage.show();
    }

    // The first list item opens the editor in mode 1111, any other item in mode 2222 with multi-selection.
    private void clickedItem(int position) {
        Intent intent = new Intent(activity, SeeonPhotoEditor2.class);
        intent.putExtra("mode", position == 0 ? SeeonPhotoEditor2.TAKE_CAMERA : SeeonPhotoEditor2.TAKE_GALLERY);
        intent.putExtra(SeeonPhotoEditor2.EXTRA_MULTI_CHOOSER, position != 0);
        // The editor's result comes back to the host activity, not to this class.
        activity.startActivityForResult(intent, requestCode);
    }
}
