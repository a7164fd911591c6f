/*
 * Renders a pull-to-refresh list of stories, built with the simple_comment row layout, below an
 * optional header view. Callers first call initArray, then feed batches through addStoryData,
 * addReplyData and addLikeUserData, then call CompleteReceiveData to attach or refresh
 * NewsFeedAdapter. The adapter reads the shared lists and mode flags on every getView. It tags
 * buttons with row and reply indexes that the two menu listeners later read back to delete a story
 * or reply. Deletes and like changes report outward through StoryViewResult, RefreshInterface and
 * ReplyInterface. A ReplyInterface and RefreshInterface must be set before the comment or like
 * buttons are used, since their callbacks are invoked without a null check.
 */
package com.mivedor.hotplace.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyListDialog;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure.Action;
import com.mivedor.hotplace.core.data.SeeonStructure.Reply;
import com.mivedor.hotplace.core.data.SeeonStructure.SeeonMedia;
import com.mivedor.hotplace.core.data.SeeonStructure.Story;
import com.mivedor.hotplace.core.data.SeeonStructure.StoryViewHolder;
import com.mivedor.hotplace.core.data.SeeonStructure.UserSimple;
import com.mivedor.hotplace.core.gif.MyGifView;
import com.mivedor.hotplace.core.network.NetworkModule.NetResultListener2;
import com.mivedor.hotplace.core.parser.ParsingTag;
import com.mivedor.hotplace.ui.act.ActUserFavorite;

import app.util.ActionClickListeners;
import app.util.AppUtils;
import app.util.DimensionUtil;
import app.util.ImageOptionsFactory;
import app.util.MediaUrlBuilder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Response;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class StoryFeedChildListView extends PullToRefreshListView {
	/**
	 * Number of story rows the adapter shows; addStoryData adds to it, and a successful delete
	 * resets it to the list size.
	 */
	public int totalCount;
	public int totalReplyCount;
	/**
	 * These three lists stay null until initArray runs, because neither the field declarations nor
	 * the constructor create them, so add*Data before initArray would throw.
	 */
	public ArrayList<Story> mTotalStoryList;
	public ArrayList<Reply> mReplyList;
	public ArrayList<UserSimple> mUserSimpleList;
	private View headerView;

	public DisplayImageOptions options;
	public DisplayImageOptions RoundedOptions;
	public Context ctx;
	public Activity act;
	public MyListDialog myListDialog;
	public boolean lastState;
	public NewsFeedAdapter feedAdapter = new NewsFeedAdapter();
	/**
	 * Shared by every getView call and overwritten for each bound row; the like listeners capture
	 * them as arguments or final copies at bind time.
	 */
	public String strTid = null, strServiceType = null;
	private RefreshInterface mRefreshInterface;
	private ReplyInterface mReplyInterface;
	private MyApp m_App;
	public int rcnt = 20;

	public int ridx;
	public int Replyridx;
	public int lastCnt = 0;
	public int lastReplyCnt = 0;
	/**
	 * tid is set on each getView to the tid of the last loaded story; idx holds the index of the
	 * photo currently being bound.
	 */
	public int tid = 0, idx = 0;

	public boolean isAlwaysStretchMode = false;
	public boolean isShopStory = false;
	public boolean isPlaceStory = false;
	public boolean isFoursMark = false;
	public boolean enableFlurryLogMainStoryDetail = false;

	/**
	 * Sets a white background and builds two image option sets, plain for photos and rounded for
	 * user avatars; both come from ImageOptionsFactory after it is initialised with this context.
	 */
	public StoryFeedChildListView(Activity ctx, MyApp m_App) {
		super(ctx);

		this.ctx = ctx;
		this.act = ctx;
		this.m_App = m_App;

		this.setBackgroundColor(getResources().getColor(R.color.white));
		ImageOptionsFactory.init(this.ctx);
		options = ImageOptionsFactory.createOptions(false);
		RoundedOptions = ImageOptionsFactory.createOptions(true);
	}

	/**
	 * The first call attaches the adapter; later calls only notify it and redraw the rows on
	 * screen, so the same adapter instance is kept for the list's lifetime.
	 */
	public void CompleteReceiveData(View headerView) {
		this.headerView = headerView;

		if (getRefreshableView().getAdapter() == null) {
			setAdapter(feedAdapter);
		} else {
			feedAdapter.notifyDataSetChanged();
			getRefreshableView().invalidateViews();
		}
	}

	/**
	 * Stores the callback that is told the row index of a story after a successful delete.
	 */
	public void setNoUserErr(StoryViewResult storyViewResult) {
		this.listener = storyViewResult;
	}

	public StoryViewResult listener;

	/**
	 * Resets the story count and both paging counters and replaces all three lists;
	 * totalReplyCount is not reset here.
	 */
	public void initArray() {
		totalCount = 0;
		mTotalStoryList = new ArrayList<Story>();
		mReplyList = new ArrayList<Reply>();
		mUserSimpleList = new ArrayList<>();
		initRidx();
		initReplyridx();
	}

	public void initRidx() {
		ridx = 0;
	}

	public void initReplyridx() {
		Replyridx = 0;
	}

	/**
	 * Appends a batch and advances the counters by its size, e.g. batches of 20 then 7 give
	 * totalCount 27, ridx 27 and lastCnt 7.
	 */
	public void addStoryData(ArrayList<Story> data) {
		mTotalStoryList.addAll(data);
		int newDataCnt = data.size();

		this.lastCnt = newDataCnt;
		this.totalCount += newDataCnt;
		ridx += newDataCnt;
	}

	/**
	 * Same bookkeeping as addStoryData for replies; these counters are what
	 * NewsFeedAdapter.getLastCnt and getRidx expose.
	 */
	public void addReplyData(ArrayList<Reply> data) {
		mReplyList.addAll(data);
		int newDataCnt = data.size();

		this.lastReplyCnt = newDataCnt;
		this.totalReplyCount += newDataCnt;
		Replyridx += newDataCnt;
	}

	public void addLikeUserData(ArrayList<UserSimple> data) {
		mUserSimpleList.addAll(data);
	}

	/**
	 * Bound to each row's btn_edit, whose view id is the story's row index. It only acts when the
	 * login check passes and the story's author uid matches the signed-in user.
	 */
	View.OnClickListener etcMenuBtnListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (SeeonStatus.isLoginNecessaryLogin(ctx)) {
				myListDialog = null;
				// v.getId() is the story index set in getView.
				if (SeeonStatus.getMyInfo(ctx).compareUid(mTotalStoryList.get(v.getId()).user.uid)) {
					myListDialog = new MyListDialog(ctx, new int[] {
							R.string.delete2
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// The index is read once here and reused after the network call; the
							// delete request, the removal and the listener callback all use this
							// same index.
							final int id = v.getId();
							final AlertDialog.Builder alert_confirm = new AlertDialog.Builder(act);
							alert_confirm.setTitle(R.string.notification).setMessage(getResources().getString(R.string.del_post_msg)) // msg
									.setCancelable(true).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int which) {
											// nothing.
										}
									}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int which) {
											// The API proxy is created on the computation
											// scheduler, the delete request runs on io, and the
											// result is handled on the main thread so the list and
											// adapter are only changed there.
											Single.just(APIClient.getClient(m_App.getBaseUrl()).create(APIInterface.class))
													.subscribeOn(Schedulers.computation())
													.flatMap(api -> api.deleteReview(m_App.getJwtToken(), mTotalStoryList.get(id).tid)
															.subscribeOn(Schedulers.io())
													)
													.observeOn(AndroidSchedulers.mainThread())
													.subscribe(r -> {
														// A non-2xx response leaves the list untouched with
														// no message; a thrown error is only printed.
														if (!r.isSuccessful()) {
															return;
														}
														Toast.makeText(ctx, R.string.complete_delete, Toast.LENGTH_SHORT).show();
														mTotalStoryList.remove(id);
														// Recomputed from the list rather than decremented
														// so getCount matches the remaining stories.
														totalCount = mTotalStoryList.size();
														feedAdapter.notifyDataSetChanged();
														if (listener != null) {
															listener.removed(id);
														}

													}, e -> e.printStackTrace());
										}
									}).show();
						}
					});
					myListDialog.show();
				}
			}
		}
	};

	/**
	 * Bound to a reply's edit button: its tag is the reply index k and its view id is the story
	 * row index, both set in the reply loop of getView.
	 */
	View.OnClickListener etcReplyMenuBtnListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (SeeonStatus.getMyInfo(act).compareUid(mReplyList.get(Integer.parseInt(v.getTag().toString())).user.uid)) {
				myListDialog = new MyListDialog(act, new int[] {
						R.string.delete2
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {

						// The listener factory's returned click handler is invoked at once with a
						// null view, so the delete starts as soon as the menu item is picked.
						ActionClickListeners.reviewDeleteListener(act, m_App, mReplyList.get(Integer.parseInt(v.getTag().toString())).tid, new NetResultListener2() {
							@Override
							public boolean onNetError(final Throwable e) {
								e.printStackTrace();
								return false;
							}
							@Override
							public boolean onNetReceive(final Response<Void> result) {
								// Removes the reply by index and updates the parent story's
								// counters; totalReplyCount is not changed.
								mReplyList.remove(Integer.parseInt(v.getTag().toString()));
								mTotalStoryList.get(v.getId()).rpYn = false;
								mTotalStoryList.get(v.getId()).rpCnt--;
								// Clamps the decremented count, e.g. a stale rpCnt of 0 becomes -1
								// and is reset to 0, so the reply section never shows a negative
								// number.
								if (mTotalStoryList.get(v.getId()).rpCnt < 0) {
									mTotalStoryList.get(v.getId()).rpCnt = 0;
								}
								feedAdapter.notifyDataSetChanged();
								Toast.makeText(ctx, R.string.complete_delete, Toast.LENGTH_SHORT).show();
								return false;
							}
						}).onClick(null);
					}
				});
			} else {
				// For another user's reply the menu shows a single flag entry whose handler does
				// nothing.
				myListDialog = new MyListDialog(act, new int[] {
						R.string.flag_title
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
					}
				});
			}
			myListDialog.show();

		}
	};

	/**
	 * NewsFeedAdapter FeedAdapter class
	 *
	 */

	public class NewsFeedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One row for the header if present, plus either a single empty-view row or one row
			// per story; e.g. header plus 3 stories gives 4.
			return (headerView != null ? 1 : 0) + (emptyView != null ? 1 : totalCount);
		}

		/**
		 * Both getters report reply paging state (lastReplyCnt and Replyridx), not story paging.
		 */
		public int getLastCnt() {
			return lastReplyCnt;
		}

		public int getRidx() {
			return Replyridx;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a Story; callers must index mTotalStoryList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With a header, row 0 is the header and every later position is shifted down by one
			// to index mTotalStoryList.
			if (headerView != null) {
				if (position == 0) {
					return headerView;
				} else {
					position--;
				}
			}

			if (emptyView != null) {
				return emptyView;
			}

			View v = convertView;
			// A recycled view is reused only when its tag is a holder built for simple_comment;
			// the header or any untagged view forces a fresh inflate.
			if (v == null || v.getTag() == null || ((StoryViewHolder) (v.getTag())).viewId != R.layout.simple_comment) {
				holder = new StoryViewHolder();
				v = View.inflate(ctx, R.layout.simple_comment, null);

				holder.viewId = R.layout.simple_comment;

				holder.postParent = (RelativeLayout)v.findViewById(R.id.postParent);
				holder.starItems = (LinearLayout)v.findViewById(R.id.starItems);
				holder.statpoint = (TextView)v.findViewById(R.id.txt_star_point);
				holder.tvContents = (TextView)v.findViewById(R.id.tvContents);
				holder.tvLike = (TextView)v.findViewById(R.id.tvLike);
				holder.userImg = (MyUserPhoto)v.findViewById(R.id.user_img);
				holder.nickname = (TextView)v.findViewById(R.id.user_nick);
				holder.iv_Siksiner = (ImageView)v.findViewById(R.id.iv_Siksiner);
				holder.tvContactsName = (MyTextView)v.findViewById(R.id.tvContactsName);
				holder.btn_edit = (ImageButton)v.findViewById(R.id.btn_edit);
				holder.pname = (TextView)v.findViewById(R.id.tv_pname);

				// user like
				holder.layout_like = (LinearLayout)v.findViewById(R.id.layout_like);
				holder.iv_like_big = (ImageView)v.findViewById(R.id.iv_like_big);
				holder.tv_like_cnt = (TextView)v.findViewById(R.id.tv_like_cnt);
				holder.layout_comment = (LinearLayout)v.findViewById(R.id.layout_comment);
				holder.iv_comment_big = (ImageView)v.findViewById(R.id.iv_comment_big);
				holder.tv_reply_title = (TextView)v.findViewById(R.id.tv_reply_title);
				holder.tv_comment_cnt = (TextView)v.findViewById(R.id.tv_comment_cnt);
				holder.layout_like_users = (LinearLayout)v.findViewById(R.id.layout_like_users);
				holder.like_user_img = (MyUserPhoto)v.findViewById(R.id.like_user_img);
				holder.mtv_like_desc = (MyTextView)v.findViewById(R.id.mtv_like_desc);
				holder.iv_like_page = (ImageView)v.findViewById(R.id.iv_like_page);

				holder.pnameLayout = (LinearLayout)v.findViewById(R.id.pname_layout);

				holder.bottom_layout = (LinearLayout)v.findViewById(R.id.bottom_layout);
				holder.info = (RelativeLayout)v.findViewById(R.id.info);

				// story msg
				holder.msg = (TextView)v.findViewById(R.id.user_msg);

				// story fours mark
				holder.ivFoursMark = (ImageView)v.findViewById(R.id.iv_fours_mark);

				holder.comment_min = (TextView)v.findViewById(R.id.comment_min);
				holder.reply_items = (LinearLayout)v.findViewById(R.id.replys);
				holder.lay_story_detaill_img = (LinearLayout)v.findViewById(R.id.lay_story_detaill_img);

				v.setTag(holder);
			} else {
				holder = (StoryViewHolder)v.getTag();
				// On reuse, the holder is reinitialised and row-level listeners are cleared so a
				// previous story's handlers do not carry over.
				holder.init(ctx);
				v.setOnClickListener(null);
				v.setOnTouchListener(null);
			}

			// Screen width in pixels drives the photo heights computed below.
			DisplayMetrics metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenWidth = metrics.widthPixels;
			// Requires totalCount to be at least 1 and no larger than the list size, or this
			// lookup throws.
			tid = mTotalStoryList.get(totalCount - 1).tid;

			// A positive tid marks a service story ("S"); otherwise fs_tid, if present, is used
			// with "F". If neither holds, the values from the previously bound row remain.
			if (mTotalStoryList.get(position).tid > 0) {
				strTid = mTotalStoryList.get(position).tid + "";
				strServiceType = "S";
			} else if (mTotalStoryList.get(position).fs_tid != null) {
				strTid = mTotalStoryList.get(position).fs_tid;
				strServiceType = "F";
			}
			if (mTotalStoryList.get(position).likeYn) {
				lastState = true;
			} else {
				lastState = false;
			}

			// Every action type except 1 hides the post body. Only type 3 supplies text for
			// tvActionContents. simple_comment has no action views, so both action fields stay null
			// here and are skipped.
			if (mTotalStoryList.get(position).action != null && mTotalStoryList.get(position).action.atype != Action.TYPE_POST) {
				holder.postParent.setVisibility(View.GONE);
				if (mTotalStoryList.get(position).action.atype == Action.TYPE_FRD && holder.tvActionContents != null) {
					holder.tvActionContents.setText(mTotalStoryList.get(position).action.text);
				}
				if (holder.tvActionMin != null)
					holder.tvActionMin.setText(mTotalStoryList.get(position).action.logDt);
			} else {
				holder.postParent.setVisibility(View.VISIBLE);
				if (mTotalStoryList.get(position).action != null) {
					holder.tvContents.setText(mTotalStoryList.get(position).action.text);
				}

				// The row's view id carries its story index.
				v.setId(position);

				// Shop stories skip all of the author, photo, text, like and reply binding below.
				if (!isShopStory) {
					if (mTotalStoryList.get(position).user != null) {
						SeeonMedia userImg = mTotalStoryList.get(position).user.img;
						if (userImg != null) {
							ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlForWidth(
									act,
									userImg,
									DimensionUtil.dpToPx(ctx, 36, true)
							), holder.userImg.getImageView(), RoundedOptions);
						} else {
							holder.userImg.getImageView().setImageResource(R.drawable.person_03);
						}
						holder.userImg.setOnClickListener(ActionClickListeners.myStoryListener(ctx, mTotalStoryList.get(position).user.uid));
						holder.nickname.setText(mTotalStoryList.get(position).user.nickname);
						// The edit button's id is the story index that etcMenuBtnListener reads
						// back.
						holder.btn_edit.setId(position);
						holder.btn_edit.setOnClickListener(etcMenuBtnListener);

						if (SeeonStatus.getMyInfo(ctx).compareUid(mTotalStoryList.get(position).user.uid)) {
							holder.btn_edit.setVisibility(View.VISIBLE);
						} else {
							holder.btn_edit.setVisibility(View.GONE);
						}

						// The badge shows only for the exact value "Y"; null or any other value
						// hides it.
						if (mTotalStoryList.get(position).user.siksinerYn != null && mTotalStoryList.get(position).user.siksinerYn.equals("Y")) {
							holder.iv_Siksiner.setVisibility(View.VISIBLE);
						} else {
							holder.iv_Siksiner.setVisibility(View.GONE);
						}
					} else if (mTotalStoryList.get(position).nickname != null) {
						holder.nickname.setText(mTotalStoryList.get(position).nickname);
						holder.btn_edit.setVisibility(View.GONE);
					}

					if (mTotalStoryList.get(position).score > 0) {
						AppUtils.showGradeStars(act, holder.starItems, mTotalStoryList.get(position).score, false);
						holder.statpoint.setText(mTotalStoryList.get(position).score + "");
						holder.starItems.setVisibility(View.VISIBLE);
						holder.statpoint.setVisibility(View.VISIBLE);
					} else {
						holder.starItems.setVisibility(View.GONE);
						holder.statpoint.setVisibility(View.GONE);
					}
					if (mTotalStoryList.get(position).photos != null && mTotalStoryList.get(position).photos.size() > 0) {
						// Each photo's height is scaled to the screen width minus 28dp from the
						// photo's own width and height, with width set to match the parent.
						int padding = DimensionUtil.dpToPx(ctx, 28, true);
						for (int i = 0; i < mTotalStoryList.get(position).photos.size(); i++) {
							// Null entries are skipped, but idx and the slider listener still use
							// the original list index.
							if (mTotalStoryList.get(position).photos.get(i) == null) continue;
							idx = i;

							View extraView = View.inflate(act, R.layout.story_photo, null);

							MyGifView storyImg = (MyGifView)extraView.findViewById(R.id.gif_storyphoto);

							storyImg.setImageDrawable(null);
							storyImg.destroy();

							ImageView movIcon = (ImageView)extraView.findViewById(R.id.ivMovIcon);
							ImageView imgPlay = (ImageView)extraView.findViewById(R.id.img_play);

							RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.scaleHeight((screenWidth - padding), mTotalStoryList.get(position).photos.get(i).width, mTotalStoryList.get(position).photos.get(i).height));

							storyImg.setLayoutParams(galleryLayoutParams);

							// Every photo except the last gets 12px of bottom padding as spacing.
							if (i != mTotalStoryList.get(position).photos.size() - 1) {
								extraView.setPadding(0, 0, 0, 12);
							}

							// Place stories load through the fallback URL builder, others through
							// the regular one.
							if (isPlaceStory) {
								ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlFallback(act, mTotalStoryList.get(position).photos.get(i)), storyImg, options);
							} else {
								ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrl(act, mTotalStoryList.get(position).photos.get(i)), storyImg, options);
							}

							// A non-empty movNm marks a video: the play button opens it, and is
							// shown only when the media type is set. Videos get no slider click.
							if (mTotalStoryList.get(position).photos.get(i).movNm != null && !mTotalStoryList.get(position).photos.get(i).movNm.equals("")) {
								// Copies of position and i are needed because the listener runs
								// later and Java lambdas and inner classes can capture only
								// effectively final locals.
								int finalPosition = position;
								int finalIndex = i;
								imgPlay.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										MediaUrlBuilder.playVideo(act, mTotalStoryList.get(finalPosition).photos.get(finalIndex), mTotalStoryList.get(finalPosition).tid + "", true);
									}
								});

								if (mTotalStoryList.get(position).photos.get(i).type != null) {
									imgPlay.setVisibility(View.VISIBLE);
								} else {
									imgPlay.setVisibility(View.GONE);
								}
							} else {
								if (mTotalStoryList.get(position).photos.get(i).imgNm != null) {
									// Still images open the photo slider at this index; names
									// ending in ".gif" also start an animation from the default
									// image URL.
									if (mTotalStoryList.get(position).photos.get(i).imgNm.endsWith(".gif")) {
										storyImg.showAnimation(MediaUrlBuilder.getDefaultImageUrl(ctx, mTotalStoryList.get(position).photos.get(i)));
									}
								}
								extraView.setOnClickListener(ActionClickListeners.mediaPhotoSliderListener(ctx, mTotalStoryList.get(position).photos, idx, isPlaceStory));
							}

							holder.lay_story_detaill_img.setVisibility(View.VISIBLE);
							holder.lay_story_detaill_img.addView(extraView);
						}

					}
					// Long-pressing the message opens a one-item dialog; choosing it copies the
					// message text to the clipboard.
					holder.msg.setText(ParsingTag.parsingContentsNonLink(ctx, null, mTotalStoryList.get(position).storyContents));
					holder.msg.setLongClickable(true);
					holder.msg.setOnLongClickListener(new OnLongClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public boolean onLongClick(View v) {
							final CharSequence[] items = {
									"복사하기"
							};

							AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
							builder.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int item) {
									ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
									clipboard.setText(((TextView) v).getText().toString());
									dialog.dismiss();
								}
							});
							builder.show();
							return true;
						}
					});

					if (isFoursMark) {
						holder.ivFoursMark.setVisibility(View.VISIBLE);
					} else {
						holder.ivFoursMark.setVisibility(View.GONE);
					}

					// place name
					if (!isPlaceStory) {
						// The place line shows only outside place stories, when a non-empty place
						// name or dong name exists and dist is at least 0; the place name wins and
						// is the only one made clickable.
						if ((mTotalStoryList.get(position).place != null && mTotalStoryList.get(position).place.pname != null && mTotalStoryList.get(position).place.pname.length() > 0) || (mTotalStoryList.get(position).dongNm != null && mTotalStoryList.get(position).dongNm.length() > 0)) {
							if (mTotalStoryList.get(position).dist >= 0) {
								holder.pnameLayout.setVisibility(View.VISIBLE);
								if (mTotalStoryList.get(position).place != null) {
									holder.pname.setOnClickListener(ActionClickListeners.placeDetailListener(act, mTotalStoryList.get(position).place.pid));
									holder.pname.setText(mTotalStoryList.get(position).place.pname);
								} else {
									holder.pname.setText(mTotalStoryList.get(position).dongNm);
								}
							}
						}
					}

					if (mTotalStoryList.get(position).likeCnt > 0) {
						// A zero or negative like count shows an empty label instead of 0.
						holder.tv_like_cnt.setText(AppUtils.formatNumberWithComma(mTotalStoryList.get(position).likeCnt + ""));
					} else {
						holder.tv_like_cnt.setText(null);
					}

					holder.layout_like.setId(position);
					// strTid and lastState are passed by value here, so the listener keeps this
					// row's values; on completion the host is asked to refresh through
					// RefreshInterface.
					holder.layout_like.setOnClickListener(ActionClickListeners.likeStoryListener(act, strTid, lastState,
							new ActionClickListeners.LikeStoryListener() {
								@Override
								public void onCompleteLikeStory(View view, boolean like) {
									mRefreshInterface.onRefresh();
								}
							}
					));

					if (mTotalStoryList.get(position).likeYn) {
						holder.iv_like_big.setImageResource(R.drawable.ic_like_big_on);
					} else {
						holder.iv_like_big.setImageResource(R.drawable.ic_like_big);
					}

					// Scrolls the list so the reply area comes into view. With no replies the
					// offset is the whole post height; otherwise it is the post height minus the
					// replies' height and a 200px margin, e.g. 1000 - (300 + 200) = 500. The
					// handler reads the shared holder field when clicked.
					holder.layout_comment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int scrollY = 0;
							if (holder.tv_reply_title.getText().equals(getResources().getString(R.string.write_reply))) {
								scrollY = holder.postParent.getHeight();
							} else {
								scrollY = holder.postParent.getHeight() - (holder.reply_items.getHeight() + 200);
							}
							getRefreshableView().setSelectionFromTop(0, -scrollY);

							// A hidden count means the story has no replies, so the reply box is
							// opened with an empty mention and uid.
							if (holder.tv_comment_cnt.getVisibility() == View.GONE) {
								mReplyInterface.onReplyClick("", "");
							}
						}

					});

					// reply
					if (mTotalStoryList.get(position).rpCnt > 0) {
						holder.tv_comment_cnt.setVisibility(View.VISIBLE);
						holder.tv_reply_title.setText(act.getString(R.string.reply));
						holder.tv_comment_cnt.setText(AppUtils.formatNumberWithComma(mTotalStoryList.get(position).rpCnt + ""));
						if (mTotalStoryList.get(position).rpYn) {
							holder.iv_comment_big.setImageResource(R.drawable.ic_comment_big_on);
						} else {
							holder.iv_comment_big.setImageResource(R.drawable.ic_comment_big);
						}
					} else {
						holder.tv_comment_cnt.setVisibility(View.GONE);

						holder.tv_reply_title.setText(ctx.getString(R.string.write_reply));
						holder.iv_comment_big.setImageResource(R.drawable.ic_comment_big);
					}

					// like users
					if (mUserSimpleList != null && mUserSimpleList.size() > 0) {
						holder.layout_like_users.setVisibility(View.VISIBLE);

						SeeonMedia likeUserImg = mUserSimpleList.get(position).img;
						if (likeUserImg != null) {
							ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(act, likeUserImg),
									holder.like_user_img.getImageView(), RoundedOptions);
						} else {
							holder.like_user_img.getImageView().setImageResource(R.drawable.person_03);
						}

						holder.like_user_img.setOnClickListener(ActionClickListeners.myStoryListener(ctx, mUserSimpleList.get(position).uid));

						holder.like_user_img.setLikeImage();

						// With more than one like, the text names this user plus the remaining
						// count, e.g. likeCnt 5 shows the nickname and "4" followed by the count
						// suffix; both parts use the same highlight colour.
						if (mTotalStoryList.get(position).likeCnt > 1) {
							holder.mtv_like_desc.setText(getResources().getString(R.string.all_like_2,
									mUserSimpleList.get(position).nickname,
									mTotalStoryList.get(position).likeCnt - 1 + getResources().getString(R.string.count)));
							holder.mtv_like_desc.setHighLight(new String[] {
									mUserSimpleList.get(position).nickname,
									mTotalStoryList.get(position).likeCnt - 1 + getResources().getString(R.string.count)
							}, new int[] {
									-13882324,
									-13882324
							});
						} else {
							holder.mtv_like_desc.setText(getResources().getString(R.string.all_like_1,
									mUserSimpleList.get(position).nickname));
							holder.mtv_like_desc.setHighLight(mUserSimpleList.get(position).nickname, -13882324);
						}
						// Final copies freeze the tid and service type of this row for the
						// favourites screen, since the shared fields change on the next getView.
						final String likeTid = strTid;
						final String likeServiceType = strServiceType;
						holder.iv_like_page.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(act, ActUserFavorite.class);
								intent.putExtra(ActUserFavorite.REVIEW_LIKE_LIST, true);
								intent.putExtra(ActUserFavorite.EXTRA_KEY_TID, likeTid);
								intent.putExtra(ActUserFavorite.EXTRA_KEY_SERVICE_TYPE, likeServiceType);
								act.startActivity(intent);
							}
						});
					} else {
						holder.layout_like_users.setVisibility(View.GONE);
					}
					// The edit button is hidden whenever rpYn is set, even for the author's own
					// story.
					if (mTotalStoryList.get(position).rpYn) {
						holder.btn_edit.setVisibility(View.GONE);
					}
				}

				// Only ever sets the bottom layout visible here; hiding it again is left to the
				// holder's reinitialisation.
				if (mTotalStoryList.get(position).onSpread) {
					holder.bottom_layout.setVisibility(View.VISIBLE);
				}

			}
			// Any exception while building replies is printed and the row is still returned.
			try {
				if (!isShopStory) {
					if (mReplyList != null && mReplyList.size() > 0) {
						holder.reply_items.setVisibility(View.VISIBLE);
						// Every reply in mReplyList is added under this row, one inflated
						// simple_reply view each, regardless of which story the row shows.
						for (int k = 0; k < mReplyList.size(); k++) {
							View view = View.inflate(ctx, R.layout.simple_reply, null);

							MyUserPhoto replyUserName = (MyUserPhoto)view.findViewById(R.id.user_img);
							ImageView replyEdit_btn = (ImageView)view.findViewById(R.id.btn_edit);
							TextView replyNickname = (TextView)view.findViewById(R.id.tv_nickname);
							TextView replyMessage = (TextView)view.findViewById(R.id.tv_contents);
							SeeonMedia replyUserImg = mReplyList.get(k).user.img;
							if (replyUserImg != null) {
								ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(act, replyUserImg),
										replyUserName.getImageView(), RoundedOptions);
							} else {
								replyUserName.getImageView().setImageResource(R.drawable.person_03);
							}
							if (SeeonStatus.isSpecialUser(ctx, mReplyList.get(k).user.uid)) {
								replyUserName.setIconImage(2);
							}
							replyUserName.setOnClickListener(ActionClickListeners.myStoryListener(ctx, mReplyList.get(k).user.uid));
							replyNickname.setText(mReplyList.get(k).user.nickname);
							replyMessage.setText(mReplyList.get(k).contents);
							((TextView)view.findViewById(R.id.tv_min)).setText(mReplyList.get(k).writeDt);

							// The last reply drops its divider.
							if (k >= mReplyList.size() - 1) {
								((ImageView)view.findViewById(R.id.divider)).setVisibility(View.GONE);
							}
							// Only the signed-in user's own replies get the edit button, tagged
							// with the reply index and given the story index as its id for
							// etcReplyMenuBtnListener.
							if (SeeonStatus.getMyInfo(ctx).compareUid(mReplyList.get(k).user.uid)) {
								replyEdit_btn.setVisibility(View.VISIBLE);
								replyEdit_btn.setId(position);
								replyEdit_btn.setTag(k);
								replyEdit_btn.setOnClickListener(etcReplyMenuBtnListener);
							}
							// The reply view's id is its index, which the click handler uses to
							// build the mention text and uid passed to ReplyInterface.
							view.setId(k);
							view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String strNick = act.getResources().getString(R.string.tag_at, mReplyList.get(v.getId()).user.nickname) + " ";
									mReplyInterface.onReplyClick(strNick, String.valueOf(mReplyList.get(v.getId()).user.uid));
								}
							});

							holder.reply_items.addView(view);
						}
					} else {
						holder.reply_items.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	private View emptyView;
	/**
	 * The holder of the most recently bound row, shared with the comment click handler and
	 * getReplyStartPositionHeight.
	 */
	private StoryViewHolder holder;

	/**
	 * Uses the last bound row: post height minus twice the like-users bar height, e.g. 900 - 2 *
	 * 60 = 780. Returns 0 before any row has been bound.
	 */
	public int getReplyStartPositionHeight() {
		if (holder != null && holder.postParent != null && holder.layout_like_users != null) {
			int height = holder.postParent.getHeight() - (holder.layout_like_users.getHeight() * 2);
			return height;
		}

		return 0;
	}

	public void setReplyInterface(ReplyInterface listener) {
		mReplyInterface = listener;
	}

	public interface ReplyInterface {
		public void onReplyClick(String strName, String strUid);
	}

	public void setRefreshInterface(RefreshInterface listener) {
		this.mRefreshInterface = listener;
	}

	public interface RefreshInterface {
		public void onRefresh();
	}
}
