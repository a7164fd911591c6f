/*
 * Hosts one WebView that shows the app's web pages and links what those pages do to native
 * screens, dialogs and other apps. onCreate reads intent extras to pick popup-banner mode or
 * normal mode with a back/forward/refresh/top controller, sets up WebView, cookies and a
 * JavaScript bridge, then loads the target URL with the network headers, going first through a
 * blank page when asked. SeeonWebViewClient decides for each navigation whether to hand the URL to
 * another app, parse it as an in-app link message and act on it, or let WebView load it. Picked
 * images move through the pending, uploading and uploaded lists one upload at a time, and each
 * finished upload is reported to the page through JavaScript. Child screens report back through
 * onActivityResult, and finish() turns the flags gathered on the way into this screen's own
 * result.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.kakao.sdk.navi.model.CoordType;
import com.kakao.sdk.navi.model.Location;
import com.kakao.sdk.navi.model.NaviOption;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonMe;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.HttpMultipartPostImage;
import com.mivedor.hotplace.core.network.MyMultipartInterface;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.core.parser.ParsingSeeonLink;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;
import com.mivedor.hotplace.core.photo.multichooser.ImageGridActivity;
import com.mivedor.hotplace.services.JSCall;
import com.mivedor.hotplace.services.StoryMultiImageAttacher;
import com.mivedor.hotplace.structure.json.function.appinit.VersionSubInfo;

import app.util.ActivityUtil;
import app.util.AppDataManager;
import app.util.AppUtils;
import app.util.ActionClickListeners;
import app.util.LogUtil;
import app.util.PageLoadHelper;
import app.util.ShareDialog;
import android.annotation.SuppressLint;
import com.kakao.sdk.navi.NaviClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActWebView extends MyActivity {
    public static final String TAG = "ActWebView";
    public static final String EXTRA_URL_KEY = "EXTRA_URL";
    public static final String EXTRA_IS_POPUP_KEY = "EXTRA_IS_POPUP";
    public static final String EXTRA_NEED_POPUP_KEY = "EXTRA_NEED_POPUP";
    public static final String EXTRA_TOP_TITLE_KEY = "EXTRA_TOP_TILE";
    public static final String EXTRA_NEED_BLANK_KEY = "EXTRA_NEED_BLANK";
    public static final String EXTRA_BANNER_ID_KEY = "EXTRA_BANNER_ID";
    public static final String EXTRA_CONTROLLER_KEY = "EXTRA_CONTROLLER";
    public static final String EXTRA_RIGHT_CLOSE_BUTTON_KEY = "EXTRA_RIGHT_CLOSE_BUTTON";
    /**
     * Has no scheme, so the contains() checks in onPageFinished and shouldOverrideUrlLoading match
     * the blank page over either http or https.
     */
    private static final String BLANK_PAGE_URL = "www.webapp.example/blank.html";
    /**
     * Exactly 25 characters long, which is why both deep-link branches cut the URL with
     * substring(25) to get the address that follows the scheme.
     */
    public static final String SIKSIN_APP_SCHEME = "seeonsiksinniceapplink://";
    /**
     * These request codes are matched in onActivityResult: notification clears the header count,
     * attach-image starts uploads, bookmark and report reload the page.
     */
    public static final int REQUEST_NOTIFICATION = 1111;
    public static final int REQUEST_ATTACH_IMAGE = 2222;
    public static final int REQUEST_BOOKMARK = 3333;
    public static final int REQUEST_REPORT = 2019;

    public static final String ISPMOBILE_SCHEME = "ispmobile://";
    public static final String STORYLINK_SCHEME = "storylink://";
    public static final String VGUARD_WEB_SCHEME = "vguardweb://";
    public static final String SEEON_APP_SCHEME = "seeonapp://";
    public static final String AHNLAB_V3_SCHEME = "ahnlabv3mobile:";
    public static final String SEEON_TWITTER_JOIN_SCHEME = "seeonhotplacejoin://twitter?";
    private MyApp app = null;
    private Context context = null;
    private Activity activity = null;
    private CustomViewChromeClient chromeClient;
    /**
     * Filled by shouldOverrideUrlLoading from the link URL just before handleWebLinkMessage reads
     * it, so it only holds the latest link message.
     */
    public SeeonStructure.SeeonWebLink webLink = null;
    private String from = "";
    /**
     * Starts as the "pid" extra, or -1 when it is absent, and is replaced by the numeric segment
     * after "/P/" each time such a page starts loading.
     */
    private int pid;
    /**
     * The page to show: taken from the web URL extra, replaced by EXTRA_URL in popup mode, loaded
     * after the blank page, overwritten by some "mid=" links and set to null in finish().
     */
    private String targetUrl = "";
    public int newCount;
    private ArrayList<VersionSubInfo> noticeMessages = null;
    private HttpMultipartPostImage imageUploader = null;
    private StoryMultiImageAttacher imageAttacher = null;
    /**
     * Upload queue: a path moves from pendingImages to uploadingImages when its upload starts, and
     * on success its returned path goes to uploadedImages; thumbnailPaths gathers the thumbnails
     * the uploader returns.
     */
    private ArrayList<String> pendingImages = null;
    private ArrayList<String> thumbnailPaths = null;
    private ArrayList<String> uploadingImages = null;
    private ArrayList<String> uploadedImages = null;
    private String title = null, placeName = null;
    private String apsNumber = null, bannerId = null;
    // from Payset.do
    private String payCallbackUrl = "";
    /**
     * Held from a login link message until the login screen returns RESULT_OK, when it is
     * URL-decoded and sent back as the "url" result extra.
     */
    private String loginRedirectUrl = null;
    /**
     * Lets the blank page lead to targetUrl only once; any later load of the blank page in
     * onPageFinished closes the screen.
     */
    private boolean isFirstBlankLoad = true;
    private boolean needNoticePopup = false;
    private boolean isRecentlyView = false;
    private boolean isChanged = false;
    private boolean showController = true;
    private boolean showScrollbar = false;
    private boolean showRightCloseButton = false;
    private boolean showTopTitle = true; // 탑 title 기본값 true : visible
    /**
     * A one-shot flag read in onPageStarted: when set, the next "/P/" page is loaded again with
     * the headers and the flag is cleared.
     */
    public boolean needReload = false;
    public boolean extraFlag = false;
    /**
     * Set by a show-top link message whose historyback is "true"; the header's back button then
     * steps back in WebView history once, clears the flag, and otherwise closes the screen.
     */
    private boolean historyBackEnabled = false;
    private ShareDialog shareDialog = null;
    private Dialog naviDialog = null;
    private MyTopTitle topTitle = null;
    private WebView webView = null;
    /**
     * The fullscreen view from CustomViewChromeClient, or null; onBackPressed leaves fullscreen
     * first whenever this is set.
     */
    private View customView = null;
    private android.widget.Button refreshButton = null;

    /**
     * When set, finish() returns RESULT_OK with this intent ahead of any other result.
     */
    Intent resultIntent = null;
    /**
     * Used by the navigation popup; the Kakao and Tmap buttons carry a NaviTarget as their tag,
     * and the close button has no tag.
     */
    View.OnClickListener naviClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NaviTarget target = (NaviTarget) v.getTag();

            switch (v.getId()) {
                case R.id.btKakao:
                    if (NaviClient.getInstance().isKakaoNaviInstalled(ActWebView.this)) {
                        // Kakao Location takes x then y, so longitude goes before latitude, and
                        // the coordinates are marked WGS84.
                        ActWebView.this.startActivity(NaviClient.getInstance().navigateIntent(new Location(target.name, target.longitude + "", target.latitude + ""), new NaviOption(CoordType.WGS84)));
                    } else {
                        // Without the Kakao navigation app, its web launch page is opened in a
                        // separate task instead.
                        ActWebView.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://kakaonavi.kakao.com/launch/index.do")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    break;
                case R.id.btClose:
                    naviDialog.cancel();
                    break;
                case R.id.btTmap:
                    // app.tmapAvailable decides between navigating with app.tmapManager and
                    // showing AppUtils' chooser for that app.
                    if (app.tmapAvailable) {
                        app.tmapManager.navigate(target.name, target.longitude, target.latitude);
                    } else {
                        AppUtils.showNaviChooser(context, R.string.navi_tmap);
                    }
                    break;
            }
            // Runs after every branch, so each button closes the popup; for the close button this
            // is a second cancel after the one in its case.
            naviDialog.cancel();
        }
    };

    /**
     * Handlers for the bottom controller shown only in normal (non-popup) mode when
     * EXTRA_CONTROLLER is true.
     */
    View.OnClickListener controllerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnRefresh:
                    String loadingUrl = webView.getUrl();
                    // No URL is loaded yet, so neither reload nor scroll happens.
                    if (loadingUrl == null) {
                        return;
                    }
                    // /P/ 페이지는 새로고침하지 않고 맨 위로만 이동
                    if (!loadingUrl.contains("/P/")) {
                        webView.loadUrl("javascript:window.location.reload( true )", getHeaderMap());
                    }
                // The refresh case has no break and falls into this case, so refresh reloads
                // non-"/P/" pages and then scrolls to the top, while on "/P/" pages it only
                // scrolls.
                case R.id.btnTop:
                    webView.scrollTo(0, 0);
                    break;
                case R.id.btnPrev:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                case R.id.btnNext:
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                    break;
            }
        }
    };

    /**
     * Every load of an app page goes through here so the headers from NetworkModule for this
     * context go with the request; links loaded with a bare loadUrl get none.
     */
    public Map<String, String> getHeaderMap() {
        return NetworkModule.getHeaderMapValue(context);
    }

    /**
     * Replaces all four queue lists with new empty ones, which discards the old upload state; it
     * runs at the end of onCreate and again before each new set of attached images.
     */
    public void initImageLists() {
        imageAttacher = (StoryMultiImageAttacher) this.findViewById(R.id.multiImageAttacher);
        pendingImages = new ArrayList<String>();
        uploadingImages = new ArrayList<String>();
        uploadedImages = new ArrayList<String>();
        thumbnailPaths = new ArrayList<String>();
    }

    /**
     * Deletes every file under the given directory, or under the app cache directory when null is
     * passed, by recursing into subdirectories; the directories themselves are kept.
     */
    private void deleteRecursively(File cacheDir) {
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        if (cacheDir == null) {
            return;
        }

        // listFiles() returns null for a directory it cannot read; the loop then throws, the empty
        // catch takes it, and that directory is skipped.
        File[] files = cacheDir.listFiles();

        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks before opening the dialer with the number; ACTION_DIAL only fills in the dialer and
     * places no call, so the MissingPermission suppression has no effect.
     */
    private void confirmCall(final String phoneStr, boolean outgoing) {
        new AlertDialog.Builder(context)
                .setMessage("전화를 연결 하시겠습니까?")
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setPositiveButton(getString(R.string.connect_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Strips dashes and spaces for the tel: URI, so "02-123 4567"
                                // becomes "tel:021234567".
                                String strTmp = phoneStr.replace("-", "");
                                strTmp = strTmp.replace(" ", "");
                                Uri number = Uri.parse("tel:" + strTmp);
                                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                        number);
                                activity.startActivity(callIntent);
                            }
                        }).show();
    }

    /**
     * Builds the popup from navi_popup, and tags both app buttons with the same target so
     * naviClickListener can read the name and coordinates back.
     */
    private void showNaviPopup(NaviTarget target) {
        naviDialog = new Dialog(context, R.style.couponDialog);
        naviDialog.setContentView(R.layout.navi_popup);
        naviDialog.show();

        View imgBtn = naviDialog.findViewById(R.id.btKakao);
        imgBtn.setTag(target);
        imgBtn.setOnClickListener(naviClickListener);

        imgBtn = naviDialog.findViewById(R.id.btTmap);
        imgBtn.setTag(target);
        imgBtn.setOnClickListener(naviClickListener);

        // The close button gets no tag, so naviClickListener reads a null target for it, which
        // only the Kakao and Tmap cases would use.
        imgBtn = naviDialog.findViewById(R.id.btClose);
        imgBtn.setOnClickListener(naviClickListener);
    }

    /**
     * Coordinates are parsed to float on construction, so a non-numeric latitude or longitude
     * throws NumberFormatException here, before any popup is shown.
     */
    public class NaviTarget {
        public String name;
        public float latitude;
        public float longitude;

        public NaviTarget(String name, String latitude, String longitude) {
            super();
            this.name = name;
            this.latitude = Float.parseFloat(latitude);
            this.longitude = Float.parseFloat(longitude);
        }
    }

    /**
     * Rotates around the bitmap's centre and returns a new bitmap, so 90 degrees turns 400x300
     * into 300x400; degree 0 or a null source comes back unchanged, and if memory runs out the
     * unrotated source is returned.
     */
    public Bitmap rotateBitmap(Bitmap source, int degree) {
        if (degree == 0 || source == null) {
            return source;
        }

        Matrix mt = new Matrix();
        mt.setRotate(degree, source.getWidth() / 2f, source.getHeight() / 2f);
        try {
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mt, true);
        } catch (OutOfMemoryError e) {
        }
        return source;
    }

    public void onLoggedIn() {
    }

    /**
     * Uploads one image at a time: the head of pendingImages goes to the uploader, and the
     * completion callback calls this method again until the queue is empty.
     */
    public void uploadNextImage() {
        if (pendingImages != null && !pendingImages.isEmpty()) {
            imageUploader = new HttpMultipartPostImage(this);
            imageUploader.setDialog(true);
            imageUploader.setNeedKeepFile(true);
            imageUploader.setMyMultipartInterface(new MyMultipartInterface() {
                @Override
                public boolean onComplete(SeeonStructure.MovData data, boolean isAddStory) {

                    return false;
                }

                // On success the head of uploadingImages is treated as the finished file, its
                // returned path is recorded, and the page gets it through the setAndroidFileImage
                // jQuery event.
                @Override
                public boolean onComplete(String originalPath, String thumbPath, boolean isAddStory) {
                    // A completion that arrives while nothing is marked uploading is ignored apart
                    // from returning true.
                    if (!uploadingImages.isEmpty()) {
                        uploadedImages.add(originalPath);

                        uploadingImages.remove(0);
                        webView.loadUrl("javascript:$(document).trigger('setAndroidFileImage','" + originalPath + "')");

                        if (!TextUtils.isEmpty(thumbPath)) {
                            thumbnailPaths.add(thumbPath);
                        }

                        // When the queue is empty, every file in the app-named folder under the
                        // public Pictures directory is deleted; a missing folder gives null from
                        // listFiles and the loop is skipped.
                        if (!pendingImages.isEmpty()) {
                            uploadNextImage();
                        } else {
                            String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name);
                            File folderFile = new File(folderPath);
                            File[] files = folderFile.listFiles();

                            for (int i = 0; files != null && i < files.length; i++) {
                                files[i].delete();
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean onThumb(Bitmap bm) {
                    return true;
                }

                // A cancelled upload goes back to the front of pendingImages, so the next call to
                // uploadNextImage retries it first.
                @Override
                public boolean onCancel() {
                    if (!uploadingImages.isEmpty()) {
                        String fileName = uploadingImages.get(0);
                        pendingImages.add(0, fileName);
                        uploadingImages.remove(0);
                    }

                    return false;
                }
            });
            // The file is passed to execute before it moves from pending to uploading.
            String tmp = pendingImages.get(0);
            imageUploader.execute(tmp);
            pendingImages.remove(0);
            uploadingImages.add(tmp);
        }
    }

    /**
     * The Kakao and Facebook actions leave the dialog open; only copy and close dismiss it.
     */
    public void showShareDialog(final String url) {
        shareDialog = new ShareDialog(context, new ShareDialog.OnShareClickListener() {
            @Override
            public void onKakaoTalkClick() {
                if (ActivityUtil.isAppInstalled(context, HpShareActivity.KAKAO_PACKAGE)) {
                    ActivityUtil.shareToApp(context, HpShareActivity.KAKAO_PACKAGE, url);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_install_kakao_app), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFacebookClick() {
                if (ActivityUtil.isAppInstalled(context, HpShareActivity.FACEBOOK_PACKAGE)) {
                    ActivityUtil.shareToApp(context, HpShareActivity.FACEBOOK_PACKAGE, url);
                } else {
                    try {
                        String strUrl = "https://www.facebook.com/sharer/sharer.php?u="
                                + URLEncoder.encode(url, "utf-8");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCopyUrlClick() {
                // Uses the platform ClipboardManager's plain-text setText to copy the URL.
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setText(url);
                Toast.makeText(context, context.getResources().getString(R.string.str_url_copy_complete_desc), Toast.LENGTH_SHORT).show();

                shareDialog.dismiss();
            }

            @Override
            public void onCloseClick() {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Shows one dialog per notice passed in by ActAppInit, chosen by type: "0" is plain
     * information, "1" offers cancel or OK, "2" is shown only once per message id, and "3" has OK
     * only; other types are skipped.
     */
    public void showNoticeDialogs() {
        SharedPreferences prefs = getSharedPreferences("TAG_MSG", MODE_PRIVATE);

        if (noticeMessages != null) {
            for (int i = 0; i < noticeMessages.size(); i++) {
                if (noticeMessages.get(i).type.equals("0")) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notification)
                            .setMessage(noticeMessages.get(i).text)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            return;
                                        }
                                    }).show();
                } else if (noticeMessages.get(i).type.equals("1")) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notification)
                            .setMessage(noticeMessages.get(i).text)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            return;
                                        }
                                    })
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        // OK on a type "1" notice starts the process killer,
                                        // closes this screen and opens the app's own market page,
                                        // in that order.
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            AppUtils.startProcessKiller(ActWebView.this);
                                            finish();
                                            AppUtils.openOwnMarketPage(ActWebView.this);
                                        }
                                    }).show();
                } else if (noticeMessages.get(i).type.equals("2")) {
                    try {
                        // KEY_MSG_ID holds every type "2" id already shown as one comma-joined
                        // string.
                        String stored_mid = prefs.getString("KEY_MSG_ID", null);
                        String newMid = noticeMessages.get(i).mid;
                        boolean isStored = false;
                        int duplicated_index;

                        // Each stored id is compared in full, so with "5,19" stored, id "9" is
                        // still new and "19" is not.
                        if (stored_mid != null) {
                            String[] stored_mids = stored_mid.split(",");

                            for (duplicated_index = 0; duplicated_index < stored_mids.length; duplicated_index++) {
                                if (stored_mids[duplicated_index].equals(newMid)) {
                                    isStored = true;
                                    break;
                                }
                            }
                        }

                        // A new id is saved with commit() before its dialog is shown, so with
                        // "5,9" stored, id "12" makes "5,9,12", and the dialog does not appear
                        // again on a later launch.
                        if (!isStored) {
                            SharedPreferences.Editor edit = prefs.edit();
                            String result = "";

                            if (stored_mid != null) {
                                result = stored_mid + ",";
                            }

                            result += newMid;

                            edit.putString("KEY_MSG_ID", result).commit();
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.notice)
                                    .setMessage(noticeMessages.get(i).text)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    return;
                                                }
                                            }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (noticeMessages.get(i).type.equals("3")) {
                    // Type "3" offers no cancel, so the only way out is the OK path that closes
                    // the app and opens its market page.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notice)
                            .setMessage(noticeMessages.get(i).text)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.startProcessKiller(ActWebView.this);
                                            finish();
                                            AppUtils.openOwnMarketPage(ActWebView.this);
                                        }
                                    }).show();
                }
            }
        }
    }

    /**
     * Sets the result before the screen closes: resultIntent wins, then a plain RESULT_OK if the
     * page came from recently viewed or reported a data change; otherwise no result is set.
     */
    @Override
    public void finish() {
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        } else if (isRecentlyView || isChanged) {
            setResult(RESULT_OK);
        }
        targetUrl = null;
        super.finish();
    }

    /**
     * Routes each child screen's result; a successful login and a cancelled login both close this
     * screen, and a bookmark screen reloads the page whatever its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Pages opened from the notification list report success, so the header's unread count
            // is reset to zero.
            if (requestCode == REQUEST_NOTIFICATION) {
                ((MyTopTitle) findViewById(R.id.header)).setNotiCnt(0);
            } else if (requestCode == REQUEST_ATTACH_IMAGE) {
                // The attacher and lists are reset, so the images returned now replace any earlier
                // selection instead of adding to it.
                initImageLists();

                imageAttacher.detachImageAll();

                ArrayList<String> arrImages = null;

                // Accepts a list under "file_path_list" or a single "file_path"; an empty single
                // path gives an empty list.
                if (data.hasExtra("file_path_list")) {
                    arrImages = data.getStringArrayListExtra("file_path_list");
                } else if (data.hasExtra("file_path")) {
                    String path = data.getStringExtra("file_path");
                    arrImages = new ArrayList<String>();

                    if (path != null && !path.isEmpty()) {
                        arrImages.add(path);
                    }
                }

                imageAttacher.attachImageList(arrImages);

                pendingImages.addAll(imageAttacher.getFileList());

                for (int i = 0; i < pendingImages.size(); i++) {
                    if (pendingImages.get(i).startsWith("http")) {
                        String[] urls = pendingImages.get(i).split("/");
                        String urlsName = urls[urls.length - 1];
                        uploadedImages.add(urlsName);
                        pendingImages.remove(i);
                        i--;
                    }
                }
                // Also drops local paths that equal a name already recorded as uploaded.
                pendingImages.removeAll(uploadedImages);
                // Uploads start only when something is left and the attacher reports isPics().
                if (pendingImages.size() > 0 && imageAttacher.isPics()) {
                    uploadNextImage();
                }
            } else if (requestCode == REQUEST_REPORT) {
                webView.reload();
            } else if (requestCode == ActHotPlace.REQUEST_LOGIN) {
                // Makes the next "/P/" page load reload itself once with the new login headers.
                needReload = true;
                try {
                    // The redirect URL arrives encoded in the login link message and is decoded
                    // here before it is returned.
                    if (loginRedirectUrl != null) {
                        loginRedirectUrl = URLDecoder.decode(loginRedirectUrl, "utf-8");
                    }
                    AppDataManager.getInstance().initData();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // finish() sees resultIntent, so the caller gets RESULT_OK with the decoded
                // redirect URL under "url".
                resultIntent = new Intent();
                resultIntent.putExtra("url", loginRedirectUrl);
                finish();
            }
        } else {
            // The return skips the bookmark check below, which does not matter because the code is
            // not REQUEST_BOOKMARK.
            if (requestCode == ActHotPlace.REQUEST_LOGIN) {
                finish();
                return;
            } else if (requestCode != REQUEST_BOOKMARK && requestCode != REQUEST_REPORT && requestCode != REQUEST_NOTIFICATION) {
                // Any other cancelled child screen, such as the image picker or a screen opened
                // from a link, steps the page back one history entry.
                webView.goBack();
            }
        }

        // Runs for both results, so a bookmark change is shown even when the bookmark screen is
        // cancelled.
        if (requestCode == REQUEST_BOOKMARK) {
            webView.reload();
        }
    }

    /**
     * Fullscreen video is left first; payment result pages and "/P/" pages close the screen
     * instead of going back, as does the first page in history.
     */
    @Override
    public void onBackPressed() {
        String webviewUrl = webView.getUrl();

        if (webviewUrl == null) {
            webviewUrl = "";
        }

        if (customView != null) {
            chromeClient.onHideCustomView();
        } else if (webviewUrl.contains("paymentSub.hib")
                || webviewUrl.contains("inipaySub.hib")
                || webviewUrl.contains("paymentSuccess.jsp")
                || webviewUrl.contains("paymentFail.jsp")
                || webviewUrl.contains("/P/") || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Order matters: requestWindowFeature must run before setContentView, the intent extras set
     * the header and controller before the WebView is built, and the image lists are made only
     * after the first load has been requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        app = (MyApp) getApplication();

        // MyApp's components are set up here if this screen opens before the app has run that
        // step.
        if (!app.initialized) {
            app.initComponents(context);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.my_webview);
        // The multi-image picker is capped at 10 images for uploads started from this screen.
        ImageGridActivity.setMaxCount(10);

        Intent intent = getIntent();
        title = intent.getStringExtra(Constant.INTENT_DATA_TOP_TITLE);
        from = intent.getStringExtra("from");
        targetUrl = intent.getStringExtra(Constant.INTENT_DATA_WEB_URL);
        pid = intent.getIntExtra("pid", -1);
        isRecentlyView = intent.getBooleanExtra("REQUEST_RECENTLYVIEW_CODE", false);
        showTopTitle = intent.getBooleanExtra(EXTRA_TOP_TITLE_KEY, true);
        showController = intent.getBooleanExtra(EXTRA_CONTROLLER_KEY, true);
        showRightCloseButton = intent.getBooleanExtra(EXTRA_RIGHT_CLOSE_BUTTON_KEY, false);
        showScrollbar = intent.getBooleanExtra("scrollbar", false);
        placeName = intent.getStringExtra("pname");

        if (placeName == null) {
            placeName = intent.getStringExtra(Constant.INTENT_DATA_PNAME);
        }

        topTitle = (MyTopTitle) findViewById(R.id.header);

        // Terms pages, EXTRA_TOP_TILE false and popup mode each hide the header; none of them
        // shows it again.
        if (!TextUtils.isEmpty(from) && from.equals("terms")) {
            topTitle.setVisibility(View.GONE);
        }


        if (!showTopTitle) {
            topTitle.setVisibility(View.GONE);
        }

        // Popup mode shows the banner layout with its "never see" and exit buttons and takes the
        // URL from EXTRA_URL instead of the web URL extra.
        if (intent.getBooleanExtra(EXTRA_IS_POPUP_KEY, false)) {
            topTitle.setVisibility(View.GONE);

            bannerId = intent.getStringExtra(EXTRA_BANNER_ID_KEY);
            targetUrl = intent.getStringExtra(EXTRA_URL_KEY);
            needNoticePopup = intent.getBooleanExtra(EXTRA_NEED_POPUP_KEY, false);
            noticeMessages = (ArrayList<VersionSubInfo>) intent.getSerializableExtra(ActAppInit.EXTRA_MSG_DATA_KEY);

            findViewById(R.id.popupLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tvNeverSee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = getSharedPreferences("TAG_IMG_MSG", MODE_PRIVATE);
                    String stored_img_mid = prefs.getString("KEY_IMG_MSG_ID", null);
                    // Adds the banner id to the comma-joined KEY_IMG_MSG_ID list before closing,
                    // so "3" with "7" already stored becomes "7,3".
                    prefs.edit().putString("KEY_IMG_MSG_ID", (stored_img_mid != null ? stored_img_mid + "," : "") + bannerId).commit();

                    finish();
                }
            });
            findViewById(R.id.ibExit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (needNoticePopup) {
                showNoticeDialogs();
            }
        } else {
            // Normal mode shows the controller unless EXTRA_CONTROLLER is false; refreshButton is
            // kept only here, so in popup mode or with no controller it stays null and the page
            // callbacks skip it.
            LinearLayout controllerLayout = (LinearLayout) findViewById(R.id.controllerLayout);

            if (showController) {
                controllerLayout.setVisibility(View.VISIBLE);

                Button btnPrev = (Button) findViewById(R.id.btnPrev);
                Button btnNext = (Button) findViewById(R.id.btnNext);
                refreshButton = (android.widget.Button) findViewById(R.id.btnRefresh);
                Button btnTop = (Button) findViewById(R.id.btnTop);

                btnPrev.setOnClickListener(controllerClickListener);
                btnNext.setOnClickListener(controllerClickListener);
                refreshButton.setOnClickListener(controllerClickListener);
                btnTop.setOnClickListener(controllerClickListener);
            } else {
                controllerLayout.setVisibility(View.GONE);
            }
        }

        topTitle.setTitleName(title);

        // With the right close button the header only closes the screen; otherwise the left button
        // steps back once when historyBackEnabled is set and closes the screen when it is not.
        if (showRightCloseButton) {
            topTitle.setRightCloseBtn(R.drawable.sicsin_close, v -> {
                finish();
            });
        } else {
            topTitle.setLeftSideBtn(R.drawable.t_back, v -> {
                if (historyBackEnabled) {
                    if (webView != null && webView.canGoBack()) {
                        historyBackEnabled = false;
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            });
        }

        if (targetUrl != null && !targetUrl.startsWith("http://") && !targetUrl.startsWith("https://") && !targetUrl.startsWith("http://")) {
            targetUrl = "http://" + targetUrl;
        }

        newCount = intent.getIntExtra("count_new", 0);

        // onLoggedIn has an empty body, so this call and the one in onPageFinished change nothing.
        if (SeeonStatus.getMyInfo(context).isLogin()) {
            onLoggedIn();
        }

        webView = (WebView) findViewById(R.id.WebView01);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(showScrollbar);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        android.webkit.WebSettings webSettings = webView.getSettings();

        // Turns on remote debugging of WebView contents for every WebView in the process, and lets
        // https pages load http content in compatibility mode.
        WebView.setWebContentsDebuggingEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView so that login cookies from the blank
        // page and cookies from payment pages are kept.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // CookieSyncManager must exist before onResume calls getInstance().startSync(), which
        // would fail otherwise.
        CookieSyncManager.createInstance(this);

        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);//컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 조정
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The database path is built from the package name under the standard app data directory.
        webSettings.setDatabasePath("/data/data/" + activity.getPackageName() + "/databases");
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        File dir = getCacheDir();

        if (!dir.exists()) {
            dir.mkdirs();
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true); // html viewport 메타 태그 지원
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // Draws the WebView with a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The page reaches JSCall as window.ANDROID; it is given REQUEST_ATTACH_IMAGE, whose
        // result onActivityResult turns into uploads.
        webView.addJavascriptInterface(new JSCall(this, REQUEST_ATTACH_IMAGE), "ANDROID");
        webView.setWebViewClient(new SeeonWebViewClient());
        chromeClient = new CustomViewChromeClient(activity);
        webView.setWebChromeClient(chromeClient);
        // 비로그인 상태일때 블랭크 페이지 접속하고 쿠키 발급함.
        if (getIntent().getBooleanExtra(EXTRA_NEED_BLANK_KEY, false)) {
            // Without a login, the blank page is loaded first to get a cookie; onPageFinished then
            // loads targetUrl.
            webView.loadUrl("https://www.webapp.example/blank.html", getHeaderMap());
        } else {
            webView.loadUrl(targetUrl, getHeaderMap());
        }
        // The lists are made only here, after the first load has been requested.
        initImageLists();
    }

    /**
     * Cleans up in order: editor temp files, picker selection, cookie sync, delayed WebView
     * destroy, cache files, fullscreen view, then the context reference.
     */
    @Override
    public void onDestroy() {
        if (context != null) {
            // Checks context because it is set to null further down in this method.
            SeeonPhotoEditor2.removeFileAndMounted(context);
        }

        ImageGridActivity.clearSelectList();

        {
            // Cookies are synced once more so the session survives after this screen closes.
            CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            syncManager.sync();

            // 웹뷰는 지연 후 UI 스레드에서 해제
            long destroyDelayMillis = ViewConfiguration.getZoomControlsTimeout();
            // The WebView is destroyed on the UI thread once the zoom-controls timeout has passed;
            // the task cancels its own Timer so the timer thread stops after one run.
            final Timer shutDownTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    shutDownTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null check covers the case where the delayed destroy has already
                            // run.
                            if (webView != null) {
                                webView.destroy();
                                webView = null;
                            }
                        }
                    });
                }
            };
            shutDownTimer.schedule(task, destroyDelayMillis);
        }

        // Passing null makes deleteRecursively clear the app cache directory.
        deleteRecursively(null);
        // Resets the chrome client only if a fullscreen view is still showing; otherwise it keeps
        // its fields.
        chromeClient.resetCustomView();
        context = null;

        super.onDestroy();
    }

    /**
     * An intent with a data URI is a deep link or a payment app returning; one without it carries
     * images chosen in another screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri result = intent.getData();

        if (result != null) {
            String strRecvUrl = result.toString();
            LogUtil.log("onNewIntent @ strRecvUrl : " + strRecvUrl);
            // 내부 딥링크 기능
            if (strRecvUrl.startsWith(SIKSIN_APP_SCHEME)) {
                // Cuts the 25-character app scheme so the rest loads as a URL, without the header
                // map.
                String deeplinkUrl = strRecvUrl.substring(25);
                webView.loadUrl(deeplinkUrl);
            } else if (strRecvUrl.startsWith("ispmobile")) {
                // The payment result query parameter picks the page function: "success" calls
                // doPostProcess, "cancel" calls doCancelProcess, anything else or none calls
                // doNoteProcess.
                String ispData = result.getQueryParameter("result");

                if (!"success".equals(ispData)) {
                    if ("cancel".equals(ispData)) {
                        webView.loadUrl("javascript:doCancelProcess();");
                    } else {
                        webView.loadUrl("javascript:doNoteProcess();");
                    }
                } else {
                    webView.loadUrl("javascript:doPostProcess();");
                }
            } else if (strRecvUrl.startsWith("paypin")) {
                webView.loadUrl("javascript:doPostProcess();");
            } else if (strRecvUrl.startsWith("paynow")) {
                // paynow 는 별도 처리 없음
            }

            // Runs after the branches above as well, so a URL can match both.
            String strScheme = result.getScheme();

            // contains() tests the scheme as a substring of the whole constant, so "seeonapp" and
            // any shorter fragment of it match.
            if (strScheme != null && SEEON_APP_SCHEME.contains(strScheme)) {
                // Removes the scheme name, and then the seven characters that follow it (which
                // begin with "://"), leaving the URL to load; seven characters or fewer leave
                // nothing to load.
                String edUrl = intent.getDataString().substring(strScheme.length()); // 스킴명 제거

                if (edUrl.length() > 7) {
                    edUrl = edUrl.substring(7);
                    webView.loadUrl(edUrl, getHeaderMap());
                }
            }
        } else {
            // Same attach flow as the REQUEST_ATTACH_IMAGE result, but the list comes only from
            // "file_path_list".
            initImageLists();

            imageAttacher.detachImageAll();

            ArrayList<String> arrImages = intent.getStringArrayListExtra("file_path_list");

            imageAttacher.attachImageList(arrImages);

            pendingImages.addAll(imageAttacher.getFileList());

            for (int i = 0; i < pendingImages.size(); i++) {
                if (pendingImages.get(i).startsWith("http")) {
                    String[] urls = pendingImages.get(i).split("/");
                    String urlsName = urls[urls.length - 1];
                    uploadedImages.add(urlsName);
                    pendingImages.remove(i);
                    i--;
                }
            }

            pendingImages.removeAll(uploadedImages);

            if (pendingImages.size() > 0 && imageAttacher.isPics()) {
                uploadNextImage();
            }
        }
    }

    /**
     * WebView's onPause and onResume go through reflection so that any failure, including a
     * WebView already destroyed and set to null, is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();// 쿠기싱크중지
    }

    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();// 쿠기싱크시작
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (app != null)
            MyApp.setCurrentActivity(activity);
    }

    private void callWebViewMethod(String name) {
        try {
            Method method = WebView.class.getMethod(name);
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each WebView navigation: blank-page URLs close the screen, the listed payment and
     * security URLs are parsed as intents, in-app link messages become native actions, other
     * schemes open other apps, and http pages load in place.
     */
    private class SeeonWebViewClient extends WebViewClient {
        public static final String INTENT_PREFIX = "intent:";
        public static final String INTENT_MARKER = "#Intent;";
        public static final String INTENT_END = ";end;";
        public static final String PACKAGE_PARAM = "package=";
        public static final String SCHEME_PARAM = "scheme=";
        public static final String MARKET_DETAILS_PREFIX = "market://details?id=";


        /**
         * Reporting needs a signed-in user; otherwise a dialog offers the login screen, whose
         * result onActivityResult handles under REQUEST_LOGIN.
         */
        private void showReportDialog(int type, int targetNo, int uid) {
            if (SeeonStatus.getMyInfo(context).getUid() != SeeonMe.NULL_INT) {
                Intent intent = new Intent(activity, ActReport.class);
                intent.putExtra(ActReport.TYPE_KEY, type);
                intent.putExtra(ActReport.TARGET_NO_KEY, targetNo);
                intent.putExtra(ActReport.UID_KEY, uid);

                startActivityForResult(intent, REQUEST_REPORT);
            } else {
                new AlertDialog.Builder(context)
                        .setMessage(getString(R.string.need_login_function))
                        .setCancelable(true)
                        .setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent loginPage = new Intent(
                                                activity,
                                                ActLoginMain.class);
                                        activity.startActivityForResult(
                                                loginPage, ActHotPlace.REQUEST_LOGIN);
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }

        /**
         * Acts on the msgtype of the parsed link message; most branches start a screen or close
         * this one, any unknown type closes the screen, and any exception, such as a null msgtype
         * or a missing nested object, is only logged.
         */
        public void handleWebLinkMessage() {
            try {
                String strMsgType = webLink.msgtype;

                if (strMsgType.equals(ParsingSeeonLink.VAL_TOAST)) {
                    String result = webLink.content;

                    if (context != null && result != null) {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_MANAGEMENT)) {
                    String result = webLink.content;

                    if (context == null) {
                        return;
                    }

                    if (result != null) {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                    // Starts the user manager screen and closes this one; the message, if any, is
                    // shown first as a toast.
                    Intent intent = new Intent(context, ActUserManager.class);
                    context.startActivity(intent);

                    finish();
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_POI)) {
                    // Loads the place detail page for the message's pid in this same WebView, with
                    // the headers.
                    String subUrl = ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + webLink.poi.pid;
                    webView.loadUrl(subUrl, getHeaderMap());
                    return;
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_USER)) {
                    try {

                        // A uid that is not a number closes the screen instead of opening the
                        // story.
                        int uid = Integer.parseInt(webLink.user.uid);
                        ActionClickListeners.myStoryListener(context, uid).onClick(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_NOTICE)) {
                    Intent intent = new Intent(context, ActWebView.class);
                    intent.putExtra(Constant.INTENT_DATA_TOP_TITLE, getResources().getString(R.string.notice));
                    intent.putExtra(Constant.INTENT_DATA_WEB_URL, webLink.noti.url);
                    context.startActivity(intent);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_MAP)) {
                    // 지도 링크는 별도 처리 없음
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_CHANGE_DATA)) {
                    // finish() sees isChanged and returns RESULT_OK, so the caller knows the data
                    // changed.
                    isChanged = true;
                    finish();
                } else if (strMsgType.equals(ParsingSeeonLink.KEY_LOGIN)) {
                    // When isLoginNecessaryLogin returns true the redirect URL is loaded right
                    // away; otherwise it is kept for the login result.
                    if (SeeonStatus.isLoginNecessaryLogin(ActWebView.this)) {
                        webView.loadUrl(webLink.login.redirectUrl, getHeaderMap());
                    } else {
                        loginRedirectUrl = webLink.login.redirectUrl;
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_APS)) {
                    // Kept in apsNumber as well, because "tel:" links in shouldOverrideUrlLoading
                    // dial this stored number, not the number in their own URL.
                    apsNumber = webLink.apsnumber;

                    if (apsNumber != null) {
                        confirmCall(apsNumber, true);
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_MGZ_COMMENT)) {
                    // The page reloads once when it shows a "/P/" address again after the comment
                    // list.
                    needReload = true;
                    Intent intent = new Intent(ActWebView.this, ActCommentList.class);
                    intent.putExtra(ActCommentList.midExtraKey, webLink.magazine.mid);
                    startActivity(intent);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_CLOSE)) {
                    finish();
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_CALL_LOCATION)) {
                    String callback = webLink.callback;

                    // Calls the page's named callback with the current position and provider
                    // state, so callback "onLoc" at 37.5, 127.0 gives
                    // "javascript:onLoc(37.5,127.0,'S')", where S is the string from
                    // getLocationProviderState.
                    LatLng latlng = SeeonLocationManager.getGeopoint(context);

                    String lat = String.valueOf(latlng.latitude);
                    String lng = String.valueOf(latlng.longitude);
                    String status = AppUtils.getLocationProviderState(activity);

                    webView.loadUrl("javascript:" + callback + "("
                            + lat + "," + lng + ",'" + status + "')");
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_DINING_KAKAO)) {
                    SeeonStructure.SeeonWebLinkKakaoLink kakaoLink = webLink.kakaoLink;

                    String strMsg = kakaoLink.msg;

                    Bitmap bitmap = ActivityUtil.loadBitmap(kakaoLink.imgUrl, false);
                    bitmap.recycle();
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_MARKET)) {
                    AppUtils.openOwnMarketPage(context);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_GO_PLACELIST)) {
                    String hpAreaCode = webLink.hpArea;
                    String hpAreaName = webLink.hpAreaNm;

                    Intent intent = new Intent(context, ActHotPlace.class);
                    // CLEAR_TASK with NEW_TASK ends the current task and opens the place list on
                    // the restaurant tab, filtered by area code and name when they are given.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Constant.INTENT_DATA_FRAG_POS, ActHotPlace.TAB_RESTAURANT);

                    if (hpAreaCode != null) {
                        intent.putExtra(Constant.INTENT_DATA_HPAREA, hpAreaCode);
                    }
                    if (hpAreaName != null) {
                        intent.putExtra(Constant.INTENT_DATA_HPAREANM, hpAreaName);
                    }

                    context.startActivity(intent);

                    finish();

                } else if (strMsgType.equals(ParsingSeeonLink.VAL_GO_MYPAGE)) {
                    // A missing uid opens ActMyStory with uid 0; the result comes back under
                    // REQUEST_REPORT, which reloads the page.
                    String strUid = webLink.uid;
                    int uid = 0;

                    if (strUid != null) {
                        uid = Integer.parseInt(strUid);
                    }

                    Intent intent = new Intent(context, ActMyStory.class);
                    intent.putExtra(Constant.INTENT_DATA_UID, uid);

                    startActivityForResult(intent, REQUEST_REPORT);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_GO_SEARCH_RESULT)) {
                    String searchWord = webLink.searchWord;

                    Intent intent = new Intent(context, ActSearchResult.class);

                    if (searchWord != null) {
                        intent.putExtra(ActSearchResult.EXTRA_KEY_KEYWORD, searchWord);
                    }

                    context.startActivity(intent);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_GO_BOOKMARK)) {
                    // A present pid must be numeric, since it is parsed here; the bookmark result
                    // then reloads the page through REQUEST_BOOKMARK.
                    String strPid = webLink.pid;
                    String pName = webLink.pname;

                    Intent intent = new Intent(context, ActAddBookMark.class);
                    intent.putExtra("title", context.getResources().getString(R.string.place_favorite));

                    if (strPid != null) {
                        intent.putExtra(ActAddBookMark.PID_KEY, Integer.parseInt(strPid));
                    }

                    if (pName != null) {
                        intent.putExtra(ActAddBookMark.PNAME_KEY, pName);
                    }

                    startActivityForResult(intent, REQUEST_BOOKMARK);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_NAVI_POPUP)) {
                    String pName = webLink.pname;
                    String lat = webLink.lat;
                    String lng = webLink.lng;

                    // The popup opens only when name, latitude and longitude are all present.
                    if (pName != null && lat != null && lng != null) {
                        NaviTarget target = new NaviTarget(pName, lat, lng);
                        showNaviPopup(target);
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_GET_PNAME)) {
                    // The name is kept in placeName for later setPname calls and shown in the
                    // header at once.
                    String pname = webLink.pname;

                    if (pname != null) {
                        placeName = pname;
                        if (topTitle != null) {
                            topTitle.setTitleName(placeName);
                        }
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_BROWSER)) {
                    String strUrl = webLink.url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                    context.startActivity(intent);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_REMOVE_TOP)) {
                    if (topTitle != null) {
                        topTitle.setVisibility(View.GONE);
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_SHOW_TOP)) {
                    if (topTitle != null) {
                        // An empty title leaves the header as it is, and historyback is only read
                        // when a title is given.
                        String tv_title = webLink.title;

                        if (tv_title == null || tv_title.equals("")) {
                            return;
                        }

                        String historyback = webLink.historyback;

                        topTitle.setTitleName(tv_title);
                        topTitle.setVisibility(View.VISIBLE);

                        // Only the exact string "true" turns on the one-step history back.
                        if (historyback != null && historyback.equals("true")) {
                            historyBackEnabled = true;
                        }
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_SHARE)) {
                    String strPid = webLink.pid;
                    String promotionUrl = null;

                    if (strPid != null) {
                        // The share URL is a "/P/" page link formed from the pid; with no pid the
                        // dialog is not shown.
                        promotionUrl = String.format("https://www.placeguide.example/P/%s", strPid);
                    }

                    if (promotionUrl != null) {
                        showShareDialog(promotionUrl);
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_STARTAPP)) {
                    String strUrl = webLink.url;
                    String strLink = webLink.link;

                    if (strUrl != null && strLink != null) {
                        // Joins the two fields as "url&link=link" and hands the result to the app
                        // link listener.
                        String url = String.format("%s&link=%s", strUrl, strLink);
                        ActionClickListeners.appLinkListener(activity, url).onClick(null);
                    }
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_THEMA) || strMsgType.equals(ParsingSeeonLink.VAL_HOTPLACE) || strMsgType.equals(ParsingSeeonLink.VAL_HOTZONE)) {
                    // ParsingSeeonLink keeps the id of all three in thema.hpThemaId.
                    Intent intent = new Intent(context, ActHotPlaceThemaList.class);
                    // The id must be numeric, since it is parsed with Integer.parseInt.
                    intent.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEMA_LIST_ID, Integer.parseInt(webLink.thema.hpThemaId));
                    intent.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_TITLE, webLink.thema.title);
                    context.startActivity(intent);
                } else if (strMsgType.equals(ParsingSeeonLink.VAL_REPORT_S) || strMsgType.equals(ParsingSeeonLink.VAL_REPORT_R) || strMsgType.equals(ParsingSeeonLink.VAL_REPORT_M) || strMsgType.equals(ParsingSeeonLink.VAL_REPORT_U)) {
                    // Each report type maps to its ActReport type, and targetNo and unexposedUid
                    // must both be numeric strings.
                    if (strMsgType.equals(ParsingSeeonLink.VAL_REPORT_S)) {
                        showReportDialog(ActReport.TYPE_STORE_REVIEW, Integer.valueOf(webLink.targetNo), Integer.valueOf(webLink.unexposedUid));
                    } else if (strMsgType.equals(ParsingSeeonLink.VAL_REPORT_R)) {
                        showReportDialog(ActReport.TYPE_STORE_REVIEW_COMMENT, Integer.valueOf(webLink.targetNo), Integer.valueOf(webLink.unexposedUid));
                    } else if (strMsgType.equals(ParsingSeeonLink.VAL_REPORT_M)) {
                        showReportDialog(ActReport.TYPE_MAGAZINE_COMMENT, Integer.valueOf(webLink.targetNo), Integer.valueOf(webLink.unexposedUid));
                    } else {
                        showReportDialog(ActReport.TYPE_PROFILE, Integer.valueOf(webLink.targetNo), Integer.valueOf(webLink.unexposedUid));
                    }
                } else {
                    // Any msgtype not matched above closes the screen.
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // PDF문서 지원을 위한 코드
            if (url.indexOf("https://docs.google.com/gview?") == -1 && url.endsWith(".pdf")) {
                // A PDF not already in the Google Docs viewer is reloaded through it, since
                // WebView does not show PDFs itself.
                view.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
            } else if (url.indexOf("/Payset.do") != -1 && url.indexOf("/Payset.do?") != -1) {
                // 결제내역 전송
                int idx = url.indexOf("callback_url=") + 13;
                payCallbackUrl = url.substring(idx);
            }

        }

        /**
         * Runs after each page load: it clears order history, fills the place name on survey
         * pages, updates the controller buttons, and moves from the blank page to the target.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            // "orders.hib" pages keep their history; other "order.hib" pages clear it unless the
            // URL has historyClear=false, so back does not return into the order steps.
            if (url.contains("orders.hib")) {
                // orders.hib 는 히스토리를 유지함
            } else if (url.contains("order.hib")) {
                if (!url.contains("historyClear=false")) {
                    view.clearHistory();
                }
            }

            // setPname runs only when the screen title equals the place survey title string.
            if (placeName != null) {
                if (title != null && title.equals(getString(R.string.title_place_survey)) && webView != null) {
                    webView.loadUrl("javascript:setPname('" + placeName + "')");
                }
            }

            onLoggedIn();

            // Shown again here after onPageStarted hid it during the load.
            if (refreshButton != null) {
                refreshButton.setVisibility(View.VISIBLE);
            }

            // The prev and next buttons are found by id on every load, whether or not the
            // controller is visible.
            if (webView != null) {
                if (webView.canGoBack()) {
                    findViewById(R.id.btnPrev).setEnabled(true);
                } else {
                    findViewById(R.id.btnPrev).setEnabled(false);
                }

                if (webView.canGoForward()) {
                    findViewById(R.id.btnNext).setEnabled(true);
                } else {
                    findViewById(R.id.btnNext).setEnabled(false);
                }
            }

            // 비로그인 상태일때 쿠키를 발급후 url 불러오게끔함.
            if (url.contains(BLANK_PAGE_URL)) {
                // The first blank page loads targetUrl, now with the session cookie, and later
                // blank pages close the screen.
                if (!isFirstBlankLoad) {
                    finish();
                } else {
                    if (webView != null) {
                        webView.loadUrl(targetUrl, getHeaderMap());
                    }
                    isFirstBlankLoad = false;
                }
            }

            PageLoadHelper.onPageFinished();
        }

        /**
         * Hides refresh during a load, sets the keyboard to resize the window, reads the place id
         * from "/P/" URLs and does the one-shot reload that needReload asks for.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.logWithTag("onPageStarted : ", url);

            if (refreshButton != null) {
                refreshButton.setVisibility(View.INVISIBLE);
            }

            // The page is resized rather than panned when the keyboard opens, so focused fields
            // stay visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if (url.contains("/P/")) {
                String[] pidParts = url.split("/P/");
                if (pidParts.length >= 2) {
                    String strPid = pidParts[1].split("[/?#]")[0];
                    pid = Integer.parseInt(strPid);
                }
            }

            if (url.contains("/P/")) {
                // Clearing the flag before loading is what stops the load it starts from
                // triggering another reload.
                if (needReload) {

                    needReload = false;

                    view.loadUrl(url, getHeaderMap());
                }
            }
        }

        /**
         * Any load error replaces the page with a local HTML page showing the error_web_find_page
         * string.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            String strError = "<html><head><meta http-equiv=\"Content-Type\" k=\"text/html; charset=utf-8\"/></head><body>"
                    + getResources().getString(R.string.error_web_find_page) + "</body></html>";
            view.loadData(strError, "text/html; charset=utf-8", "utf-8");
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The base handler cancels the load, so pages with certificate errors never show; the
            // dialog below only tells the user.
            super.onReceivedSslError(view, handler, error);

            // The dialog shows only when isRealServer is set; otherwise the cancel happens without
            // notice.
            if (SeeonStatus.isRealServer) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);

                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

        }

        /**
         * Returns true when the URL is handled here and false or the base result when WebView
         * should load it; branches that return early skip the shared result variable.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String strUrl = "url : " + url;

            LogUtil.logWithTag("shouldOverrideUrlLoading:", url);
            // 비로그인 상태일때 리다이렉트 처리함.
            if (url.contains(BLANK_PAGE_URL)) {
                // Whether or not the blank page is expected, navigating to it always closes the
                // screen.
                finish();
                return true;
            }

            boolean result = false;

            // Opens the payment URL in the payment app when its package is installed, and
            // otherwise opens that package's market page.
            if (url.startsWith("ispmobile")) {
                if (AppUtils.isPackageInstalled(getApplicationContext(), "kvp.jjy.MispAndroid320")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    result = true;
                } else {
                    AppUtils.openMarketPage(context, "kvp.jjy.MispAndroid320");
                    result = true;
                }
            } else if (!url.contains("vguard")
                    && !url.contains("droidxantivirus")
                    && !url.contains("lottesmartpay")
                    && !url.contains("smshinhancardusim://")
                    && !url.contains("shinhan-sr-ansimclick")
                    && !url.contains("smhyundaiansimclick://")
                    && !url.contains("smshinhanansimclick://")
                    && !url.contains("v3mobile")
                    && !url.endsWith(".apk") && !url.contains("smartwall://")
                    && !url.contains("appfree://") && !url.contains("market://")
                    && !url.contains("ansimclick")
                    && !url.contains("ansimclickscard")
                    && !url.contains("ansim://") && !url.contains("mpocket")
                    && !url.contains("mvaccine")
                    && !url.contains("market.android.com")
                    && !url.contains("http://m.ahnlab.com/kr/site/download")
                    && !url.contains("market://details?id=com.shcard.smartpay")
                    && !url.startsWith("intent://")
                    && !url.contains("http://m.ahnlab.com/kr/site/download")
                    && !url.contains("kb-acp")) {

                // 내부 딥링크 기능
                if (url.startsWith(SIKSIN_APP_SCHEME)) {
                    // Strips the 25-character app scheme and loads the rest in this WebView.
                    String deeplinkUrl = url.substring(25);
                    view.loadUrl(deeplinkUrl);
                    return true;
                } else if (url.startsWith(INTENT_PREFIX)) {
                    // Handles "intent:" without "//", which the outer check lets through: with no
                    // "#Intent;" marker the URL goes back to WebView.
                    int start = url.indexOf(INTENT_MARKER);

                    if (start < 0) {
                        return false;
                    }
                    String str = url.substring(7, start);

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app takes the URI, the eight characters of "#Intent;" are
                        // skipped and the text up to the next ";" gives the package, so the
                        // example above opens the market page for "a.b".
                        start += 8;
                        int end = url.substring(start).indexOf(";");
                        end = (end < 0) ? url.length() : end + start;

                        String packageName = url.substring(start, end).replace(PACKAGE_PARAM, "");

                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_PREFIX + packageName));
                        startActivity(marketIntent);
                    }

                    return true;
                } else if (url.startsWith(ParsingSeeonLink.WEB_LINK_PROTOCOL)) {
                    // Link messages with the app's link protocol are parsed into webLink and acted
                    // on natively, and never loaded.
                    webLink = ParsingSeeonLink.parsingMsg(url);

                    handleWebLinkMessage();

                    return true;
                } else if (url.startsWith("tel:")) {
                    // The number in the tel: URL is not used; the call dialog uses the apsNumber
                    // stored from an earlier link message, and nothing happens without one.
                    if (apsNumber != null) {
                        confirmCall(apsNumber, true);
                    }

                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:")) {
                    // Any other scheme except http, https and javascript is handed to another app
                    // through ACTION_VIEW.
                    Uri loadUrl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, loadUrl);

                    try {
                        // 트위터 callback 처리
                        if (url.startsWith(SEEON_TWITTER_JOIN_SCHEME)) {
                            // The join callback goes back to the screen that asked for it, with
                            // CLEAR_TOP, and this screen closes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                            finish();
                            return false;
                        }
                        startActivity(intent);

                        if (url.startsWith(ISPMOBILE_SCHEME)) {
                            view.loadUrl("http://api.webapp.example//mall/webMallCard.jsp?type=I&callback_url=" + payCallbackUrl);
                        }

                        result = true;
                    } catch (ActivityNotFoundException e) {
                        if (url.startsWith(ISPMOBILE_SCHEME)) {
                            AppUtils.openMarketPage(context, "kvp.jjy.MispAndroid320");
                            view.loadUrl("http://api.webapp.example//mall/webMallCard.jsp?type=A&callback_url=" + payCallbackUrl);
                            return false;
                        } else if (url.startsWith(VGUARD_WEB_SCHEME)) {
                            String appPkgName = "kr.co.shiftworks.vguardweb";
                            AppUtils.openMarketPage(context, appPkgName);
                        } else if (url.startsWith(AHNLAB_V3_SCHEME)) {
                            Intent ahnLabVaccineIntent = new Intent(Intent.ACTION_VIEW);
                            ahnLabVaccineIntent.setData(Uri.parse("http://m.ahnlab.com/kr/site/download/download.do"));
                            context.startActivity(ahnLabVaccineIntent);
                        } else if (url.startsWith(STORYLINK_SCHEME)) {
                            String appPkgName = "com.kakao.story";

                            Toast.makeText(context, R.string.plz_download_kakaostory, Toast.LENGTH_SHORT).show();
                            AppUtils.openMarketPage(context, appPkgName);
                        }

                        // Even when no app is found the URL counts as handled, so WebView never
                        // tries to load the unknown scheme.
                        result = true;
                    }
                } else {
                    // A "target=_blank" marker, quoted or not, sends the page to the external
                    // browser.
                    int position = url.indexOf("target=_blank");
                    boolean linkChecker = false;
                    if (position > 0) {
                        linkChecker = true;
                    } else {
                        position = url.indexOf("target=\"_blank\"");
                        if (position > 0) {
                            linkChecker = true;
                        } else {
                            String[] urls = url.split("=");

                            if (urls.length > 1 && urls[1] != null) {
                                if (urls[0].endsWith("mid")) {
                                    targetUrl = url;
                                }
                            }

                            //상세정보 페이지 주소 처리를 위한 코드
                            if (url.contains("hot/dining")) {
                                // Place detail pages are loaded again here so that they carry the
                                // headers.
                                view.loadUrl(url, getHeaderMap());
                                return true;
                            }

                            // Every other http, https or javascript URL goes to the base class.
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                    // Reached only when a _blank marker was found, since the other path has
                    // already returned.
                    if (linkChecker) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ActWebView.this.startActivity(intent);
                        return true;
                    }
                }
            } else {
                // The listed payment, security and market URLs are parsed with Intent.parseUri,
                // and a URL that does not parse is returned to WebView.
                Intent intent = null;

                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    strUrl = "Bad URI " + url + ":" + ex.getMessage();
                    return false;
                }

                try {
                    if (url.startsWith("intent")) {
                        // When no activity resolves the intent but it names a package, the market
                        // is searched for that package; otherwise the intent's data string is
                        // opened with ACTION_VIEW.
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                return true;
                            }
                        }
                        intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(intent.getDataString()));
                        startActivity(intent);
                        result = true;
                    } else if (url.startsWith(MARKET_DETAILS_PREFIX)) {
                        String packageName = url.replace(MARKET_DETAILS_PREFIX, "");

                        if (AppUtils.isPackageInstalled(activity, packageName)) {
                            intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                        result = true;
                    } else {
                        // Other matched URLs, such as ".apk" links or market.android.com pages,
                        // are opened with ACTION_VIEW.
                        intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                        startActivity(intent);
                        result = true;
                    }
                } catch (Exception e) {
                    // A failed launch returns false, so WebView loads the URL itself.
                    url = e.getMessage();
                    result = false;
                }
            }

            return result;
        }
    }

    /**
     * Handles fullscreen video through the activity's customView field, blocks new windows by
     * loading their target in place, and shows JavaScript alerts and confirms as native dialogs.
     */
    public final class CustomViewChromeClient extends WebChromeClient {

        private int originalOrientation;
        private FullscreenContainer fullscreenContainer;
        private CustomViewCallback customViewCallback;
        private Activity hostActivity;

        public CustomViewChromeClient(Activity activity) {
            hostActivity = activity;
        }

        /**
         * Ends any fullscreen view and drops the activity reference; called from onDestroy, and it
         * does nothing when no fullscreen view is showing.
         */
        public void resetCustomView() {
            if (customView != null) {
                onHideCustomView();
                customView = null;
                hostActivity = null;
                originalOrientation = 0;
                fullscreenContainer = null;
                customViewCallback = null;
            }
        }

        /**
         * A page that calls window.close() closes this screen.
         */
        @Override
        public void onCloseWindow(WebView window) {

            finish();
            super.onCloseWindow(window);
        }

        /**
         * Loads the link target from the hit test in the current WebView and returns false, so no
         * second WebView is ever made.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // 결제처리로인해 새로운 탭 생성방지
            view.loadUrl(view.getHitTestResult().getExtra());

            return false;
        }

        @Override
        public void onExceededDatabaseQuota(String origin, String databaseIdentifier, long quota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onExceededDatabaseQuota(origin, databaseIdentifier, quota, estimatedSize, totalQuota, quotaUpdater);
        }

        /**
         * Removes the fullscreen container, tells WebView through the callback that the view is
         * gone, and goes back to portrait.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null)
                return;

            FrameLayout frame = (FrameLayout) hostActivity.getWindow().getDecorView();
            frame.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**
         * The dialog cannot be cancelled, so the page's script waits until OK calls confirm;
         * returning true keeps WebView from showing its own dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(message);

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        }

        /**
         * OK maps to confirm and Cancel to cancel, so the page's confirm() returns true or false
         * to match.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(
                            android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            }).show();

            return true;
        }

        /**
         * Confirms the prompt at once with no input from the user.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * A second request while one view is showing is declined through its callback; otherwise
         * the view fills the decor view inside a black container.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // hostActivity is this activity, so the landscape request is replaced right away:
            // UNSPECIFIED is set, read back into originalOrientation and set again, which leaves
            // orientation free while fullscreen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            originalOrientation = hostActivity.getRequestedOrientation();
            FrameLayout decor = (FrameLayout) hostActivity.getWindow().getDecorView();
            fullscreenContainer = new FullscreenContainer(hostActivity);
            fullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
            decor.addView(fullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
            customView = view;
            customViewCallback = callback;
            hostActivity.setRequestedOrientation(originalOrientation);
        }
    }

    /**
     * Black backdrop for fullscreen video.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(
                    android.R.color.black));
        }

        /**
         * Takes every touch, so touches that the video view does not handle never reach the page
         * beneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent arg0) {
            return true;
        }
    }
}
