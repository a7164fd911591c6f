/*
 * Holds final references to the 22 views of fragment_magazine2 that the magazine screen drives,
 * each set once in the constructor. The class is abstract: FragmentMagazine2Binding looks up and
 * casts the views and passes them in. The base ViewDataBinding gets the binding component, the
 * root and the observable-field count.
 */
package app.util;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View holder of layout fragment_magazine2 (MagazineFragment): one field per view the fragment
 * drives. FragmentMagazine2Binding fills it from the inflated layout.
 */
public abstract class MagazineFragmentBinding extends ViewDataBinding {

    /**
     * The fields follow the order of the constructor parameters and of slots 1 to 22 in
     * FragmentMagazine2Binding.
     */
    @NonNull
    public final LinearLayout bestContainer;

    @NonNull
    public final LinearLayout bestPageIndicator;

    /**
     * Six selection buttons numbered 0 to 5, like the six tabIndicator views below.
     */
    @NonNull
    public final RelativeLayout btnSelected0;

    @NonNull
    public final RelativeLayout btnSelected1;

    @NonNull
    public final RelativeLayout btnSelected2;

    @NonNull
    public final RelativeLayout btnSelected3;

    @NonNull
    public final RelativeLayout btnSelected4;

    @NonNull
    public final RelativeLayout btnSelected5;

    @NonNull
    public final RelativeLayout filterBar;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final ListView lvMagazine;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Plain Views, six of them numbered 0 to 5.
     */
    @NonNull
    public final View tabIndicator0;

    @NonNull
    public final View tabIndicator1;

    @NonNull
    public final View tabIndicator2;

    @NonNull
    public final View tabIndicator3;

    @NonNull
    public final View tabIndicator4;

    @NonNull
    public final View tabIndicator5;

    @NonNull
    public final HorizontalScrollView tabScrollView;

    @NonNull
    public final TextView tvFilter;

    @NonNull
    public final TextView tvFilterTitle;

    /**
     * Parameters arrive in the same order as the fields; swapping two of the same type, such as
     * two RelativeLayouts, still compiles but binds the wrong view to a field.
     */
    protected MagazineFragmentBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout bestContainer,
            LinearLayout bestPageIndicator,
            RelativeLayout btnSelected0,
            RelativeLayout btnSelected1,
            RelativeLayout btnSelected2,
            RelativeLayout btnSelected3,
            RelativeLayout btnSelected4,
            RelativeLayout btnSelected5,
            RelativeLayout filterBar,
            LinearLayout headerLayout,
            ProgressBar loadingView,
            ListView lvMagazine,
            SwipeRefreshLayout swipeRefresh,
            View tabIndicator0,
            View tabIndicator1,
            View tabIndicator2,
            View tabIndicator3,
            View tabIndicator4,
            View tabIndicator5,
            HorizontalScrollView tabScrollView,
            TextView tvFilter,
            TextView tvFilterTitle) {
        // localFieldCount is the number of observable fields the base class tracks, and
        // FragmentMagazine2Binding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.bestContainer = bestContainer;
        this.bestPageIndicator = bestPageIndicator;
        this.btnSelected0 = btnSelected0;
        this.btnSelected1 = btnSelected1;
        this.btnSelected2 = btnSelected2;
        this.btnSelected3 = btnSelected3;
        this.btnSelected4 = btnSelected4;
        this.btnSelected5 = btnSelected5;
        this.filterBar = filterBar;
        this.headerLayout = headerLayout;
        this.loadingView = loadingView;
        this.lvMagazine = lvMagazine;
        this.swipeRefresh = swipeRefresh;
        this.tabIndicator0 = tabIndicator0;
        this.tabIndicator1 = tabIndicator1;
        this.tabIndicator2 = tabIndicator2;
        this.tabIndicator3 = tabIndicator3;
        this.tabIndicator4 = tabIndicator4;
        this.tabIndicator5 = tabIndicator5;
        this.tabScrollView = tabScrollView;
        this.tvFilter = tvFilter;
        this.tvFilterTitle = tvFilterTitle;
    }
}
