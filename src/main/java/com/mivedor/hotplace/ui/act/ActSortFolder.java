/*
 * Lets the user reorder their bookmark folders and save the new order to the server. onCreate
 * posts initViews, which creates the shared folders list and the adapter, then loadFolderList
 * fetches the user's folders and appends them to that list. FolderAdapter's up and down buttons
 * move a folder one place within the list and highlight it at its new position. The header's save
 * button asks for confirmation, then sends the folder ids in the current list order and finishes
 * with RESULT_OK on a successful response. Each network call builds the client on the computation
 * scheduler, runs the request on io and delivers callbacks on the main thread.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import retrofit2.Response;
import app.util.DimensionUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActSortFolder extends MyActivity {

	private Context context = null;
	private MyApp app = null;

	private FolderAdapter folderAdapter = null;
	/**
	 * This list is shared by the adapter, the loader and the saver; its order is exactly the order
	 * that gets saved.
	 */
	private ArrayList<SeeonStructure.MyBookMarkFolder> folders = null;

	/**
	 * Requests the folder list for the signed-in user's uid taken from SeeonStatus.
	 */
	private SingleSource<JsonObject> fetchFolderList(APIInterface api) throws Exception {

		return api.getFolderList(
				app.getJwtToken(),
				SeeonStatus.getMyInfo(context).getUid(),
				0)
				.subscribeOn(Schedulers.io());
	}

	/**
	 * Parses data.bookmarkList and appends it rather than replacing, so each call adds another
	 * copy; initViews calls the loader once.
	 */
	private void onFolderListReceived(JsonObject response) throws Exception {
		JSONObject jo = new JSONObject(response.toString());
		JSONObject dt = ParsingNetData.getObject(jo, "data");
		ArrayList<SeeonStructure.MyBookMarkFolder> datas =
				ParsingNetData.parsingBookMarkFolderListData(dt, "bookmarkList");
		folders.addAll(datas);
		folderAdapter.notifyDataSetChanged();
	}

	/**
	 * Any failure only shows a toast, and the list stays as it was.
	 */
	private void onFolderListError(Throwable e) throws Exception {
		Toast.makeText(
				context,
				R.string.fail_loading_list,
				Toast.LENGTH_SHORT).show();
	}

	public void loadFolderList() {
		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class)).flatMap((api) -> {
			return fetchFolderList(api);
		}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((response) -> {
					this.onFolderListReceived(response);
				}, (err) -> {
					this.onFolderListError(err);
				});
	}

	public void initViews() {
		// Created before the adapter and the load, because getCount and onFolderListReceived both
		// read it.
		folders = new ArrayList<SeeonStructure.MyBookMarkFolder>();

		MyTopTitle header = ((MyTopTitle) this.findViewById(R.id.header));
		header.setTitleName(getString(R.string.txt_folder_manage_btn2));
		header.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActSortFolder.this.finish();
			}
		});
		// Saving happens only on OK in the confirmation dialog; Cancel just closes the dialog.
		header.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(ActSortFolder.this)
						.setTitle(R.string.notification)
						.setMessage(getString(R.string.save_modi_msg))
						.setCancelable(true)
						.setNegativeButton(
								getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton(
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										saveFolderOrder();
									}
								})
						.show();
			}
		});

		folderAdapter = new FolderAdapter();
		ListView listview = new ListView(this);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setAdapter(folderAdapter);

		listview.setScrollContainer(false);
		listview.setScrollbarFadingEnabled(false);
		listview.setScrollingCacheEnabled(false);

		// 14 dp of padding on every side, converted to pixels.
		listview.setPadding(
				DimensionUtil.dpToPx(this, 14, true),
				DimensionUtil.dpToPx(this, 14, true),
				DimensionUtil.dpToPx(this, 14, true),
				DimensionUtil.dpToPx(this, 14, true));

		this.MyAddContentView(listview);

		loadFolderList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_case);

		context = this;
		app = (MyApp)getApplication();

		if(!app.initialized) {
			app.initComponents(context);
		}

		// initViews is deferred 50 ms on the main looper after onCreate returns.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActSortFolder.this.initViews();
			}
		}, 50);
	}

	public void saveFolderOrder() {
		// comma-separated folder ids in the current list order
		String folderids = "";
		for (int i = 0; i < folders.size(); i++) {
			folderids += folders.get(i).bookmarkId;
			if (i < (folders.size() -1)) {
				folderids += ",";
			}
		}

		BodyParams.FolderIds param = new BodyParams.FolderIds(folderids);

		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class)).flatMap((api) -> {
			return requestFolderOrder(param, api);
		}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((response) -> {
					onOrderSaved(response);
				}, (err) -> {
					onOrderSaveError(err);
				});
	}

	/**
	 * Sends the comma-joined ids for the current user's uid; the call returns an empty-bodied
	 * Response.
	 */
	private SingleSource<Response<Void>> requestFolderOrder(BodyParams.FolderIds param, APIInterface api) throws Exception {
		return api.orderFolder(
				app.getJwtToken(),
				SeeonStatus.getMyInfo(context).getUid(),
				param).subscribeOn(Schedulers.io());
	}

	private void onOrderSaved(Response response) throws Exception {
		// A completed call with a non-success HTTP status is handled like a failure;
		// onOrderSaveError ignores its argument, so passing null is fine.
		if (!response.isSuccessful()) {
			onOrderSaveError(null);
			return;
		}
		Toast.makeText(ActSortFolder.this, R.string.save_complete, Toast.LENGTH_SHORT).show();
		ActSortFolder.this.setResult(RESULT_OK);
		ActSortFolder.this.finish();
	}

	private void onOrderSaveError(Throwable e) throws Exception {
		Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Also serves as the click listener for every row and arrow button. selectedPosition -1 means
	 * no row is highlighted.
	 */
	class FolderAdapter extends BaseAdapter implements View.OnClickListener {
		int selectedPosition = -1;
		boolean movedUp = false;

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored, so tags,
			// colors and listeners are always set fresh.
			view = View.inflate(ActSortFolder.this, R.layout.simple_folder_order, null);
			TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);

			tvTitle.setText(folders.get(position).title);
			ImageButton up = (ImageButton) view.findViewById(R.id.ibUp);
			ImageButton down = (ImageButton) view.findViewById(R.id.ibDown);

			// The row position is stored as a tag on both buttons and is read back in onClick.
			up.setTag(position);
			down.setTag(position);

			// bg stays 0 for unselected rows, which clears the arrow buttons' background; only the
			// selected row gets the gray selector.
			int bg = 0;
			if(position == selectedPosition) {
				view.setBackgroundColor(getResources().getColor(R.color.p_org03));
				tvTitle.setTextColor(getResources().getColor(R.color.p_white));
				bg = R.drawable.bg_gray_selector;
				up.setImageResource(R.drawable.b_up);
				down.setImageResource(R.drawable.b_down);
			} else {
				// Unselected rows alternate between two backgrounds by odd and even position.
				view.setBackgroundResource((position) % 2 ==1 ? R.drawable.bg_orange_gray_01_selector:R.drawable.bg_orange_gray_02_selector);
				tvTitle.setTextColor(getResources().getColor(R.color.p_black));
				up.setImageResource(R.drawable.b_up_op);
				down.setImageResource(R.drawable.b_down_op);
			}

			up.setBackgroundResource(bg);
			down.setBackgroundResource(bg);

			up.setOnClickListener(this);
			down.setOnClickListener(this);

			// The layout resource id is used as the row's view id, so onClick can tell a row tap
			// apart from the arrow buttons.
			view.setId(R.layout.simple_folder_order);
			view.setTag(position);
			view.setOnClickListener(this);

			return view;
		}

		@Override
		public void onClick(View view) {
			// The tag is the row position set in getView, read back through its string form.
			int tag = Integer.parseInt(view.getTag().toString());
			int newLocation = tag;

			switch (view.getId()) {
				case R.id.ibUp :
					// The top row cannot move up, so the click does nothing.
					if (tag <= 0) {
						return;
					}
					movedUp = true;
					// For example, pressing up on row 2 removes that folder and reinserts it at
					// index 1, and selectedPosition becomes 1 so the highlight follows the moved
					// folder.
					newLocation = tag - 1;

					selectedPosition = newLocation;
					SeeonStructure.MyBookMarkFolder temp = folders.get(tag);
					folders.remove(tag);
					folders.add(newLocation, temp);

					notifyDataSetChanged();
					break;

				case R.id.ibDown :
					// The last row cannot move down; for 5 folders, tag 4 returns at once.
					if (tag >= (folders.size() -1)) {
						return;
					}
					movedUp = false;
					newLocation = tag + 1;

					selectedPosition = newLocation;
					SeeonStructure.MyBookMarkFolder temp1 = folders.get(tag);
					folders.remove(tag);
					folders.add(newLocation, temp1);

					notifyDataSetChanged();
					break;

				// Tapping a row only selects it; nothing moves.
				case R.layout.simple_folder_order :
					selectedPosition = tag;

					notifyDataSetChanged();
					break;
			}
		}
	}

}
