/*
 * Collects static helpers that the app's screens share. They fill LinearLayouts with review media
 * thumbnails and star-rating rows, show dialogs, open store or navigation intents, share a feed
 * template through the Kakao share client, write image bytes to a timestamped file for the media
 * scanner, and format numbers, distances and grades as text. The class keeps mutable static state
 * that every caller shares: lastClickTime for click throttling, lastShownTimes for once-per-hour
 * checks by key, and pendingCount. clearPendingAfterDelay resets pendingCount two seconds after it
 * is called.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure.Counts;
import com.mivedor.hotplace.core.data.SeeonStructure.SeeonMedia;
import com.mivedor.hotplace.core.data.SeeonStructure.UserContents;
import com.mivedor.hotplace.core.data.SeeonStructure.UserStory;
import com.mivedor.hotplace.structure.json.core.SiksinUserContents;
import com.mivedor.hotplace.structure.json.core.SiksinUserCounts;
import com.mivedor.hotplace.structure.json.core.SiksinUserUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class AppUtils {
	/**
	 * Time in ms of the last click that isClickAllowed let through. It starts at 0, so in practice
	 * the first call is allowed.
	 */
	private static long lastClickTime = 0;
	private static final long ONE_SECOND_MS = 1000l; // 1000 is one second

	/**
	 * Created lazily by checkHourlyAllowed. It maps a caller-chosen key to the ms time that key
	 * last returned true, and it is a plain HashMap with no locking.
	 */
	public static Map<String, Long> lastShownTimes = null;
	/**
	 * Read and written through getPendingCount and setPendingCount, and reset to 0 by
	 * clearPendingAfterDelay. Nothing in this class increments it.
	 */
	public static int pendingCount = 0;

	public static void clearPendingAfterDelay() {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one, such as the main thread, or the constructor throws.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				// Runs 2000 ms later on that Looper and overwrites any value set in the meantime.
				pendingCount = 0;
			}
		}, 2000l);
	}

	/**
	 * 위치 제공자(gps, network) 사용 여부 확인을 위한 함수. N/Y로 반환.
	 */
	public static String getLocationProviderState(final Activity activity) {
		// Reads the allowed location providers from secure settings and returns "Y" if the text
		// contains "gps" or "network" as a substring, otherwise "N". For example "network,gps"
		// gives Y and an empty string gives N.
		String value = Secure.getString(activity.getContentResolver(), Secure.LOCATION_PROVIDERS_ALLOWED);
		boolean gpsStatus = false;
		boolean networkStatus = false;
		if (value.indexOf("gps", 0) >= 0) {
			gpsStatus = true;
		}

		if (value.indexOf("network", 0) >= 0) {
			networkStatus = true;
		}

		if (gpsStatus == false && networkStatus == false) {
			return "N";
		} else {
			return "Y";
		}
	}

	/**
	 * 해당 패키지 유무를 파악하는 함수
	 */
	public static boolean isPackageInstalled(final Context context, final String targetPackage) {
		PackageManager pm = context.getPackageManager();
		try {
			// Called only for its exception: a missing package throws NameNotFoundException, which
			// becomes false, and the returned package info is ignored.
			pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Share-client callback: when no error is reported and a result arrives, it launches the
	 * result's intent from the given activity. It returns null as the Unit that the Kotlin
	 * function type expects.
	 */
	private static Unit handleShareResult(final Activity activity, final SharingResult sharingResult, final Throwable error){
		if (error != null) {
		} else if (sharingResult != null) {
            activity.startActivity(sharingResult.getIntent());
		}
		return null;
	}

	/**
	 * Rebuilds parentLayout as rows of thumbnail boxes. One to four items fill a single horizontal
	 * row. Five to eight give a row of four plus a second row with the rest. More than eight give
	 * a second row of three thumbnails and a fourth box showing how many items are left. Example:
	 * 12 items show indices 0-3, then 4-6, then a box reading 5.
	 */
	public static void showReviewMedia(final Context context, final LinearLayout parentLayout, final ArrayList<SeeonMedia> seeonMediaList) {
		// A null context returns before parentLayout is touched, so its earlier content and
		// visibility stay as they were.
		if (context == null) {
			return;
		}

		// A null or empty list hides the container instead of showing an empty row.
		if (seeonMediaList == null || seeonMediaList.size() <= 0) {
			parentLayout.setVisibility(View.GONE);
			return;
		}

		parentLayout.setVisibility(View.VISIBLE);
		// Removes boxes from an earlier call, so calling again on the same layout replaces its
		// content instead of appending to it.
		if (parentLayout.getChildCount() > 0)
			parentLayout.removeAllViews();

		if (seeonMediaList.size() > 4) {
			for (int i = 0; i < 2; i++) {
				LinearLayout layout = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 applies to the first row only, because the second row's params are
				// replaced below.
				params.weight = 1;

				if (i == 0) {
					for (int k = 0; k < 4; k++) {
						SeeonMedia item = seeonMediaList.get(k);
						View vv = View.inflate(context, R.layout.new_review_list_media_box, null);
						ImageView iv = (ImageView) vv.findViewById(R.id.imageView);
						ImageView iv_icon = (ImageView) vv.findViewById(R.id.ivIcon);
						// A .gif name shows the photo badge. Both checks run, so a non-empty movNm
						// then replaces it with the movie badge.
						if (item.imgNm != null && item.imgNm.endsWith(".gif")) {
							iv_icon.setImageResource(R.drawable.ic_photo2);
							iv_icon.setVisibility(View.VISIBLE);
						}
						if (item.movNm != null && item.movNm.length() > 0) {
							iv_icon.setImageResource(R.drawable.ic_movie);
							iv_icon.setVisibility(View.VISIBLE);
						}

						// The URL comes from MediaUrlBuilder for this item, and the image loader
						// fills the box's ImageView asynchronously.
						String imageUri = MediaUrlBuilder.getDefaultImageUrl(context, item);

						ImageLoader.getInstance().displayImage(imageUri, iv, ImageOptionsFactory.createOptions(false));
						layout.addView(vv);
					}
					parentLayout.addView(layout, params);

				} else if (i == 1) {
					// With more than eight items, slots 4 to 6 show media and slot 7 becomes the
					// overflow counter, so the row always has four boxes.
					if (seeonMediaList.size() > 8) {
						for (int k = 4; k < 8; k++) {
							if (k < 7) {
								SeeonMedia item = seeonMediaList.get(k);
								View vv = View.inflate(context, R.layout.new_review_list_media_box, null);
								ImageView iv = (ImageView) vv.findViewById(R.id.imageView);
								ImageView iv_icon = (ImageView) vv.findViewById(R.id.ivIcon);
								if (item.imgNm != null && item.imgNm.endsWith(".gif")) {
									iv_icon.setImageResource(R.drawable.ic_photo2);
									iv_icon.setVisibility(View.VISIBLE);
								}
								if (item.movNm != null && item.movNm.length() > 0) {
									iv_icon.setImageResource(R.drawable.ic_movie);
									iv_icon.setVisibility(View.VISIBLE);
								}

								String imageUri = MediaUrlBuilder.getDefaultImageUrl(context, item);
								ImageLoader.getInstance().displayImage(imageUri, iv, ImageOptionsFactory.createOptions(false));
								layout.addView(vv);
							} else {
								View vv = View.inflate(context, R.layout.new_review_list_media_box, null);
								TextView more_text = (TextView) vv.findViewById(R.id.tvMoreImage);
								more_text.setVisibility(View.VISIBLE);
								// Only indices 0 to 6 are drawn, so the remainder is size - 7; for
								// example, 10 items show "3".
								more_text.setText(String.valueOf(seeonMediaList.size() - 7));
								layout.addView(vv);
							}
						}

						// The second row stretches to the parent's width and gets a 5dp top margin
						// below it.
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					} else {

						// With five to eight items, this row holds indices 4 through size - 1 (one
						// to four boxes) and has no counter.
						for (int k = 4; k < seeonMediaList.size(); k++) {
							SeeonMedia item = seeonMediaList.get(k);
							View vv = View.inflate(context, R.layout.new_review_list_media_box, null);
							ImageView iv = (ImageView) vv.findViewById(R.id.imageView);
							ImageView iv_icon = (ImageView) vv.findViewById(R.id.ivIcon);
							if (item.imgNm != null && item.imgNm.endsWith(".gif")) {
								iv_icon.setImageResource(R.drawable.ic_photo2);
								iv_icon.setVisibility(View.VISIBLE);
							}
							if (item.movNm != null && item.movNm.length() > 0) {
								iv_icon.setImageResource(R.drawable.ic_movie);
								iv_icon.setVisibility(View.VISIBLE);
							}

							String imageUri = MediaUrlBuilder.getDefaultImageUrl(context, item);

							ImageLoader.getInstance().displayImage(imageUri, iv, ImageOptionsFactory.createOptions(false));
							layout.addView(vv);
						}
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					// top margin
					params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
							context.getResources().getDisplayMetrics());

					parentLayout.addView(layout, params);
				}
			}
		} else {

			// One to four items: a single row with all of them and no counter.
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;

			for (int k = 0; k < seeonMediaList.size(); k++) {
				SeeonMedia item = seeonMediaList.get(k);
				View vv = View.inflate(context, R.layout.new_review_list_media_box, null);
				ImageView iv = (ImageView) vv.findViewById(R.id.imageView);
				ImageView iv_icon = (ImageView) vv.findViewById(R.id.ivIcon);
				if (item.imgNm != null && item.imgNm.endsWith(".gif")) {
					iv_icon.setImageResource(R.drawable.ic_photo2);
					iv_icon.setVisibility(View.VISIBLE);
				}

				if (item.movNm != null && item.movNm.length() > 0) {
					iv_icon.setImageResource(R.drawable.ic_movie);
					iv_icon.setVisibility(View.VISIBLE);
				}

				String imageUri = MediaUrlBuilder.getDefaultImageUrl(context, item);

				ImageLoader.getInstance().displayImage(imageUri, iv, ImageOptionsFactory.createOptions(false));
				layout.addView(vv);
			}
			parentLayout.addView(layout, params);
		}
	}

	/**
	 * 평점을 별 이미지로 표시
	 */
	public static void showGradeStars(final Activity activity, final LinearLayout layout, final double grade, final boolean small) {
		// Redraws layout as star images on the UI thread: one full star per whole point, one
		// partial star chosen by the first decimal digit, then empty stars up to five. Example:
		// 3.46 gives 3 full stars, digit 4 and so grade_4, then one grade_0.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				int grade_10 = 0;
				layout.removeAllViews();

				if (small) {
					// Small mode gives every star a fixed 10 x 12 dp box instead of wrapping the
					// image.
					lp = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(activity, 10, true), DimensionUtil.dpToPx(activity, 12, true));
				}

				// The 1dp left margin applies to every star, the first included.
				lp.setMargins(DimensionUtil.dpToPx(activity, 1, true), 0, 0, 0);

				// Truncates to get the number of full stars; 4.9 gives 4.
				int int_star = (int) (grade / 1);
				// Rounds to hundredths before taking the tenths digit: 2.0999 becomes 210, then
				// 21, and yields 1 rather than 0.
				int decimal_grade = (int) (Math.round(grade * 100) / 10 % 10);

				int star_count = 0;
				for (int i = 0; i < int_star; i++) {
					star_count++;
					View v = new ImageView(activity);
					v.setBackgroundResource(R.drawable.grade_10);
					layout.addView(v, lp);
				}

				// The partial star is added only below five full stars; at 5.0 the first loop
				// already drew five and the filler loop draws none.
				if (star_count < 5) {
					switch (decimal_grade) {
					// A zero digit still takes a slot, drawn with the empty grade_0 image, so the
					// row stays five wide.
					case 0:
						grade_10 = R.drawable.grade_0;
						break;
					case 1:
						grade_10 = R.drawable.grade_1;
						break;
					case 2:
						grade_10 = R.drawable.grade_2;
						break;
					case 3:
						grade_10 = R.drawable.grade_3;
						break;
					case 4:
						grade_10 = R.drawable.grade_4;
						break;
					case 5:
						grade_10 = R.drawable.grade_5;
						break;
					case 6:
						grade_10 = R.drawable.grade_6;
						break;
					case 7:
						grade_10 = R.drawable.grade_7;
						break;
					case 8:
						grade_10 = R.drawable.grade_8;
						break;
					case 9:
						grade_10 = R.drawable.grade_9;
						break;
					}
					// Counts the partial star so the filler loop below adds 5 - star_count empty
					// stars.
					star_count++;
					View v = new ImageView(activity);
					v.setBackgroundResource(grade_10);
					layout.addView(v, lp);
				}

				for (int i = 0; i < 5 - star_count; i++) {
					View v = new ImageView(activity);
					v.setBackgroundResource(R.drawable.grade_0);
					layout.addView(v, lp);
				}
				layout.setVisibility(View.VISIBLE);
			}
		});
	}

	public static String nullToEmpty(final String arg) {
		return arg == null ? "" : arg;
	}

	/**
	 * 네비게이션 연결 확인 얼랏 창을 노출하고, 확인 시 설치되어 있는 경우 실행하거나, 설치되어있지 않은 경우 마켓으로 이동
	 */
	public static void showNaviChooser(final Context context, final int sinceResId) {
		// Shows a confirm dialog whose message embeds the string sinceResId. Confirming does
		// something only when sinceResId is R.string.navi_tmap. Then NaviAppFinder supplies
		// candidate URIs: a null result opens the market page for the R.string.tmap_package_name
		// package, and otherwise the first non-null of the first two URIs opens with ACTION_VIEW.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(context.getString(R.string.connect_phone_try_navi, context.getResources().getString(sinceResId)));
		// Back and outside touches do not dismiss the dialog, so the user must pick one of the two
		// buttons.
		b.setCancelable(false);
		b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		});
		
		b.setPositiveButton(context.getString(R.string.connect_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				if (sinceResId == R.string.navi_tmap) {
					NaviAppFinder naviFinder = new NaviAppFinder(context);
					ArrayList<String> list = naviFinder.getNaviUris();

					// A null list goes to the market, while an empty list does nothing.
					if (list == null) {
						openMarketPage(context, context.getString(R.string.tmap_package_name));
					} else if (list.size() > 0) {
						if (list.size() > 1) {
							// Prefers index 0 and falls back to index 1 only when index 0 is null;
							// entries after index 1 are never read.
							if (list.get(0) == null) {
								if (list.get(1) == null) {
								} else {
									i.setData(Uri.parse(list.get(1)));
								}
							} else {
								i.setData(Uri.parse(list.get(0)));
							}
						} else if (list.size() > 0) {
							if (list.get(0) == null) {
							} else {
								i.setData(Uri.parse(list.get(0)));
							}
						}
						context.startActivity(i);
					}
				} 
			}
		});
		b.show();
	}

	
	/**
	 * Parses number as an int and groups it by thousands with DecimalFormat, so "1234567" becomes
	 * "1,234,567" where the default locale uses a comma. Any input that Integer.parseInt rejects,
	 * including null, decimals and values outside int range, is returned unchanged.
	 */
	public static String formatNumberWithComma( final String number ) {
		int value;
		try {
			value = Integer.parseInt(number);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return number;
		}
		
		// 3자리 수마다 ,찍는 부분..
		DecimalFormat formatter = new DecimalFormat("#,###");
		return formatter.format(value);		
	}

	public static void startProcessKiller(final Activity a) {
		Log.i("killProcess", "in");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final ActivityManager activityManager = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
				final String packageName = a.getApplicationInfo().processName;
				while (true) {
					final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
					for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
						if (runningAppProcessInfo.processName.equals(packageName)) {

						}
					}
				}
			}
		}, "Process Killer");
		thread.start();
		// Finishes the activity right away while the named background thread keeps running.
		a.finish();
	}

	/**
	 * 앱의 프로세스를 종료 시킨다
	 */
	public static void killAppProcess(final Activity a) {
		// Starts a background thread, then finishes the activity. The thread polls the running
		// processes for one whose name equals this app's process name and sends SIGNAL_KILL to its
		// pid.
		Log.i("killProcess", "in");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final ActivityManager activityManager = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
				final String packageName = a.getApplicationInfo().processName;
				while (true) {
					final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
					for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
						if (runningAppProcessInfo.processName.equals(packageName)) {
							android.os.Process.sendSignal(runningAppProcessInfo.pid, android.os.Process.SIGNAL_KILL);
							// break leaves only the for loop; the outer while keeps polling until
							// the signal ends the process.
							break;
						}
					}
				}
			}
		}, "Process Killer");
		thread.start();
		a.finish();
		System.gc();
	}

	public static void saveImageFile(final Context ctx, final byte[] png) throws IOException {
		// Writes the bytes into the directory that SeeonStatus.mkdirs returns and has the media
		// scanner index them. The bytes are saved as they are under a .jpg name, and IOException
		// reaches the caller.
		final File parentDir = SeeonStatus.mkdirs(ctx, null, false);
		writeJpegAndScan(ctx, parentDir.getPath(), png);

	}

	public static void shareKakaoFeed(final Context context, final Activity a, final String url, final String message, final Map<String, String> kakaoMap) throws PackageManager.NameNotFoundException, ActivityNotFoundException, IllegalArgumentException {
		String webUrl;
		String  msg = "";

		webUrl = url;
		msg = "WebUrl : " + webUrl + ", Msg : " + message + ", " + kakaoMap ;  

		// The bracketed invite heading plus message becomes the feed's content title.
		msg = "[" + a.getResources().getString(R.string.introduce_and_invite_your_friends_to_1) + "]" + "\n" + message;
		
		Link link = new Link(webUrl, webUrl);
		// A link with no URLs that passes kakaoMap in both of its parameter-map slots; the second
		// button uses it.
		Link serverCallbackLink = new Link(null, null, kakaoMap, kakaoMap);

		// The content has an empty image URL, opens link when tapped, and uses the invite_friend
		// string as its description.
		Content content = new Content(msg, "", link, a.getString(R.string.invite_friend));

		List<Button> list = new ArrayList<Button>(2);
		list.add(new Button(a.getString(R.string.connect_web), link));
		list.add(new Button(a.getString(R.string.connect_app), serverCallbackLink));

		// No item content or social block, only the content and two buttons: one opens url, the
		// other carries kakaoMap.
		FeedTemplate defaultFeed = new FeedTemplate(content, null, null, list);

		// Sharing finishes asynchronously; the lambda forwards the result to handleShareResult
		// with the activity a.
		ShareClient.getInstance().shareDefault(context, defaultFeed, (sharingResult, throwable) -> handleShareResult(a, sharingResult, throwable));
	}

	public static Dialog tintTitleDivider(Context context, Dialog dialog) {
		// Returns the given dialog in every case so the call can be chained.
		if (context == null || dialog == null)
			return dialog;

		// Looks up the platform's titleDivider id by name at run time. When no such view is found,
		// divider is null and the dialog is left as it is.
		int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
		View divider = dialog.findViewById(dividerId);
		if (divider != null)
			divider.setBackgroundColor(context.getResources().getColor(R.color.renewal_orange));
		return dialog;
	}

	/**
	 * 리스트 뷰 높이 재설정
	 */
	public static void setListViewHeightToContent(ListView listView) {
		// Sets the list's height to the sum of every row's measured height plus one divider per
		// gap. Each row is built fresh with getView and no convertView, then measured with
		// unspecified specs (0, 0). Example: 3 rows of 40px with a 2px divider give 120 + 2 * 2 =
		// 124px.
		Adapter adapter = listView.getAdapter();

		if (adapter == null) {
			return;
		}

		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(0, 0);

			height += row.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps the divider term at zero for an empty adapter instead of subtracting a
		// divider.
		params.height = height + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		// getLayoutParams must return non-null, so the list must already have layout params.
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static void setPendingCount(int pendingCount) {
		AppUtils.pendingCount = pendingCount;
	}

	public static void showAlert(final Context context, final String title, final String message) throws Exception {
		// Adds no buttons; the user closes the dialog by cancelling, which the builder allows by
		// default.
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
		confirmDialog.setTitle(title);
		confirmDialog.setMessage(message);
		confirmDialog.create().show();
	}

	/*
	 * show keyboard
	 */
	public static void showKeyboard(final Context context, EditText editText) {
		// SHOW_IMPLICIT is sent for editText, so the field normally needs focus for the keyboard
		// to appear.
		if (context != null && editText != null) {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void openMarketPage(final Context context, final String pkg) {
		Intent i = null;
		if (SeeonStatus.market == SeeonStatus.MARKET.GOOGLE) {
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + pkg));
		} else if (SeeonStatus.market == SeeonStatus.MARKET.ONESTORE) {
			String prodId = null;
			// Only four package names map to a product id; any other value, or null, leaves prodId
			// null and skips the launch.
			if (pkg != null) {
				if (pkg.equals("com.mivedor")) {
					prodId = SeeonStatus.SEEON_PID;
				} else if (pkg.equals("com.mivedor.deal")) {
					prodId = SeeonStatus.DJG_PID;
				} else if (pkg.equals("com.mivedor.hotplace")) {
					prodId = SeeonStatus.SIKSIN_PID;
				} else if (pkg.equals("com.kakao.story")) {
					prodId = SeeonStatus.KAKAO_STORY_PID;
				}
			}
			if (prodId != null) {
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://onesto.re/" + prodId));
			}
		} else if (SeeonStatus.market == SeeonStatus.MARKET.SAMSUNGAPPS) {
			i = new Intent();
			i.setData(Uri.parse("samsungapps://ProductDetail/" + pkg));
			// Only this branch adds FLAG_ACTIVITY_NEW_TASK, which allows the start from a
			// non-activity context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}

		if (i != null) {
			try {
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + pkg));
				context.startActivity(i);
			}
		}
	}

	/**
	 * 마켓의 앱 페이지로 이동
	 */
	public static void openOwnMarketPage(final Context context) {
		// Uses this app's own package name, so the product-id branch finds a match only when that
		// name is one of the four listed.
		openMarketPage(context, context.getPackageName());
	}

	/**
	 * 앱의 키펫드를 토글 시킨다
	 */
	public static void toggleKeyboard(final Context context) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard's shown state with no target view and no flags.
		mgr.toggleSoftInput(0, 0);
	}

	protected static void writeJpegAndScan(Context ctx, String destPath, final byte[] png) throws IOException {
		// Two saves within the same second produce the same name, and FileOutputStream overwrites
		// the earlier file.
		final File imgFile = new File(destPath + "/" + timestampFileName() + ".jpg");
		final FileOutputStream fos = new FileOutputStream(imgFile);
		try {
			fos.write(png);
		} finally {
			fos.close();
		}
		// Devices whose Build.MODEL contains this model string scan through a
		// MediaScannerConnection; all others get an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
		if (Build.MODEL != null && Build.MODEL.indexOf("SHW-M380") != -1) {
			
			MediaScanListener listener = new MediaScanListener(Uri.parse("file://" + imgFile.getPath()).getPath());
			MediaScannerConnection connection = new MediaScannerConnection(ctx, listener);
			// The connection must be set before connect, because onMediaScannerConnected uses it
			// to start the scan.
			listener.setConnection(connection);
			connection.connect();
			
		} else {
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgFile.getPath())));
		}
	}

	/**
	 * Scans one path and disconnects once the scanner reports that same path as complete.
	 */
	public static class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
		MediaScannerConnection conn;
		String path;

		public MediaScanListener(final String _path) {
			path = _path;
		}

		public void setConnection(MediaScannerConnection _conn) {
			this.conn = _conn;
		}

		@Override
		public void onMediaScannerConnected() {
			this.conn.scanFile(path, null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Compares the reported path to the requested one, so only this file's completion
			// closes the connection.
			boolean b = path.equals(this.path);
			if (b) {
				this.conn.disconnect();
			}
		}
	}

	private static String timestampFileName() {
		// Uses dots instead of colons in the time, with the default time zone, and is precise to
		// the second.
		final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
		return fmt.format(new Date());
	}

	/**
	 * Crosses out the text of the text view
	 */
	public static void setStrikeThrough(final TextView tv) {
		// ORs the flag in, so existing paint flags such as underline stay set.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Attaches underline for the text view
	 */
	public static void setUnderline(final TextView tv) {
		// ORs the flag in, so existing paint flags such as strike-through stay set.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * 두번 클릭했는지 확인하여 boolean 반환
	 */
	public static boolean isClickAllowed() {
		// Returns true and records the time only when more than one second has passed since the
		// last allowed click. Refused calls leave the window where it is, so repeated taps cannot
		// extend it. Example: allowed at 0 ms, refused at 800 and 1000, allowed at 1001.
		final long now = System.currentTimeMillis();
		final boolean allow = now - lastClickTime > ONE_SECOND_MS;
		lastClickTime = allow ? now : lastClickTime;
		return allow;
	}

	/**
	 * 캐쉬를 삭제한다.
	 */
	public static void clearCache(final Context context) {
		// Hands the cache directory to deleteRecursively, which deletes files at every depth and
		// leaves the directories in place.
		File cacheDir = context.getCacheDir();

		if (cacheDir != null && cacheDir.isDirectory()) {
			deleteRecursively(cacheDir);
		}
	}

	/**
	 * A null argument or a plain file returns at once, so only directories are walked.
	 */
	public static void deleteRecursively(final File dir) {
		if (dir != null) {
			if (dir.isFile()) {
				return;
			}
		} else {
			return;

		}

		for (File child : dir.listFiles()) {
			if (child.isFile()) {
				if (child.exists()) {
					child.delete();
				}
			} else {
				deleteRecursively(child);
			}
		}
	}

	/**
	 * Converts a SiksinUserUser to a UserStory.
	 */
	public static UserStory toUserStory(final SiksinUserUser user) {
		// Copies fields one by one into a new UserStory. leaveYn and likeYn become true for any
		// non-null string other than "N". If area is a null reference, String.valueOf turns it
		// into the text "null".
		UserStory story = new UserStory();
		story.uid = user.uid;
		story.siksinYn = user.siksinYn;
		story.nickname = user.nickname;
		story.myMenu = user.myMenu;
		story.img = user.img;
		story.siksinerYn = user.siksinerYn;
		story.leaveYn = (user.leaveYn != null && !"N".equals(user.leaveYn));
		story.likeYn = (user.likeYn != null && !"N".equals(user.likeYn));
		story.cover = user.cover;
		story.areaNm = user.areaNm;
		story.area = String.valueOf(user.area);
		story.gender = user.gender;
		story.profile = user.profile;
		return story;
	}

	/**
	 * Converts a SiksinUserContents to a UserContents.
	 */
	public static UserContents toUserContents(final SiksinUserContents userContents) {
		// Assigns each field directly; userContents must be non-null.
		UserContents contents = new UserContents();
		contents.following = userContents.following;
		contents.follower = userContents.follower;
		contents.myHot = userContents.myHot;
		contents.review = userContents.review;
		return contents;
	}

	/**
	 * Converts a SiksinUserCounts to a Counts.
	 */
	public static Counts toCounts(final SiksinUserCounts userCounts) {
		// Assigns each count directly; userCounts must be non-null.
		Counts counts = new Counts();
		counts.reviewCnt = userCounts.reviewCnt;
		counts.likeReviewCnt = userCounts.likeReviewCnt;
		counts.likePlaceCnt = userCounts.likePlaceCnt;
		counts.followingCnt = userCounts.followingCnt;
		counts.followerCnt = userCounts.followerCnt;
		counts.bookmarkCnt = userCounts.bookmarkCnt;
		counts.photoCnt = userCounts.photoCnt;
		return counts;
	}

	public static void showExitDialog(final Activity activity) {
		// Passes -1 so that showExitDialogWithMessage falls back to R.string.exit_msg.
		showExitDialogWithMessage(activity, -1);
	}
	
	public static void showExitDialogWithMessage(final Activity activity, final int msg) {
		// Shows a confirm dialog the user cannot cancel; any msg of 0 or below becomes
		// R.string.exit_msg. Confirming calls startProcessKiller, which finishes the activity, and
		// 500 ms later broadcasts ApiEndpoints.ACTION_BROAD_NETWORK_RESULT with requestType 504
		// from that activity.
		new AlertDialog.Builder(activity).setTitle(R.string.notification)
				.setMessage(msg > 0 ? msg : R.string.exit_msg).setCancelable(false)
				.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.startProcessKiller(activity);
						
						// The Handler binds to the thread running the click callback, so the
						// delayed broadcast runs there after the activity has finished.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(ApiEndpoints.ACTION_BROAD_NETWORK_RESULT);
								intent.putExtra("requestType", 504);
						        activity.sendBroadcast(intent);
							}
						}, 500);
					}
				}).show();
	}
	
	public static int getStatusIconRes(final int code) {
		// Maps a numeric code to its drawable. A code's number need not match the drawable's
		// suffix, and several codes share one drawable. Any code not listed returns 0, which is
		// not a valid resource id.
		switch(code) {
			case 101: return R.drawable.c_101; 
			case 102: return R.drawable.c_102; 
			case 103: return R.drawable.c_105; 
			case 104: return R.drawable.c_103; 
			case 105: return R.drawable.c_104; 
			case 106: return R.drawable.c_109; 
			case 107: return R.drawable.c_110; 
			case 108: return R.drawable.c_112; 
			case 109: return R.drawable.c_113; 
			case 110: return R.drawable.c_123; 
			case 111: return R.drawable.c_115; 
			case 112: return R.drawable.c_111; 
			case 113: return R.drawable.c_112; 
			case 114: return R.drawable.c_123; 
			case 115: return R.drawable.c_132; 
			case 116: return R.drawable.c_125; 
			case 117: return R.drawable.c_128; 
			case 118: return R.drawable.c_128; 
			case 119: return R.drawable.c_123; 
			case 120: return R.drawable.c_124; 
			case 121: return R.drawable.c_123; 
			case 122: return R.drawable.c_126; 
			case 123: return R.drawable.c_116; 
			case 124: return R.drawable.c_119; 
			case 125: return R.drawable.c_117; 
			case 126: return R.drawable.c_118; 
			case 127: return R.drawable.c_120; 
			case 128: return R.drawable.c_127; 
			case 129: return R.drawable.c_123; 
			case 130: return R.drawable.c_130; 
			case 131: return R.drawable.c_131; 
			case 132: return R.drawable.c_133; 
			case 133: return R.drawable.c_128; 
			case 199: return R.drawable.c_199;
			case 201: return R.drawable.c_224;
			case 202: return R.drawable.c_219;
			case 203: return R.drawable.c_214;
			case 204: return R.drawable.c_211;
			case 205: return R.drawable.c_201;
			case 206: return R.drawable.c_203;
			case 207: return R.drawable.c_209;
			case 208: return R.drawable.c_204;
			case 209: return R.drawable.c_206;
			case 210: return R.drawable.c_207;
			case 211: return R.drawable.c_208;
			case 212: return R.drawable.c_220;
			case 213: return R.drawable.c_210;
			case 214: return R.drawable.c_227;
			case 215: return R.drawable.c_226;
			case 216: return R.drawable.c_225;
			case 217: return R.drawable.c_210;
			case 218: return R.drawable.c_210;
			case 219: return R.drawable.c_202;
			case 220: return R.drawable.c_228;
			case 221: return R.drawable.c_210;
			case 222: return R.drawable.c_211;
			case 223: return R.drawable.c_212;
			case 224: return R.drawable.c_213;
			case 225: return R.drawable.c_214;
			case 226: return R.drawable.c_213;
			case 227: return R.drawable.c_213;
			case 228: return R.drawable.c_220;
			case 229: return R.drawable.c_214;
			case 230: return R.drawable.c_220;
			case 231: return R.drawable.c_213;
			case 232: return R.drawable.c_232;
			case 299: return R.drawable.c_299;		
			case 301: return R.drawable.c_301;
			case 302: return R.drawable.c_301;
			case 303: return R.drawable.c_301;
			case 304: return R.drawable.c_301;
			case 305: return R.drawable.c_301;
			case 306: return R.drawable.c_301;
			case 307: return R.drawable.c_301;
			case 308: return R.drawable.c_301;
			case 309: return R.drawable.c_301;
			case 310: return R.drawable.c_310;
			case 311: return R.drawable.c_311;
			case 312: return R.drawable.c_312;
			case 313: return R.drawable.c_312;
			case 314: return R.drawable.c_312;
			case 315: return R.drawable.c_312;
			case 316: return R.drawable.c_312;
			case 317: return R.drawable.c_310;
			case 318: return R.drawable.c_318;
			case 319: return R.drawable.c_318;
			case 320: return R.drawable.c_318;
			case 321: return R.drawable.c_321;
			case 322: return R.drawable.c_321;
			case 323: return R.drawable.c_321;
			case 324: return R.drawable.c_322;
			case 325: return R.drawable.c_323;
			case 326: return R.drawable.c_324;
			case 327: return R.drawable.c_325;
			case 328: return R.drawable.c_325;
			case 329: return R.drawable.c_329;
			case 330: return R.drawable.c_330;
			case 399: return R.drawable.c_399;
			case 401: return R.drawable.c_401;
			case 402: return R.drawable.c_402;
			case 403: return R.drawable.c_403;
			case 404: return R.drawable.c_404;
			case 405: return R.drawable.c_405;
			case 406: return R.drawable.c_406;
			case 407: return R.drawable.c_407;
			case 408: return R.drawable.c_408;
			case 409: return R.drawable.c_409;
			case 410: return R.drawable.c_410;
			case 411: return R.drawable.c_411;
			case 412: return R.drawable.c_410;
			case 413: return R.drawable.c_413;
			case 414: return R.drawable.c_414;
			case 415: return R.drawable.c_415;
			case 416: return R.drawable.c_415;
			case 417: return R.drawable.c_415;
			case 418: return R.drawable.c_415;
			case 419: return R.drawable.c_419;
			case 499: return R.drawable.c_499;
		}
		return 0;
	}
	
	public static SeeonMedia scaleMedia(final Context context, final int targetWidth, final int maxSCaleHeight, final SeeonMedia media) {
		// Changes media in place to targetWidth and the height that keeps its aspect ratio, capped
		// at maxSCaleHeight unless that is 0, then returns the same object. Both sides are reduced
		// by their gcd first; for example 1920x1080 has gcd 120, so a target of 720 gives 9 * 720
		// / 16 = 405.
		int dividend = DimensionUtil.gcd(media.width, media.height);
		int height = (media.height / dividend) * targetWidth / (media.width / dividend);
		if (maxSCaleHeight != 0 && height > maxSCaleHeight) {
			height = maxSCaleHeight;
		}
		
		media.width = targetWidth;
		media.height = height;
		return media;
	}
	
	public static int getGenderIconRes(final Context context, final String gender) {
		// Any non-null value other than "M" gets the female icon; null gets 0.
		if (gender != null) {
			if (gender.equals("M")) {
				return R.drawable.ic_male;
			} else {
				return R.drawable.ic_female;
			}
		}
		return 0;
	}
	
	public static String gradeToScore(final String grade) {
		// A maps to 3, B to 2, C to 1 and anything else to 0; grade must be non-null because
		// equals is called on it.
		if (grade.equals("A")) {
			return "3";
		} else if (grade.equals("B")) {
			return "2";
		} else if (grade.equals("C")) {
			return "1";
		} else {
			return "0";
		}
	}
	
	public static String formatDistance(final int distance) {
		// Below 1000 m prints metres. Up to 10 km prints three decimals unless the distance is a
		// whole kilometre, and from 10 km prints whole km, truncated. Examples: 850 gives 850m,
		// 1500 gives 1.500km, 2000 gives 2km, 12345 gives 12km. String.format follows the default
		// locale's decimal separator.
		StringBuilder b = new StringBuilder();
		if (distance < 1000) {
			b.append(distance).append("m");
		} else {
			int scale = distance / 1000;
			if (distance >= 10000) { // 10km부터는 소수점 없이 표기하도록 한다.
				b.append(scale);
			} else {								
				if(distance % 1000 != 0) {
					b.append(String.format("%.3f", ( (double)distance / 1000.0)));
				} else {
					b.append(scale);
				}				
			}	
			b.append("km");
		}
		return b.toString();
	}	
	
	public static String getGenderLabel(final Context context, final String gender) {
		// Null gender gives null; any non-null value other than "M" gets the female label.
		if (gender != null) {
			boolean male = gender.equals("M");
			return context.getResources().getString(male ? R.string.gender_male : R.string.gender_female);
		}
		return null;
	}
	
	/**
	 * Inserts ',' every three digits.
	 */
	public static String addThousandSeparators(final String arg) {
		// Splits the string from the right into groups of three and inserts commas, placing at
		// most three. Null gives "0", and three characters or fewer come back unchanged. Example:
		// "1234567" gives "1,234,567". Past twelve characters, the leading part keeps every
		// remaining character with no more commas.
		String formatted = arg;
		if (arg == null) {
			formatted = "0";
		} else {
			int len = arg.length();
			if (len > 3) {
				StringBuilder b = new StringBuilder();
				final String lastFirst2 = arg.substring(len - 3, len);
				if (len > 6) {
					final String middleFirst2 = arg.substring(len - 6, len - 3);
					if (len > 9) {
						final String middleFirst1 = arg.substring(len - 9, len - 6);
						final String firstFirst2 = arg.substring(0, len - 9);
						b.append(firstFirst2).append(',').append(middleFirst1);
					} else {
						final String middleFirst1 = arg.substring(0, len - 6);
						b.append(middleFirst1);
					}
					b.append(',').append(middleFirst2);
				} else {
					final String middleFirst1 = arg.substring(0, len - 3);
					b.append(middleFirst1);
				}
				b.append(',').append(lastFirst2);
				formatted = b.toString();
			}
		}
		return formatted;
	}

	public static boolean checkHourlyAllowed(final String key) {
		// Returns true at most once per hour per key. The first call for a key, or a call more
		// than an hour after its last true, stores now and returns true. Calls inside the hour
		// return false and leave the stored time alone. Example: true at 10:00, false at 10:30,
		// true at 11:01.
		final long now = System.currentTimeMillis();
		if (lastShownTimes == null)
			lastShownTimes = new HashMap<String, Long>();

		if (lastShownTimes.containsKey(key)) {
			long last = lastShownTimes.get(key);
			if (now - last > 1000l * 60l * 60l) { // 1hr
				// remove {key, last}
				lastShownTimes.remove(key);
			} else {
				return false;
			}
		}
		// key is not present. add entry.
		lastShownTimes.put(key, now);
		return true;
	}

	public static int scaleHeight(final int width, final int oldWidth, final int oldHeight) {
		// Keeps the oldWidth:oldHeight ratio after reducing both by their gcd. Example: width 300
		// from 400x300 gives gcd 100 and 300 * 3 / 4 = 225.
		int dividend = DimensionUtil.gcd(oldWidth, oldHeight);
		return width * (oldHeight / dividend) / (oldWidth / dividend);
	}
	
	/**
	 * 이미지 size suffix
	 */
	public static String getImageSizeSuffix(final Context context) {
		// The threshold is inclusive, so a memory class of exactly 32 gets "m".
		return SeeonStatus.getMemoryClass(context) <= 32 ? "m" : "b";
	}
	
	/**
	 * 탭별 등록 아이콘 
	 */
	public static int getTabIcon(final int tab) {
		// Only tabs 1 and 2 have an icon; every other value returns 0.
		switch(tab) {
			case 1:
				return R.drawable.ib_favorites;

			case 2:
				return R.drawable.ib_review;
				
			default:
				return 0;
		}
	}
	
	public static int getPendingCount() {
		return AppUtils.pendingCount;
	}
	
	/*
	 * 키보드 hide
	 */
	public static void hideKeyboard(final Context context, EditText editText) {
		// Uses the field's window token, so focus is not needed, but the field must be attached to
		// a window.
		if (context != null && editText != null) {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	
	/**
	 * 키보드 hide
	 */
	public static void hideKeyboardIfFocused(final Activity activity) {
		// Checks that there is a focused view with a window before hiding. HIDE_NOT_ALWAYS leaves
		// open a keyboard that was shown with SHOW_FORCED.
		if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
