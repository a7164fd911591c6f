/*
 * Runs a place search screen that shows one of three lists in a single RecyclerView: recent
 * keywords stored in a Room database, live place matches fetched from the server while the user
 * types, and candidates from voice recognition. Typing schedules a delayed network lookup through
 * SearchHandler. Submitting a keyword or tapping a row stores that keyword with a timestamp,
 * reloads the recent list and opens the search result screen. Voice search binds SpeechService,
 * then starts a VoiceRecorder whose callbacks feed audio into the service, and speechListener
 * turns the final results into candidate rows. The flags isRecordable, isRecognizing and
 * isStopping, together with timerHandler and elapsedSeconds, are state shared by the recorder
 * callbacks, the voice dialog listener and the stop path.
 */
package app.util;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.db.SearchKeywordData;
import com.mivedor.hotplace.core.db.SearchKeywordDatabase;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.speech.SpeechService;
import com.mivedor.hotplace.core.speech.VoiceRecorder;
import com.mivedor.hotplace.structure.json.core.JasoSearch;
import com.mivedor.hotplace.structure.json.core.speech;
import com.mivedor.hotplace.structure.json.function.search.res_jasoSearch;
import com.mivedor.hotplace.ui.act.ActHotPlace;
import com.mivedor.hotplace.ui.act.ActSearchResult;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 장소검색 Fragment
 */
public class SearchFragment extends BaseFragment implements ActHotPlace.TabSelectListener, OnClickListener {
    private static final String TAG = "FrSearch";

    /**
     * Argument key under which newInstance stores the position it was given.
     */
    public static final String ARG_POSITION = "position";
    /**
     * The single shared fragment returned by getDefaultInstance and newInstance. It is only
     * assigned while null, so a later call with another position returns the first fragment and
     * keeps its original arguments.
     */
    public static SearchFragment instance = null;

    /**
     * Taken from the host activity in onCreateView. Used for the base URL, the JWT token and the
     * network state check.
     */
    private MyApp app = null;
    /**
     * Captured in onCreate and used for the Room builder, toasts, the result Intent and the voice
     * dialog.
     */
    private Context context = null;
    private View rootView = null;
    private LinearLayout micLayout = null;
    private ImageButton removeButton = null;
    private RelativeLayout listHeader = null;
    private TextView searchTypeText = null;
    private TextView clearAllText = null;
    private EditText searchEdit = null;
    private RecyclerView recentList = null;
    private ProgressBar progressBar = null;

    /**
     * Built in onCreate and closed in onDestroy. Every DAO call in this class is made from a
     * doInBackground method, never directly from a click or lifecycle callback.
     */
    SearchKeywordDatabase database = null;
    /**
     * Adapter for the most recently loaded keyword list. Each reload builds a new adapter instead
     * of updating this one in place.
     */
    private RecentSearchAdapter recentAdapter = null;
    /**
     * Seconds counted by timerHandler since recording started, up to 20. onVoice forwards audio
     * only while this is above zero, so the timer's first tick must have run.
     */
    private int elapsedSeconds = 0;
    private boolean unusedFlag;
    private boolean spareFlag;
    /**
     * Set around speechService.recognize so that an onVoice call arriving during another one is
     * dropped.
     */
    private boolean isRecognizing = false;
    /**
     * Master switch for voice input. The recorder callbacks call stopRecognition when it is false,
     * and it is cleared by the dialog, by network loss and by final results.
     */
    private boolean isRecordable = true;
    /**
     * True while the worker thread in stopSpeechService is tearing the service down.
     */
    private boolean isStopping = false;
    /**
     * Timeout ticker created lazily in startRecording and set back to null by stopRecognition and
     * onCancelled.
     */
    private Handler timerHandler = null;
    /**
     * The voice dialog currently in use, or null when none is active.
     */
    VoiceSearchDialog voiceDialog = null;
    private SpeechService speechService;
    private VoiceRecorder voiceRecorder;
    /**
     * Debounces typing: afterTextChanged posts message 0 to this handler 700 ms after each change.
     */
    SearchHandler searchHandler = new SearchHandler();
    /**
     * Latest trimmed text from the search box. SearchHandler reads it when the delay fires, and it
     * is reset to empty when the box is cleared.
     */
    String keyword = "";

    /**
     * The first call creates the fragment with position 2. Every later call returns that same
     * fragment.
     */
    public static SearchFragment getDefaultInstance () {
        if (instance == null) {
            instance = newInstance(2);
        }
        return instance;
    }

    /**
     * Creates and stores the fragment only if none exists yet. Otherwise the position argument is
     * not used.
     */
    public static SearchFragment newInstance(int position) {
        if (instance == null) {
            instance = new SearchFragment();
            // Supply index input as an argument.
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            instance.setArguments(args);
        }
        return instance;
    }

    /**
     * 검색어 지우기
     */
    private void clearSearchText () {
        // Emptying the box triggers afterTextChanged, which cancels any pending lookup, reloads
        // the recent keywords and shows the mic button again.
        searchEdit.setText("");
    }

    /**
     * 검색어 리스트 모두 지우기
     */
    private void clearAllKeywords () {

        // Deletes every stored keyword, then reads the table back in the same background step.
        // This way the header visibility is decided from what is actually stored after the delete.
        AppExecutors.getInstance().execute(new BackgroundTask<List<SearchKeywordData>>() {

            @Override
            protected List<SearchKeywordData> doInBackground() {
                database.searchKeywordDao().clearAll();
                return database.searchKeywordDao().getAll();
            }

            @Override
            protected void onPostExecute(List<SearchKeywordData> result) {
                // Empties the old adapter's list before a new adapter replaces it.
                if (recentAdapter != null) {
                    recentAdapter.clearItems();
                }
                // The header is shown only when at least one keyword remains. A null or empty
                // result hides it.
                if (result != null && result.size() > 0) {
                    listHeader.setVisibility(View.VISIBLE);
                } else {
                    listHeader.setVisibility(View.GONE);
                }
                // A fresh adapter over the reloaded rows replaces the old one on the RecyclerView.
                recentAdapter = new RecentSearchAdapter(result);
                recentList.setAdapter(recentAdapter);
                recentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 검색결과 보여주기
     */
    private void showSearchResults (res_jasoSearch search) {
        // A null response, or one with no data, leaves whatever list is already on screen.
        if (search == null) return;
        if (search.data == null) return;;

        // Switches the header label to live-search mode and hides clear-all, because these rows
        // are server matches rather than stored keywords.
        searchTypeText.setText(getString(R.string.jaso_search));
        clearAllText.setVisibility(View.GONE);
        // search.data.list must be non-null here, because JasoSearchAdapter reads its size
        // directly.
        recentList.setAdapter(new JasoSearchAdapter(search.data.list));
        recentList.getAdapter().notifyDataSetChanged();
    }

    /**
     * 장소검색 요청 (네트워크 검색)
     */
    class SearchHandler extends Handler {

        /**
         * Runs when the 700 ms typing delay expires. It reads the shared keyword field at that
         * moment, so the lookup uses the latest text rather than the text present when the message
         * was posted. The API interface from APIClient is wrapped in a Single and flat-mapped into
         * the request. The result is observed on the main thread and passed to showSearchResults,
         * and a failure goes to onSearchError.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            LogUtil.printPair("searchKeyword =>", keyword);
            // A blank keyword sends no request, so clearing the box between posting and firing
            // cancels the lookup.
            if (keyword != null && keyword.length() > 0) {
                // The catch covers only exceptions raised while building the chain. Failures of
                // the request itself arrive at onSearchError.
                try {
                    Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                            .subscribeOn(Schedulers.computation()).flatMap((APIInterface apiInterface) -> requestSearch(apiInterface))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe((res_jasoSearch res) -> showSearchResults(res), (Throwable error) -> onSearchError(error));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /*
            장소검색 요청
         */
        private SingleSource<res_jasoSearch> requestSearch(APIInterface api) throws Exception {
            // Asks for the first page only, with 20 items, and sends both numbers as strings ("0"
            // and "20"). The JWT token and the header value from NetworkModule go with the
            // keyword.
            int pageIndex = 0;
            int itemsPerPage = 20;
            return api.get_search(app.getJwtToken(), NetworkModule.getHeaderValue(context), keyword, ""+pageIndex, ""+itemsPerPage).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Receives failures of the delayed lookup. The list on screen keeps what it held before.
     */
    private void onSearchError (Throwable throwable) {

    }

    /**
     * Reads all stored keywords in the background. On the main thread it then restores the
     * recent-keyword label and the clear-all button, which showSearchResults and voice results
     * hide.
     */
    private void loadRecentKeywords () {

        AppExecutors.getInstance().execute(new BackgroundTask<List<SearchKeywordData>>() {
            @Override
            protected List<SearchKeywordData> doInBackground() {
                return database.searchKeywordDao().getAll();
            }

            @Override
            protected void onPostExecute(List<SearchKeywordData> result) {

                if (result != null && result.size() > 0) {
                    listHeader.setVisibility(View.VISIBLE);
                } else {
                    listHeader.setVisibility(View.GONE);
                }

                // The previous adapter's list is emptied before the new adapter is attached.
                if (recentAdapter != null) {
                    recentAdapter.clearItems();
                }

                searchTypeText.setText(getString(R.string.recently_search_keyword));
                clearAllText.setVisibility(View.VISIBLE);
                // The reloaded rows go into a new adapter, so the RecyclerView leaves live-search
                // or voice mode.
                recentAdapter = new RecentSearchAdapter(result);
                recentList.setAdapter(recentAdapter);
                recentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Lists stored keywords with their edit date. Tapping a row searches that keyword again, and
     * the delete icon removes it from the database.
     */
    public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RecentViewHolder> {

        private List<SearchKeywordData> keywords;
        /**
         * Set from the parent view group in onCreateViewHolder.
         */
        Context context;

        public RecentSearchAdapter(List<SearchKeywordData> keywords) {
            this.keywords = keywords;
        }

        @Override
        public int getItemCount() {
            // Requires a non-null list. Callers pass the DAO result directly.
            return keywords.size();
        }

        /**
         * Empties the list in place, which is the same list object that was handed to the
         * constructor.
         */
        public void clearItems() {
            if (keywords != null) {
                keywords.clear();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecentViewHolder viewHolder, final int position) {

            // Each bind reads the keyword at this position and hooks both listeners to that item.
            final SearchKeywordData item = keywords.get(position);

            if (item != null) {
                viewHolder.keywordText.setText(item.keyword);

                // editedAt holds the millisecond timestamp written by System.currentTimeMillis
                // when the keyword was last searched.
                String createdString = ActivityUtil.formatDate(item.editedAt);
                viewHolder.dateText.setText(createdString);
            }

            // Tapping a row reruns the full search flow: the keyword is stored again, the list
            // reloads and the result screen opens.
            viewHolder.rowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchKeyword(item.keyword);
                }
            });

            // Deletes by keyword text and then re-queries the whole table. The list is rebuilt
            // with a new adapter instead of removing a single row.
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppExecutors.getInstance().execute(new BackgroundTask<List<SearchKeywordData>>() {

                        @Override
                        protected List<SearchKeywordData> doInBackground() {
                            database.searchKeywordDao().removeKeyword(item.keyword);
                            return database.searchKeywordDao().getAll();
                        }

                        @Override
                        protected void onPostExecute(List<SearchKeywordData> result) {
                            if (result != null && result.size() > 0) {
                                listHeader.setVisibility(View.VISIBLE);
                            } else {
                                listHeader.setVisibility(View.GONE);
                            }
                            // The fragment's recentAdapter field is replaced from inside the old
                            // adapter, so later reloads clear the new one.
                            recentAdapter = new RecentSearchAdapter(result);
                            recentList.setAdapter(recentAdapter);
                            recentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public RecentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_recent_search, viewGroup, false);
            context = viewGroup.getContext();
            return new RecentViewHolder(view);
        }

        /**
         * Caches the four views of row_recent_search for one row.
         */
        class RecentViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rowLayout;
            public TextView keywordText;
            public TextView dateText;
            public ImageView deleteButton;

            public RecentViewHolder(View itemView) {
                super(itemView);

                rowLayout = (RelativeLayout) itemView.findViewById(R.id.rlLayout);
                keywordText = (TextView) itemView.findViewById(R.id.tvSearchKeyword);
                dateText = (TextView) itemView.findViewById(R.id.tvSearchDate);
                deleteButton = (ImageView) itemView.findViewById(R.id.ivClose);
            }
        }
    }

    /**
     * Shows server place matches or voice candidates using the same row layout as recent keywords,
     * with the clock, date and close icons hidden.
     */
    public class JasoSearchAdapter extends RecyclerView.Adapter<JasoSearchAdapter.JasoViewHolder> {

        private List<JasoSearch> keywords;
        Context context;

        public JasoSearchAdapter(List<JasoSearch> keywords) {
            this.keywords = keywords;
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }

        public void clearItems() {
            if (keywords != null) {
                keywords.clear();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull JasoViewHolder viewHolder, final int position) {

            // Each row carries a place id (pid) and a name (pname).
            final JasoSearch item = keywords.get(position);

            if (item != null) {
                viewHolder.keywordText.setText(item.pname);
            }

            // These three views are hidden on every bind because the shared layout includes them
            // for recent-keyword rows.
            viewHolder.clockIcon.setVisibility(View.GONE);
            viewHolder.dateText.setVisibility(View.GONE);
            viewHolder.closeButton.setVisibility(View.GONE);

            viewHolder.rowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A positive pid marks a real place: the detail screen opens directly and the
                    // place name is recorded as a keyword. Voice candidates carry pid -1, so they
                    // fall through to searchKeyword. For example, pid 57 opens place 57, and -1
                    // searches the spoken text.
                    if (item.pid > 0) {
                        // placeDetailListener returns a click listener, which is invoked at once
                        // with a null view.
                        ActionClickListeners.placeDetailListener(getActivity(), (int) item.pid).onClick(null);

                        AppExecutors.getInstance().execute(new BackgroundTask<List<SearchKeywordData>>() {

                            @Override
                            protected List<SearchKeywordData> doInBackground() {
                                new StringBuilder().append("searchKeyword(").append(item.pname).append(") onBackgroundThread");
                                SearchKeywordData data = new SearchKeywordData();
                                data.keyword = item.pname;
                                data.editedAt = System.currentTimeMillis();
                                // Inserts the name if no row exists for it, and otherwise only
                                // updates its timestamp, so each name is stored at most once.
                                if (database.searchKeywordDao().getSearchKeyword(item.pname) == null) {
                                    database.searchKeywordDao().insert(data);
                                } else {
                                    database.searchKeywordDao().update(data.keyword, data.editedAt);
                                }
                                return database.searchKeywordDao().getAll();
                            }

                            @Override
                            protected void onPostExecute(List<SearchKeywordData> result) {
                                new StringBuilder().append("searchKeyword(").append(result.size()).append(") onMainThread");

                                // An empty table hides the header, and any rows show it.
                                if (result.size() <= 0) {
                                    listHeader.setVisibility(View.GONE);
                                } else {
                                    listHeader.setVisibility(View.VISIBLE);
                                }

                                if (recentAdapter != null) {
                                    recentAdapter.clearItems();
                                }

                                // The refreshed recent list replaces the match list on screen
                                // behind the detail screen.
                                recentAdapter = new RecentSearchAdapter(result);
                                recentList.setAdapter(recentAdapter);
                                recentAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        searchKeyword(item.pname);
                    }
                }
            });
        }

        /**
         * Inflates the same row layout that RecentSearchAdapter uses.
         */
        @Override
        public JasoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_recent_search, viewGroup, false);
            context = viewGroup.getContext();
            return new JasoViewHolder(view);
        }

        /**
         * The holder also keeps the clock icon, because match rows must hide it.
         */
        class JasoViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rowLayout;
            public ImageView clockIcon;
            public TextView keywordText;
            public TextView dateText;
            public ImageView closeButton;

            public JasoViewHolder(View itemView) {
                super(itemView);

                rowLayout = (RelativeLayout) itemView.findViewById(R.id.rlLayout);
                clockIcon = (ImageView) itemView.findViewById(R.id.ivClock);
                keywordText = (TextView) itemView.findViewById(R.id.tvSearchKeyword);
                dateText = (TextView) itemView.findViewById(R.id.tvSearchDate);
                closeButton = (ImageView) itemView.findViewById(R.id.ivClose);
            }
        }
    }

    /**
     * 검색화면으로 이동
     */
    private void searchKeyword (String keyword) {
        // Cancels any pending delayed lookup so a late live result cannot replace the list after
        // this search starts.
        searchHandler.removeMessages(0);

        // Puts the header back into recent-keyword mode before the reload.
        searchTypeText.setText(getString(R.string.recently_search_keyword));
        clearAllText.setVisibility(View.VISIBLE);

        // A null or empty keyword only shows a toast and stores nothing.
        if (keyword != null && keyword.length() > 0) {

            // The keyword is stored or refreshed off the main thread. The list reload, the
            // analytics call and the launch of the result screen happen only after that write
            // completes.
            AppExecutors.getInstance().execute(new BackgroundTask<List<SearchKeywordData>>() {

                @Override
                protected List<SearchKeywordData> doInBackground() {
                    new StringBuilder().append("searchKeyword(").append(keyword).append(") onBackgroundThread");
                    SearchKeywordData data = new SearchKeywordData();
                    data.keyword = keyword;
                    data.editedAt = System.currentTimeMillis();
                    // Same upsert rule as match taps: insert a new keyword, otherwise refresh its
                    // editedAt.
                    if (database.searchKeywordDao().getSearchKeyword(keyword) == null) {
                        database.searchKeywordDao().insert(data);
                    } else {
                        database.searchKeywordDao().update(data.keyword, data.editedAt);
                    }
                    List<SearchKeywordData> list = database.searchKeywordDao().getAll();
                    new StringBuilder().append("searchKeyword count: ").append(list.size());
                    return list;
                }

                @Override
                protected void onPostExecute(List<SearchKeywordData> result) {
                    new StringBuilder().append("searchKeyword(").append(keyword).append(") onMainThread");

                    if (result != null && result.size() > 0) {
                        listHeader.setVisibility(View.VISIBLE);
                    } else {
                        listHeader.setVisibility(View.GONE);
                    }

                    if (recentAdapter != null) {
                        recentAdapter.clearItems();
                    }

                    recentAdapter = new RecentSearchAdapter(result);
                    recentList.setAdapter(recentAdapter);
                    recentAdapter.notifyDataSetChanged();
                    // Logs the search keyword through SearchAnalytics with the host activity.
                    SearchAnalytics.logSearchKeyword(getActivity(), keyword);

                    // The result screen receives the keyword under
                    // ActSearchResult.EXTRA_KEY_KEYWORD.
                    Intent intent = new Intent(context, ActSearchResult.class);
                    intent.putExtra(ActSearchResult.EXTRA_KEY_KEYWORD, keyword);
                    // Request code 0. onActivityResult here only calls the superclass.
                    startActivityForResult(intent, 0);
                }
            });

        } else {
            // Shows the plz_keyword message when no keyword was given.
            Toast.makeText(context, R.string.plz_keyword, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 음성 인식
     */
    private void startVoiceSearch () {
        // Returns early only when a stop is in progress and recording is already disabled. Either
        // flag on its own does not block a restart.
        if (!isRecordable && isStopping) {
            return;
        }

        // Voice input replaces any pending typed lookup, and recording is re-enabled.
        searchHandler.removeMessages(0);
        isRecordable = true;

        // With the service already bound, recording restarts at once and no dialog is opened here.
        if (speechService != null) {
            startRecording();
        } else {
            // The progress bar stays visible until onServiceConnected or onServiceDisconnected
            // hides it. Binding uses the application object, so stopSpeechService and onDestroy
            // unbind through the same object.
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getApplication().bindService(new Intent(context, SpeechService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            // Recording may start before the service has connected. onVoiceStart and onVoice skip
            // their work while speechService is null.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {

                startRecording();

                // A dialog is opened only if none exists, so a second start reuses the current
                // one.
                if (voiceDialog == null) {
                    showVoiceDialog();
                }
            } else {
                // Request code 2007 asks for RECORD_AUDIO. onPermissionResult continues the flow
                // once it is given the grant array.
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        2007);
            }
        }
    }

    /**
     * On connect, it stores the service, registers speechListener and hides the progress bar. On
     * disconnect, it drops the reference.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            speechService = SpeechService.from(binder);
            speechService.addListener(speechListener);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference cleared, the recorder callbacks stop feeding audio and
            // startVoiceSearch binds again.
            speechService = null;
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Receives recorder events. Each callback first checks isRecordable and tears everything down
     * through stopRecognition when it is false.
     */
    private final VoiceRecorder.Callback voiceCallback = new VoiceRecorder.Callback() {

        @Override
        public void onVoice(byte[] data, int size) {

            LogUtil.print("onVoice====================m_bRecodable = "+ isRecordable);

            // Audio that arrives after voice was disabled stops the recorder and timer instead of
            // being sent.
            if (!isRecordable) {
                stopRecognition();
                return;
            }

            // Drops the chunk while a previous recognize call is still running or the service is
            // not yet connected.
            if (isRecognizing || speechService == null) {
                LogUtil.print("onVoice return====================");
                return;
            }

            // With no network, voice is disabled and the failure is shown in the dialog, or as a
            // toast when no dialog exists.
            if (app.contextHelper.getNetworkState() == ContextHelper.NETWORK_NONE) {
                isRecordable = false;
                if (voiceDialog != null) {
                    voiceDialog.showFailure();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.msg_network_not_connected), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Audio is forwarded only after the first timer tick, which is posted with zero delay
            // in startRecording and sets elapsedSeconds to 1.
            if (elapsedSeconds > 0 && speechService != null) {
                try {
                    // isRecognizing is cleared again after success and in the catch block, so one
                    // failed chunk does not block the rest.
                    isRecognizing = true;
                    speechService.recognize(data, size);
                    if (voiceDialog != null) {
                        // The dialog's volume display is fed the chunk's byte count.
                        voiceDialog.updateVolume(size);
                    }
                    isRecognizing = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    isRecognizing = false;
                }
            }
        }

        // Starts a recognition session at the recorder's sample rate, but only when the service is
        // connected.
        @Override
        public void onVoiceStart() {

            LogUtil.print("onVoiceStart====================m_bRecodable = "+ isRecordable);
            if (!isRecordable) {
                stopRecognition();
                return;
            }

            if (speechService != null) {
                speechService.startRecognizing(voiceRecorder.getSampleRate());
            }
        }

        // Ends the session when the recorder reports the end of speech. Final results then arrive
        // at speechListener.
        @Override
        public void onVoiceEnd() {

            LogUtil.print("onVoiceEnd====================m_bRecodable ="+ isRecordable);

            if (!isRecordable) {
                stopRecognition();
                return;
            }

            if (speechService != null) {
                try {
                    speechService.finishRecognizing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Does nothing when voice is disabled. It resets the timeout, then replaces the recorder,
     * stopping the old one before starting a new one with voiceCallback.
     */
    private void startRecording () {

        if (!isRecordable) return;

        final Handler stopHandler;
        if (timerHandler == null) {
            // Each tick adds one second. Below 20 it schedules the next tick one second later. At
            // 20 it resets the count and shows the timeout. The first tick runs at once, so the
            // timeout lands about 19 seconds after start (ticks at 0 s through 19 s give counts 1
            // through 20).
            stopHandler = new Handler() {
                @Override
                public void handleMessage( Message msg) {
                    super.handleMessage(msg);

                    elapsedSeconds++;
                    if (elapsedSeconds < 20) {
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        elapsedSeconds = 0;
                        if (voiceDialog != null) {
                            voiceDialog.showTimeout();
                        }
                    }
                }
            };
            timerHandler = stopHandler;
        } else {
            stopHandler = timerHandler;
            // Removes pending ticks so that reuse does not run two tick chains and count twice as
            // fast.
            stopHandler.removeMessages(0);
        }

        elapsedSeconds = 0;
        // Sends the first tick immediately, which makes elapsedSeconds positive so onVoice starts
        // forwarding audio.
        stopHandler.sendEmptyMessageDelayed(0, 0);

        // Any running recorder is stopped before a new one is created.
        if (voiceRecorder != null) {
            voiceRecorder.stop();
        }
        voiceRecorder = new VoiceRecorder(voiceCallback);
        voiceRecorder.start();
    }

    /**
     * Resets the count, finishes any recognition session, then drops the timer and the recorder.
     * Each part is null-checked and set to null, so repeated calls skip what is already gone.
     */
    private void stopRecognition () {

        elapsedSeconds = 0;

        if (speechService != null) {
            speechService.finishRecognizing();
        }

        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler = null;
        }

        if (voiceRecorder != null) {
            voiceRecorder.stop();
            voiceRecorder = null;
        }
    }

    /**
     * 키보드 내리기
     */
    public void hideKeyboard() {
        // Hides the keyboard only once bindViews has found the search box.
        if(searchEdit != null) {
            AppUtils.hideKeyboard(getActivity(), searchEdit);
        }
    }

    /**
     * Only the first grant entry is checked. On grant it starts recording and opens the dialog,
     * relying on startVoiceSearch having already requested the service binding.
     */
    public void onPermissionResult (int[] grantResults) {

        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
            showVoiceDialog();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.permission_voice), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the views inside rootView and wires their listeners, so rootView must already be
     * inflated.
     */
    public void bindViews () {
        //  mic button
        micLayout = (LinearLayout) rootView.findViewById(R.id.llMic);

        //  remove button
        removeButton = (ImageButton) rootView.findViewById(R.id.ibRemove);

        //  recent list header
        listHeader = (RelativeLayout) rootView.findViewById(R.id.rlListHeader);

        //  list subtitle
        searchTypeText = (TextView) rootView.findViewById(R.id.tvSearchType);

        //  clear all button
        clearAllText = (TextView) rootView.findViewById(R.id.tvClearAll);

        //  search edit
        searchEdit = (EditText) rootView.findViewById(R.id.etSearch);

        //  recent list
        recentList = (RecyclerView) rootView.findViewById(R.id.rvRecentSearch);

        //  progress bar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // All three clickable views route to onClick, which dispatches by view id.
        micLayout.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        clearAllText.setOnClickListener(this);

        // The keyboard's search action submits the trimmed text at once, bypassing the 700 ms
        // delay.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword(searchEdit.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Text is trimmed first, so spaces alone count as empty.
            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString().trim();

                LogUtil.printPair("keyword =>", keyword);

                // Each change removes the pending message and posts a new one, so a lookup fires
                // only after 700 ms without typing. For example, typing "cafe" quickly sends one
                // request for "cafe" 700 ms after the last letter.
                if (keyword != null && keyword.length() > 0) {
                    searchHandler.removeMessages(0);
                    searchHandler.sendEmptyMessageDelayed(0, 700);
                    SearchFragment.this.keyword = keyword;

                    // While text is present, the clear button replaces the mic button.
                    micLayout.setVisibility(View.GONE);
                    removeButton.setVisibility(View.VISIBLE);
                } else {
                    // An empty box cancels the lookup, clears the shared keyword and returns to
                    // the recent list.
                    searchHandler.removeMessages(0);
                    SearchFragment.this.keyword = "";

                    loadRecentKeywords();

                    micLayout.setVisibility(View.VISIBLE);
                    removeButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the views again after the activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches clicks from the mic layout, the clear button and clear-all.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llMic:
                startVoiceSearch();
                break;

            case R.id.ibRemove:
                clearSearchText();
                break;

            case R.id.tvClearAll:
                clearAllKeywords();
                break;

            default:
                break;
        }
    }

    /**
     * The Room database is built here, so it exists before onCreateView loads the recent keywords.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        database = Room.databaseBuilder(context, SearchKeywordDatabase.class, SearchKeywordData.DATABASE_NAME).build();
    }

    /**
     * The layout is inflated without a parent. The host must be an ActHotPlace, because
     * getActivity is cast to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_search, null);
        ActHotPlace activity = (ActHotPlace) getActivity();

        if (activity != null){
            if (activity.app != null){
                app = activity.app;
            }
            // Falls back to the Application object when the activity has no app set.
            if(app == null){
                app = (MyApp) getActivity().getApplication();
            }
        }

        // Views are bound before the recent list loads, because its callback writes to listHeader
        // and recentList.
        bindViews();
        loadRecentKeywords();
        return rootView;
    }

    /**
     * Voice is disabled first so that recorder callbacks arriving mid-teardown stop instead of
     * sending audio. The service is then unregistered and unbound, the recorder and timer are
     * stopped, and finally the database is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recentAdapter != null) {
            recentAdapter.clearItems();
        }

        isRecordable = false;
        if (speechService != null) {
            speechService.removeListener(speechListener);
            getActivity().getApplication().unbindService(serviceConnection);
            speechService = null;
        }
        stopRecognition();

        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs a running recorder. When the recorder reports it cannot recognize, a toast is shown
     * and the service is stopped. Otherwise a dialog is created once, or the existing one is told
     * to listen again.
     */
    public void showVoiceDialog() {
        if (voiceRecorder == null) {
            return;
        }

        if (!voiceRecorder.getRecogable()) {
            Toast.makeText(context, context.getResources().getString(R.string.str_speech_12), Toast.LENGTH_LONG).show();;
            try {
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                }
                // Whichever step throws, the dialog reference is dropped and stopping the service
                // is attempted again.
                stopSpeechService(true);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    voiceDialog = null;
                    stopSpeechService(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    voiceDialog = null;
                    stopSpeechService(true);
                }
            }
            return;
        }

        if (voiceDialog == null) {
            // The listener reacts to dialog events. Dismissal, stop and cancel each disable voice,
            // while start re-enables it.
            voiceDialog = new VoiceSearchDialog(context, new VoiceSearchDialog.VoiceDialogListener(){

                // Dismissing disables voice, closes the dialog if it is still showing, and stops
                // and unbinds the service.
                @Override
                public void onDismissed(Dialog dialog) {
                    isRecordable = false;
                    try {
                        if (voiceDialog != null) {
                            if (voiceDialog.isShowing()) {
                                voiceDialog.dismiss();
                            }
                        }
                        voiceDialog = null;
                        stopSpeechService(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        voiceDialog = null;
                        stopSpeechService(true);
                    }
                }

                // Stop disables voice and stops the service before closing the dialog.
                @Override
                public void onStopClicked(Dialog dialog) {
                    isRecordable = false;
                    stopSpeechService(false);
                    try {
                        if (voiceDialog != null && voiceDialog.isShowing()) {
                            voiceDialog.dismiss();
                        }
                        voiceDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        voiceDialog = null;
                    }
                }

                // Start rebinds through startVoiceSearch when the service is gone, and otherwise
                // only restarts recording.
                @Override
                public void onStartClicked(Dialog dialog) {
                    isRecordable = true;
                    if (speechService == null) {
                        startVoiceSearch();
                    } else {
                        startRecording();
                    }
                }

                // Cancel drops the timer, then stopRecognition finishes the session and stops the
                // recorder, while the service stays bound.
                @Override
                public void onCancelled(Dialog dialog) {
                    isRecordable = false;
                    if (timerHandler != null) {
                        elapsedSeconds = 0;
                        timerHandler.removeMessages(0);
                        timerHandler = null;
                    }
                    stopRecognition();
                }
            });

            // Failures while showing the dialog disable voice and stop the service, so no
            // recording continues without a dialog.
            try {
                if (voiceDialog.isShowing()) {
                    voiceDialog.dismiss();
                }
                // Applies the speech_dialog_animation style before the dialog is shown.
                voiceDialog.getWindow().getAttributes().windowAnimations = R.style.speech_dialog_animation;
                voiceDialog.show();
                voiceDialog.startListening();
            } catch (Exception e) {
                e.printStackTrace();
                voiceDialog = null;
                isRecordable = false;
                stopSpeechService(true);
            }
        } else {
            // Reuses the existing dialog and restarts its listening state.
            voiceDialog.startListening();
        }
    }

    @Override
    public void onStart () {
        super.onStart();
    }

    /**
     * The screen name "search" is sent only when tab index 0 is selected.
     */
    @Override
    public void onTabSelected(int _index) {
        if (_index == 0) {
            MyApp.sendScreenName(getActivity(), "search");
        }
    }

    /**
     * Without a bound service this only stops the recorder and timer. Otherwise the teardown runs
     * on a new thread with isStopping set. The progress bar is shown on the UI thread, the
     * listener is removed and the service unbound, the recorder and timer are stopped, and then
     * isStopping and the progress bar are cleared on the UI thread. getActivity must stay non-null
     * until the thread finishes.
     */
    public void stopSpeechService(boolean unbind) {

        if (speechService == null) {
            stopRecognition();
            return;
        }

        isStopping = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });

                // The second null check covers the service being cleared between the check above
                // and this thread running.
                if (speechService != null) {
                    //  Speech Service removeListener
                    speechService.removeListener(speechListener);
                    getActivity().getApplication().unbindService(serviceConnection);
                }
                speechService = null;
                stopRecognition();

                getActivity().runOnUiThread(new Runnable(){
                    public void run() {
                        isStopping = false;
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Partial results show the top text in the dialog and keep recording. Final results stop the
     * service, list the candidates and search the top one on its own when its confidence is at
     * least 0.8.
     */
    private final SpeechService.Listener speechListener = new SpeechService.Listener() {

        @Override
        public void onSpeechRecognized (final ArrayList<speech> results, boolean isFinal) {

            // With no network, voice is disabled and the dialog shows failure. The results are
            // ignored.
            if (app.contextHelper.getNetworkState() == ContextHelper.NETWORK_NONE) {
                isRecordable = false;
                if (voiceDialog != null) {
                    voiceDialog.showFailure();
                }
                return;
            }
            new StringBuilder().append("onSpeechRecognized(speech size: ").append(results.size()).append("), isFinal: ").append(isFinal);

            // A final result ends the session: voice is disabled, the service is unbound and the
            // recorder is dismissed.
            if (isFinal) {
                isRecordable = false;
                stopSpeechService(false);
                if (voiceRecorder != null) {
                    voiceRecorder.dismiss();
                }

                // Candidates are shown only while a dialog exists.
                if (voiceDialog != null) {
                    if (results.size() > 0) {
                        // After sorting with speech.confidenceCompare, the first entry is the one
                        // tested against the 0.8 threshold below.
                        Collections.sort(results, speech.confidenceCompare);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<JasoSearch> result = new ArrayList<>();
                                for (int i = 0; i < results.size(); i++) {
                                    new StringBuilder().append("   - onSpeechRecognized(AutoSearchData: ").append(results.get(i).text).append(")");
                                    JasoSearch search = new JasoSearch();
                                    // pid -1 makes a tap on the candidate run a keyword search
                                    // instead of opening a place.
                                    search.pid = -1;
                                    search.pname = results.get(i).text;
                                    result.add(search);
                                }

                                // Switches the header to voice mode and hides clear-all, because
                                // these rows are not stored keywords.
                                searchTypeText.setText(getString(R.string.voice_search));
                                clearAllText.setVisibility(View.GONE);
                                recentList.setAdapter(new JasoSearchAdapter(result));
                                recentList.getAdapter().notifyDataSetChanged();

                                if (voiceDialog != null) {
                                    voiceDialog.showComplete();
                                }

                                // For example, a top confidence of 0.85 starts the search at once,
                                // while 0.6 only leaves the candidates for the user to tap.
                                if (results.get(0).confidence >= 0.8 && results.get(0).text != null) {
                                    searchKeyword(results.get(0).text);
                                }

                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // A final result with no candidates shows failure in the dialog.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceDialog != null) {
                                    voiceDialog.showFailure();
                                }
                            }
                        });
                    }
                }
            } else {
                // Partial results keep recording enabled so audio keeps flowing.
                isRecordable = true;

                if (results.size() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (voiceDialog != null) {
                                // Only the first partial result is shown, and a null text leaves
                                // the dialog unchanged.
                                String text = results.get(0).text;
                                if (text != null) {
                                    voiceDialog.setPartialText(text);
                                }
                            }
                        }
                    });
                }
            }
        }
    };
}
