package app.util;

import androidx.fragment.app.Fragment;

import com.mivedor.hotplace.ui.act.ActHotPlace;

/**
 * Base of the app's tab and list fragments (the pages of ActHotPlace and of the search result pager).
 */
public abstract class BaseFragment extends Fragment implements ActHotPlace.TabSelectListener {

    /** ActHotPlace registers every tab page as a tab listener; nothing to do by default. */
    @Override
    public void onTabSelected(int tabIndex) {
    }

    /** Called when the page holding this fragment becomes the selected one; nothing to do by default. */
    public void onPageSelected(int position) {
    }

    /** Called when the pager moves to another page; nothing to do by default. */
    public void onPageChanged(int position) {
    }
}
