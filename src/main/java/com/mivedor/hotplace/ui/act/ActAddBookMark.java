package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import retrofit2.Response;
import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen for picking a bookmark folder for one place. Without FROM_BOOKMARK_ID_KEY it adds a
 * bookmark; with it, it moves an existing one. On success it returns RESULT_OK and closes.
 */
public class ActAddBookMark extends MyActivity 
{
	//--------------------------------------------------------------------------------------------------------------------------------
	public static final String PID_KEY = "EXTRA_KEY_PID";				// 전달 받을 PlaceID 키정보(Integer, Required)
	public static final String PNAME_KEY = "EXTRA_KEY_PNAME";			// 전달 받을 PlaceName 키정보(String, Required)
	//--------------------------------------------------------------------------------------------------------------------------------
	public static final String FROM_BOOKMARK_ID_KEY = "EXTRA_KEY_FROM_BOOKMARKID";		// 재동록의 경우 전달 받을 FolderID

	private Context context=null;													// 컨텍스트 객체
	private MyApp app = null;														// Application 객체 생성
	
	//--------------------------------------------------------------------------------------------------------------------------------
	private int placeId;							// 핫플ID
	private ArrayList<SeeonStructure.MyBookMarkFolder> folders = null;		// 폴더목록을 관리할 배열객체
	private String placeName = null;				// 핫플 명칭
	
	/**
	 * The empty string means no folder is chosen yet. Both modes check this before saving.
	 */
	private String selectedFolderId="";				// 선택된 폴더ID
	/**
	 * loadedCount grows by pageSize after every load, whatever the server returned. The "more"
	 * button is shown only while totalCount > loadedCount. Example: after the first load
	 * loadedCount is 20, so it shows only if totalCount > 20.
	 */
	private int pageSize = 20;						// 한페이지에 표시할 개수
	private int loadedCount = 0;					// 로딩된 개수
	private int totalCount = 0;						// 총 개수
	/**
	 * -1 means no row is selected. Otherwise it equals the clicked row's view id, which is also
	 * its index in folders.
	 */
	private int selectedIndex;							// 선택인덱스 값 저장
	/**
	 * Holds the check icon of the last row built by populateFolderList.
	 */
	private ImageButton checkIcon;					// 체크 아이콘
	/**
	 * Read by onFolderListSuccess. true replaces the folder list; false appends to it.
	 */
	private boolean reloadFolders;					// 데이터 리로딩 구분여부
	/**
	 * Set after a folder is created, so the next list rebuild selects a row once and then clears
	 * it.
	 */
	private boolean folderAdded=false;
	private final CompositeDisposable disposables = new CompositeDisposable();	// 요청 구독 관리
	
	//--------------------------------------------------------------------------------------------------------------------------------
	private MyTopTitle headerTitle = null;			// 상단 타이틀
	
	private MyTextView titleView = null;			// 제목
	
	private LinearLayout addFolderLayout = null;	// 폴더추가
 	private TextView addFolderText = null;			// 폴더추가 버튼
	private TextView moreFolderText = null;			// 더보기 버튼
	private EditText folderNameEdit = null;			// 폴더 명칭 수정
	private Button addFolderButton = null;			// 폴더추가 확인 버튼
	//--------------------------------------------------------------------------------------------------------------------------------
	// 폴더명을 클릭하였을 때 처리할 이벤트 처리 클래스
	View.OnClickListener folderItemClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The parent is the vertical container built in populateFolderList. Child positions
			// match the view ids given there.
			ViewGroup vg=(ViewGroup)v.getParent();						// 컨테어너명 구하기
			
			// Row ids were set to their index in folders, so the id indexes folders directly.
			selectedIndex=v.getId();									// 현재 선택한 리스트 아이템의 id 얻기
			for(int i=0;i<vg.getChildCount();i++){
				TextView temp=(TextView)vg.getChildAt(i).findViewById(R.id.tvTitle);
				if( selectedIndex == i ){
					//--------------------------------------------------------------------------------------------------------------
					selectedFolderId = folders.get(selectedIndex).bookmarkId;			// 선택된 폴더아이디 저장
					//--------------------------------------------------------------------------------------------------------------
					vg.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.p_org));
					temp.setTextColor(getResources().getColor(R.color.p_white));
					vg.getChildAt(i).findViewById(R.id.ibcheck).setAlpha(1.0F);		// Imagebutton의 alpha 값 1.0 으로 지정하여 선명하게 보이도록 수정
					vg.getChildAt(i).findViewById(R.id.ibcheck).setVisibility(View.VISIBLE);	// 체크부분 보이기
				}else{
					temp.setTextColor(getResources().getColor(R.color.p_black));
					// Same alternating colours as populateFolderList, so deselected rows look as
					// they were first drawn.
					vg.getChildAt(i).setBackgroundColor(i%2==1 ? 0xFFF2F2F2 : 0xFFeaeaea );
					vg.getChildAt(i).findViewById(R.id.ibcheck).setVisibility(View.INVISIBLE);	// 체크부분 감추기
				}
			}
	}};
	//--------------------------------------------------------------------------------------------------------------------------------
	// 버튼 클릭하였을 때 처리할 이벤트 처리 클래스
	View.OnClickListener buttonClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.txt_addfolder:									// 폴더추가 버튼 선택시
				addFolderLayout.setVisibility(View.VISIBLE);			// 폴더추가 레이아웃 보이기
				
				// The edit box gets focus before showSoftInput, because the keyboard attaches to
				// the focused view.
				folderNameEdit.requestFocus();							// EditText에 코서 두기
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(folderNameEdit, 0);					// 키보드 보이기
				break;
			
			case R.id.txt_more_folder:
				// The server sends every folder at once, so true replaces the list instead of appending a copy.
				loadFolders(true);									// 폴더리스트 취득
				break;
				
			case R.id.btn_addfolder_ok:
				addFolder();
				break;
		}
	}};
	//--------------------------------------------------------------------------------------------------------------------------------
	//	API Call Menthods
	
	// 폴더 추가하기
	private void addFolder() 
	{
		// An empty name shows a toast and sends no request.
		String folderName = folderNameEdit.getText().toString();
		if( TextUtils.isEmpty(folderName) )
		{
			Toast.makeText(context, R.string.plz_input_folder_name, Toast.LENGTH_SHORT).show();
			return;
		}
		BodyParams.FolderTitle body = new BodyParams.FolderTitle(folderName);
		// The client is built on a computation thread and the call runs on io. Callbacks return to
		// the main thread so they can touch views.
		disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestAddFolder(body, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object ->
				{
					onAddFolderSuccess(object);
				}
				, error ->
				{
					onAddFolderError(error);
				}));
	}
	
	// (API CALL) 북마크 개별이동요청
	private SingleSource<JsonObject> requestMoveBookmark(String fromBookmarkId, BodyParams.BookmarkMove body, APIInterface api) throws Exception
	{
		// The request carries the app's JWT and the current user's uid; fromBookmarkId goes in as
		// given.
		return api.moveBookmark(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), fromBookmarkId, body)
			.subscribeOn(Schedulers.io());
	}
	// (API CALL) 북마크 개별이동요청 성공처리
	private void onMoveSuccess( JsonObject object) throws Exception 
	{
		Toast.makeText(context, R.string.save_complete, Toast.LENGTH_SHORT).show();
		// RESULT_OK tells the caller the bookmark was saved.
		setResult(RESULT_OK);
		finish();
	}
	// (API CALL) 북마크 개별이동요청 실패처리
	private void onMoveError(Throwable error) throws Exception 
	{
		//------------------------------------------------------------------------------------------
		// http 400 에러를 처리하는 루틴
		Toast toast;
		try
		{
			HttpException he = (HttpException) error;
			// The cast above expects an HttpException with an error body. The body is parsed as a
			// JSON error object.
			String msg = he.response().errorBody().string();
			
			// Error 오브젝트의 데이터를 얻음
			JSONObject obj = new JSONObject(msg);
			
			SeeonStructure.Error err = ParsingNetData.parsingError(obj);
			// A server message is shown as "message (code)". An empty message falls back to the
			// generic save failure text.
			if( !TextUtils.isEmpty(err.message) )
			{
				toast = Toast.makeText(context, err.message+" ("+err.errorCode+")", Toast.LENGTH_SHORT);
			}
			else
			{
				toast = Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT);
			}
		}
		catch( Exception e )
		{
			toast = Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT);
		}
		toast.show();
		error.printStackTrace();
	}
	
	// (API CALL) 북마크 추가요청
	private SingleSource<Response<Void>> requestAddBookmark(BodyParams.FolderId body, APIInterface api ) throws Exception 
	{
		return api.addBookmark(app.getJwtToken(), placeId, SeeonStatus.getMyInfo(context).getUid(), body)
				.subscribeOn(Schedulers.io());
	}
	// (API CALL) 북마크 추가요청 성공처리
	private void onAddBookmarkSuccess(Response obj ) throws Exception 
	{
		if( !obj.isSuccessful() )
		{
			Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(context, R.string.save_complete, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
	// (API CALL) 북마크 추가요청 실패처리
	private void onAddBookmarkError( Throwable error ) throws Exception 
	{
		Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
		error.printStackTrace();
	}
	
	// (API CALL) 폴더 추가 요청
	private SingleSource<JsonObject> requestAddFolder(BodyParams.FolderTitle body, APIInterface api) throws Exception 
	{
		return api.addFolder(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), body)
				.subscribeOn(Schedulers.io());
	}
	// (API CALL) 폴더 추가 요청 성공처리
	private void onAddFolderSuccess(JsonObject object) throws Exception 
	{
		Toast.makeText(context, R.string.save_complete, Toast.LENGTH_SHORT).show();
		// Set before reloading, so the rebuilt list selects a row for the new folder.
		folderAdded = true;
		addFolderLayout.setVisibility(View.GONE);				//새로운 폴더추가 레이아웃 닫기
		// true clears the current list first, so existing folders are not appended twice.
		loadFolders(true);								// 폴더리스트 재로딩
		folderNameEdit.setText("");									//새로운 폴더명을 저장할 변수 초기화
	}
	// (API CALL) 폴더 추가 요청 실패처리
	private void onAddFolderError(Throwable error) throws Exception 
	{
		Toast.makeText(context, R.string.save_bookfoledr_fail, Toast.LENGTH_SHORT).show();
		error.printStackTrace();
	}
	
	// (API CALL) 폴더 리스트 요청
	private SingleSource<JsonObject> requestFolderList(APIInterface api ) throws Exception 
	{
		return api.getFolderList(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), 0)
				.subscribeOn(Schedulers.io());
	}
	// (API CALL) 폴더 리스트 요청 성공처리
	private void onFolderListSuccess(JsonObject object) throws Exception 
	{
		// A reload starts counting again from zero and drops the folders already held.
		if( reloadFolders )
		{
			loadedCount = 0;
			// Removing the list from itself empties it.
			folders.removeAll( folders );
		}
		
		JSONObject obj = new JSONObject(object.toString());
		// The folders are read from data.bookmarkList of the response.
		obj = ParsingNetData.getObject(obj, "data");
		
		ArrayList<SeeonStructure.MyBookMarkFolder> temp = ParsingNetData.parsingBookMarkFolderListData(obj, "bookmarkList");
    	folders.addAll(temp);
    	// This adds the full page size even for a short page. Example: 7 folders returned still
    	// raises loadedCount by 20.
    	this.loadedCount += this.pageSize;

		// 화면에 값 출력
    	this.populateFolderList();
	}
	// (API CALL) 폴더 리스트 요청 실패처리
	private void onFolderListError(Throwable error) throws Exception 
	{
		Toast.makeText(context, R.string.save_book_fail, Toast.LENGTH_SHORT).show();
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	//	Custom Methods
	
	// (API CALL) 구성된 폴더리스트 요청
	public void loadFolders(boolean _reloadFolders)
	{
		// Stored in a field rather than passed along. If loads overlap, every pending response
		// uses the last value set.
		this.reloadFolders = _reloadFolders;
		
		disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api->requestFolderList(api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object ->
				{
					onFolderListSuccess(object);
				}
				, error ->
				{
					onFolderListError(error);
				}));
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// Custom Methods
	public void initViews()
	{
		//--------------------------------------------------------------------------------------------------------
		// 폴더목록정보를 초기화함
		this.folders = new ArrayList<SeeonStructure.MyBookMarkFolder>();
		//--------------------------------------------------------------------------------------------------------
		headerTitle = (MyTopTitle)this.findViewById(R.id.header);			// 제목뷰
		// FROM_BOOKMARK_ID_KEY selects move mode, which changes both the title and the save
		// action.
		if( this.getIntent().getStringExtra(FROM_BOOKMARK_ID_KEY) != null )
		{
			headerTitle.setTitleName(getResources().getString(R.string.txt_place_manage_btn1));
		}
		else
		{
			headerTitle.setTitleName(getResources().getString(R.string.place_favorite));
		}
		
		headerTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		// 저장버튼 -- > 북마크 이동 또는 추가 API 호출
		headerTitle.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Both move mode and add mode require a chosen folder.
				if( getIntent().getStringExtra(FROM_BOOKMARK_ID_KEY) != null )
				{
					if( !TextUtils.isEmpty(selectedFolderId) ) { moveBookmark( getIntent().getStringExtra(FROM_BOOKMARK_ID_KEY)); }
					else { Toast.makeText(context, R.string.check_folder_msg, Toast.LENGTH_SHORT).show(); }
				}
				else
				{
					if( selectedFolderId != "" ) { requestAddBookmarkToFolder(); }
					else { Toast.makeText(context, R.string.check_folder_msg, Toast.LENGTH_SHORT).show(); }
				}
			}
		});
		
		//--------------------------------------------------------------------------------------------------------
		moreFolderText = (TextView)findViewById(R.id.txt_more_folder);
		// Stays hidden until populateFolderList finds more folders than have been loaded.
		moreFolderText.setVisibility(View.GONE);
		//--------------------------------------------------------------------------------------------------------
		titleView = (MyTextView) findViewById(R.id.tvTitle);						// 핫플 명칭
		titleView.setText(placeName);
		//--------------------------------------------------------------------------------------------------------
		addFolderLayout = (LinearLayout)this.findViewById(R.id.lay_addfolder);		// 폴더추가 레이아웃
		addFolderText = (TextView)this.findViewById(R.id.txt_addfolder);			// 항목추가 버튼
		
		folderNameEdit = (EditText)findViewById(R.id.edit_foldername);				// 폴더 명칭 수정 editText
		addFolderButton = (Button)findViewById(R.id.btn_addfolder_ok);				// 폴더추가 확인 버튼

		addFolderText.setOnClickListener(buttonClickListener);						// 폴더추가 클릭 이벤트처리
		addFolderButton.setOnClickListener(buttonClickListener);					// 폴더추가 확인 버튼
		
		folderNameEdit.setTextColor(0xFF2C2C2C);									//글자색상 진회색으로 설정
		//--------------------------------------------------------------------------------------------------------
		// 폴더리스트를 요청하여 화면에 출력
		this.loadFolders(true);	// 폴더리스트 화면에 출력
		//--------------------------------------------------------------------------------------------------------
	}
	
	// (API CALL) 북마크 추가요청
	private void requestAddBookmarkToFolder()
	{
		BodyParams.FolderId body = new BodyParams.FolderId(selectedFolderId);
		// API CALL : 북마크 추가
		disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api->requestAddBookmark(body, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object ->
				{
					onAddBookmarkSuccess(object);
				}
				, error ->
				{
					onAddBookmarkError(error);
				}));
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// 취득된 폴더리스트 정보를 화면에 출력
	public void populateFolderList()
	{
		// Each rebuild starts with no highlighted row. selectedFolderId keeps its previous value.
		selectedIndex = -1;									// 리스트 초기선택값(-1)으로 설정

		LinearLayout vBar=new LinearLayout(this);
		vBar.setOrientation(LinearLayout.VERTICAL);
		
		for( int i=0; i<folders.size(); i++ )
		{
			// 폴더 리스트 정보를 화면에 출력
			View view=View.inflate(context, R.layout.simple_folder_order, null);
			
			TextView title=(TextView)view.findViewById(R.id.tvTitle);
			ImageButton ibUp = (ImageButton)view.findViewById(R.id.ibUp);
			ImageButton ibDown = (ImageButton)view.findViewById(R.id.ibDown);
			checkIcon = (ImageButton)view.findViewById(R.id.ibcheck);
			
			ibUp.setVisibility(View.GONE);					// 이동변경 처리 없이 처리만 추가함
			ibDown.setVisibility(View.GONE);
			checkIcon.setVisibility(View.INVISIBLE);		// 체크표시 일단 안보이게함
			
			title.setText(folders.get(i).title);
			
			checkIcon.setTag(Integer.valueOf(i));			// 이미지 버튼 태그 설정(리스트 아이템의 매핑번호)
			view.setTag(folders.get(i).bookmarkId);			// 현재폴더ID 태그로 설정
			
			// The row id equals its index. The click listener relies on this to find both the
			// folder and the matching child view.
			view.setId(i);									// 현재 리스트뷰의 아이디를 i로 설정
			view.setOnClickListener(folderItemClickListener);

			if(i==selectedIndex){							// 선택된 폴더 처리
				view.setBackgroundColor(getResources().getColor(R.color.p_org));
				title.setTextColor(getResources().getColor(R.color.p_white));
				checkIcon.setAlpha(1.0F);
			}else{
				title.setTextColor(getResources().getColor(R.color.p_black));
				view.setBackgroundColor( i%2==1 ?0xFFF2F2F2 : 0xFFeaeaea );
			}
			
			vBar.addView(view);
			
			// 폴더의 hpCnt를 총 개수로 처리
			if( folders.get(i).hpCnt > 0 ){
				// Each pass overwrites totalCount, so the last folder's hpCnt decides it. Zero or
				// negative counts become 0.
				totalCount = folders.get(i).hpCnt;
			}else{
				totalCount = 0;
			}
			if(folderAdded){
				// This fires while building row 0, when the container holds only that row. Row 0
				// is selected, and clearing the flag keeps it to once.
				folderItemClickListener.onClick(view);		// 폴더추가시 현재 추가한 폴더 선택하도록 함
				folderAdded=false;
			}
		}
		
		// More folders exist than have been counted as loaded, so show the "more" button.
		if( totalCount > loadedCount ){
			moreFolderText.setVisibility(View.VISIBLE);
			moreFolderText.setOnClickListener(buttonClickListener);
		
		}else{
			moreFolderText.setVisibility(View.GONE);
		}
		
		// A new container is built on every call, including each "more" load.
		MyAddContentView(vBar);
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	public void moveBookmark(String fromBookmarkId)
	{
		BodyParams.BookmarkMove body = new BodyParams.BookmarkMove(selectedFolderId, this.placeId);
	
		disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestMoveBookmark(fromBookmarkId,body, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object ->
				{
					onMoveSuccess(object);
				}
				, error ->
				{
					onMoveError(error);
				}));
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// 액티비티가 처음에 생성될 때
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 뷰를 설정함
		setContentView(R.layout.addbookmark);
		context=this;						// 컨텍스트 객체 설정
		//--------------------------------------------------------------------------------------------------------
		// Application 객체 생성
		app = (MyApp)this.getApplication();
		// Initializes shared app components only when they are not set up yet.
		if( !app.initialized )
		{
			app.initComponents(context);
		}
		//--------------------------------------------------------------------------------------------------------
		Intent intent = getIntent();
		//--------------------------------------------------------------------------------------------------------
		// 전달받은 데이터를 변수로 저장
		this.placeId = intent.getIntExtra(PID_KEY, 0);
		// placeId falls back to 0 and placeName to null when the extras are missing.
		this.placeName = intent.getStringExtra(PNAME_KEY);
		//--------------------------------------------------------------------------------------------------------
		// 핸들러를 이용해 일부 시간 여유를 주고 실행
		Handler handler = new Handler();
		// initViews runs 50 ms after onCreate. Views and the first folder load are not ready
		// before then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{
				initViews();
			}
		}, 50L);
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// 액티비티가 종료될 때
	@Override
	protected void onDestroy() 
	{
		disposables.clear();
		super.onDestroy();
	}
	//--------------------------------------------------------------------------------------------------------------------------------
}
