/*
 * Applies a GPU contrast filter to a Bitmap image resource and builds the cache key for that step.
 * Each constructor makes its own filter and sets its contrast at most once, and every transform
 * call reuses it with a fresh GPUImage bound to the stored context.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class ContrastFilterTransformation implements ImageTransformation<Bitmap> {
   private Context context;
   private BitmapPool bitmapPool;
   private GPUImageContrastFilter filter;
   private float contrast;

   /**
    * The filter keeps its own default contrast here, while toKeyString reports NaN,
    * so its key stays apart from any explicit contrast.
    */
   public ContrastFilterTransformation(Context context, BitmapPool bitmapPool) {
      this.filter = new GPUImageContrastFilter();
      this.context = context;
      this.bitmapPool = bitmapPool;
      this.contrast = Float.NaN;
   }

   public ContrastFilterTransformation(Context context, BitmapPool bitmapPool, float contrast) {
      this.filter = new GPUImageContrastFilter();
      this.context = context;
      this.bitmapPool = bitmapPool;
      this.contrast = contrast;
      this.filter.setContrast(contrast);
   }

   /**
    * With contrast 1.5 this yields "ContrastFilterTransformation(contrast=1.5)", so equal
    * contrasts share one key.
    */
   public String toKeyString() {
      return "ContrastFilterTransformation(contrast=" + this.contrast + ")";
   }

   /**
    * The input bitmap is recycled once the filtered copy exists, so the caller must not touch the
    * incoming resource afterwards; the result is wrapped with the stored pool.
    */
   public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
      Bitmap bitmap = resource.get();
      GPUImage imageFilter = new GPUImage(this.context);
      imageFilter.setImage(bitmap);
      imageFilter.setFilter(this.filter);
      Bitmap filtered = imageFilter.getBitmapWithFilterApplied();
      bitmap.recycle();
      return BitmapResource.obtain(filtered, this.bitmapPool);
   }
}
