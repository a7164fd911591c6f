/*
 * Backs a ListView of stories, binding each SeeonStructure.Story from the in-memory stories list
 * into either a place row or a review row through the PlaceHolder and ReviewHolder view holders.
 * Four mode flags set by setListMode choose the layout and which fields are shown, and emptyMode
 * replaces the whole list with one message row. Click handlers read the row position back from
 * view ids or tags and use it to index stories, so opening detail, liking, reporting and deleting
 * all act on the list as it stands at click time. Deleting goes through a menu, a confirmation
 * dialog and an RxJava call to the review API, then removes the row and notifies an optional
 * DeleteListener.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.GetAppInfoTask;
import com.mivedor.hotplace.core.components.MyListDialog;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.data.SeeonMe;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.ui.act.ActLoginMain;
import com.mivedor.hotplace.ui.act.ActMyStory;
import com.mivedor.hotplace.ui.act.ActReport;
import com.mivedor.hotplace.ui.act.ActStoryDetail;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the more button on the user's own reviews; onClick forwards
 * the tapped button to showDeleteMenu.
 */
public class StoryAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Read on every review bind, so a change shows on rows bound after it, for example after
     * notifyDataSetChanged.
     */
    private boolean reportEnabled = true;

    /**
     * Called after a review deletion succeeds and its row has been removed from the list and
     * redrawn.
     */
    public interface DeleteListener {
        void onDelete();
    }

    /**
     * Adds the stories after the current ones, so existing positions are unchanged, then redraws.
     * A null argument makes ArrayList.addAll throw.
     */
    public void appendStories(ArrayList<SeeonStructure.Story> stories) {
        this.stories.addAll(stories);
        notifyDataSetChanged();
    }

    /**
     * Keeps the child views of one place row so a reused view can be rebound without new
     * findViewById lookups.
     */
    static class PlaceHolder {
        LinearLayout likeNameLayout;
        MyTextView likeDesc;
        ImageView photo;
        ImageView categoryIcon;
        ImageView icon;
        TextView themeCount;
        TextView shopName;
        TextView shopCategory;
        LinearLayout starItems;
        TextView starPoint;
        TextView valetStatus;

        /**
         * Empties the text fields of a reused row so a story with a missing value does not show
         * the previous story's text. Images and visibility are not reset here; getView sets those
         * on each bind.
         */
        public void clear() {
            shopName.setText(null);
            themeCount.setText(null);
            shopCategory.setText(null);
            starPoint.setText(null);
            likeDesc.setText(null);
            valetStatus.setText(null);
        }
    }

    /**
     * Keeps the child views of one review row; likeDesc may be null, which clear checks before
     * using it.
     */
    static class ReviewHolder {
        LinearLayout likeNameLayout;
        MyTextView likeDesc;
        MyUserPhoto userPhoto;
        TextView placeName;
        TextView nickname;
        TextView contents;
        LinearLayout starItems;
        TextView starPoint;
        ImageView moreButton;
        TextView time;
        TextView spareText1;
        TextView spareText2;
        LinearLayout reviewImages;
        LinearLayout placeLayout;
        TextView likePlaceName;
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView likeCount;
        LinearLayout commentLayout;
        ImageView commentIcon;
        TextView replyTitle;
        TextView commentCount;
        LinearLayout reportLayout;

        /**
         * Clears the text and hides the place link of a reused row; the remaining views are set
         * again by getView.
         */
        public void clear() {
            nickname.setText(null);
            contents.setText(null);
            time.setText(null);
            if (likeDesc != null) {
                likeDesc.setText(null);
            }
            placeLayout.setVisibility(View.GONE);
            likePlaceName.setText(null);
        }
    }

    /**
     * Layout of the last place row inflated here; it is set only in the place branch and compared
     * by the reuse test of both branches.
     */
    private int cachedLayoutId;
    /**
     * Holder of the view most recently returned by getView. A convert view is reused only when its
     * tag is this same object; reset sets it to null so the next bind inflates a new view.
     */
    private Object cachedTag;

    private Activity activity;

    private DisplayImageOptions thumbOptions;
    private DisplayImageOptions profileOptions;
    private DisplayImageOptions cropOptions;

    private ArrayList<SeeonStructure.Story> stories;

    /**
     * When true, openDetail in review mode does not fall back to fs_tid for a story without a
     * positive tid.
     */
    private boolean fsTidDisabled = false;

    private DeleteListener deleteListener;
    private MyListDialog deleteDialog;

    private MyApp app = null;

    /**
     * Sets up the image cache and three display option sets, plain thumbnails, profile images and
     * rounded crops with radius 5, then starts from an empty list. Field initializers such as
     * bestIcons and viewRefs run before this body, so reset can already use them. The application
     * argument is not stored.
     */
    public StoryAdapter(Activity activity, MyApp app, Application application) {
        this.activity = activity;
        this.app = app;
        CacheUtils.initCache(activity);
        thumbOptions = CacheUtils.imageOptions(false);
        profileOptions = CacheUtils.imageOptions(true);
        cropOptions = CacheUtils.roundedOptions(true, 5);

        reset();
    }

    /**
     * Swaps each of the four best-rank icon entries for a file URL when a downloaded file of that
     * name exists; an entry whose file is missing keeps its drawable default. Any exception ends
     * the scan silently and leaves the entries already swapped in place.
     */
    private void loadBestIcons() {
        try {
            String file = GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png");
            // The file scheme prefix lets ImageLoader load the local path, as the drawable scheme
            // does for the defaults.
            if (new File(file).exists())
                bestIcons[0] = "file://" + file;
            file = GetAppInfoTask.getResourceFileAbsolutePath("best_01.png");
            if (new File(file).exists())
                bestIcons[1] = "file://" + file;
            file = GetAppInfoTask.getResourceFileAbsolutePath("best_02.png");
            if (new File(file).exists())
                bestIcons[2] = "file://" + file;
            file = GetAppInfoTask.getResourceFileAbsolutePath("best_03.png");
            if (new File(file).exists())
                bestIcons[3] = "file://" + file;
        } catch (Exception err) {}
    }

    /**
     * Starts the story detail screen with one identifier and a flag saying whether to open the
     * replies. In review mode a story whose serviceType is "F" is sent by fs_tid; otherwise a
     * positive tid is sent, else fs_tid unless fsTidDisabled is set. Example: review mode,
     * serviceType null, tid 0, fs_tid "abc" sends the fs_tid extra. In review-like mode only the
     * "F" case and a positive tid send an id; with no matching case only the reply flag is passed.
     */
    void openDetail(int position, boolean showReply) {
        Intent i = new Intent(activity, ActStoryDetail.class);

        if(reviewMode) {
            if(stories.get(position).serviceType != null && stories.get(position).serviceType.equals("F")) {
                i.putExtra(ActStoryDetail.EXTRA_KEY_FS_TID, stories.get(position).fs_tid);
            } else {
                if(stories.get(position).tid > 0)
                    i.putExtra(ActStoryDetail.EXTRA_KEY_TID, stories.get(position).tid);
                else if (!fsTidDisabled && stories.get(position).fs_tid!= null)
                    i.putExtra(ActStoryDetail.EXTRA_KEY_FS_TID, stories.get(position).fs_tid);
            }
        } else if(reviewLikeMode) {
            // TextUtils.isEmpty covers null as well, so equals is only reached on a non-empty
            // serviceType.
            if(!TextUtils.isEmpty(stories.get(position).serviceType) && stories.get(position).serviceType.equals("F")) {
                i.putExtra(ActStoryDetail.EXTRA_KEY_FS_TID, stories.get(position).fs_tid);
            } else if(stories.get(position).tid > 0)
                i.putExtra(ActStoryDetail.EXTRA_KEY_TID, stories.get(position).tid);
        }
        i.putExtra(ActStoryDetail.EXTRA_KEY_INTO_REPLY, showReply);
        activity.startActivity(i);
    }

    /**
     * Drops all stories by replacing the list, clears cachedTag so no old convert view is reused,
     * checks the downloaded best icons again and redraws.
     */
    public void reset() {
        cachedTag = null;
        stories = new ArrayList<SeeonStructure.Story>();
        loadBestIcons();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In empty mode one row carries the empty message, whatever the list holds.
        return emptyMode ? 1 : stories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the story; the more button stores this value as
        // its tag, and the delete flow casts it back to an int index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaced together by setListMode. getView tests likeMode first, so it wins over the review
     * flags; placeMode only changes what place, review and liked-review rows show.
     */
    private boolean reviewMode = true;
    private boolean likeMode = false;
    private boolean reviewLikeMode = false;
    private boolean placeMode = false;

    /**
     * Target of the review row bound last, overwritten on each review bind; the like listener
     * receives lastTargetId as this row has just set it.
     */
    String lastTargetId = null;
    String lastTargetType = null;
    /**
     * Like state of the review row bound last, handed to the like listener together with
     * lastTargetId.
     */
    boolean currentLiked;

    /**
     * Best-rank icons indexed by Story.bestOrd 0 to 3; loadBestIcons may replace entries with
     * local file URLs.
     */
    private String[] bestIcons = new String[] {
            "drawable://2131230895",
            "drawable://2131230892",
            "drawable://2131230893",
            "drawable://2131230894" };

    /**
     * Every view returned by getView is kept weakly so recycleViews can reach it without this list
     * keeping it alive.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    private boolean emptyMode = false;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new plain TextView is built on every call and the convert view is ignored. The message
        // comes from the first set flag among review, like and review-like; with none set the text
        // is empty. Padding is 10, 30, 10 and 60 dp for left, top, right and bottom.
        if(emptyMode) {
            TextView emptyMsgView = new TextView(activity);
            emptyMsgView.setTextColor(0xff747474);
            emptyMsgView .setBackgroundColor(activity.getResources().getColor(R.color.translate));
            emptyMsgView .setPadding(DimensionUtil.dpToPx(activity, 10, true),
                    DimensionUtil.dpToPx(activity, 30, true),
                    DimensionUtil.dpToPx(activity, 10, true),
                    DimensionUtil.dpToPx(activity, 60, true));
            emptyMsgView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            String msg = "";
            if(this.reviewMode) {
                msg = activity.getResources().getString(R.string.empty_msg_review);
            } else if(likeMode) {
                msg = activity.getResources().getString(R.string.empty_msg_like_place);
            } else if(reviewLikeMode) {
                msg = activity.getResources().getString(R.string.empty_msg_like_review);
            }

            emptyMsgView.setText(msg);
            return emptyMsgView;
        }

        // Place rows: photo, best-rank icon, score, name, comment text and distance of a liked
        // place.
        if(likeMode) {
            // a convert view is reused only if it was built for this layout and holds the last bound tag
            if (view == null || view.getTag() == null || cachedLayoutId != R.layout.my_story_place
                    || cachedTag == null || cachedTag != view.getTag()) {
                view = View.inflate(activity, R.layout.my_story_place, null);
                PlaceHolder holder = new PlaceHolder();
                cachedLayoutId = R.layout.my_story_place;

                holder.likeNameLayout = (LinearLayout) view.findViewById(R.id.lay_like_name);
                holder.likeDesc = (MyTextView) view.findViewById(R.id.mtv_like_desc);

                holder.photo = (ImageView) view.findViewById(R.id.imageView1);
                holder.categoryIcon = (ImageView) view.findViewById(R.id.ivCate);
                holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.themeCount = (TextView) view.findViewById(R.id.tvThemeNum);
                holder.starItems = (LinearLayout) view.findViewById(R.id.starItems);
                holder.starPoint = (TextView) view.findViewById(R.id.txt_star_point);
                holder.valetStatus = (TextView) view.findViewById(R.id.tvValetStatus);
                holder.shopName = (TextView) view.findViewById(R.id.txt_shop_name);
                holder.shopCategory = (TextView) view.findViewById(R.id.txt_shop_cate_data);
                view.setTag(holder);
            } else {
                PlaceHolder holder = (PlaceHolder)view.getTag();
                // Clears stale text before the shared binding below.
                holder.clear();
            }

            PlaceHolder holder = (PlaceHolder)view.getTag();

            // In placeMode a header is built from the all_like_1 string and the story nickname,
            // with the nickname highlighted; otherwise the header is hidden.
            if(placeMode) {
                holder.likeNameLayout.setVisibility(View.VISIBLE);
                holder.likeDesc.setText(activity.getResources().getString(R.string.all_like_1, stories.get(position).nickname));
                holder.likeDesc.setHighLight(stories.get(position).nickname, 0xff2c2c2c);
            } else {
                holder.likeNameLayout.setVisibility(View.GONE);
            }



            if(stories.get(position).photo != null) {
                // On a server that is not the real one, "-test" is removed from the built image
                // URL before loading; on the real server the URL is used as built. A null photo
                // leaves the image view as it is.
                if(!SeeonStatus.isRealServer) {
                    ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(activity, stories.get(position).photo).replace("-test", ""), holder.photo, thumbOptions);
                }
                else {
                    ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(activity, stories.get(position).photo), holder.photo, thumbOptions);
                }
            }

            // bestOrd 0 to 3 picks the matching icon; any other value clears the image with
            // resource 0. The icon is made visible afterwards in both cases, so a cleared icon
            // simply shows nothing.
            switch(stories.get(position).bestOrd) {
                case 0:
                    ImageLoader.getInstance().displayImage(bestIcons[0], holder.icon, thumbOptions);
                    break;
                case 1:
                    ImageLoader.getInstance().displayImage(bestIcons[1], holder.icon, thumbOptions);
                    break;
                case 2:
                    ImageLoader.getInstance().displayImage(bestIcons[2], holder.icon, thumbOptions);
                    break;
                case 3:
                    ImageLoader.getInstance().displayImage(bestIcons[3], holder.icon, thumbOptions);
                    break;
                default:
                    holder.icon.setImageResource(0);
                    break;
            }
            holder.icon.setVisibility(View.VISIBLE);

            AppUtils.showGradeStars(activity, holder.starItems, stories.get(position).score, true);

            // Concatenation turns the score into text; the same score also drives the star row
            // above.
            holder.starPoint.setText("" + stories.get(position).score);
            holder.shopName.setText(stories.get(position).pname);
            holder.shopCategory.setText(stories.get(position).cmt);
            // A positive distance is shown in metres, for example 150 becomes "150m"; zero or less
            // shows nothing.
            holder.valetStatus.setText(stories.get(position).dist > 0 ? stories.get(position).dist + "m" : "");

            // The row id holds its position so the click looks up the story at click time; a tap
            // on row 4 opens the place with stories.get(4).pid.
            view.setId(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionClickListeners.placeDetailListener(activity, stories.get(v.getId()).pid).onClick(null);
                }
            });
        } else { // review

            // Same reuse test as the place branch, against the review layout.
            if(view == null || view.getTag() == null || cachedLayoutId != R.layout.new_review_list
                    || cachedTag == null || cachedTag != view.getTag()) {
                view = View.inflate(activity, R.layout.new_review_list, null);
                ReviewHolder holder = new ReviewHolder();

                holder.likeNameLayout = (LinearLayout) view.findViewById(R.id.lay_like_name);
                holder.likeDesc = (MyTextView) view.findViewById(R.id.mtv_like_desc);


                holder.userPhoto = (MyUserPhoto) view.findViewById(R.id.user_img);
                holder.placeName = (TextView) view.findViewById(R.id.tv_placename);
                holder.nickname = (TextView) view.findViewById(R.id.tvNickname);
                holder.time = (TextView) view.findViewById(R.id.tvTime);
                holder.starItems = (LinearLayout) view.findViewById(R.id.starItems);
                holder.starPoint = (TextView) view.findViewById(R.id.tvStarPoint);
                holder.moreButton = (ImageView) view.findViewById(R.id.ivMore);
                holder.contents = (TextView) view.findViewById(R.id.tvContents);
                holder.reviewImages = (LinearLayout)view.findViewById(R.id.layoutReviewImage);
                holder.placeLayout = (LinearLayout)view.findViewById(R.id.lay_likereview_place);
                holder.likePlaceName = (TextView) view.findViewById(R.id.tv_like_placename);

                // like icon....
                holder.likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
                holder.likeIcon = (ImageView) view.findViewById(R.id.iv_like_big);
                holder.likeCount = (TextView)view.findViewById(R.id.tv_like_cnt);
                holder.commentLayout = (LinearLayout) view.findViewById(R.id.layout_comment);
                holder.commentIcon = (ImageView) view.findViewById(R.id.iv_comment_big);
                holder.replyTitle = (TextView) view.findViewById(R.id.tv_reply_title);
                holder.commentCount = (TextView) view.findViewById(R.id.tv_comment_cnt);

                holder.reportLayout = (LinearLayout) view.findViewById(R.id.layout_report);
                view.setTag(holder);
            } else {
                ReviewHolder holder = (ReviewHolder)view.getTag();
                // Clears stale text and hides the place link before the shared binding below.
                holder.clear();
            }

            ReviewHolder holder = (ReviewHolder)view.getTag();

            // like selected id setting...
            if(stories.get(position).tid > 0) {
                lastTargetId = "" + stories.get(position).tid;
                lastTargetType = "S";
            } else if(stories.get(position).fs_tid!= null) {
                lastTargetId = stories.get(position).fs_tid;
                lastTargetType = "F";
            }

            // currentLiked mirrors likeYn for the like listener set up later in this bind.
            if(stories.get(position).likeYn) {
                currentLiked = true;
            } else {
                currentLiked = false;
            }

            // The report button is shown or hidden on each bind, so a reused row follows the
            // current reportEnabled value.
            if(reportEnabled) {
                holder.reportLayout.setVisibility(View.VISIBLE);
                holder.reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A uid other than SeeonMe.NULL_INT counts as logged in. The report screen
                        // gets the store-review type, the story tid and its author's uid, and its
                        // result returns to the activity under ActMyStory.REQUEST_REPORT.
                        if (SeeonStatus.getMyInfo(activity).getUid() != SeeonMe.NULL_INT) {

                            Intent intent = new Intent(activity, ActReport.class);
                            intent.putExtra(ActReport.TYPE_KEY, ActReport.TYPE_STORE_REVIEW);
                            intent.putExtra(ActReport.TARGET_NO_KEY, stories.get(position).tid);
                            intent.putExtra(ActReport.UID_KEY, stories.get(position).user.uid);

                            activity.startActivityForResult(intent, ActMyStory.REQUEST_REPORT);
                        } else {

                            // Not logged in: asks first and on yes opens the login screen for a
                            // result with request code 2003; no only closes the dialog.
                            new AlertDialog.Builder(activity)
                                    .setMessage(activity.getString(R.string.need_login_function))
                                    .setCancelable(true)
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }

                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(activity, ActLoginMain.class);
                                            activity.startActivityForResult(intent, 2003);
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });
            } else {
                holder.reportLayout.setVisibility(View.GONE);
            }


            // Review mode with a place: in placeMode the author is shown with a separate place
            // link; otherwise the place photo and name take the author's spot. A story with a null
            // place goes on to the review-like test instead, and with that flag off only the
            // report button and cleared fields are set.
            if(reviewMode && stories.get(position).place != null) {

                if(placeMode) {
                    // Without a user or nickname the nickname view is hidden and no author click
                    // handlers are set.
                    if(stories.get(position).user != null && stories.get(position).user.nickname != null) {
                        if(stories.get(position).user.img != null) {
                            ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(activity, stories.get(position).user.img), holder.userPhoto.getImageView(), profileOptions);
                        } else {
                            holder.userPhoto.getImageView().setImageResource(R.drawable.person_03);
                        }
                        // 닉네임, 썸네일 이미지 클릭시
                        holder.userPhoto.setOnClickListener(ActionClickListeners.myStoryListener(activity, stories.get(position).user.uid));

                        holder.placeName.setVisibility(View.GONE);

                        holder.nickname.setText(stories.get(position).user.nickname);
                        holder.nickname.setVisibility(View.VISIBLE);

                        holder.nickname.setOnClickListener(ActionClickListeners.myStoryListener(activity, stories.get(position).user.uid));
                    } else {
                        holder.nickname.setVisibility(View.GONE);
                    }

                    // place name
                    holder.placeLayout.setVisibility(View.VISIBLE);
                    // The click captures the final position, so it opens the place of the story at
                    // that index when tapped.
                    holder.likePlaceName.setText(stories.get(position).place.pname);
                    holder.likePlaceName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionClickListeners.placeDetailListener(activity, stories.get(position).place.pid).onClick(null);
                        }
                    });

                } else {

                    // An empty URL from MediaUrlBuilder leaves the photo untouched; otherwise the
                    // same "-test" rule as place rows applies. setPlacePhotoMode then switches the
                    // photo widget to its place style.
                    String imgUrl = MediaUrlBuilder.getDefaultImageUrl(activity, stories.get(position).place.photo);
                    if(!TextUtils.isEmpty(imgUrl)) {
                        if (!SeeonStatus.isRealServer) {
                            ImageLoader.getInstance().displayImage(imgUrl.replace("-test", ""), holder.userPhoto.getImageView(), profileOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(imgUrl, holder.userPhoto.getImageView(), profileOptions);
                        }
                    }
                    holder.userPhoto.setVisibility(View.VISIBLE);
                    holder.userPhoto.setPlacePhotoMode();

                    holder.nickname.setVisibility(View.GONE);
                    // 장소 이미지, 이름 클릭
                    // 장소 상세 이동 필요
                    holder.placeName.setVisibility(View.VISIBLE);
                    holder.placeName.setText(stories.get(position).place.pname);
                    holder.placeName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionClickListeners.placeDetailListener(activity, stories.get(position).place.pid).onClick(null);
                        }
                    });
                }

                AppUtils.showGradeStars(activity, holder.starItems, stories.get(position).score, true);
                holder.starPoint.setText("" + stories.get(position).score);
                // The more button, which opens the delete menu through this adapter's onClick,
                // shows only on the signed-in user's own reviews. INVISIBLE rather than GONE keeps
                // its space in the layout.
                if(stories.get(position).user != null && SeeonStatus.getMyInfo(activity).compareUid(stories.get(position).user.uid)) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                    // The tag carries the position that the delete request and the row removal
                    // read back.
                    holder.moreButton.setTag(getItem(position));
                    holder.moreButton.setOnClickListener(this);
                } else {
                    holder.moreButton.setVisibility(View.INVISIBLE);
                }

                // Empty contents hide the text view, so a row without text takes no space for it.
                if(!TextUtils.isEmpty(stories.get(position).storyContents)) {
                    holder.contents.setText(stories.get(position).storyContents);
                    holder.contents.setVisibility(View.VISIBLE);
                } else {
                    holder.contents.setText(null);
                    holder.contents.setVisibility(View.GONE);
                }

                // Fills the image strip of the row from the story's photos.
                AppUtils.showReviewMedia(activity, holder.reviewImages, stories.get(position).photos);

                // like icon....
                if(stories.get(position).likeCnt > 0)
                    holder.likeCount.setText(AppUtils.formatNumberWithComma(""+stories.get(position).likeCnt));
                else holder.likeCount.setText(null);

                // A like count of zero or less shows no text. The id holds the position so the
                // completion callback below updates the right story.
                holder.likeLayout.setId(position);
                // After the like request completes, isNew true sets likeYn and adds one to
                // likeCnt, for example 4 becomes 5; false clears likeYn and subtracts one.
                // notifyDataSetChanged then redraws the icon and count from the updated story.
                holder.likeLayout.setOnClickListener(ActionClickListeners.likeStoryListener(activity, lastTargetId, currentLiked,  new ActionClickListeners.LikeStoryListener() {
                    @Override
                    public void onCompleteLikeStory(View v, boolean isNew) {
                        if(isNew) {
                            stories.get(v.getId()).likeYn = true;
                            stories.get(v.getId()).likeCnt += 1;
                        } else {
                            stories.get(v.getId()).likeYn = false;
                            stories.get(v.getId()).likeCnt -= 1;
                        }
                        notifyDataSetChanged();
                    }
                }));

                // The heart icon follows likeYn on each bind, so it matches the count changed by
                // the callback.
                if(stories.get(position).likeYn) {
                    holder.likeIcon.setImageResource(R.drawable.ic_like_big_on);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.ic_like_big);
                }

                // Tapping the comment area opens the detail with the replies shown; tapping the
                // row body opens it without.
                holder.commentLayout.setId(position);
                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(v.getId(), true);
                    }
                });

                // A positive reply count shows the reply title with the count, and the icon is
                // highlighted when rpYn is set; otherwise the count is hidden and the title asks
                // for a first reply.
                if(stories.get(position).rpCnt > 0) {
                    holder.commentCount.setVisibility(View.VISIBLE);
                    holder.replyTitle.setText(activity.getString(R.string.reply));
                    holder.commentCount.setText(AppUtils.formatNumberWithComma("" + stories.get(position).rpCnt));
                    if(stories.get(position).rpYn)
                        holder.commentIcon.setImageResource(R.drawable.ic_comment_big_on);
                    else
                        holder.commentIcon.setImageResource(R.drawable.ic_comment_big);
                } else {
                    holder.commentIcon.setImageResource(R.drawable.ic_comment_big);
                    holder.commentCount.setVisibility(View.GONE);
                    holder.replyTitle.setText(activity.getString(R.string.write_reply));
                }


                view.setId(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(v.getId(), false);
                    }
                });
            } else if(reviewLikeMode) {

                // Liked reviews: author, score, contents, place link and the same like and comment
                // controls as review mode.
                if(stories.get(position).likeYn) {
                    currentLiked = true;
                } else {
                    currentLiked = false;
                }

                // In placeMode with an author, a header is built from the all_like_1 string and
                // the author's nickname, with the nickname highlighted.
                if(placeMode && stories.get(position).user != null) {
                    holder.likeNameLayout.setVisibility(View.VISIBLE);
                    holder.likeDesc.setText(activity.getResources().getString(R.string.all_like_1, stories.get(position).user.nickname));
                    holder.likeDesc.setHighLight(stories.get(position).user.nickname, 0xff2c2c2c);
                } else {
                    holder.likeNameLayout.setVisibility(View.GONE);
                }

                // An empty or missing nickname hides the nickname view and sets no author click
                // handlers.
                if(stories.get(position).user != null && !TextUtils.isEmpty(stories.get(position).user.nickname)) {
                    if(stories.get(position).user.img != null) {
                        ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(activity, stories.get(position).user.img), holder.userPhoto.getImageView(), profileOptions);
                    } else {
                        holder.userPhoto.getImageView().setImageResource(R.drawable.person_03);
                    }
                    holder.userPhoto.setOnClickListener(ActionClickListeners.myStoryListener(activity, stories.get(position).user.uid));

                    holder.placeName.setVisibility(View.GONE);

                    holder.nickname.setText(stories.get(position).user.nickname);
                    holder.nickname.setVisibility(View.VISIBLE);

                    holder.nickname.setOnClickListener(ActionClickListeners.myStoryListener(activity, stories.get(position).user.uid));
                } else {
                    holder.nickname.setVisibility(View.GONE);
                }

                AppUtils.showGradeStars(activity, holder.starItems, stories.get(position).score, true);
                // A score of zero or less hides both the stars and the point text instead of
                // showing an empty rating.
                if(stories.get(position).score > 0) {
                    holder.starPoint.setText("" + stories.get(position).score);
                } else {
                    holder.starPoint.setText(null);
                    holder.starItems.setVisibility(View.GONE);
                    holder.starPoint.setVisibility(View.GONE);
                }
                if(stories.get(position).user != null && SeeonStatus.getMyInfo(activity).compareUid(stories.get(position).user.uid)) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                    holder.moreButton.setTag(getItem(position));
                    holder.moreButton.setOnClickListener(this);
                } else {
                    holder.moreButton.setVisibility(View.INVISIBLE);
                }

                if(!TextUtils.isEmpty(stories.get(position).storyContents)) {
                    holder.contents.setText(stories.get(position).storyContents);
                    holder.contents.setVisibility(View.VISIBLE);
                } else {
                    holder.contents.setText(null);
                    holder.contents.setVisibility(View.GONE);
                }

                AppUtils.showReviewMedia(activity, holder.reviewImages, stories.get(position).photos);

                // The place link is shown only when the story has a place; its click reads the
                // position back from the view id.
                if (stories.get(position).place != null) {
                    holder.placeLayout.setVisibility(View.VISIBLE);
                    holder.likePlaceName.setText(stories.get(position).place.pname);
                }
                holder.likePlaceName.setId(position);
                holder.likePlaceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionClickListeners.placeDetailListener(activity, stories.get(v.getId()).place.pid).onClick(null);
                    }
                });

                // like icon....
                if(stories.get(position).likeCnt > 0)
                    holder.likeCount.setText(AppUtils.formatNumberWithComma(""+stories.get(position).likeCnt));
                else holder.likeCount.setText(null);

                // Same like toggle as in review mode, updating the story at the stored position.
                holder.likeLayout.setId(position);
                holder.likeLayout.setOnClickListener(ActionClickListeners.likeStoryListener(activity, lastTargetId, currentLiked,  new ActionClickListeners.LikeStoryListener() {
                    @Override
                    public void onCompleteLikeStory(View v, boolean isNew) {
                        if(isNew) {
                            stories.get(v.getId()).likeYn = true;
                            stories.get(v.getId()).likeCnt += 1;
                        } else {
                            stories.get(v.getId()).likeYn = false;
                            stories.get(v.getId()).likeCnt -= 1;
                        }
                        notifyDataSetChanged();
                    }
                }));

                if(stories.get(position).likeYn) {
                    holder.likeIcon.setImageResource(R.drawable.ic_like_big_on);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.ic_like_big);
                }

                holder.commentLayout.setId(position);
                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(v.getId(), true);
                    }
                });

                // Same reply title and count rule as in review mode.
                if(stories.get(position).rpCnt > 0) {
                    holder.commentCount.setVisibility(View.VISIBLE);
                    holder.replyTitle.setText(activity.getString(R.string.reply));
                    holder.commentCount.setText(AppUtils.formatNumberWithComma("" + stories.get(position).rpCnt));
                    if(stories.get(position).rpYn)
                        holder.commentIcon.setImageResource(R.drawable.ic_comment_big_on);
                    else
                        holder.commentIcon.setImageResource(R.drawable.ic_comment_big);
                } else {
                    holder.commentIcon.setImageResource(R.drawable.ic_comment_big);
                    holder.commentCount.setVisibility(View.GONE);
                    holder.replyTitle.setText(activity.getString(R.string.write_reply));
                }

                view.setId(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(v.getId(), false);
                    }
                });

            }
        }
        // Records this view's holder for the next reuse test. Example: if row 5 is bound with
        // convert view X and X's tag is the holder stored here, X is cleared and rebound; any
        // other convert view is dropped and a new one is inflated.
        cachedTag = view.getTag();
        // Every returned view is recorded, also a reused one, so recycleViews sees each bind.
        viewRefs.add(new WeakReference<View>(view));
        return view;
    }

    /**
     * Does not redraw by itself; the new mode takes effect on the next getCount and getView, for
     * example after notifyDataSetChanged.
     */
    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
    }

    /**
     * Shows a one-item menu; choosing it opens a confirmation dialog, and OK sends the delete
     * request for the story whose position is in the tag of v. Cancel closes the dialog with no
     * other effect.
     */
    public void showDeleteMenu(final View v) {
        deleteDialog = new MyListDialog(activity, new int[]{R.string.delete2}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.notification)
                        .setMessage(activity.getString(R.string.del_post_msg))
                        .setCancelable(true)
                        .setNegativeButton(activity.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton(activity.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    // Builds the delete call with the app's JWT and the tid of the
                                    // story at the tagged position, subscribed on the io
                                    // scheduler.
                                    private SingleSource<Response<Void>> deleteRequest(View view, APIInterface apiInterface) throws Exception {
                                        return apiInterface.deleteReview(app.getJwtToken(), stories.get((int) view.getTag()).tid).subscribeOn(Schedulers.io());
                                    }

                                    // Runs on the main thread. An unsuccessful response returns
                                    // with no message and no change. On success the row is removed
                                    // only if the index is still within the list, so a list that
                                    // shrank meanwhile does not throw, then the list is redrawn
                                    // and the listener told.
                                    private void onDeleteDone(View view, Response<Void> res) throws Exception {

                                        if (!res.isSuccessful()) {
                                            return;
                                        }
                                        Toast.makeText(activity, R.string.complete_delete, Toast.LENGTH_SHORT).show();
                                        // the tag holds the item position
                                        int index = (int) view.getTag();
                                        if (index >= 0 && index < stories.size()) {
                                            stories.remove(index);
                                        }
                                        notifyDataSetChanged();

                                        if(deleteListener != null) deleteListener.onDelete();
                                    }

                                    // Request and network errors are only printed; the list stays
                                    // unchanged.
                                    private static void logDeleteError(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The API interface is created on the computation
                                            // scheduler, the request runs on io, and the result is
                                            // handled on the Android main thread, where list
                                            // changes must happen. The catch covers only
                                            // exceptions thrown while building this chain.
                                            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                                                    .subscribeOn(Schedulers.computation())
                                                    .flatMap((apiInterface) -> deleteRequest(v, apiInterface))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe((res) -> onDeleteDone(v, res) , (throwable) -> logDeleteError(throwable));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                // The confirmation dialog is built and shown only after the menu item is picked.
                dialogBuilder.show();
            }
        });
        deleteDialog.show();
    }

    /**
     * Clears the image memory cache and hands each tracked view to ViewRecycler; a view already
     * collected gives null from get. The list of references is kept as it is.
     */
    public void recycleViews() {
        CacheUtils.clearMemory();
        for (WeakReference<View> ref : viewRefs) {
            ViewRecycler.recycle(ref.get());
        }
    }

    /**
     * Replaces all four flags at once and does not redraw; call notifyDataSetChanged afterwards
     * for visible rows to pick them up.
     */
    public void setListMode(boolean review, boolean like, boolean reviewLike, boolean placeLike) {
        this.reviewMode = review;
        this.likeMode = like;
        this.reviewLikeMode = reviewLike;
        this.placeMode = placeLike;
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * In this file only the more button registers the adapter as its listener, so v carries the
     * position tag that the delete flow reads.
     */
    @Override
    public void onClick(View v) {
        showDeleteMenu(v);
    }
}
