/*
 * Shows a full-screen dialog with a list of magazine editors over an 80% dim. The constructor sets
 * up the window and inflates popup_select_list. It wires a tap on the surrounding layout to
 * dismiss, and a row tap to report the editor and its position and then dismiss. It then sizes the
 * list by row count and fades the content in. The inner adapter reads the same editors list the
 * constructor received.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.util.ArrayList;

/**
 * Dialog that lists magazine editors over a dimmed screen, like MagazineSelectDialog does for
 * groups. Picking an editor reports it to the listener and closes the dialog.
 */
public class EditorDialog extends Dialog {

    public interface OnEditorSelectedListener {
        void onEditorSelected(int position, SeeonStructure.MagazineEditor editor);
    }

    private final MyApp app;
    private final Activity activity;
    private final ArrayList<SeeonStructure.MagazineEditor> editors;
    private final OnEditorSelectedListener listener;
    private RelativeLayout parentLayout = null;

    public EditorDialog(MyApp app, Activity activity, ArrayList<SeeonStructure.MagazineEditor> editors, OnEditorSelectedListener listener) {
        super(activity);
        // Must run before setContentView, because Android rejects feature requests once content
        // has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.8f);

        WindowManager.LayoutParams lpw = getWindow().getAttributes();
        // The parent layout covers the whole screen, so a tap outside the list dismisses.
        lpw.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL | Gravity.FILL_HORIZONTAL;
        getWindow().setAttributes(lpw);

        setContentView(R.layout.popup_select_list);
        // Taps outside the window also cancel, in addition to the click listener on the parent
        // layout below.
        setCanceledOnTouchOutside(true);

        this.app = app;
        this.activity = activity;
        this.editors = editors;
        this.listener = listener;

        parentLayout = (RelativeLayout) findViewById(R.id.PARENT_LAYOUT);
        // Taps that land on the parent layout rather than on a list row dismiss the dialog without
        // calling the listener.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listView = (ListView) findViewById(R.id.mListView);
        listView.setAdapter(new EditorAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the adapter, which returns editors.get(position), so the
                // position and the editor always match.
                SeeonStructure.MagazineEditor editor = (SeeonStructure.MagazineEditor) parent.getAdapter().getItem(position);
                EditorDialog.this.listener.onEditorSelected(position, editor);
                // Dismisses only after the listener returns, so the listener runs while the dialog
                // is still showing.
                dismiss();
            }
        });

        // Same height rule as the group dialog: more than 6 rows are limited to 40% of the screen.
        RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // E.g. 10 editors on a 2000 px screen give an 800 px list that scrolls; 6 or fewer rows
        // wrap to their content.
        if (editors.size() > 6) listLayoutParams.height = (int) (this.app.getScreenHeight() * 0.4);
        else listLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(listLayoutParams);

        Animation animFadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        // One-second fade over the whole content layout.
        animFadeIn.setDuration(1000);
        parentLayout.startAnimation(animFadeIn);
        parentLayout.setVisibility(View.VISIBLE);
    }

    /** One row per editor, showing the nickname. */
    private class EditorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return editors.size();
        }

        @Override
        public Object getItem(int position) {
            return editors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflates a row only when the ListView offers no recycled one; a reused row just
                // gets new text.
                view = View.inflate(activity, R.layout.popup_select_list_item, null);
            }
            ((TextView) view.findViewById(R.id.tvTitle)).setText(editors.get(position).nickname);
            return view;
        }
    }
}
