/*
 * Builds View.OnClickListener objects for list and detail screens. Most of them capture their
 * arguments and, on a tap, start a screen through an explicit Intent with extras. The like-story
 * listener calls the server through Retrofit and RxJava and reports back on the main thread. The
 * two delete listeners hand off to separate classes that ask for confirmation in a dialog before
 * sending a request. Several listeners check AppUtils.isClickAllowed or
 * SeeonStatus.isLoginNecessaryLogin first and do nothing when the check returns false.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.core.photo.PhotoSliderActivity;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.ui.act.ActAddBookMark;
import com.mivedor.hotplace.ui.act.ActMyStory;
import com.mivedor.hotplace.ui.act.ActStoryDetail;
import com.mivedor.hotplace.ui.act.ActWebView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.HttpException;
import retrofit2.Response;

public class ActionClickListeners {
	/**
	 * Returns a listener that asks for confirmation before deleting a magazine reply. mid and
	 * number identify the reply, and _nrl receives either the response or the error on the main
	 * thread.
	 */
	public static View.OnClickListener magazineReplyDeleteListener
		(Activity act, MyApp app, String mid, int number, NetworkModule.NetResultListener2 _nrl)
	{
		return new MagazineReplyDeleteClickListener(act,app,mid,number,_nrl);
	}
	/**
	 * Returns a listener that asks for confirmation before deleting a review. Only rid is captured
	 * here; the user id is read from SeeonStatus when the user confirms.
	 */
	public static View.OnClickListener reviewDeleteListener
		(Activity act, MyApp app, int rid, NetworkModule.NetResultListener2 _nrl)
	{
		return new ReviewDeleteClickListener(act,app,rid,_nrl);
	}
	/**
	 * Opens PhotoSliderActivity in story-list mode at startPhotoIdx. The ArrayList goes in through
	 * the Serializable putExtra overload, so its elements must be serializable when the activity
	 * starts.
	 */
	public static View.OnClickListener mediaPhotoSliderListener (
			final Context context, final ArrayList<SeeonStructure.SeeonMedia> SeeonMedia,
			final int startPhotoIdx, final boolean isTop) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PhotoSliderActivity.class);
				intent.putExtra(PhotoSliderActivity.EXTRA_INT_TYPE, PhotoSliderActivity.TYPE_STORY_LIST);
				intent.putExtra(PhotoSliderActivity.EXTRA_SEEONMEDIA_LIST, SeeonMedia);
				intent.putExtra(PhotoSliderActivity.EXTRA_STR_ACT_TITLE, context.getResources().getString(R.string.photo));
				intent.putExtra(PhotoSliderActivity.EXTRA_SEEONMEDIA_IDX, startPhotoIdx);
				// isTop travels as a boolean under the plain "type" key, which is separate from
				// the EXTRA_INT_TYPE mode.
				intent.putExtra("type", isTop);
				context.startActivity(intent);
			}
		};
	}public static View.OnClickListener singleMediaPhotoListener (
			final Context context, final SeeonStructure.SeeonMedia SeeonMedia
	) {
		// Returns a listener that opens a single photo; if SeeonMedia is null, a tap does nothing.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SeeonMedia!=null) {
					Intent intent = new Intent(
						context, PhotoSliderActivity.class);
					intent.putExtra(
						PhotoSliderActivity.EXTRA_INT_TYPE,
						PhotoSliderActivity.TYPE_SIMPLE_PHOTO);
					intent.putExtra(
						PhotoSliderActivity.EXTRA_SEEONMEDIA,
						SeeonMedia);
					intent.putExtra(
						PhotoSliderActivity.EXTRA_STR_ACT_TITLE,
						context.getResources().getString(R.string.photo));
					context.startActivity(intent);
				}
			}
		};
	}
	/**
	 * The same toggle endpoint is called whether cancel is true or false. cancel only chooses the
	 * toast and the state reported to the listener.
	 */
	public static View.OnClickListener likeStoryListener(
		final Activity act, final String tid, final Boolean cancel,
		final LikeStoryListener listener)
	{
		return new View.OnClickListener() {
			// Runs on the computation thread when the flatMap below fires, so the JWT and the
			// current user's uid are read at that point. subscribeOn(io) then moves the HTTP call
			// itself onto the IO scheduler.
			private SingleSource<Response<Void>> toggleLikeStory(MyApp app, String tid
				, Activity act, APIInterface api) throws Exception
			{
				return api.toggleLikeStory(app.getJwtToken(), tid, SeeonStatus.getMyInfo(act).getUid()).subscribeOn(Schedulers.io());
			}
			// Runs on the main thread and does not read resCommonRst. With cancel=false the
			// listener gets isSelected=true and the like toast is shown; with cancel=true it gets
			// false and the unlike toast.
			private void applyLikeResult(
				LikeStoryListener listener, View view, Boolean cancel,
				Activity act,
				Response resCommonRst) throws Exception
			{
				listener.onCompleteLikeStory(view, !cancel);
				Toast.makeText(act, cancel ? R.string.complete_no_like_request : R.string.complete_like_request, Toast.LENGTH_SHORT).show();
			}
			// Parses the server's error body as ResBase and chooses a toast by errorCode. 300 maps
			// to the already-liked message, 703 maps to the missing-story message, and any other
			// code shows the server's own message text.
			private void showLikeError(Activity act, Throwable t) throws Exception
			{
				try {
					// Errors that are not HttpException, such as a failed connection, fail
					// this cast. A missing error body also throws here. Both cases are caught
					// below, so no toast is shown.
					HttpException http_exception = (HttpException) t;
					ResBase resBase =  new Gson().fromJson(http_exception.response().errorBody().string(), ResBase.class);
					int error = resBase.errorCode;
					if(error == 300)  {
						Toast.makeText(act, R.string.already_like_request, Toast.LENGTH_SHORT).show();
					} else if(error == 703)  {
						Toast.makeText(act, R.string.story_does_not_exist, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(act, resBase.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onClick(final View view) {
				// The request is sent only when this login check returns true.
				if(SeeonStatus.isLoginNecessaryLogin(act)) {
					MyApp app = (MyApp)act.getApplication();
					// Single.just evaluates its argument at once, so the Retrofit service is built
					// on the thread that handles the tap. subscribeOn(computation) only moves the
					// flatMap step. observeOn(mainThread) makes sure the toasts and the listener
					// callback run on the UI thread.
					Single.just(
						APIClient.getClient(app.getBaseUrl()).create(APIInterface.class)
					).subscribeOn(Schedulers.computation())
					.flatMap((APIInterface api) -> toggleLikeStory(app, tid, act, api))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						(Response<Void> resCommonRst) -> applyLikeResult(listener, view, cancel, act, resCommonRst),
						(Throwable t) -> showLikeError(act, t)
					);
				}


			}
		};
	}

	/**
	 * Opens the magazine page in ActWebView. The URL is the THEME endpoint from ApiEndpoints with
	 * mid appended directly, with no separator added.
	 */
	public static View.OnClickListener magazineDetailListener (
		final Context context,
		final String mid,
		final String magazineTitle)
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is ignored when AppUtils.isClickAllowed returns false.
				if(AppUtils.isClickAllowed()) {
					Intent controllerIntent = new Intent(context, ActWebView.class);
					controllerIntent.putExtra(Constant.INTENT_DATA_WEB_URL
						, ApiEndpoints.getUrl(context,ApiEndpoints.THEME)+mid
					);
					controllerIntent.putExtra(Constant.INTENT_DATA_TOP_TITLE, context.getString(R.string.magazine_detail));
					controllerIntent.putExtra("scrollbar", true);
					// The title, the mid and the magazineType flag ride along under plain string
					// keys for ActWebView to read.
					controllerIntent.putExtra("magazinetitle", magazineTitle);
					controllerIntent.putExtra("magazinemid", mid);
					controllerIntent.putExtra("magazineType", true);
					context.startActivity(controllerIntent);
				}
			}
		};
	}

	/**
	 * Starts ActAddBookMark for a result under Constant.REFRESH_CODE, so act's onActivityResult
	 * sees that request code. That is why this listener needs an Activity rather than a Context.
	 */
	public static View.OnClickListener bookmarkAddListener (
		final Activity act,
		final int pid,
		final String pname,
		final String bmid)
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, ActAddBookMark.class);
				intent.putExtra("title", act.getResources().getString(R.string.place_favorite));
				intent.putExtra(ActAddBookMark.PID_KEY, pid);
				intent.putExtra(ActAddBookMark.PNAME_KEY, pname);
				intent.putExtra(ActAddBookMark.FROM_BOOKMARK_ID_KEY, bmid);
				act.startActivityForResult(intent, Constant.REFRESH_CODE);
			}
		};
	}

	/**
	 * Opens PhotoSliderActivity in photo-story mode at idx. networkId and uid are forwarded
	 * unchanged, and the list is a Serializable extra like the media list above.
	 */
	public static View.OnClickListener photoStoryAlbumListener (
		final Context context, final ArrayList<SeeonStructure.PhotoStory> photoStoryArr
		, final int idx, final int networkId, final int uid)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, PhotoSliderActivity.class);
				intent.putExtra(PhotoSliderActivity.EXTRA_INT_TYPE, PhotoSliderActivity.TYPE_PHOTO_STORYS);
				intent.putExtra(PhotoSliderActivity.EXTRA_PHOTO_STORY_LIST, photoStoryArr);
				intent.putExtra(PhotoSliderActivity.EXTRA_PHOTO_STORY_IDX, idx);
				intent.putExtra(PhotoSliderActivity.EXTRA_STR_ACT_TITLE
					, context.getResources().getString(R.string.photo_album));
				intent.putExtra(PhotoSliderActivity.EXTRA_INT_NETWORK_ID, networkId);
				intent.putExtra(PhotoSliderActivity.EXTRA_INT_UID, uid);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Same as placeWebViewListener with isOpenCoupon set to false.
	 */
	public static View.OnClickListener placeDetailListener (
		final Context context,
		final int pid
	) {
		return placeWebViewListener(context,pid,false);
	}
	/**
	 * The tap is ignored when clicks are not allowed or context is null.
	 */
	public static View.OnClickListener placeWebViewListener (
		final Context context,
		final int pid,
		final boolean isOpenCoupon
	) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppUtils.isClickAllowed()) {
					if(context!=null) {
						Intent controllerIntent = new Intent(context, ActWebView.class);
						// The URL is the chosen server's domain (getDomain(true)), then
						// WEB_URL_PLACE_DETAIL, then pid as decimal text.
						controllerIntent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + pid);
						controllerIntent.putExtra(Constant.INTENT_DATA_EVTCOUPON_OPEN, isOpenCoupon);
						// Passes true for EXTRA_TOP_TITLE_KEY and false for EXTRA_CONTROLLER_KEY.
						controllerIntent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
						controllerIntent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
						context.startActivity(controllerIntent);
					}
				}
			}
		};
	}

	/**
	 * Opens the place photo slider at idx. A null or empty placeMedia list makes the tap do
	 * nothing.
	 */
	public static View.OnClickListener placeMediaSliderListener (
		final Context context,
		final String pname,
		final ArrayList<SeeonStructure.PlaceMedia> placeMedia,
		final int idx,
		final int networkId,
		final int pid,
		final int placeImgCount
	) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(placeMedia!=null && placeMedia.size()>0) {
					Intent intent = new Intent(context, PhotoSliderActivity.class);
					intent.putExtra(PhotoSliderActivity.EXTRA_INT_TYPE, PhotoSliderActivity.TYPE_PLACE_PHOTOS);
					intent.putExtra(PhotoSliderActivity.EXTRA_PLACEMEDIA_LIST, placeMedia);
					intent.putExtra(PhotoSliderActivity.EXTRA_PLACEMEDIA_IDX, idx);
					intent.putExtra(PhotoSliderActivity.EXTRA_STR_ACT_TITLE, context.getResources().getString(R.string.shop_photo));
					intent.putExtra(PhotoSliderActivity.EXTRA_STR_PNAME, pname);
					intent.putExtra(PhotoSliderActivity.EXTRA_INT_NETWORK_ID, networkId);
					intent.putExtra(PhotoSliderActivity.EXTRA_INT_PID, pid);
					intent.putExtra(PhotoSliderActivity.EXTRA_INT_PLACEIMGCNT, placeImgCount);
					context.startActivity(intent);
				}
			}
		};
	}

	/**
	 * Opens ActStoryDetail by numeric tid, but only after the login check passes.
	 */
	public static View.OnClickListener storyDetailByTidListener(final Context context, final int tid) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SeeonStatus.isLoginNecessaryLogin(context)) {
					Intent detailStoryIntent = new Intent(context, ActStoryDetail.class);
					detailStoryIntent.putExtra(ActStoryDetail.EXTRA_KEY_TID, tid);
					context.startActivity(detailStoryIntent);
				}
			}
		};
	}

	/**
	 * Same as storyDetailByTidListener, except the story is keyed by the string fsTid under
	 * EXTRA_KEY_FS_TID.
	 */
	public static View.OnClickListener storyDetailByFsTidListener(final Context context, final String fsTid) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SeeonStatus.isLoginNecessaryLogin(context)) {
					Intent detailStoryIntent = new Intent(context, ActStoryDetail.class);
					detailStoryIntent.putExtra(ActStoryDetail.EXTRA_KEY_FS_TID, fsTid);
					context.startActivity(detailStoryIntent);
				}
			}
		};
	}

	/**
	 * Opens ActMyStory for uid without any click or login check.
	 */
	public static View.OnClickListener myStoryListener(final Context context, final int uid) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActMyStory.class);
				intent.putExtra(Constant.INTENT_DATA_UID, uid);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Opens url in ActWebView. A null or empty title adds no title extra at all.
	 */
	public static View.OnClickListener webPageListener(
		final Context context, final String url, final String title)
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppUtils.isClickAllowed()) {
					Intent intent = new Intent(context, ActWebView.class);
					intent.putExtra(Constant.INTENT_DATA_WEB_URL, url);
					if(title!=null && title.length()>0)
						intent.putExtra(Constant.INTENT_DATA_TOP_TITLE, title);
					context.startActivity(intent);
				}
			}
		};
	}

	/**
	 * Returns null instead of a listener when context or uri_string is null, so callers must be
	 * ready for a null result.
	 */
	public static View.OnClickListener viewUriListener(
		final Context context, final String uri_string)
	{
		if(context==null || uri_string==null)
			return null;
		else return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no installed app handles the URI, startActivity throws
				// ActivityNotFoundException, and nothing here catches it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_string));
				context.startActivity(intent);
			}
		};
	}

	public static View.OnClickListener appLinkListener(
		final Activity activity,
		final String str)
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This outer catch also covers a null str, which throws at contains(), so a bad
				// input is only logged.
				try {
					String url = str;
					if(str.contains("$")) {
						url = str.split("\\$")[0];
					}
					url = url.replaceAll("app://","");
					if(url!=null) {
						String[] prms = url.split("&");
						if(prms!=null && prms.length>0) {
							String[] pkg_src = prms[0].split("link=");
							if(pkg_src!=null && pkg_src.length>1) {
								try {
									// getLaunchIntentForPackage returns null when the package is
									// not installed or has no launch activity. startActivity then
									// throws, and control falls through to the store fallback.
									Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg_src[1]);
									activity.startActivity(intent);
									// Returning here skips the store fallback once the app has
									// been launched.
									return;
								} catch (Exception e) {
									Logger2.log(e.getMessage());
								}
								// App not launchable: fall back to the store app, then the store web page
								try {
									Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkg_src[1]));
									activity.startActivity(marketIntent);
								}
								catch (ActivityNotFoundException e) {
									Logger2.log(e.getMessage());
									Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+pkg_src[1]));
									activity.startActivity(webIntent);
								}
							}
						}
				}
			} catch (Exception e) {
					Logger2.log(e.getMessage());
				}

			}
		};
	}

	/**
	 * Called on the main thread after a successful toggle, with the clicked view and its new
	 * selected state.
	 */
	public interface LikeStoryListener {
		public void onCompleteLikeStory(View v, boolean isSelected);
	}
}
