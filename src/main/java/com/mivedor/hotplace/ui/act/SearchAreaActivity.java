/*
 * Lets the user choose a search area level from 0 to 4 with a SeekBar and returns it in
 * EXTRA_SEARCH_AREA with RESULT_OK. Dragging updates the label as it moves; lifting the finger
 * returns the final value and finishes. The starting level comes from the same intent key: the
 * default is 2, and negative values are replaced by 2.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;

public class SearchAreaActivity extends MyActivity {
    public static final String EXTRA_SEARCH_AREA = "SEARCH_AREA";

    /**
     * Holds the current level; it is overwritten from the intent in onCreate and on each SeekBar
     * change.
     */
    private int searchArea = -1;

    /**
     * First writes the raw number as the label, then replaces it with a string resource for levels
     * 0 to 4; any other level stays as its digits, for example 7 shows "7". bFinish is true only
     * when the touch ends.
     */
    private void setSearchArea(int searchArea, boolean bFinish) {
        ((TextView) findViewById(R.id.tvSearchArea)).setText(String.valueOf(searchArea));
        this.searchArea = searchArea;

        switch (searchArea) {
            case 0:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area0);
                break;
            case 1:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area1);
                break;
            case 2:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area2);
                break;
            case 3:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area3);
                break;
            case 4:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area4);
                break;
        }

        if (bFinish == true) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SEARCH_AREA, searchArea);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);

        // A missing extra gives 2, and a negative value is also forced to 2. Values above 4 are
        // not checked here, but setProgress clamps them to the bar's range.
        this.searchArea = getIntent().getIntExtra(EXTRA_SEARCH_AREA, 2);
        if (this.searchArea < 0)
            this.searchArea = 2;

        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SeekBar sbSearchArea = (SeekBar) findViewById(R.id.sbSearchArea);
        // Set before the listener is attached, so this does not call setSearchArea. The initial
        // label is set by the switch at the end of onCreate instead.
        sbSearchArea.setProgress(searchArea);
        sbSearchArea.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Also fires for programmatic changes, because the fromUser flag is ignored. Only
                // the label and the field change; nothing is returned to the caller yet.
                setSearchArea(seekBar.getProgress(), false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb returns the level and closes the screen, so each drag ends
                // the activity.
                setSearchArea(seekBar.getProgress(), true);
            }
        });

        // Gives the starting label; a starting level outside 0 to 4 leaves the layout's text as it
        // is.
        switch (searchArea) {
            case 0:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area0);
                break;
            case 1:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area1);
                break;
            case 2:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area2);
                break;
            case 3:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area3);
                break;
            case 4:
                ((TextView) findViewById(R.id.tvSearchArea)).setText(R.string.search_area4);
                break;
        }
    }
}
