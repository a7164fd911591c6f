/*
 * Backs the list of mention candidates. setUsers copies the given users into the adapter's own
 * list and refreshes the view. getView shows one nickname per padded TextView row. A click on a
 * row passes that row's nickname and uid to the listener set at the time of the click. The
 * caller's list can change afterwards without affecting the rows until setUsers is called again.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedor.hotplace.core.data.SeeonStructure;

import java.util.ArrayList;

/**
 * Rows of the mention popup of ActStoryDetail: one user nickname each. Tapping a row hands the
 * nickname and uid to the mention listener.
 */
public class MentionUserAdapter extends BaseAdapter {

    public interface OnMentionSelectListener {
        void onMentionSelect(String name, int uid);
    }

    private final Context context;
    /**
     * Filled only by setUsers, which clears it first, so the rows always match the last list
     * passed in.
     */
    private final ArrayList<SeeonStructure.UserSimple> users = new ArrayList<SeeonStructure.UserSimple>();
    private OnMentionSelectListener mentionSelectListener = null;

    public MentionUserAdapter(Context context) {
        this.context = context;
    }

    public void setMentionSelectListener(OnMentionSelectListener listener) {
        this.mentionSelectListener = listener;
    }

    /**
     * Passing null throws a NullPointerException from addAll, and by then the old rows are already
     * cleared.
     */
    public void setUsers(ArrayList<SeeonStructure.UserSimple> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public SeeonStructure.UserSimple getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The uid serves as the row id, so two entries for the same user share an id.
        return users.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced with a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final SeeonStructure.UserSimple user = users.get(position);
        // Converts 12 dp to pixels for all four sides; at a density of 2.0 that is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(user.nickname);
        // The click listener is set again on every bind, so a recycled row always reports the user
        // it currently shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mentionSelectListener != null) {
                    mentionSelectListener.onMentionSelect(user.nickname, user.uid);
                }
            }
        });
        return row;
    }
}
