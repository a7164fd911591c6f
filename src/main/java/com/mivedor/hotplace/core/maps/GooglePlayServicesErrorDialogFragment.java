package com.mivedor.hotplace.core.maps;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Shows Google Play services' own error dialog when the services are missing, out of date or
 * disabled. The main screen sets itself up only when they are available.
 */
public class GooglePlayServicesErrorDialogFragment extends DialogFragment {

    public static final String TAG = "GooglePlayServicesErrorDialog";
    private static final String ARG_ERROR_CODE = "errorCode";
    private static final int REQUEST_RESOLVE_ERROR = 1001;

    public static GooglePlayServicesErrorDialogFragment newInstance(int errorCode) {
        GooglePlayServicesErrorDialogFragment fragment = new GooglePlayServicesErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR_CODE, errorCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when Play services are available. Otherwise shows the error dialog (when the user can
     * resolve the error) and returns false.
     */
    public static boolean showDialogIfNotAvailable(FragmentActivity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int errorCode = availability.isGooglePlayServicesAvailable(activity);
        if (errorCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (availability.isUserResolvableError(errorCode)) {
            newInstance(errorCode).show(activity.getSupportFragmentManager(), TAG);
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int errorCode = requireArguments().getInt(ARG_ERROR_CODE);
        return GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), errorCode, REQUEST_RESOLVE_ERROR);
    }
}
