/*
 * A ViewPager adapter over one of two banner lists, chosen by the constructor used. Each
 * constructor fills just one list, and getCount and instantiateItem check the ad list first. Each
 * page is inflated fresh, its image URL is built by MediaUrlBuilder and loaded through the
 * RequestManager, and openListener picks its tap action. destroyItem removes the page view, which
 * also serves as the page's key object.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.structure.json.core.banner;

import java.util.ArrayList;

/**
 * Pages of a banner pager: one image per banner (layout banner_pager_item, whose ivBg the parallax
 * transformer moves). A tap opens the banner's place, story or web page, in that order of
 * preference. Takes either the magazine tab's ad banners or the hot place tab's banners.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final RequestManager requestManager;
    private ArrayList<SeeonStructure.AdBanner> adBanners = null;
    private ArrayList<banner> banners = null;

    public BannerPagerAdapter(Activity activity, ArrayList<SeeonStructure.AdBanner> adBanners) {
        this.activity = activity;
        // Glide.with(activity) ties the image loads to the activity's lifecycle.
        this.requestManager = Glide.with(activity);
        this.adBanners = adBanners;
    }

    public BannerPagerAdapter(Activity activity, RequestManager requestManager, ArrayList<banner> banners) {
        this.activity = activity;
        // Falls back to an activity-scoped manager when the caller passes none.
        this.requestManager = requestManager != null ? requestManager : Glide.with(activity);
        this.banners = banners;
    }

    @Override
    public int getCount() {
        if (adBanners != null) {
            return adBanners.size();
        }
        // An adapter built with a null list shows no pages.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the finished page is added to the container at the end of
        // this method.
        View page = View.inflate(activity, R.layout.banner_pager_item, null);
        ImageView imageView = (ImageView) page.findViewById(R.id.ivBg);

        String imgUrl = null;
        View.OnClickListener clickListener = null;
        if (adBanners != null) {
            SeeonStructure.AdBanner item = adBanners.get(position);
            if (item.img != null) {
                imgUrl = MediaUrlBuilder.getDefaultImageUrl(activity, item.img);
            }
            // The ad banner's story id arrives as text, so parseId turns it into an int. A missing
            // or non-numeric id becomes 0, which openListener skips.
            clickListener = openListener(item.pid, parseId(item.tid), item.url, item.title);
        } else {
            banner item = banners.get(position);
            // Without a photo no URL is built and the page shows no image, but it can still get a
            // click listener.
            if (item.photo != null) {
                imgUrl = MediaUrlBuilder.getImageUrlForPath(activity, item.photo.path, item.photo.imgNm);
            }
            clickListener = openListener((int) item.pid, (int) item.tid, item.url, item.title);
        }

        if (imgUrl != null) {
            requestManager.load(imgUrl).into(imageView);
        }
        // A page with nothing to open gets no listener, so a tap on it does nothing.
        if (clickListener != null) {
            page.setOnClickListener(clickListener);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** A place id wins over a story id, and a story id over a link; null when the banner has none. */
    private View.OnClickListener openListener(int pid, int tid, String url, String title) {
        // Ids of 0 or less count as absent. For example, pid 12 with tid 5 opens place 12; pid 0
        // with tid 5 opens story 5; both 0 with a non-empty url opens the web page.
        if (pid > 0) {
            return ActionClickListeners.placeDetailListener(activity, pid);
        }
        if (tid > 0) {
            return ActionClickListeners.storyDetailByTidListener(activity, tid);
        }
        if (url != null && url.length() > 0) {
            return ActionClickListeners.webPageListener(activity, url, title);
        }
        return null;
    }

    /**
     * Null or unparseable text gives 0, which openListener treats as no id.
     */
    private static int parseId(String id) {
        try {
            return id != null ? Integer.parseInt(id) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
