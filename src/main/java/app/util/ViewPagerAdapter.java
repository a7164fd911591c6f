/*
 * Two-page FragmentStateAdapter. Position 0 creates a ListController, position 1 creates a
 * SheetHost, and any other position throws IllegalStateException. getItemCount fixes the count at
 * 2, which keeps the pager inside those two cases. A new fragment is built on every createFragment
 * call.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class ViewPagerAdapter extends FragmentStateAdapter {
    public ViewPagerAdapter(
            FragmentManager fragmentManager,
            Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        // The checks come after super(...) because Java requires the superclass constructor to run
        // first.
        Checks.parameterNotNull(fragmentManager, "fragmentManager");
        Checks.parameterNotNull(lifecycle, "lifecycle");
    }


    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new ListController();
                break;
            case 1:
                fragment = new SheetHost();
                break;
            default:
                throw new IllegalStateException("Tab Picker can only have two tabs. (FriendPicker, ChatPicker)");
        }

        return fragment;
    }


    @Override
    public int getItemCount() {
        return 2;
    }
}
