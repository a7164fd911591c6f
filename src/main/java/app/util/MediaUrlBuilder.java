/*
 * Builds image and video URLs for media records from their path and file-name fields, using base
 * URLs from ServerChooser. Width and height query strings are sized against the screen width and
 * the device memory class. buildUrl is the shared builder behind getImageUrlForWidth,
 * getDefaultImageUrl, getImageUrlForPath and getVideoUrl; getImageUrl, getImageUrlNoSize and
 * getImageUrlFallback assemble their URLs inline. parseImageSize fills a record's width and height
 * from its image name, and buildSizeQuery compares that width with the screen. The class also
 * starts the video player activity and builds a repeating fade animation.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.ui.act.ActSeeonVideoPlayerTrans;

public class MediaUrlBuilder {
    /**
     * Upper bound for the size query; the same value is used for both width and height.
     */
    private static int maxWidth = 1080;
    /**
     * Filled from the first context passed in and reused afterwards, so metrics from later
     * contexts are never read.
     */
    private static DisplayMetrics displayMetrics;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * Integer division sets the scale: memory class 32 gives 64/32 = 2, while 48 gives 1 and 64 or
     * more leaves -1. With a 1080-pixel screen and scale 2, cmpWidth is 540, so media 800 wide
     * gets "?" plus both size prefixes followed by 1080, and media 540 wide or less gets "".
     */
    private static String buildSizeQuery(Context context, SeeonStructure.SeeonMedia media) {
        int memoryClass = SeeonStatus.getMemoryClass(context);
        int scale = -1;
        if (memoryClass < 64) scale = 64 / memoryClass;
        int width = media.width;
        int screenWidth = getDisplayMetrics(context).widthPixels;
        int cmpWidth = (screenWidth >= 480 && scale > 0) ? screenWidth/scale : screenWidth;
        if(width > cmpWidth) {
            return "?" + context.getResources().getString(R.string.img_width)
                    + maxWidth
                    + "&"
                    + context.getResources().getString(R.string.img_height)
                    + maxWidth;
        } else {
            return "";
        }
    }

    public static String getImageUrl(Context context, SeeonStructure.SeeonMedia media) {

        if (media == null) {
            return null;
        }
        String imgUrl = null;

        if (media.path != null) {
            String[] pathArray = media.path.split("/");
            if (!media.path.startsWith("http://")) {
                imgUrl = ServerChooser.getServer(context).getImgUrl()
                        + "/"
                        + pathArray[pathArray.length - 1]
                        + "/";
            } else {
                imgUrl = pathArray[pathArray.length - 1];
            }
        }
        if (imgUrl == null) {
            return null;
        }

        if (media.imgNm != null) {
            imgUrl = imgUrl + media.imgNm;
        }else if (media.movNm != null) {
            imgUrl = imgUrl + media.movNm;
        }

        imgUrl = imgUrl + buildSizeQuery(context, media);

        return imgUrl;
    }

    /**
     * Returns the query without a leading "?", which buildUrl adds. Example: width -1, screen 720,
     * memory class 32, so scale 2 and 720/2 = 360, giving both sizes 360; width 2000 with memory
     * class 128 keeps 2000, and 2000 is capped to maxWidth.
     */
    private static String buildWidthQuery(Context context, int width) {
        int memoryClass = SeeonStatus.getMemoryClass(context);
        int scale = -1;
        if (memoryClass < 64) scale = 64 / memoryClass;
        int cmpWidth = (width <= 0) ? getDisplayMetrics(context).widthPixels : width;
        if (cmpWidth >= 480 && scale > 0) cmpWidth /= scale;
        String query;
        if (cmpWidth < maxWidth) {
            query = context.getResources().getString(R.string.img_width)
                    + cmpWidth
                    + "&"
                    + context.getResources().getString(R.string.img_height)
                    + cmpWidth;
        } else {
            query = context.getResources().getString(R.string.img_width)
                    + maxWidth
                    + "&"
                    + context.getResources().getString(R.string.img_height)
                    + maxWidth;
        }

        return query;
    }

    /**
     * Expects names such as "photo.640x480.jpg", reading the text between the first and last dot.
     * A null name, a single dot, non-numeric parts or a missing height all end with 80 by 80,
     * overwriting any width already parsed. The record is changed in place and returned.
     */
    public static SeeonStructure.SeeonMedia parseImageSize(SeeonStructure.SeeonMedia media) {
        String imgNm = media.imgNm;
        String imgSizeString;
        try {
            if (imgNm != null) {
                int first = imgNm.indexOf(".");
                int last = imgNm.lastIndexOf(".");
                imgSizeString = imgNm.substring(first + 1, last);
                String[] imgSizeArray = imgSizeString.split("x");

                // Parsing Width
                int width = Integer.parseInt(imgSizeArray[0]);
                media.width = width;

                // Parsing Height
                int height = Integer.parseInt(imgSizeArray[1]);
                media.height = height;
            } else {
                media.width = 80;
                media.height = 80;
            }
        } catch (Exception e) {
            media.width = 80;
            media.height = 80;
        }

        return media;
    }

    /**
     * A width of -1 makes buildWidthQuery fall back to the screen width.
     */
    public static String getDefaultImageUrl(Context context, SeeonStructure.SeeonMedia media) {
        return getImageUrlForWidth(context, media, -1);
    }

    public static String getImageUrlForWidth(Context context, SeeonStructure.SeeonMedia media, int width) {
        if (media == null) {
            return null;
        }

        return buildUrl(context, media.path, media.imgNm, width, true);
    }

    /**
     * Same as the default image URL, but with an explicit path and name instead of a media record.
     */
    public static String getImageUrlForPath(Context context, String path, String img) {
        return buildUrl(context, path, img, -1, true);
    }

    public static String getImageUrlNoSize(Context context, SeeonStructure.SeeonMedia media) {
        String imgUrl = null;
        if (media == null) {
            return null;
        }
        if (media.path != null) {
            String[] pathArray = media.path.split("/");
            int length = pathArray.length - 1;
            if (!media.path.startsWith("http://")) {
                imgUrl = ServerChooser.getServer(context).getImgUrl() + "/" + pathArray[length] + "/";
            } else {
                imgUrl = ServerChooser.getServer(context).getImgUrl() + "/";
            }
        }
        if(imgUrl != null && media.imgNm != null) {
            imgUrl += media.imgNm;
        }
        return imgUrl;
    }

    /**
     * Unlike getImageUrl, a single-segment path gives base + "/" without the segment, and no size
     * query is added.
     */
    public static String getImageUrlFallback(Context context, SeeonStructure.SeeonMedia media) {
        String imgUrl = null;
        if (media == null) {
            return null;
        }
        if (media.path != null) {
            String[] pathArray = media.path.split("/");
            int length = pathArray.length - 1;
            if (!media.path.startsWith("http://")) {
                if(length > 0) imgUrl = ServerChooser.getServer(context).getImgUrl() + "/" + pathArray[length] + "/";
                else imgUrl = ServerChooser.getServer(context).getImgUrl() + "/";
            } else {
                imgUrl = pathArray[length];
            }
        }
        if(imgUrl != null && media.imgNm != null) {
            imgUrl += media.imgNm;
        }
        return imgUrl;
    }

    private static String buildUrl(Context context, String path, String imgname, int width, boolean isImage) {

        String url = null;
        if (path != null) {
            String[] pathArray = path.split("/");
            int length = pathArray.length - 1;
            if(isImage) {
                if (!path.startsWith("http://")) {
                    if (length > 0) {
                        url = ServerChooser.getServer(context).getImgUrl()
                                + "/"
                                + pathArray[length]
                                + "/";
                    } else {
                        url = ServerChooser.getServer(context).getImgUrl()
                                + "/"
                                + path
                                + "/";
                    }
                    if (imgname != null) {
                        url = url + imgname;
                    }

                    if (width >= 0 || imgname == null || !imgname.endsWith(".gif")) {
                        return url + "?" + buildWidthQuery(context, width);
                    } else {
                        url += "";
                    }
                } else {
                    if (path.contains("seeonshop")) {
                        url = ServerChooser.getServer(context).getImgUrl()
                                + "/"
                                + context.getResources().getString(R.string.img_seeonshop)
                                + "/";
                    } else {
                        url = path;
                    }

                    if (imgname != null) {
                        url = url + imgname;
                    }
                }
            } else {
                url = "https://" + ServerChooser.getServer(context).getMovUrl() + path + "/";
                url += "ori/";
                if(imgname != null) {
                    url += imgname;
                }else{
                    return url;
                }
            }
        }
        return url;
    }

    /**
     * Uses the video file name and isImage false, so the result is always https and never carries
     * a size query.
     */
    public static String getVideoUrl(Context context, SeeonStructure.SeeonMedia media) {
        if (media == null) {
            return null;
        }

        return buildUrl(context, media.path, media.movNm, -1, false);
    }

    /**
     * Only media with the encoding flag set are played; others show a short error toast. With ori
     * false the player gets the sized image URL from getDefaultImageUrl, and with ori true it gets
     * the video URL.
     */
    public static void playVideo(final Context context, SeeonStructure.SeeonMedia media, String title, boolean ori) {
        if (media.encoding) {
            Intent intent = null;
            String path = null;
            if (!ori) {
                intent = new Intent(context, ActSeeonVideoPlayerTrans.class);
                path = getDefaultImageUrl(context, media);
            } else {
                if (ori) {
                    intent = new Intent(context, ActSeeonVideoPlayerTrans.class);
                    path = getVideoUrl(context, media);
                } else return;
            }
            intent.putExtra(ActSeeonVideoPlayerTrans.EXTRA_PATH, path);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.error_cant_play_video, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fade-in runs from 0 to 1000 ms, and the fade-out starts at 1300 ms and ends at 1800 ms,
     * leaving the view fully visible for 300 ms in between. Passing false to AnimationSet lets
     * each child keep its own interpolator.
     */
    public static AnimationSet createFadeAnimation(View v) {

        AnimationSet set = new AnimationSet(false);

        Animation fadein = new AlphaAnimation(0.0f, 1.0f);
        fadein.setInterpolator(new DecelerateInterpolator());
        fadein.setDuration(1000);

        Animation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setInterpolator(new AccelerateInterpolator());
        fadeout.setStartOffset(1300);
        fadeout.setDuration(500);

        set.addAnimation(fadein);
        set.addAnimation(fadeout);
        set.setRepeatCount(Animation.INFINITE);

        // Attaching the set with setAnimation, rather than starting it, leaves the moment it runs
        // to the view's next draw.
        v.setAnimation(set);

        // All three callbacks are empty.
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return set;
    }
}
