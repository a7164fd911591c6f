/*
 * Lets the user pick one of five sort orders, coded 0 to 4, and returns the code in
 * EXTRA_SORT_TYPE with RESULT_OK. The caller passes the current code under the same key so it can
 * be highlighted. The caller also passes EXTRA_LOCATION_ON, which decides whether the location
 * option can be chosen. The close icon finishes without calling setResult, so the caller gets
 * RESULT_CANCELED and no extra.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;

import androidx.core.content.ContextCompat;

public class ChooseSortActivity extends MyActivity implements View.OnClickListener {
    /**
     * This key is read as input (the current sort, default 1) and written as output (the chosen
     * sort).
     */
    public static final String EXTRA_SORT_TYPE = "SORT_TYPE";
    public static final String EXTRA_LOCATION_ON = "LOCATION_ON";

    /**
     * Paints the pressed button in the selected style, returns its sort code, and closes at once,
     * so the highlight is shown only briefly.
     */
    private void applySortSelection(int type, int resId) {
        ((Button) findViewById(resId)).setBackgroundResource(R.drawable.bg_round_rect_orange);
        ((Button) findViewById(resId)).setTextColor(ContextCompat.getColor(this, R.color.white));

        Intent i = new Intent();
        i.putExtra(EXTRA_SORT_TYPE, type);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLocation:
                // Codes: location 0, recommendation 1, search 2, star count 3, comment count 4.
                // These must match the highlight switch in onCreate and whatever the caller
                // expects.
                applySortSelection(0, v.getId());
                break;

            case R.id.btnRecommendation:
                applySortSelection(1, v.getId());
                break;

            case R.id.btnSearch:
                applySortSelection(2, v.getId());
                break;

            case R.id.btnStarCount:
                applySortSelection(3, v.getId());
                break;

            case R.id.btnCommentCount:
                applySortSelection(4, v.getId());
                break;

            // Closing skips setResult, so the caller sees a cancel.
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sort);

        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(this);
        // When EXTRA_LOCATION_ON is false or absent, btnLocation gets no click listener and is
        // drawn gray, so code 0 cannot be picked. With the flag on, it gets an orange frame and
        // becomes clickable.
        if (getIntent().getBooleanExtra(EXTRA_LOCATION_ON, false)) {
            ((Button) findViewById(R.id.btnLocation)).setOnClickListener(this);
            ((Button) findViewById(R.id.btnLocation)).setBackgroundResource(R.drawable.bg_round_rect_orange_frame);
            ((Button) findViewById(R.id.btnLocation)).setTextColor(ContextCompat.getColor(this,R.color.renewal_orange));
        } else {
            ((Button) findViewById(R.id.btnLocation)).setBackgroundResource(R.drawable.btn_round_rect_gray_frame);
            ((Button) findViewById(R.id.btnLocation)).setTextColor(ContextCompat.getColor(this, R.color.renewal_gray));
        }

        ((Button) findViewById(R.id.btnRecommendation)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSearch)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnStarCount)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCommentCount)).setOnClickListener(this);

        // Runs after the location styling above, so a current code of 0 paints btnLocation
        // selected even when it is disabled. A missing extra gives 1, which highlights
        // recommendation. Codes outside 0 to 4 highlight nothing.
        switch (getIntent().getIntExtra(EXTRA_SORT_TYPE, 1)) {
            case 0:
                ((Button) findViewById(R.id.btnLocation)).setBackgroundResource(R.drawable.bg_round_rect_orange);
                ((Button) findViewById(R.id.btnLocation)).setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 1:
                ((Button) findViewById(R.id.btnRecommendation)).setBackgroundResource(R.drawable.bg_round_rect_orange);
                ((Button) findViewById(R.id.btnRecommendation)).setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 2:
                ((Button) findViewById(R.id.btnSearch)).setBackgroundResource(R.drawable.bg_round_rect_orange);
                ((Button) findViewById(R.id.btnSearch)).setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 3:
                ((Button) findViewById(R.id.btnStarCount)).setBackgroundResource(R.drawable.bg_round_rect_orange);
                ((Button) findViewById(R.id.btnStarCount)).setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 4:
                ((Button) findViewById(R.id.btnCommentCount)).setBackgroundResource(R.drawable.bg_round_rect_orange);
                ((Button) findViewById(R.id.btnCommentCount)).setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }
}
