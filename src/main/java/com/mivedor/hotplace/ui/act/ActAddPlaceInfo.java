/*
 * Shows and edits one place's details: name, short comment, phone, address, homepage,
 * introduction, directions, opening hours, days off, twelve yes/no amenities and a photo. All of
 * these live in a single PlaceDetail object that every listener and result handler reads and
 * writes. onCreate fills that object from intent extras and binds it to the views. When the
 * source-screen extra is present, onCreate also fetches the detail from the server with RxJava and
 * binds it again on the main thread. Hours come from two chained time pickers, and days off and
 * amenities come from sub-screens whose results onActivityResult folds back in. The photo passes
 * through a camera permission check, a menu, the photo editor and a multipart upload.
 */
package com.mivedor.hotplace.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.drawable.ImageLoader;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.HttpMultipartPostImage;
import com.mivedor.hotplace.core.network.MyMultipartInterface;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;

import app.util.ActivityUtil;
import app.util.DisplayUtil;
import app.util.MediaUrlBuilder;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ActAddPlaceInfo
 * 가게 정보 화면
 *
 */
public class ActAddPlaceInfo extends MyActivity {

    /**
     * Set to this in onCreate; the listeners below use these fields, so none of them may run
     * before onCreate.
     */
    private Activity activity = null; //this Activity
    private Context context = null; //this Context
    private MyApp app = null; //Application class
    private RequestManager glide = null; //Glide
    private NetworkModule networkModule = null;

    /**
     * The one model the views show and every picker, sub-screen result and server response writes.
     * parsePlaceDetail replaces it with a new object, so code should always read the field rather
     * than keep an earlier reference.
     */
    private SeeonStructure.PlaceDetail placeDetail = null;

    /**
     * Recreated by every uploadImage call. The handler's CODE_BOOLS case calls show() on it, so
     * that message must only arrive after an upload has been started.
     */
    private HttpMultipartPostImage imageUpload = null; //사진파일 전송 Task

    private ImageButton ibPhoto; //이미지 버튼
    /**
     * Chosen by showImageMenu: CODE_BOOLS when an uploaded image URL is held, otherwise CODE_OFF.
     * openPhotoEditor only removes the photo when it receives CODE_BOOLS.
     */
    int imageMenuType; //이미지 메뉴 타입 (CODE_OFF: 추가, CODE_BOOLS: 삭제)

    /** 가게 이미지 */
    public static final String EXTRA_MEDIA_IMG = "EXTRA_MEDIA_IMG";

    /** Not referenced */
    private static final int RESERVED_CODE = 1;
    /** 사진 편집 요청 코드, 썸네일 메시지 */
    private static final int CODE_PHOTO = 2;
    /** 쉬는 날 선택 요청 코드, 이미지 추가 메뉴 타입 */
    private static final int CODE_OFF = 3;
    /** 편의 항목 선택 요청 코드, 이미지 삭제 메뉴 타입, 업로드 다이얼로그 메시지 */
    private static final int CODE_BOOLS = 4;

    /**
     * Request code used
     * <br> to start ActShopElseInfo
     * */
    public static final int REQUEST_SHOP_ELSE_INFO = 0;

    /** 어느 화면에서 왔는지 (EXTRA_COME_DEAL_REGI / EXTRA_COME_DEAL_SETTINGS) */
    public static final String EXTRA_COME_DEAL = "EXTRA_COME_DEAL";
    /** 상품등록 화면에서 왔을 경우 */
    public static final String EXTRA_COME_DEAL_REGI = "EXTRA_COME_DEAL_REGI";
    /** 상품설정 화면에서 왔을 경우 */
    public static final String EXTRA_COME_DEAL_SETTINGS = "EXTRA_COME_DEAL_SETTINGS";
    /** 가게 아이디 */
    public static final String EXTRA_INT_PID = "EXTRA_INT_PID";

    /** 가게 카테고리 (bcate) */
    public static final String EXTRA_INT_BCATE = "EXTRA_INT_BCATE";
    /** 가게 카테고리 (mcate) */
    public static final String EXTRA_INT_MCATE = "EXTRA_INT_MCATE";
    /** 가게 이름 */
    public static final String EXTRA_STRING_PNAME = "EXTRA_STRING_PNAME";
    /** 가게 카테고리 이름 */
    public static final String EXTRA_STRING_CATENM = "EXTRA_STRING_CATENM";
    /** 한줄 소개 */
    public static final String EXTRA_STRING_CMT = "EXTRA_STRING_CMT";
    /** 전화 번호 */
    public static final String EXTRA_STRING_PHONE = "EXTRA_STRING_PHONE";
    /** 주소 */
    public static final String EXTRA_STRING_ADDR = "EXTRA_STRING_ADDR";
    /** 영업 시작 시간 */
    public static final String EXTRA_STRING_STARTTM = "EXTRA_STRING_STARTTM";
    /** 영업 종료 시간 */
    public static final String EXTRA_STRING_ENDTM = "EXTRA_STRING_ENDTM";
    /** 쉬는 날(휴일 등) */
    public static final String EXTRA_STRING_OFF = "EXTRA_STRING_OFF";
    /** 쉬는 날(그 외) */
    public static final String EXTRA_STRING_OFFETC = "EXTRA_STRING_OFFETC";
    /** 홈페이지 주소 */
    public static final String EXTRA_STRING_HOMEPAGE = "EXTRA_STRING_HOMEPAGE";
    /** 가게 소개 (긴 글) */
    public static final String EXTRA_STRING_INTRO = "EXTRA_STRING_INTRO";
    /** 찾아가는 길 */
    public static final String EXTRA_STRING_VISIT = "EXTRA_STRING_VISIT";

    /** 예약 가능 여부 */
    public static final String EXTRA_BOOL_RESERV = "EXTRA_BOOL_RESERV";
    /** 카드 사용 여부 */
    public static final String EXTRA_BOOL_CARD = "EXTRA_BOOL_CARD";
    /** 주차 가능 여부 */
    public static final String EXTRA_BOOL_PARKING = "EXTRA_BOOL_PARKING";
    /** 흡연 가능 여부 */
    public static final String EXTRA_BOOL_SMOKING = "EXTRA_BOOL_SMOKING";
    /** 포장 가능 여부 */
    public static final String EXTRA_BOOL_TAKEOUT = "EXTRA_BOOL_TAKEOUT";
    /** 배달 가능 여부 */
    public static final String EXTRA_BOOL_DELIVERY = "EXTRA_BOOL_DELIVERY";
    /** wifi 가능 여부 */
    public static final String EXTRA_BOOL_WIFI = "EXTRA_BOOL_WIFI";
    /** 야외 좌석 가능 여부 */
    public static final String EXTRA_BOOL_OUT_SEAT = "EXTRA_BOOL_OUT_SEAT";
    /** 단체석 여부 */
    public static final String EXTRA_BOOL_GRP_SEAT = "EXTRA_BOOL_GRP_SEAT";
    /** 유아 시설 여부 */
    public static final String EXTRA_BOOL_BABY_SEAT = "EXTRA_BOOL_BABY_SEAT";
    /** 휠체어 허용 여부 */
    public static final String EXTRA_BOOL_WHEEL = "EXTRA_BOOL_WHEEL";
    /** 애완동물 동반 여부 */
    public static final String EXTRA_BOOL_PET = "EXTRA_BOOL_PET";

    /**
     * Label resources in the same order as the twelve booleans sent to and read back from
     * ActAddPlaceInfoBools and as bo[] in bindViews. Index i names amenity i, so bo[6] set to true
     * appends the wifi label. Reordering one of these lists without the others mislabels the
     * amenities.
     */
    private int[] boolLabels = { R.string.reservation_ok, R.string.credit_card_ok, R.string.parking_ok,
            R.string.smoking_ok, R.string.takeout_ok, R.string.delivery_ok,
            R.string.wifi_ok, R.string.outdoor_ok, R.string.group_seat,
            R.string.baby_care, R.string.wheelchair, R.string.pet};

    /**
     * imageUrl is the server URL from the last upload; null makes the image menu offer adding.
     * imagePath is the local file from the photo editor. comeDeal is the source-screen extra, null
     * when the screen is opened without it.
     */
    private String imageUrl = null, imagePath = null, comeDeal = null;

    /**
     * Both pickers are built anew on each click, seeded from the times currently held in
     * placeDetail.
     */
    private TimePickerDialog startTimeDialog = null;
    private TimePickerDialog endTimeDialog = null;

    /**
     * Clickable rows, looked up and given clickListener in bindViews.
     */
    private LinearLayout operTimeLayout = null;
    private LinearLayout offLayout = null;
    private LinearLayout boolsLayout = null;

    /**
     * Looked up in bindViews and later updated in place by the end-time listener and by
     * onActivityResult.
     */
    private TextView tvPname = null, tvOperTime = null, tvOff = null, tvBools = null;
    private TextView tvTxtCount = null; //코멘트 길이

    /**
     * bindViews writes placeDetail's strings into these fields each time it runs.
     */
    private EditText etCmt = null, etPhone = null;
    private EditText etAddr = null, etHomepage = null, etIntroDetail = null, etVisit = null;

    /**
     * One listener for the hours, days-off, amenities and photo views, dispatched by view id;
     * bindViews attaches it to each of them.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {
                case R.id.operTimeLayout: {
                    // Opens at the saved start time. parseTimePart yields 0 for a missing or
                    // malformed value, so an empty time opens at 00:00; false selects the 12-hour
                    // picker layout.
                    startTimeDialog = new TimePickerDialog(context, startTimeListener,
                            parseTimePart(placeDetail.startTm, 0), parseTimePart(placeDetail.startTm, 1), false);
                    startTimeDialog.setTitle(R.string.open_time);
                    startTimeDialog.show();
                    break;
                }
                case R.id.offLayout: {
                    // The current off code and free-text reason go to ActOffSelect, and its answer
                    // comes back under CODE_OFF in onActivityResult.
                    i = new Intent(context, ActOffSelect.class);
                    i.putExtra(ActOffSelect.EXTRA_TYPE_KEY, placeDetail.off);
                    i.putExtra(ActOffSelect.EXTRA_ETC_KEY, placeDetail.offEtc);
                    startActivityForResult(i, CODE_OFF);
                    break;
                }
                case R.id.boolsLayout: {
                    i = new Intent(context, ActAddPlaceInfoBools.class);
                    // Array order must match boolLabels and the bo[] unpacking in
                    // onActivityResult, because the sub-screen exchanges the flags by position
                    // only.
                    i.putExtra(ActAddPlaceInfoBools.BOOLS_KEY, new boolean[] {placeDetail.reservationYn, placeDetail.cardYn,
                            placeDetail.parkingYn, placeDetail.smokingYn, placeDetail.takeoutYn, placeDetail.deliveryYn,
                            placeDetail.wifiYn, placeDetail.outdoorSeatYn, placeDetail.grpSeatYn, placeDetail.babyYn,
                            placeDetail.wheelchairYn, placeDetail.petYn});
                    startActivityForResult(i, CODE_BOOLS);
                    break;
                }
                case R.id.ibPhoto: {
                    // The camera permission is checked first; only a grant reaches
                    // permissionListener, which then shows the image menu.
                    TedPermission.with(context)
                            .setPermissionListener(permissionListener)
                            .setRationaleMessage(getString(R.string.need_permission_camera))
                            .setDeniedMessage(getString(R.string.denied_message))
                            .setPermissions(Manifest.permission.CAMERA)
                            .check();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Zero-pads both parts, so 9 h 5 min becomes "09:05", which parseTimePart can later
            // split on the colon.
            String tm = (hourOfDay < 10 ? "0" : "") + hourOfDay;
            tm += ":";
            tm += (minute < 10 ? "0" : "") + minute;
            // The start time is stored before the end picker opens. Cancelling the end picker
            // therefore keeps the new start but leaves the displayed range as it was, since only
            // the end listener updates tvOperTime.
            placeDetail.startTm = tm;

            //시작 시간 설정 후 -> 종료 시간 설정
            endTimeDialog = new TimePickerDialog(
                    context,
                    endTimeListener,
                    parseTimePart(placeDetail.endTm, 0),
                    parseTimePart(placeDetail.endTm, 1),
                    false
            );
            // The end picker opens at the saved end time, or at 00:00 when there is none, right
            // after the start is chosen.
            endTimeDialog.setTitle(R.string.close_time);
            endTimeDialog.show();
        }
    };

    TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String tm = (hourOfDay < 10 ? "0" : "") + hourOfDay;
            tm += ":";
            tm += (minute < 10 ? "0" : "") + minute;
            // Uses the same "HH:mm" padding as the start, so 22 h 30 min is stored as "22:30".
            placeDetail.endTm = tm;
            // The label shows both parts only when both exist, for example "09:00 ~ 22:30".
            if(placeDetail.startTm != null && placeDetail.endTm != null) {
                tvOperTime.setText(placeDetail.startTm + " ~ " + placeDetail.endTm);
            }
        }
    };

    /**
     * save() also calls onNetReceive directly, with code 0 and null result and JSON, so the body
     * must not depend on any of its arguments.
     */
    NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener() {
        @Override
        public boolean onNetReceive(int reqCode, SeeonStructure.NetResult result, JSONObject json) {
            // Skips starting the next screen once this activity is destroyed, since the callback
            // can arrive after the user has left.
            if(ActivityUtil.isDestroyed(ActAddPlaceInfo.this) == false) {
                Intent intent = new Intent(context, ActShopElseInfo.class);
                // The place id is sent as a string, so pid 42 becomes "42".
                intent.putExtra(ActShopElseInfo.EXTRA_PLACE_ID, "" + placeDetail.pid);

                intent.putExtra(ActShopElseInfo.EXTRA_PNAME, placeDetail.pname);
                // ActShopElseInfo's OK result comes back under REQUEST_SHOP_ELSE_INFO, which makes
                // this screen finish.
                startActivityForResult(intent, REQUEST_SHOP_ELSE_INFO);

                // Marks this screen's result as OK right away, so the caller sees success even if
                // the user backs out of the next screen.
                setResult(RESULT_OK);
            }
            return false;
        }

        @Override
        public boolean onNetCancel() {
            return false;
        }

        @Override
        public boolean onNetError(int length, int errCode, String message) {
            // The failure toast is only shown while the activity is alive.
            if(ActivityUtil.isDestroyed(ActAddPlaceInfo.this) == false)
                Toast.makeText(context, R.string.fail_registration_place_info, Toast.LENGTH_SHORT).show();
            return false;
        }

    };

    /**
     * The no-argument constructor binds this handler to the looper of the thread creating the
     * activity, the main thread. The upload callbacks send messages here to update views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                // Shows the thumbnail from onThumb with rounded corners, stretched to fill the
                // button.
                case CODE_PHOTO:
                    ibPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                    Bitmap icon = (Bitmap)msg.obj;
                    ibPhoto.setImageBitmap(ImageLoader.getShopRoundedCornerBitmap(icon));
                    break;
                case CODE_OFF:
                    break;
                // Shows the upload task's dialog; uploadImage must already have created
                // imageUpload.
                case CODE_BOOLS:
                    imageUpload.show();
                    break;
                // Uploads the current local file again, this time with the progress dialog.
                case 5:
                    uploadImage(imagePath, true);
                    break;
                // Shows a long toast with the out-of-memory message.
                case 0:
                    Toast.makeText(context, R.string.out_of_memory_retry_app_launch, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
	 * Listener for the TedPermission result; shows the image menu when granted
	 */
	PermissionListener permissionListener = new PermissionListener() {

		@Override
		public void onPermissionGranted() {
            // Reached only after the camera permission is granted.
            showImageMenu();
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			// Appends the list of denied permission names to the message.
			Toast.makeText(activity, getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
		}
	};

    /**
     * Init method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_place_info);

        activity = this;
        context = this;
        app = (MyApp)getApplication();
        // Sets up the application's shared components if no earlier screen has done so.
        if(app.initialized == false) app.initComponents(context);
        glide = Glide.with(context);

        Intent intent = getIntent();
        // Null when the extra is absent. In that case the step header, bottom button and server
        // fetch are all skipped, and only the intent extras are shown.
        comeDeal = intent.getStringExtra(EXTRA_COME_DEAL);

        MyTopTitle tvHeader = (MyTopTitle)findViewById(R.id.header);
        String pageTxt = getResources().getString(R.string.food_recommend_title);
        tvHeader.setTitleName(pageTxt);
        tvHeader.setLeftSideBtn(R.drawable.t_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();}
                }
        );

        // Both source screens show the header and the bottom button, and both wire that button to
        // save().
        if(comeDeal != null){
            LinearLayout shopRegiHeader = (LinearLayout)findViewById(R.id.shopRegiHeader);
            shopRegiHeader.setVisibility(View.VISIBLE);
            Button buttomBtn = (Button) findViewById(R.id.btnShopManageRegi);
            buttomBtn.setVisibility(View.VISIBLE);
            // Registration flow: marks step 2 as current in the progress header and shows the step
            // message.
            if(comeDeal.equals(EXTRA_COME_DEAL_REGI)){

                LinearLayout header2TabLayout = (LinearLayout)shopRegiHeader.findViewById(R.id.tvStep02Layout);
                TextView header2TabLayout_up = (TextView)shopRegiHeader.findViewById(R.id.tvStep02Up);
                TextView header2TabLayout_down = (TextView)shopRegiHeader.findViewById(R.id.tvStep02Down);
                ImageView header2TabLayout_midRoute = (ImageView)shopRegiHeader.findViewById(R.id.img_route2);
                header2TabLayout_midRoute.setImageResource(R.drawable.b_route_over);
                header2TabLayout.setSelected(true);
                header2TabLayout_up.setSelected(true);
                header2TabLayout_down.setSelected(true);

                TextView message = (TextView)shopRegiHeader.findViewById(R.id.tvMsg);
                message.setVisibility(View.VISIBLE);
                buttomBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        save();
                    }
                });
            } else if(comeDeal.equals(EXTRA_COME_DEAL_SETTINGS)){

                // Settings flow: hides the step progress, drops the message's top margin and
                // relabels the button as save.
                LinearLayout progressLayout = (LinearLayout)shopRegiHeader.findViewById(R.id.progressLayout);
                progressLayout.setVisibility(View.GONE);
                TextView tvMsg = (TextView)shopRegiHeader.findViewById(R.id.tvMsg);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 0;
                tvMsg.setLayoutParams(lp);

                tvMsg.setVisibility(View.VISIBLE);

                buttomBtn.setText(R.string.save);
                buttomBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        save();
                    }
                });

            }
            // The fetch is asynchronous, so the intent-built placeDetail below is bound first.
            // When the response arrives, parsePlaceDetail replaces it and binds again.
            loadPlaceDetail(intent);
        }

        // Missing extras fall back to 0 for ids and categories, null for strings and false for
        // every amenity flag.
        placeDetail = new SeeonStructure.PlaceDetail();
        placeDetail.pid = intent.getIntExtra(EXTRA_INT_PID, 0);  // 가게 아이디
        placeDetail.bcate = intent.getIntExtra(EXTRA_INT_BCATE, 0);
        placeDetail.mcate = intent.getIntExtra(EXTRA_INT_MCATE, 0);
        placeDetail.pname = intent.getStringExtra(EXTRA_STRING_PNAME);
        placeDetail.cateNm = intent.getStringExtra(EXTRA_STRING_CATENM);
        placeDetail.cmt = intent.getStringExtra(EXTRA_STRING_CMT);
        placeDetail.phone = intent.getStringExtra(EXTRA_STRING_PHONE);
        placeDetail.addr = intent.getStringExtra(EXTRA_STRING_ADDR);
        placeDetail.startTm = intent.getStringExtra(EXTRA_STRING_STARTTM);
        placeDetail.endTm = intent.getStringExtra(EXTRA_STRING_ENDTM);
        placeDetail.off = intent.getStringExtra(EXTRA_STRING_OFF);
        placeDetail.offEtc = intent.getStringExtra(EXTRA_STRING_OFFETC);
        placeDetail.homepage = intent.getStringExtra(EXTRA_STRING_HOMEPAGE);
        placeDetail.intro = intent.getStringExtra(EXTRA_STRING_INTRO);
        placeDetail.visit = intent.getStringExtra(EXTRA_STRING_VISIT);
        placeDetail.reservationYn = intent.getBooleanExtra(EXTRA_BOOL_RESERV, false);
        placeDetail.cardYn = intent.getBooleanExtra(EXTRA_BOOL_CARD, false);
        placeDetail.parkingYn = intent.getBooleanExtra(EXTRA_BOOL_PARKING, false);
        placeDetail.smokingYn = intent.getBooleanExtra(EXTRA_BOOL_SMOKING, false);
        placeDetail.takeoutYn = intent.getBooleanExtra(EXTRA_BOOL_TAKEOUT, false);
        placeDetail.deliveryYn = intent.getBooleanExtra(EXTRA_BOOL_DELIVERY, false);
        placeDetail.wifiYn = intent.getBooleanExtra(EXTRA_BOOL_WIFI, false);
        placeDetail.outdoorSeatYn = intent.getBooleanExtra(EXTRA_BOOL_OUT_SEAT, false);
        placeDetail.grpSeatYn = intent.getBooleanExtra(EXTRA_BOOL_GRP_SEAT, false);
        placeDetail.babyYn= intent.getBooleanExtra(EXTRA_BOOL_BABY_SEAT, false);
        placeDetail.wheelchairYn= intent.getBooleanExtra(EXTRA_BOOL_WHEEL, false);
        placeDetail.petYn= intent.getBooleanExtra(EXTRA_BOOL_PET, false);
        // The place image arrives as a Parcelable; null leaves the photo button with its layout
        // image.
        placeDetail.img = intent.getParcelableExtra(EXTRA_MEDIA_IMG);

        // Runs after placeDetail is filled, since every view is bound from it.
        bindViews();
    }

    /**
     * Open photo editor, or remove the current photo.
     *
     * @param which Which was pressed.
     * @param type Image menu type.
     */
    private void openPhotoEditor(int which, int type){
        Intent i = null;
        // which is the item's position in the add_img or remove_img array: 0 camera, 1 gallery, 2
        // remove.
        switch(which){
            case 0: //Camera
                i = new Intent(context, SeeonPhotoEditor2.class);
                i.putExtra("mode", SeeonPhotoEditor2.TAKE_CAMERA);
                // The editor's result returns under CODE_PHOTO with the edited file's path, which
                // onActivityResult then uploads.
                startActivityForResult(i, CODE_PHOTO);
                break;
            case 1: //Gallery
                i = new Intent(context, SeeonPhotoEditor2.class);
                i.putExtra("mode", SeeonPhotoEditor2.TAKE_GALLERY);
                startActivityForResult(i, CODE_PHOTO);
                break;
            case 2:
                // Removal applies only when the menu was the remove menu, that is, when an image
                // URL was held. Clearing both imageUrl and imagePath makes the next menu offer
                // adding again.
                if(type == CODE_BOOLS){
                    switch(type){
                        case CODE_BOOLS: //Photo 삭제
                            ibPhoto.setImageResource(R.drawable.b_photo_02);
                            ibPhoto.setScaleType(ImageView.ScaleType.CENTER);
                            imageUrl = null;
                            imagePath = null;
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    private void loadPlaceDetail(Intent i) {
        final int placeId = i.getIntExtra(EXTRA_INT_PID, 0);
        String url = app.getBaseUrl();
        // Builds the API client on a computation thread, runs the request on io, and parses and
        // binds on the main thread. Failures of the request only print a stack trace.
        Single.just(APIClient.getClient(url).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(apiInterface -> requestStoreDetail(placeId, apiInterface))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> parsePlaceDetail(jsonObject), throwable -> logError(throwable));

    }

    private SingleSource<JsonObject> requestStoreDetail(int placeId, APIInterface apiInterface) throws Exception{
        // Sends the stored JWT, the place id and the device's current latitude and longitude from
        // the location manager.
        return apiInterface.getStoreDetail(
                app.getJwtToken(),
                placeId,
                SeeonLocationManager.getLat(context),
                SeeonLocationManager.getLng(context))
                .subscribeOn(Schedulers.io());
    }

    private void parsePlaceDetail(JsonObject object) throws Exception {
        // Gson's JsonObject is serialized and parsed again with org.json to take its "data"
        // member. A response without that member throws here, before placeDetail is replaced.
        JSONObject jsonObject = new JSONObject(object.toString()).getJSONObject("data");
        placeDetail = ParsingNetData.parsingPlaceDetailData(getResources(), jsonObject);
        bindViews();
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * @param tm "HH:mm" time string
     * @param how 0 for the hour, 1 for the minute
     */
    private int parseTimePart(String tm, int how){
        // Null input, no colon, a non-numeric part or a how other than 0 or 1 all yield 0. For
        // "21:45", index is 2, so how 0 gives 21 and how 1 gives 45; " 9: 05" gives 9 and 5 after
        // trimming.
        if(tm == null) return 0;

        int index = tm.indexOf(":");
        if(index == -1) return 0;

        try{
            if(how == 0)
                return Integer.parseInt(tm.substring(0, index).trim());
            else if(how == 1)
                return Integer.parseInt(tm.substring(index + 1).trim());

        } catch(Exception e){
            e.printStackTrace();
            return 0;
        }
        return 0;

    }

    /**
     * @param path Gallery photo file path.
     * @param dialog If you want to show progress dialog, set value is true
     */
    public void uploadImage(String path, boolean dialog){
        // A fresh task for each call. Its own thumbnail rounding is turned off, and the handler
        // applies rounded corners when it shows the bitmap.
        imageUpload = new HttpMultipartPostImage(context);
        imageUpload.setOnThumbRounding(false);
        imageUpload.setDialog(dialog);
        imageUpload.setMyMultipartInterface(new MyMultipartInterface() {
            @Override
            public boolean onThumb(Bitmap bitmap) {
                // A null thumbnail is ignored; otherwise the bitmap reaches the view through the
                // handler's CODE_PHOTO case.
                if(bitmap != null){
                    Message m = handler.obtainMessage(CODE_PHOTO, bitmap);
                    handler.sendMessage(m);
                }
                return true;
            }

            @Override
            public boolean onCancel() {
                // A cancelled upload clears the URL, so the next image menu offers adding instead
                // of removing.
                imageUrl = null;
                return false;
            }

            @Override
            public boolean onComplete(String img, String video, boolean b) {
                // A non-null URL is kept for the image menu, and save() runs when the task's flag
                // is true. A null URL from a rejected upload drops the local path; any other
                // failure returns false.
                imageUrl = img;
                if(imageUrl != null) {
                    if(b) save();
                    return true;
                }
                else{
                    if(imageUpload.isRejected()){
                        imagePath = null;
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean onComplete(SeeonStructure.MovData md, boolean b){
                return false;
            }
        });
        // Starts the upload of the given local file.
        imageUpload.execute(path);
    }

    /**
     * Runs from onCreate and again after each server response. Each run looks every view up again
     * and rewrites it from the current placeDetail.
     */
    public void bindViews(){
        operTimeLayout = (LinearLayout)findViewById(R.id.operTimeLayout);
        operTimeLayout.setOnClickListener(clickListener);
        offLayout = (LinearLayout)findViewById(R.id.offLayout);
        offLayout.setOnClickListener(clickListener);
        boolsLayout = (LinearLayout)findViewById(R.id.boolsLayout);
        boolsLayout.setOnClickListener(clickListener);

        tvTxtCount = (TextView)findViewById(R.id.tv_txt_count);
        etCmt = (EditText)findViewById(R.id.etCmt);
        etCmt.setText(placeDetail.cmt);
        etCmt.addTextChangedListener(new TextWatcher() {
            @Override

            public void afterTextChanged(Editable edit) { //글자를 입력후 수행
                //Commnet 글자 제한
                if(edit.length() > 0){
                    if(tvTxtCount.getVisibility() != View.VISIBLE )
                        tvTxtCount.setVisibility(View.VISIBLE);
                    // Shows the typed length against the limit, e.g. 3 typed characters with a
                    // resource value of 20 reads "3/20".
                    tvTxtCount.setText(edit.length() + "/" + getResources().getInteger(R.integer.max_length_cmt));
                } else {
                    tvTxtCount.setText("");
                    tvTxtCount.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {} //글자를 입력전 수행
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {} //글자를 입력시 수행 중

        });
        etCmt.setOnKeyListener(new View.OnKeyListener() {
            public int priority(){
                return  3;
            }
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes Enter on key-down so the one-line comment cannot take a line break;
                // every other key passes through.
                return ( event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER);
            }
        });
        etPhone = (EditText)findViewById(R.id.etPhone);
        etPhone.setText(placeDetail.phone);
        etAddr = (EditText)findViewById(R.id.etAddr);
        etAddr.setText(placeDetail.addr);
        etHomepage = (EditText)findViewById(R.id.etHomepage);
        etHomepage.setText(placeDetail.homepage);
            etIntroDetail = (EditText)findViewById(R.id.etIntroDetail);
            etIntroDetail.setText(placeDetail.intro);
            etVisit = (EditText)findViewById(R.id.etVisit);
            etVisit.setText(placeDetail.visit);
            tvPname = (TextView)findViewById(R.id.tvPname);
            tvPname.setText(placeDetail.pname);

            tvOperTime = (TextView)findViewById(R.id.tvOperTime);
            // Same "start ~ end" format as the end-time listener; with either time missing, the
            // layout's text stays.
            if(placeDetail.startTm != null && placeDetail.endTm != null) {
                tvOperTime.setText(placeDetail.startTm + " ~ " + placeDetail.endTm);
            }

            tvOff = (TextView)findViewById(R.id.tvOff);
            // Codes Y, A, B and C map to fixed labels. Any other code shows offEtc, or an empty
            // string when offEtc is null. A null code leaves the view as laid out.
            if(placeDetail.off != null) {
                if (placeDetail.off.equals("Y"))
                    tvOff.setText(R.string.no_holy_day);
                else if (placeDetail.off.equals("A"))
                    tvOff.setText(R.string.weekend);
                else if (placeDetail.off.equals("B"))
                    tvOff.setText(R.string.off_day);
                else if (placeDetail.off.equals("C"))
                    tvOff.setText(R.string.week_day_and_off_day);
                else {
                    String offStr = (placeDetail.off == null || placeDetail.offEtc != null) ? placeDetail.offEtc : "";
                    tvOff.setText(offStr);
                }
            }

            //뿌려야할 자리을 선택하고
            tvBools = (TextView)findViewById(R.id.tvBools);
                // Filled in boolLabels order; the indexes must match the array sent to
                // ActAddPlaceInfoBools.
                boolean[] bo = new boolean[12];

                bo[0] = placeDetail.reservationYn;
                bo[1] = placeDetail.cardYn;
                bo[2] = placeDetail.parkingYn;
                bo[3] = placeDetail.smokingYn;
                bo[4] = placeDetail.takeoutYn;
                bo[5] = placeDetail.deliveryYn;
                bo[6] = placeDetail.wifiYn;
                bo[7] = placeDetail.outdoorSeatYn;
                bo[8] = placeDetail.grpSeatYn;
                bo[9] = placeDetail.babyYn;
                bo[10] = placeDetail.wheelchairYn;
                bo[11] = placeDetail.petYn;

                StringBuffer bSb = new StringBuffer();

                //체크된 항목 이름을 이어 붙여 표시
                for(int i = 0; i < 12; i++){
                    // Each set flag appends its label plus a space, so card and wifi set gives
                    // those two labels separated by a space, with a trailing space.
                    if(bo[i] == true){
                        bSb.append(getString(boolLabels[i]) + " ");
                    }
                    // Set on every pass, so after the last pass the view shows the full list; with
                    // no flags set it is empty.
                    tvBools.setText(bSb);
                }

            ibPhoto = (ImageButton)findViewById(R.id.ibPhoto);
            // With no image in placeDetail, the button keeps whatever image it already shows.
            if(placeDetail.img != null) {
                // The built URL is only checked for null. The image actually loaded is the raw url
                // with a width of one third of the screen, so a 1080-pixel screen requests
                // "?w=360".
                if(MediaUrlBuilder.getImageUrlForWidth(context, placeDetail.img,
                            DisplayUtil.dpToPx(context, 80, false)) != null) {

                        ibPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                        int imgWidth = app.getScreenWidth() / 3;
                        String fullPath = placeDetail.img.url + "?w=" + imgWidth;
                        glide.load(fullPath).into(ibPhoto);
                    } else {
                        ibPhoto.setImageResource(R.drawable.b_photo_02);
                        ibPhoto.setScaleType(ImageView.ScaleType.CENTER);
                    }
            }
        // Attached on every bind, whether or not an image was loaded.
        ibPhoto.setOnClickListener(clickListener);
    }

    /**
     * Called by the bottom button and after an upload. No request of the app stores these fields,
     * so the form goes on to the next step as the registration result would.
     */
    public void save(){
        // Passes code 0 with null result and JSON; onNetReceive reads none of them.
        netResultListener.onNetReceive(0, null, null);
    }

    /**
     * Show takePhoto dialog list Menu.
     */
    public void showImageMenu(){
        // Defaults to the add menu; a held upload URL switches to the remove menu. The field is
        // read again when an item is tapped, so openPhotoEditor sees the value set here.
        imageMenuType = CODE_OFF;
        int strResId;
        if(imageUrl != null){
            strResId = R.array.remove_img;
            imageMenuType = CODE_BOOLS;
        } else {
            strResId = R.array.add_img;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_img_title)
                .setItems(strResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPhotoEditor(which, imageMenuType);
                    }
                })
                .show();
    }

    /**
     * <br> subclass of Activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so backing out of a sub-screen leaves placeDetail and the
        // labels unchanged.
        if (resultCode == RESULT_OK) {
            String _off = null, offEtc = null;
            switch (requestCode) {
                //편집된 사진 업로드
                case CODE_PHOTO:
                    // Uploads the edited file without a progress dialog.
                    String filePath = data.getStringExtra("file_path");
                    imagePath = filePath;
                    uploadImage(imagePath, false);
                    break;
                case CODE_OFF:
                    _off = data.getStringExtra(ActOffSelect.EXTRA_TYPE_KEY);
                    offEtc = data.getStringExtra(ActOffSelect.EXTRA_ETC_KEY);
                    // ActOffSelect must return a type, because equals is called on it directly.
                    // The mapping is the same Y/A/B/C one as in bindViews, except that other codes
                    // show offEtc as given, null included.
                    placeDetail.off = _off;
                    String offStr = "";
                    if (placeDetail.off.equals("Y"))
                        offStr = getResources().getString(R.string.no_holy_day);
                    else if (placeDetail.off.equals("A"))
                        offStr = getResources().getString(R.string.weekend);
                    else if (placeDetail.off.equals("B"))
                        offStr = getResources().getString(R.string.off_day);
                    else if (placeDetail.off.equals("C"))
                        offStr = getResources().getString(R.string.week_day_and_off_day);
                    else offStr = offEtc;
                    new StringBuilder().append("Seeon Test ").append(offStr).append(placeDetail.off);

                    tvOff.setText(offStr);
                        // The free-text reason is stored alongside the code, so a later click
                        // sends both back to ActOffSelect.
                        placeDetail.offEtc = offEtc;
                    break;
                case CODE_BOOLS:
                    boolean[] bo = data.getBooleanArrayExtra(ActAddPlaceInfoBools.BOOLS_KEY); //추가한 항목에 대한 내용 검색용 boolean Array값
                    // Only a full twelve-element array is applied; anything else leaves the flags
                    // and their label as they were.
                    if (bo != null && bo.length == 12) {
                        placeDetail.reservationYn = bo[0];
                        placeDetail.cardYn = bo[1];
                        placeDetail.parkingYn = bo[2];
                        placeDetail.smokingYn = bo[3];
                        placeDetail.takeoutYn = bo[4];
                        placeDetail.deliveryYn = bo[5];
                        placeDetail.wifiYn = bo[6];
                        placeDetail.outdoorSeatYn = bo[7];
                        placeDetail.grpSeatYn = bo[8];
                        placeDetail.babyYn = bo[9];
                        placeDetail.wheelchairYn = bo[10];
                        placeDetail.petYn = bo[11];
                        StringBuffer bSb = new StringBuffer();
                        for (int i = 0; i < 12; i++) {
                            // Rebuilds the label the same way bindViews does, one label plus a
                            // space for each set flag.
                            if (bo[i]) bSb.append(getString(boolLabels[i]) + " ");
                        }
                        tvBools.setText(bSb);
                    }

                    break;
                case REQUEST_SHOP_ELSE_INFO: //ActShopElseInfo에서 돌아온 경우
                    // The next step finished OK, so this screen passes RESULT_OK up to its caller
                    // and closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }

        }
    }
}
