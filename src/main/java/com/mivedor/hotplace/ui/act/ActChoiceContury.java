/*
 * Lets the user pick a country from a list of Korean country names and returns its name and code
 * to the caller through setResult. onCreate loads the primary countries first and then the full
 * list into one list, which the adapter reads directly. Typing in the search box scrolls to the
 * first matching row; the search matches Hangul initial consonants, letters in either case, and
 * exact characters otherwise. The adapter shows section labels, built lazily as rows are drawn:
 * one over the primary block and one at the first row of each initial-consonant run.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonCountryData;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.util.ArrayList;

public class ActChoiceContury extends MyActivity {

    private Context context = null;

    private MyApp app = null;
    private CountryAdapter adapter = null;
    private SeeonCountryData countryData = null;
    /**
     * Primary countries followed by the full list; a row's index here is also the id of its view,
     * which the click listener uses to find the tapped country.
     */
    private ArrayList<SeeonStructure.CountryData> countries = null;
    private ListView listView = null;

    /**
     * Bounds of the precomposed Hangul syllable block.
     */
    private static final char HANGUL_START = 0xAC00;
    private static final char HANGUL_END = 0xD7A3;
    private static final char LATIN_EXT_LIMIT = 0x024C;

    // Initial consonants (compatibility jamo) in syllable order
    private static final char[] CHOSEONG_TABLE = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
                                                0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A,
                                                0x314B, 0x314C, 0x314D, 0x314E};

    /**
     * Each initial consonant covers 21 vowels times 28 finals, so 588 consecutive syllables;
     * dividing the offset by 588 gives the table index. For example, HANGUL_START + 600 gives 600
     * / 588 = 1, so CHOSEONG_TABLE[1]. Any other character is returned unchanged.
     */
    private static char toChoseong(char hangul) {
        if (isHangulSyllable(hangul)) {
            int offset = hangul - HANGUL_START;
            int choseongIndex = offset / (21 * 28);
            return CHOSEONG_TABLE[choseongIndex];
        }
        if (isLatinLetter(hangul)) {
            return hangul;
        }
        return hangul;
    }

    private static boolean isLatinLetter(char c) {
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
    }

    private static boolean isHangulSyllable(char c) {
        return c >= HANGUL_START && c <= HANGUL_END;
    }

    private static boolean isChoseong(char c) {
        for (char jadeum : CHOSEONG_TABLE) {
            if (jadeum == c) return true;
        }
        return false;
    }

    /**
     * Returns the first index whose name matches, or -1. An empty query matches every name, so it
     * returns 0 when the list is not empty.
     */
    private int findCountryIndex(String query) {
        for (int i = 0; i < countries.size(); i++) {
            if (matchesSearch(countries.get(i).country_name, query)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Relies on getView having set each row view's id to its position.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("name", countries.get(v.getId()).country_name);
            data.putExtra("code", countries.get(v.getId()).country_code);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Tries the query as a substring at every start from 0 to target length minus query length. A
     * query longer than the target returns false. Example: "ko" against "Korea" at start 0: 'k'
     * matches 'K' through the case rule, 'o' matches exactly, so it returns true.
     */
    public static boolean matchesSearch(String target, String query) {
        final int offset = target.length() - query.length();
        final int length = query.length();

        if (offset < 0) {
            return false;
        }

        for (int i = 0; i <= offset; i++) {
            int j;
            for (j = 0; j < length; j++) {
                // A bare initial consonant in the query matches any syllable in the target that
                // starts with it.
                if (isChoseong(query.charAt(j)) && isHangulSyllable(target.charAt(i + j))) {
                    if (toChoseong(target.charAt(i + j)) != query.charAt(j)) {
                        break;
                    }
                } else if (
                        isLatinLetter(query.charAt(j))
                ) {
                    if (
                            target.charAt(i + j) != query.charAt(j)
                        &&
                                    target.charAt(i + j) != query.charAt(j) - 32
                                    && target.charAt(i + j) != query.charAt(j) + 32

                    ) {
                        break;
                    }

                } else if (target.charAt(i + j) != query.charAt(j)) {
                    break;
                }
            }
            // j reaches length only when no character broke the inner loop, meaning the whole
            // query matched at this start.
            if (j == length) return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_contury_view);
        context = this;

        app = ((MyApp) getApplication());
        if(!app.initialized) {
            app.initComponents(context);
        }

        EditText searchView = findViewById(R.id.txt_search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The search only moves the list to the first match; it never filters rows.
                String query = searchView.getText().toString().trim();
                int index = findCountryIndex(query);
                if (index != -1) {
                    listView.setSelection(index);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        try {
            countries = new ArrayList<>();
            countryData = new SeeonCountryData(context);
            countries.addAll(countryData.getPrimaryCountryNameKRData());
            countries.addAll(countryData.getCountryNameKRData());
        } catch (Exception e) {
            e.printStackTrace();

            countries.addAll(countryData.getPrimaryCountryNameKRData());
            countries.addAll(countryData.getCountryNameKRData());
        }
        adapter = new CountryAdapter();

        MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
        topTitle.setTitleName(getResources().getString(R.string.select_country));

        topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActChoiceContury.this.finish();
                    }
                }
        );

        listView = (ListView) findViewById(R.id.items);
        listView.setAdapter(adapter);
    }


    /**
     * labels and labelPositions are parallel lists: labels.get(k) is shown above the row at
     * labelPositions.get(k). Each label is added the first time a row that uses it is drawn.
     */
    public class CountryAdapter extends BaseAdapter {

        /**
         * One holder field is reused across calls, holding the holder of the row being bound.
         */
        private ViewHolder holder;


        private ArrayList<String> labels = new ArrayList<>();
        private ArrayList<Integer> labelPositions = new ArrayList<>();

        @Override
        public int getCount() {
            if (countries != null) {
                return countries.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.simple_contury, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.contury_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.contury_code);
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);

                convertView.setTag(holder);
                convertView.setOnClickListener(itemClickListener);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.reset();
            }

            try {
                // Row 0 always carries the primary-country label.
                if (position == 0) {
                    // 타이틀 리스트 없으면 추가하고 위치 추가
                    if (!labels.contains(getResources().getString(R.string.primary_country))) {
                        labels.add(getResources().getString(R.string.primary_country));
                        labelPositions.add(position);
                    }

                    int currentPosition = labels.indexOf(getResources().getString(R.string.primary_country));
                    // 새 레이블 위치인지 아닌지 검사 (같으면 레이블을 추가할 위치이므로 레이블 표시)
                    if (currentPosition >= 0 && labelPositions.get(currentPosition) == position) {
                        holder.titleView.setText(getResources().getString(R.string.primary_country));
                        holder.titleView.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleView.setVisibility(View.GONE);
                    }
                }

                // Rows past 4 get their name's initial consonant as a label. The search walks back
                // to the first row of that run, but never below row 5: if rows 8–12 share a label
                // and row 10 is drawn first, it steps 10→9→8 and records 8.
                if (position > 4) {
                    char label = toChoseong(countries.get(position).country_name.charAt(0));
                    if (!labels.contains(label + "")) {
                        int first = position;
                        while (first > 5 && toChoseong(countries.get(first - 1).country_name.charAt(0)) == label) {
                            first--;
                        }
                        labels.add(label + "");
                        labelPositions.add(first);
                    }

                    int currentPosition = labels.indexOf(label + "");
                    // 새 레이블 위치인지 아닌지 검사 (같으면 레이블을 추가할 위치이므로 레이블 표시)
                    if (currentPosition >= 0 && labelPositions.get(currentPosition) == position) {
                        holder.titleView.setText(label + "");
                        holder.titleView.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleView.setVisibility(View.GONE);
                    }
                }

                holder.nameView.setText(countries.get(position).country_name);
                holder.codeView.setText("+ " + countries.get(position).country_code);
                // Gives itemClickListener the position of the tapped row.
                convertView.setId(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView codeView;
            TextView titleView;

            /**
             * Clears a recycled row so rows that set no label, such as rows 1–4, do not keep a
             * stale title.
             */
            public void reset() {
                if (nameView != null) nameView.setText(null);
                if (codeView != null) codeView.setText(null);
                if (titleView != null) titleView.setVisibility(View.GONE);
            }
        }
    }
}
