/*
 * An AsyncTask that turns a list of image file paths into a looping animated GIF file.
 * onPreExecute optionally shows a progress dialog and picks a timestamped output path;
 * doInBackground decodes each image downsampled, scales it to ImageSize, mirrors it for the front
 * camera, rotates it by its EXIF orientation and adds it to a GifEncoder. onPostExecute, also
 * reached through onCancelled, closes the dialog, and on success broadcasts a media scan and
 * passes the path to the listener, otherwise null. Only the first list given to execute is used.
 */
package com.mivedor.hotplace.core.gif.encoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.data.SeeonStatus;

import util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GifEncodingTask extends AsyncTask<ArrayList<String>, Integer, Boolean> {

    Context ctx;
    private OnGifEncoding onGifEncoding;
    /**
     * Target edge length in pixels, used both for the decode sample size and for scaling.
     */
    private  int ImageSize = 320;
    /**
     * Set true when encoding begins and false in onPostExecute.
     */
    private boolean isRunning = false;

    private boolean autoDialog;
    private int gifPlayDelay;
    private boolean isFrontCamera;

    /**
     * Set in onPreExecute; stays null if building the path fails.
     */
    String savePath; //save path
    MyProgressDialog progressDialog;

    public GifEncodingTask(Context context, int gifPlayDelay, boolean isFrontCamera, boolean autoDialog) {      
        this.ctx = context;
        this.gifPlayDelay = gifPlayDelay;
        this.isFrontCamera = isFrontCamera;
        this.autoDialog = autoDialog;
    }

    /**
     * Decodes only the header bounds, so no pixel memory is used; 0 is returned only when an
     * exception is thrown.
     */
    public static int getBitmapOfHeight(String imagePath){
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, op);
            int mHeight = op.outHeight;
            return mHeight;
        }catch (Exception e){
            return 0;
        }
    }

    public static int getBitmapOfWidth( String imagePath){
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, op);
            int mWidth = op.outWidth;
            return mWidth;
        }catch (Exception e){
            return 0;
        }
    }



    @Override
    protected Boolean doInBackground(ArrayList<String>... obj) {


        // With no list the encoder is never opened and the task reports failure.
        if(obj != null && obj.length > 0){
            isRunning = true;

            GifEncoder gifEncoder =  new  GifEncoder();
            gifEncoder.setQuality(5);
            gifEncoder.start(savePath);
            gifEncoder.setDelay(gifPlayDelay);
            gifEncoder.setRepeat(0);

            int totalPic = obj[0].size();
            for(int position = 0; position < totalPic; position++){
                // Checked before each image. A cancelled task closes the encoder, deletes the
                // partial file and returns false.
                if( isCancelled() ){
                    gifEncoder.finish();
                    if(savePath != null){ new File(savePath).delete(); }
                    return false;
                }

                String picUrl = obj[0].get(position);

                try {
                    ExifInterface exifInterface = new ExifInterface(picUrl);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    Bitmap mBitMap = null;
                    // The sample size depends on orientation, so the edge that ends up horizontal
                    // is measured.
                    mBitMap = BitmapFactory.decodeFile(picUrl,getBitmapOption(picUrl,orientation));
                    mBitMap = ImageUtil.scaleBitmap(mBitMap, ImageSize);
                    mBitMap = ImageUtil.resizeBitmap(mBitMap, ImageSize, ImageSize);

                    if(isFrontCamera){ //front 좌우반전
                        // A matrix with -1 in the x scale flips the image left to right; this
                        // happens before the EXIF rotation.
                        float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1};

                        Matrix matrixA = new Matrix();
                        Matrix matrixB = new Matrix();
                        matrixB.setValues(mirrorY);
                        matrixA.postConcat(matrixB);
                        mBitMap = Bitmap.createBitmap(mBitMap, 0, 0, mBitMap.getWidth(), mBitMap.getHeight(), matrixA, true);
                    }

                    mBitMap = rotate(mBitMap, exifOrientationToDegrees(orientation));
                    gifEncoder.addFrame(mBitMap);
                    // Each step produced a new bitmap, and this one is released once the encoder
                    // has its frame.
                    mBitMap.recycle();
                }catch(IOException e){
                    e.printStackTrace();
                }

                publishProgress(totalPic + 1);
            }
            // The task's result is whatever finish reports, which decides between the success and
            // failure paths in onPostExecute.
            return gifEncoder.finish();
        }
        return false;
    }

    /**
     * Only the three rotation codes map to degrees; normal, undefined and flip codes all give 0.
     */
    public int exifOrientationToDegrees(int exifOrientation)
    {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){
            return 270;
        }
        return 0;
    }

    /**
     * The degree parameter receives an EXIF orientation code. Normal or 180 measures width; any
     * other code, including undefined, measures height, since 90 and 270 swap the axes. The sample
     * size is the integer quotient by ImageSize: a width of 2000 gives 6, which becomes 8 below.
     */
    public BitmapFactory.Options getBitmapOption(String sourceUri, int degree){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = true;

        if (degree == ExifInterface.ORIENTATION_NORMAL || degree == ExifInterface.ORIENTATION_ROTATE_180){
            if ( getBitmapOfWidth(sourceUri) > ImageSize ) {
                int width = getBitmapOfWidth(sourceUri);
                options.inSampleSize = width/ImageSize;
            }
        }else{
            if (getBitmapOfHeight(sourceUri) > ImageSize) {
                int height = getBitmapOfHeight(sourceUri);
                options.inSampleSize = height / ImageSize;
            }
        }

        // round the sample size up to the next power of two
        if(options.inSampleSize > 2){
            if(options.inSampleSize > 4){
                if(options.inSampleSize > 8){

                    if(options.inSampleSize > 16){
                        if(options.inSampleSize > 32){
                            options.inSampleSize = 64;
                        }else{
                            options.inSampleSize = 32;
                        }
                    }else{
                        options.inSampleSize = 16;
                    }
                }else{
                    options.inSampleSize = 8;
                }
            }else{
                options.inSampleSize = 4;
            }
        }

        return options;
    }


    public boolean isRunning() {
        return isRunning;
    }

    public boolean isShowing(){
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Routed to onPostExecute(false) so the dialog still closes and the listener gets null.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        onPostExecute(false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch(Exception e){
            e.printStackTrace();
            progressDialog = null;
        }

        if(result){
            // Asks the media scanner to index the new file so galleries can list it.
            ctx.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savePath)));

            if( onGifEncoding != null ){ onGifEncoding.OnGifEncoded(savePath); }
        }else{
            if(onGifEncoding != null){ onGifEncoding.OnGifEncoded(null); }

        }
        isRunning = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created only when autoDialog is set and none exists yet, for example after
        // show.
        if(autoDialog && progressDialog == null){
            progressDialog = MyProgressDialog.show(ctx, "", ctx.getResources().getString(R.string.cast_encoding), true, false, null);
        }

        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
            // The file name follows the pattern yyyy-MM-dd HH.mm.ss with .gif appended, inside the
            // directory returned by SeeonStatus.mkdirs.
            savePath = new File(SeeonStatus.mkdirs( this.ctx, null, false), dateFormatter.format(new Date()) + ".gif").getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        super.onProgressUpdate(values);
    }

    /**
     * Rotates about the bitmap's center; for 0 degrees, a null bitmap or an OutOfMemoryError, the
     * input is returned as is.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();

            m.setRotate(degrees, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);

            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);

                return converted;
            } catch (OutOfMemoryError ex) {

            }
        }
        return bitmap;
    }

    public void setOnGifEncodeing(OnGifEncoding onGifEncoding) {
        this.onGifEncoding = onGifEncoding;
    }

    /**
     * Creates the dialog, or shows an existing one again if it is hidden.
     */
    public void show(){
        if(progressDialog == null){
            progressDialog = MyProgressDialog.show(ctx, "", ctx.getResources().getString(R.string.cast_encoding), true, false, null);
        }else{
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }

    /**
     * Receives the saved file path on success and null on failure or cancel.
     */
    public interface OnGifEncoding {
        public abstract  void OnGifEncoded(String filePath);
    }


}
