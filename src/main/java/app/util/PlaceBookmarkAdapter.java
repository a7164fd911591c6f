/*
 * Binds bookmarked places to list rows and drives each row's action button through two exclusive
 * modes. getView fills a cached PlaceViewHolder per row with thumbnail, texts, counts, rank icon
 * and stars, and wires row clicks to a web detail page. toggleCheckMode and toggleDeleteMode
 * decide which icon the action button shows; onClick reads the row position from the button id and
 * either adds a bookmark or asks to delete one. A confirmed delete runs the API call off the main
 * thread, then clears delete mode and notifies the delete and change callbacks on the main thread.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.GetAppInfoTask;
import com.mivedor.hotplace.core.data.SeeonRecentlyPlaceData;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.data.SeeonStructure.SimplePlace;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.ui.act.ActWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaceBookmarkAdapter extends ArrayAdapter<SeeonStructure.SimplePlace> implements View.OnClickListener {
    /**
     * Options fetched from ImageOptionsFactory once the factory has been initialised in the
     * constructor.
     */
    DisplayImageOptions helper;
    private MyApp app = null;
    private Activity activity;
    /**
     * Local store of recently seen places; it receives the place id after each successful delete.
     */
    SeeonRecentlyPlaceData recentlyPlaceData;
    private Context context = null;
    private com.bumptech.glide.RequestManager glide = null;
    /**
     * checkMode and deleteMode are never both true: each toggle clears the other when switching
     * itself on.
     */
    private boolean checkMode = false;
    private boolean deleteMode = false;
    private boolean showRank = false;
    /**
     * Slot index matches bestOrd values 0 to 3; filled with bundled drawables, then replaced by
     * downloaded files when they exist.
     */
    private Drawable[] bestIcons = new Drawable[4];
    private DeleteCallback deleteCallback;
    private ChangeCallback changeListener;
    /**
     * Sent with both bookmark-add and delete requests; it stays null until setDeleteCallback
     * supplies it.
     */
    private String source;
    /**
     * Each bound row view is kept weakly so releaseImages can reach the views still alive without
     * holding them from garbage collection.
     */
    private List<WeakReference<View>> recycledViews = new ArrayList();

    /**
     * Caches a row's child views in the row tag so recycled rows skip the findViewById lookups.
     */
    static class PlaceViewHolder {
        boolean first;
        ImageView thumbnail;
        ImageView emptyImage;
        TextView nameText;
        TextView descText;
        TextView addrText;
        ImageView categoryIcon;
        ImageView rankIcon;
        LinearLayout starLayout;
        TextView valetText;
        ImageButton modifyButton;
        TextView themeNumText;
        TextView reviewCountText;
        TextView bookmarkCountText;
        TextView callCountText;
        TextView placeCountText;
        TextView likeCountText;
        ImageView movieIcon;
    }

    public PlaceBookmarkAdapter(MyApp myApplication, com.bumptech.glide.RequestManager glide, Context context, Activity act, int layoutResource, ArrayList<SimplePlace> datas) {
        super(act, layoutResource, datas);
        this.app = myApplication;
        this.glide = glide;
        this.context = context;
        this.activity = act;
        // The factory must be initialised before getOptions is asked for options.
        ImageOptionsFactory.init(act);
        this.helper = ImageOptionsFactory.getOptions(false);
        this.recentlyPlaceData = new SeeonRecentlyPlaceData(act);
        this.bestIcons[0] = act.getResources().getDrawable(R.drawable.best_a);
        this.bestIcons[1] = act.getResources().getDrawable(R.drawable.best_1);
        this.bestIcons[2] = act.getResources().getDrawable(R.drawable.best_2);
        this.bestIcons[3] = act.getResources().getDrawable(R.drawable.best_3);
        // Downloaded rank icons override the bundled ones when present
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png")).exists()) {
            this.bestIcons[0] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png"));
        }
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png")).exists()) {
            this.bestIcons[1] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png"));
        }
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png")).exists()) {
            this.bestIcons[2] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png"));
        }
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png")).exists()) {
            this.bestIcons[3] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png"));
        }
    }

    @Override
    public View getView(final int position, View recycledView, ViewGroup parent) {
        View rowView;
        PlaceViewHolder holder;
        // With no recycled view a new row is inflated and its children cached; otherwise the
        // holder stored in the tag is reused.
        if (recycledView == null) {
            rowView = View.inflate(this.activity, R.layout.simple_palce_bookmark, null);
            holder = new PlaceViewHolder();
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.imageView1);
            holder.emptyImage = (ImageView) rowView.findViewById(R.id.ivEmptyImg);
            holder.nameText = (TextView) rowView.findViewById(R.id.tvPname);
            holder.descText = (TextView) rowView.findViewById(R.id.tvDesc);
            holder.addrText = (TextView) rowView.findViewById(R.id.tvAddr);
            holder.reviewCountText = (TextView) rowView.findViewById(R.id.tvRpCnt);
            holder.bookmarkCountText = (TextView) rowView.findViewById(R.id.tvBookmarkCnt);
            holder.categoryIcon = (ImageView) rowView.findViewById(R.id.ivCate);
            holder.rankIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
            holder.starLayout = (LinearLayout) rowView.findViewById(R.id.starItems);
            holder.valetText = (TextView) rowView.findViewById(R.id.tvValetStatus);
            holder.modifyButton = (ImageButton) rowView.findViewById(R.id.ibModi);
            holder.themeNumText = (TextView) rowView.findViewById(R.id.tvThemeNum);
            holder.reviewCountText = (TextView) rowView.findViewById(R.id.tvRpCnt);
            holder.bookmarkCountText = (TextView) rowView.findViewById(R.id.tvBookmarkCnt);
            holder.callCountText = (TextView) rowView.findViewById(R.id.tvCallCnt);
            holder.placeCountText = (TextView) rowView.findViewById(R.id.tvPlaceCnt);
            holder.likeCountText = (TextView) rowView.findViewById(R.id.tvLikeCnt);
            holder.movieIcon = (ImageView) rowView.findViewById(R.id.ivmovie);
            rowView.setTag(holder);
        } else {
            rowView = recycledView;
            holder = (PlaceViewHolder) rowView.getTag();
        }
            // The action button state is recomputed on every bind because a recycled row may have
            // been drawn under a different mode.
            if (this.checkMode) {
                holder.modifyButton.setVisibility(View.VISIBLE);
                holder.modifyButton.setImageResource(R.drawable.book_check_selector);
            } else if (this.deleteMode) {
                holder.modifyButton.setVisibility(View.VISIBLE);
                holder.modifyButton.setImageResource(R.drawable.book_close_selector);
            } else {
                holder.modifyButton.setVisibility(View.GONE);
            }
        SimplePlace data = getItem(position);
        if (data == null) {
            return null;
        }
        String catNo;
        if (this.showRank) {
            // Rank text is one-based, e.g. position 0 shows "1"; the rank icon is hidden here (8
            // is View.GONE), but the bestOrd switch below can show it again.
            holder.themeNumText.setText((position + 1) + "");
            holder.rankIcon.setVisibility(8);
        } else {
            holder.themeNumText.setText(null);
        }
        // The shared onClick handler turns this id back into the item position, so it is reset on
        // every bind as recycled rows move.
        holder.modifyButton.setId(position);
        holder.modifyButton.setOnClickListener(this);
        // Image source priority: data.img through Glide, else data.photo through the universal
        // image loader, else an empty placeholder.
        if (data.img != null) {
            if (data.img == null) {
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setMinimumHeight(DisplayUtil.dpToPx(this.activity, 127, true));
                holder.emptyImage.setVisibility(View.VISIBLE);
            } else {
                // Asks for a thumbnail one third of the screen width, e.g. a 1080 px screen gives
                // url + "?w=360".
                int screenWidth = this.app.getScreenWidth() / 3;
                catNo = data.img.url + "?w=" + screenWidth;
                this.glide.load(catNo).into(holder.thumbnail);
                holder.thumbnail.setVisibility(View.VISIBLE);
                // Resetting the minimum height to 0 undoes the 127 dp placeholder height a
                // recycled row may still carry.
                holder.thumbnail.setMinimumHeight(0);
                holder.emptyImage.setVisibility(8);
            }
        } else if (data.photo == null) {
            holder.thumbnail.setImageDrawable(null);
            // Without an image the row keeps a 127 dp height so the empty-image view has room.
            holder.thumbnail.setMinimumHeight(DisplayUtil.dpToPx(this.activity, 127, true));
            holder.emptyImage.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(this.activity, data.photo), holder.thumbnail);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setMinimumHeight(0);
            holder.emptyImage.setVisibility(8);
        }
        if (data.pname != null) {
            holder.nameText.setText(data.pname);
        } else {
            holder.nameText.setText(null);
        }
        // A null or empty description hides the view so it takes no space; the address below
        // follows the same rule.
        if (data.desc == null || data.desc.length() <= 0) {
            holder.descText.setText(null);
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setText(getItem(position).desc);
            holder.descText.setVisibility(View.VISIBLE);
        }
        if (data.addr == null || data.addr.length() <= 0) {
            holder.addrText.setText(null);
            holder.addrText.setVisibility(View.GONE);
        } else {
            holder.addrText.setText(data.addr);
            holder.addrText.setVisibility(View.VISIBLE);
        }
        // The review count shown is the sum of both counts, e.g. rpCnt 3 and fsRpCnt 2 show "5";
        // the icon switches to its "on" variant when rpYn is true.
        holder.reviewCountText.setText((data.rpCnt + data.fsRpCnt) + "");
        holder.reviewCountText.setCompoundDrawablesWithIntrinsicBounds(data.rpYn ? this.activity.getResources().getDrawable(R.drawable.ic_review_sm_on) : this.activity.getResources().getDrawable(R.drawable.ic_review_sm), null, null, null);
        // Null bookmark or like counts clear the text instead of showing "null" from string
        // concatenation.
        if (data.bookmarkCnt != null) {
            holder.bookmarkCountText.setText(data.bookmarkCnt + "");
        } else {
            holder.bookmarkCountText.setText(null);
        }
        holder.bookmarkCountText.setCompoundDrawablesWithIntrinsicBounds(data.bookmarkYn ? this.activity.getResources().getDrawable(R.drawable.ic_favorites_sm_on) : this.activity.getResources().getDrawable(R.drawable.ic_favorites_sm), null, null, null);
        holder.placeCountText.setText(data.viewCnt + "");
        holder.callCountText.setText(data.callCnt + "");
        if (data.likeCnt != null) {
            holder.likeCountText.setText(AppUtils.formatNumberWithComma(data.likeCnt + ""));
        } else {
            holder.likeCountText.setText(null);
        }
        holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(data.likeYn ? this.activity.getResources().getDrawable(R.drawable.ic_like_sm_on) : this.activity.getResources().getDrawable(R.drawable.ic_like_sm), null, null, null);
        if (data.distance != null) {
            holder.valetText.setText(data.distance);
        } else {
            holder.valetText.setText(null);
        }
        holder.categoryIcon.setImageResource(AppUtils.getStatusIconRes(data.cate));
        // bestOrd 0 to 3 picks the matching bestIcons slot; any other value clears and hides the
        // rank icon.
        switch (data.bestOrd) {
            case 0:
                holder.rankIcon.setImageDrawable(this.bestIcons[0]);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rankIcon.setImageDrawable(this.bestIcons[1]);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rankIcon.setImageDrawable(this.bestIcons[2]);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.rankIcon.setImageDrawable(this.bestIcons[3]);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.rankIcon.setImageResource(0);
                holder.rankIcon.setVisibility(View.GONE);
                break;
        }
        if (data.videoYn) {
            holder.movieIcon.setVisibility(View.VISIBLE);
        } else {
            holder.movieIcon.setVisibility(View.GONE);
        }
        AppUtils.showGradeStars(this.activity, holder.starLayout, data.score, true);
        // A new listener is set on each bind; it reads the item at click time and opens ActWebView
        // on the server domain plus the detail path plus the place pid, with the top title on and
        // the controller off.
        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PlaceBookmarkAdapter.this.activity, ActWebView.class);
                intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(PlaceBookmarkAdapter.this.context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + PlaceBookmarkAdapter.this.getItem(position).pid);
                intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
                PlaceBookmarkAdapter.this.activity.startActivity(intent);
            }
        });
        if (position == 0) {
            holder.first = true;
        } else {
            holder.first = false;
        }
        // Appended on every bind, reused views included, so releaseImages may reach the same view
        // more than once.
        this.recycledViews.add(new WeakReference(rowView));
        return rowView;
    }

    public void enableRank() {
        this.showRank = true;
    }

    /**
     * Clears the factory's options, then hands each referenced row to ViewRecycler, which gets
     * null for a view already collected.
     */
    public void releaseImages() {
        ImageOptionsFactory.clear();
        for (WeakReference<View> ref : this.recycledViews) {
            ViewRecycler.recycle(ref.get());
        }
    }

    /**
     * Switching delete mode on turns check mode off; switching it off leaves check mode false. The
     * refresh redraws every action button.
     */
    public void toggleDeleteMode() {
        if (this.deleteMode) {
            this.deleteMode = false;
        } else {
            this.deleteMode = true;
            this.checkMode = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.changeListener != null) {
            this.changeListener.onChanged();
        }
    }

    /**
     * Mirror of toggleDeleteMode: turning check mode on clears delete mode.
     */
    public void toggleCheckMode() {
        if (this.checkMode) {
            this.checkMode = false;
        } else {
            this.checkMode = true;
            this.deleteMode = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The button's id holds the row position
        if (this.checkMode) {
            // In check mode the add-bookmark listener runs at once with a null view, and check
            // mode ends after a single add.
            ActionClickListeners.bookmarkAddListener(this.activity, getItem(v.getId()).pid, getItem(v.getId()).pname, this.source).onClick(null);
            this.checkMode = false;
        } else if (this.deleteMode) {
            // Delete mode stays on while the dialog is open; only a successful delete clears it.
            confirmDelete(this.source, getItem(v.getId()).pid);
        }
        notifyDataSetChanged();
    }

    private void deleteBookmark(final String src, final int place_id) {
        // The delete body takes an array of ids; here it always holds just the one place id.
        final int[] selectArr = new int[1];
        selectArr[0] = place_id;
        final BodyParams.BookmarkDelete delete = new BodyParams.BookmarkDelete(selectArr);
        // Client creation runs on the computation scheduler, the request itself on io, and both
        // result callbacks on the main thread so they can touch views and show toasts.
        Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class)).subscribeOn(Schedulers.computation()).flatMap(new Function<APIInterface, SingleSource<Response>>() {
            public SingleSource<Response> apply(APIInterface apis) throws Exception {
                return PlaceBookmarkAdapter.this.requestDelete(src, delete, apis);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response>() {
            public void accept(Response apiResponse) throws Exception {
                PlaceBookmarkAdapter.this.onDeleteSuccess(place_id, apiResponse);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                PlaceBookmarkAdapter.this.onDeleteError(throwable);
            }
        });
    }

    private SingleSource requestDelete(String source, BodyParams.BookmarkDelete delete, APIInterface apiInterface) throws Exception {
        // The request carries the JWT token, the current user's uid, the source string and the id
        // body.
        return apiInterface.delBookmark(this.app.getJwtToken(), SeeonStatus.getMyInfo(this.context).getUid(), source, delete).subscribeOn(Schedulers.io());
    }

    private void onDeleteSuccess(int place_id, Response apiResponse) throws Exception {
        // Delete mode ends when the response arrives.
        this.deleteMode = false;
        notifyDataSetChanged();
        // The delete callback runs after the list refresh; then the place id goes to the
        // recently-seen store and a short toast (duration 0 is Toast.LENGTH_SHORT) confirms.
        if (this.deleteCallback != null) {
            this.deleteCallback.onDeleted();
        }
        this.recentlyPlaceData.setRecentlyPlaceBookmark(place_id);
        Toast.makeText(this.activity, R.string.complete_delete, 0).show();
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        // On failure delete mode stays on, so the user can retry from the same row.
        Toast.makeText(this.context, R.string.save_fail, 0).show();
        throwable.printStackTrace();
    }

    private void confirmDelete(final String source, final int place_id) {
        // The dialog cannot be dismissed by back or an outside touch; Cancel does nothing and OK
        // starts deleteBookmark.
        new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.notification)).setMessage(R.string.delete_my_bookmark_place_msg).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PlaceBookmarkAdapter.this.deleteBookmark(source, place_id);
            }
        }).show();
    }

    /**
     * Source is set only here, together with the delete callback, so both the add and delete
     * requests depend on this call for a non-null source.
     */
    public void setDeleteCallback(DeleteCallback callback, String source) {
        this.deleteCallback = callback;
        this.source = source;
    }

    public void setChangeListener(ChangeCallback changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeCallback {
        void onChanged();
    }

    public interface DeleteCallback {
        void onDeleted();
    }
}
