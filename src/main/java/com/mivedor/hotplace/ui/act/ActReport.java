/*
 * Lets the user report a store review, review comment, magazine comment or profile by picking one
 * reason from a list the server supplies, and optionally block its author. onCreate reads the
 * target from the intent, maps the report type to a one-letter target type and a title, and
 * requests the reasons through NetworkModule, whose listener fills the RecyclerView with a
 * ReportAdapter. Tapping a row stores its index and code in activity fields, which the adapter
 * reads to draw radio icons. Submitting sends the report through Retrofit and RxJava, passing the
 * target uid only when blocking is on.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.ReportData;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.report.req_report;
import com.mivedor.hotplace.structure.json.function.report.res_report;

import app.util.ActivityUtil;
import app.util.ApiEndpoints;
import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActReport extends MyActivity implements View.OnClickListener {

    public static final String TARGET_NO_KEY = "targetNo";
    public static final String TYPE_KEY = "type";
    public static final String UID_KEY = "uid";

    /**
     * Values of the TYPE_KEY extra, which onCreate maps to target types S, R, M and U; any other
     * value leaves targetType empty and the title unset.
     */
    public static final int TYPE_STORE_REVIEW = 0;
    public static final int TYPE_STORE_REVIEW_COMMENT = 1;
    public static final int TYPE_MAGAZINE_COMMENT = 2;
    public static final int TYPE_PROFILE = 3;

    private Activity activity = null;
    private Context context = null;

    private MyApp app = null;
    /**
     * Index of the chosen reason row, -1 until one is tapped; submitReport refuses to send while
     * it is -1.
     */
    private int selectedReason = -1;
    private String targetType = "";
    private int targetNumber = -1;
    private int targetUid = -1;
    private String selectedReasonCode = "";


    AppCompatImageButton blockCheckBox = null;
    private RecyclerView reportList = null;

    Drawable radioOnIcon = null;
    Drawable radioOffIcon = null;
    /**
     * When true, submitReport sends targetUid and a success returns RESULT_OK; profile reports of
     * another user start with it true.
     */
    private boolean isBlocked = false;

    /**
     * Reason-list callback: skips the update if the activity has finished, otherwise parses the
     * JSON into ReportData and installs a fresh adapter and layout manager on each receive; cancel
     * and error do nothing.
     */
    NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener() {
        @Override
        public boolean onNetCancel() {
            return false;
        }

        @Override
        public boolean onNetError(int optCode, int errCode, String message) {
            return false;
        }

        @Override
        public boolean onNetReceive(int optCode, SeeonStructure.NetResult netResult, JSONObject json) {
            if(ActivityUtil.isFinished(ActReport.this)) return false;

            ArrayList<ReportData> listData= ParsingNetData.parsingReportListData(getResources(),json);
            RecyclerView.Adapter adapter = new ReportAdapter(listData);
            reportList.setLayoutManager(new LinearLayoutManager(ActReport.this));
            reportList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            return false;
        }
    };

    public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

        private List<ReportData> reports;
        Context context;

        public ReportAdapter(List<ReportData> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        public void clearReports(){
            if(reports != null)reports.clear();
        }

        @Override
        public void onBindViewHolder(ReportViewHolder reportViewHolder, final int idx) {
            // A null entry leaves the label text unset, but the click listener and radio icon are
            // still applied.
            ReportData reportData = reports.get(idx);
            if (reportData != null) {
                reportViewHolder.label.setText(reportData.codeDesc);
            }

            // The listener captures this row's position, so the code always comes from the row
            // tapped; rebinding every row moves the radio-on icon off the previous choice.
            reportViewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedReason = idx;
                    selectedReasonCode = reports.get(idx).code;
                    reportList.getAdapter().notifyDataSetChanged();
                }
            });

            // setCompoundDrawables draws with each drawable's current bounds, which is why
            // onCreate sets both icons to their intrinsic size first.
            reportViewHolder.label.setCompoundDrawables((idx == selectedReason) ? radioOnIcon : radioOffIcon, null, null, null);
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report, parent, false);
            context = parent.getContext();
            return new ReportViewHolder(v);
        }

        class ReportViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public ReportViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tvReport);
            }
        }
    }


    /**
     * Sends an empty packet as a non-POST request with a progress dialog; if starting it throws,
     * the error is printed and the list stays empty.
     */
    private void requestReportReasons() {
        try {
            NetworkModule mNetworkModule = new NetworkModule(context, app, ApiEndpoints.REPORT_CODE, netResultListener);
            mNetworkModule.setOnDialog(true);
            mNetworkModule.setRequestPost(false);
            mNetworkModule.execute(Packets.requestEmptyPacket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitReport(){
        if(selectedReason == -1)
        {
            Toast.makeText(this, R.string.not_selected_report_reason, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends -1 as the uid unless blocking is on, e.g. a plain review report of uid 42 carries
        // -1, while the same report with blocking carries 42.
        req_report request = new req_report(targetType, targetNumber, selectedReasonCode, isBlocked ? targetUid : -1);
        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
        .subscribeOn(Schedulers.computation())
        .flatMap(api -> requestReport(request, api))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onReportSuccess, this::onReportError);
    }

    /**
     * Only an HttpException with a readable body shows the server message; anything else is
     * printed, and the screen stays open in every error case.
     */
    private void onReportError(Throwable e){
        try{
            HttpException err=((HttpException)e);
            String r = err.response().errorBody().string();
            Gson gson = new Gson();
            ResBase base = gson.fromJson(r, ResBase.class);
            Toast.makeText(this, base.message, Toast.LENGTH_LONG).show();
        }catch (Exception e1){
            e1.printStackTrace();
        }

    }

    private void onReportSuccess(res_report response){
        Toast.makeText(this, R.string.allow_reported, Toast.LENGTH_LONG).show();
        // Without blocking no result is set, so the caller sees the default RESULT_CANCELED and
        // can tell a plain report from a report with a block.
        if(isBlocked)setResult(Activity.RESULT_OK);
        finish();
    }

    private SingleSource<res_report> requestReport(req_report request, APIInterface api) throws Exception{
        return api.report(app.getJwtToken(), NetworkModule.getHeaderValue(context), request).subscribeOn(Schedulers.io());
    }

    @Override
    public void onClick(View view) {
        submitReport();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_report);
		activity=this;
		context=this;
		MyApp app=(MyApp)getApplication();
		this.app=app;
		if(!app.initialized)app.initComponents(context);


		MyTopTitle  title 			= (MyTopTitle)findViewById(R.id.header);
		RelativeLayout blockArea	= (RelativeLayout)findViewById(R.id.rlBlockArea);
        blockCheckBox =(AppCompatImageButton)findViewById(R.id.cbBlock);
		reportList	= (RecyclerView)findViewById(R.id.rvReport);
		Button submit_btn = (Button)findViewById(R.id.btnReport);
		submit_btn.setOnClickListener(this);

		radioOnIcon = getResources().getDrawable(R.drawable.radio_on);
		radioOffIcon = getResources().getDrawable(R.drawable.radio_off);

		radioOnIcon.setBounds(0, 0, radioOnIcon.getIntrinsicWidth(), radioOnIcon.getIntrinsicHeight());
		radioOffIcon.setBounds(0, 0, radioOffIcon.getIntrinsicWidth(), radioOffIcon.getIntrinsicHeight());


        requestReportReasons();
		
		// The target values are read after the reason request has started; both default to -1 when
		// absent, and targetNumber is sent as read.
		targetNumber 	= getIntent().getIntExtra(TARGET_NO_KEY, -1);
		targetUid	 	= getIntent().getIntExtra(UID_KEY, -1);
		int reportType 	= getIntent().getIntExtra(TYPE_KEY, TYPE_STORE_REVIEW);
		
		switch( reportType )
		{
		case TYPE_STORE_REVIEW:
			title.setTitleName(getString(R.string.store_review) + " " + getString(R.string.go_report_title));
			targetType = "S";
			break;
		case TYPE_STORE_REVIEW_COMMENT:
			title.setTitleName(getString(R.string.store_review_comment) + " " + getString(R.string.go_report_title));
			targetType = "R";
			break;
		case TYPE_MAGAZINE_COMMENT:
			title.setTitleName(getString(R.string.magazine_comment) + " " + getString(R.string.go_report_title));
			targetType = "M";
			break;
		case TYPE_PROFILE:
			title.setTitleName(getString(R.string.profile) + " " + getString(R.string.go_report_title));
			targetType = "U";
			break;
		}

        title.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

		// 다른 사용자를 신고할 때만 차단 선택 영역을 보여주고, 프로필 신고는 항상 차단한다.
		if(targetUid > -1 && !SeeonStatus.getMyInfo(context).compareUid(targetUid))
		{
			// Shown only when a target uid is given and it is not the signed-in user's own.
			blockArea.setVisibility(View.VISIBLE);
			
			if(targetType.equals("U"))
			{
				isBlocked = true;
				blockArea.setVisibility(View.GONE);
			}
		}
		else
		{
			blockArea.setVisibility(View.GONE);
		}

        // Each tap flips isBlocked and swaps the background icon to match the new state.
        blockCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isBlocked == true)
                {
                    isBlocked = false;
                    blockCheckBox.setBackgroundResource(R.drawable.icon_check_off);
                }
                else
                {
                    isBlocked = true;
                    blockCheckBox.setBackgroundResource(R.drawable.icon_check_on);
                }
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		if(activity!=null){
			activity=null;
			context=null;
		}
		if(reportList != null) {
			// Empties the adapter's list before destruction; the list is the one the network
			// listener parsed and handed to that adapter.
			if(reportList.getAdapter() != null) ((ReportAdapter) reportList.getAdapter()).clearReports();
		}
		super.onDestroy();
	}

}
