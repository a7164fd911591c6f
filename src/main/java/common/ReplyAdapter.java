/*
 * Holds its own copy of the replies and binds one recycled row per reply. The menu button branches
 * on whether the logged-in user wrote the reply: a one-item dialog either deletes it through the
 * server and reloads the list, or opens the report screen. The delete path casts the activity to
 * ActCommentList and reads the magazine id from that activity's intent, so the adapter must be
 * built with that screen.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyListDialog;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.ui.act.ActCommentList;
import com.mivedor.hotplace.ui.act.ActReport;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit2.Response;

import app.util.ActionClickListeners;
import app.util.CacheUtils;
import app.util.MediaUrlBuilder;

/**
 * Rows of ActCommentList: one magazine reply each (layout simple_reply), with the writer's photo
 * and nickname, the text and the date. Tapping the photo opens the writer's story page; the row's
 * menu button deletes one's own reply or reports another's (ActReport), as the story replies do.
 */
public class ReplyAdapter extends BaseAdapter {

    private final Activity activity;
    private final MyApp app;
    private final ArrayList<ActCommentList.ReplyItem> items = new ArrayList<ActCommentList.ReplyItem>();

    public ReplyAdapter(Activity activity, MyApp app) {
        this.activity = activity;
        this.app = app;
        CacheUtils.initCache(activity);
    }

    /** Shows the given replies in place of the current ones; null shows none. */
    public void setItems(ArrayList<ActCommentList.ReplyItem> replies) {
        // The elements are copied, so later changes to the caller's list do not show here; no
        // notifyDataSetChanged is called, so the caller must call it after this.
        items.clear();
        if (replies != null) {
            items.addAll(replies);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActCommentList.ReplyItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).replyId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows keep the image and listeners of the reply they showed before, so every
        // branch below sets both photo and click listener.
        if (view == null) {
            view = View.inflate(activity, R.layout.simple_reply, null);
        }
        ActCommentList.ReplyItem item = items.get(position);

        MyUserPhoto userPhoto = (MyUserPhoto) view.findViewById(R.id.user_img);
        if (item.writer != null && item.writer.profileMedia != null) {
            ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(activity, item.writer.profileMedia),
                    userPhoto.getImageView(), CacheUtils.imageOptions(true));
        } else {
            // Used when there is no writer or the writer has no profile media.
            userPhoto.getImageView().setImageResource(R.drawable.person_03);
        }
        if (item.writer != null) {
            userPhoto.setOnClickListener(ActionClickListeners.myStoryListener(activity, item.writer.uid));
        } else {
            // Clearing the listener stops a recycled row from opening the previous writer's story.
            userPhoto.setOnClickListener(null);
        }

        ((TextView) view.findViewById(R.id.tv_nickname)).setText(item.writer != null ? item.writer.nickname : null);
        ((TextView) view.findViewById(R.id.tv_contents)).setText(item.content);
        ((TextView) view.findViewById(R.id.tv_min)).setText(item.regDate);
        View menu = view.findViewById(R.id.btn_edit);
        menu.setVisibility(View.VISIBLE);
        // The lambda captures this position's item, so the menu acts on the reply the row shows
        // now.
        menu.setOnClickListener(v -> menu(item));
        // No divider under the last reply.
        view.findViewById(R.id.divider).setVisibility(position >= items.size() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    private void menu(ActCommentList.ReplyItem item) {
        // Only a reply whose writer uid matches the logged-in user gets the delete option; a reply
        // without a writer gets the report option.
        if (item.writer != null && SeeonStatus.getMyInfo(activity).compareUid(item.writer.uid)) {
            // The dialog has one entry, so the chosen index is not read. The magazine id comes
            // from the activity's intent, becoming "-1" when absent, and the built listener is
            // fired at once with no view.
            new MyListDialog(activity, new int[] {R.string.delete2}, (dialog, which) ->
                    ActionClickListeners.magazineReplyDeleteListener(activity, app,
                            String.valueOf(activity.getIntent().getIntExtra(ActCommentList.midExtraKey, -1)), item.replyId,
                            new NetworkModule.NetResultListener2() {
                                @Override
                                public boolean onNetReceive(Response<Void> result) {
                                    ((ActCommentList) activity).loadReplies(true, false);
                                    // After a successful delete, the whole list is reloaded from
                                    // the activity rather than the item being removed here.
                                    return false;
                                }

                                @Override
                                public boolean onNetError(Throwable e) {
                                    // On failure the error is only printed and the list stays as
                                    // it was.
                                    e.printStackTrace();
                                    return false;
                                }
                            }).onClick(null)).show();
        } else {
            new MyListDialog(activity, new int[] {R.string.flag_title}, (dialog, which) -> {
                // The report screen opens only when this login check passes.
                if (SeeonStatus.isLoginNecessaryLogin(activity)) {
                    Intent intent = new Intent(activity, ActReport.class);
                    intent.putExtra(ActReport.TYPE_KEY, ActReport.TYPE_MAGAZINE_COMMENT);
                    intent.putExtra(ActReport.TARGET_NO_KEY, item.replyId);
                    // -1 stands in for the writer uid when the reply has no writer.
                    intent.putExtra(ActReport.UID_KEY, item.writer != null ? item.writer.uid : -1);
                    activity.startActivity(intent);
                }
            }).show();
        }
    }
}
