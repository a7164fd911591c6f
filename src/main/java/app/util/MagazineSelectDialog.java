/*
 * Shows a titleless dialog that lists magazine groups over a transparent, dimmed background.
 * Picking a row passes its position and group to the supplied listener and closes the dialog. The
 * constructor sets up the window before setContentView, binds the adapter, limits the list height
 * for long lists and fades the content in. Tapping the root layout or outside the dialog also
 * closes it, without notifying the listener.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.util.ArrayList;

public class MagazineSelectDialog extends Dialog {
    private MyApp app = null;

    private Activity activity = null;
    private RelativeLayout parentLayout = null;
    private ListView listView;
    private MagazineGroupAdapter adapter;

	private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
	private ArrayList<SeeonStructure.MagazineGroup> magazineGroups = null;

	public interface OnGroupSelectedListener {
		void onGroupSelected(int position, SeeonStructure.MagazineGroup group);
	}

    private OnGroupSelectedListener listener;

    public MagazineSelectDialog(MyApp app, Activity activity, ArrayList<SeeonStructure.MagazineGroup> magazineGroups, OnGroupSelectedListener listener) {
        super(activity);
        // requestFeature must run before setContentView adds content, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Darkens whatever lies behind the dialog by 80 percent.
        getWindow().setDimAmount(0.8f);

        WindowManager.LayoutParams lpw = getWindow().getAttributes();
        // Asks for a window that is centered and filled both vertically and horizontally.
        lpw.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL| Gravity.FILL_HORIZONTAL;
        getWindow().setAttributes(lpw);

        setContentView(R.layout.popup_select_list);
        setCanceledOnTouchOutside(true);

        this.activity = activity;
        this.app = app;
		this.magazineGroups = magazineGroups;
        this.listener = listener;

		parentLayout = (RelativeLayout) findViewById(R.id.PARENT_LAYOUT);
		// Taps on the root layout that no child view consumes close the dialog.
		parentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		listView = (ListView) findViewById(R.id.mListView);
		adapter = new MagazineGroupAdapter(this.app, this.activity);
		adapter.setGroups(magazineGroups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the group from the adapter at the tapped position, so it matches the row
				// that was shown.
				SeeonStructure.MagazineGroup group = (SeeonStructure.MagazineGroup)parent.getAdapter().getItem(position);
				listener.onGroupSelected(position, group);
				dismiss();
			}
		});

		// 목록 항목이 6개를 넘을 때만 표시 높이를 화면의 40%로 제한한다
		RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams)listView.getLayoutParams();
		// Example: on a 2000-pixel screen with seven groups, the list gets 800 pixels and scrolls;
		// with six groups it wraps its rows.
		if (magazineGroups.size() > 6) listLayoutParams.height = (int)(this.app.getScreenHeight() * 0.4);
		else listLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		listView.setLayoutParams(listLayoutParams);

        fadeInParentLayout();
    }

    private void fadeInParentLayout() {
        Animation animFadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        // Lasts one second, replacing the platform animation's own duration.
        animFadeIn.setDuration(1000);
        parentLayout.startAnimation(animFadeIn);
        parentLayout.setVisibility(View.VISIBLE);
    }

    public void dismiss() { super.dismiss(); }
}
