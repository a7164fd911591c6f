package com.mivedor.hotplace.core.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.components.OnRequestDataListener;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.util.ActionClickListeners;
import app.util.CacheUtils;
import app.util.MediaUrlBuilder;

/**
 * Paged grid of user photos, four to a row; tapping a photo opens that user's story page. The
 * owner loads pages of rCnt users starting at ridx: addUserData appends a page and moves ridx on,
 * CompleteReceiveData ends the load, and scrolling to the end asks the listener for more while
 * the last page was full.
 */
public class MyUserGridView extends GridView {

    public int ridx = 0;
    public int rCnt = 20;

    private final ArrayList<SeeonStructure.UserSimple> users = new ArrayList<SeeonStructure.UserSimple>();
    private final UserAdapter adapter = new UserAdapter();
    private OnRequestDataListener requestDataListener = null;
    private int lastPageCount = 0;
    private boolean loading = false;

    public MyUserGridView(Context context) {
        super(context);
        setNumColumns(4);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CacheUtils.initCache(context);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestMore();
                }
            }
        });
    }

    public void setOnRequestDataListener(OnRequestDataListener listener) {
        this.requestDataListener = listener;
    }

    /** Starts paging again from the first user. */
    public void initRidx() {
        ridx = 0;
        lastPageCount = 0;
    }

    /** Empties the grid. */
    public void initArray() {
        users.clear();
        adapter.notifyDataSetChanged();
    }

    /** Appends a page of users; null counts as an empty page. */
    public void addUserData(ArrayList<SeeonStructure.UserSimple> page) {
        lastPageCount = page != null ? page.size() : 0;
        if (page != null) {
            users.addAll(page);
        }
        ridx += lastPageCount;
    }

    /** Ends the current load and shows the users. */
    public void CompleteReceiveData() {
        loading = false;
        adapter.notifyDataSetChanged();
    }

    private void requestMore() {
        if (loading || requestDataListener == null || lastPageCount < rCnt) {
            return;
        }
        loading = true;
        requestDataListener.onMore();
    }

    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public SeeonStructure.UserSimple getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return users.get(position).uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyUserPhoto photo = convertView instanceof MyUserPhoto ? (MyUserPhoto) convertView : new MyUserPhoto(getContext());
            SeeonStructure.UserSimple user = users.get(position);
            if (user.img != null) {
                ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(getContext(), user.img),
                        photo.getImageView(), CacheUtils.imageOptions(true));
            } else {
                photo.getImageView().setImageResource(R.drawable.person_03);
            }
            photo.setOnClickListener(ActionClickListeners.myStoryListener(getContext(), user.uid));
            return photo;
        }
    }
}
