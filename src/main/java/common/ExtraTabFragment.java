package common;

import android.os.Bundle;

import app.util.BaseFragment;

/**
 * Fifth tab page of the main screen (ActHotPlace, tab "siksin"). It holds only its position.
 */
public class ExtraTabFragment extends BaseFragment {

    private static final String ARG_POSITION = "position";

    public static ExtraTabFragment newInstance(int position) {
        ExtraTabFragment fragment = new ExtraTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
}
