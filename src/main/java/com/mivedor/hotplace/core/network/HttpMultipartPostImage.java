/*
 * Uploads one image in the background as a multipart POST over HTTPS and reports back through a
 * MyMultipartInterface. doInBackground copies the content in args[0] into a temp file, rejects
 * GIFs over 1 MB, hands a decoded thumbnail to the listener, picks the upload URL by argument
 * count and returns the server's JSON reply. onPreExecute builds the MyProgressBox that
 * isShowing(), show() and onPostExecute rely on, so those may only be used after execute().
 * onPostExecute checks the result code and either calls onComplete or shows a failure toast.
 */
package com.mivedor.hotplace.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.drawable.ImageLoader;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 멀티파트 업로드 데이터 구성
 *
 */
public class HttpMultipartPostImage extends AsyncTask<String, Long, JSONObject> {
    /**
     * Read timeout in milliseconds, i.e. 10 seconds, applied to the upload connection.
     */
    private static final int READ_TIME_OUT = 10000;

    private Context m_Context = null;
    private MyProgressBox m_Progress = null;
    private MyMultipartInterface m_MyMultipartIF = null;
    private HostnameVerifier m_HostnameVerifier = null;
    private HttpsURLConnection m_UrlConnection = null;
    private URL m_Url = null;
    private String m_strFilePath;
    /**
     * Set through setDialog; when true onPreExecute shows the progress dialog at once, otherwise
     * it stays hidden until show() is called.
     */
    boolean autoUpload = false;
    /**
     * Set only when a GIF is refused for size, letting the caller tell a rejection from a failed
     * upload, since both end with a null result.
     */
    boolean isRejected = false;
    boolean doRounding = false;
    /**
     * When true, onComplete receives the source path and the app's picture folder is left
     * untouched after success.
     */
    boolean needKeepFile = false;
    boolean m_bRunning = false;
    /**
     * Written by the dialog's cancel listener on the UI thread and read in doInBackground, hence
     * volatile.
     */
    private volatile boolean m_bCancelled = false;

    public HttpMultipartPostImage(Context context) {
        m_Context = context;
    }

    public void setDialog(boolean bSet) {
        autoUpload = bSet;
    }

    public void setMyMultipartInterface(MyMultipartInterface myMultipartIF) {
        m_MyMultipartIF = myMultipartIF;
    }

    public void setNeedKeepFile(boolean keep) {
        needKeepFile = keep;
    }

    public void setOnThumbRounding(boolean rounding) {
        doRounding = rounding;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        m_bRunning = true;
        // Replaces the process-wide default socket factory once, wrapping the current default, so
        // every HttpsURLConnection opened later uses it.
        if (!(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof NoSSLv3Factory)) {
            HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory(HttpsURLConnection.getDefaultSSLSocketFactory()));
        }

        InputStream stream = null;
        File tempFile = null;
        try {
            m_strFilePath = args[0];
            Uri uri = Uri.parse(m_strFilePath);
            stream = m_Context.getContentResolver().openInputStream(uri);
            // The temp file name comes from the stream's hash code and ends in .jpg whatever the
            // source type; the copy gives FileBody and BitmapFactory a plain file path to read.
            tempFile = File.createTempFile(String.valueOf(stream.hashCode()), ".jpg");
            // deleteOnExit is only a backup; the finally block deletes the file once the request
            // ends.
            tempFile.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = stream.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            FileBody file = new FileBody(tempFile);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.setCharset(StandardCharsets.UTF_8);
            builder.addPart("imgFile", file);

            // The GIF check uses the source path's suffix and the copied size: the limit is 1024 *
            // 1024 = 1,048,576 bytes, so a 1,048,577-byte GIF is refused before any connection is
            // opened and the task returns null.
            if (m_strFilePath.endsWith(".gif") && file.getContentLength() > 1024 * 1024) {
                isRejected = true;
                String msg = m_Context.getResources().getString(R.string.gif_cant_over_1mb);
                Message message = msgHandler.obtainMessage(0, msg);
                msgHandler.sendMessage(message);
                m_MyMultipartIF.onCancel();
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap thumb = null;
            // Decoding the full image can exceed the heap; an OutOfMemoryError is caught so the
            // upload continues without a thumbnail.
            try {
                thumb = BitmapFactory.decodeFile(tempFile.getPath(), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (thumb != null && m_MyMultipartIF != null) {
                if (doRounding) {
                    thumb = ImageLoader.getRoundedCornerBitmap(thumb);
                }
                m_MyMultipartIF.onThumb(thumb);
            }

            String strUrl = null;

            // One argument posts to the common image endpoint; two arguments post to the Kakao
            // image endpoint and add args[1] as an extra "mid" form part. Any other count leaves
            // no URL chosen by this call.
            switch (args.length) {
                case 1:
                    strUrl = ServerChooser.getServer(m_Context).getUrls(ServerChooser.COMMON_IMAGE);
                    m_Url = new URL(strUrl);
                    break;
                case 2:
                    strUrl = ServerChooser.getServer(m_Context).getUrls(ServerChooser.KAKAO_IMAGE);
                    m_Url = new URL(strUrl);

                    StringBody mid = new StringBody(args[1]);
                    builder.addPart("mid", mid);
                    break;
                default:
                    break;
            }

            // The entity is built after all parts are added, so its length and boundary cover the
            // file and any mid part.
            HttpEntity entity = builder.build();
            m_UrlConnection = (HttpsURLConnection) m_Url.openConnection();
            m_UrlConnection.setUseCaches(false);

            m_UrlConnection.setDoInput(true);
            m_UrlConnection.setDoOutput(true);

            m_UrlConnection.setRequestMethod("POST");
            m_UrlConnection.setReadTimeout(READ_TIME_OUT);
            m_UrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            m_UrlConnection.setRequestProperty("Connection", "Keep-Alive");
            m_UrlConnection.setRequestProperty("Cache-Control", "no-cache");
            m_UrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*******");
            // Content length is the entity's computed length in bytes; the next header copies the
            // entity's Content-Type, which carries the boundary the body is written with.
            m_UrlConnection.setRequestProperty("Content-length", entity.getContentLength() + "");
            m_UrlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

            m_UrlConnection.setRequestProperty("user-agent", System.getProperty("http.agent"));

            // Header 설정
            String name = m_Context.getResources().getString(R.string.app_name_en);
            // Sends an app-specific header whose name is the app_name_en string and whose value
            // comes from NetworkModule.
            String value = NetworkModule.getHeaderValue(m_Context);
            m_UrlConnection.setRequestProperty(name, value);

            // A cancel from the dialog before this point stops the task without sending; a cancel
            // after it depends on the listener's disconnect to abort the transfer.
            if (m_bCancelled) {
                return null;
            }
            // getOutputStream opens the connection and writeTo streams every part; the stream is
            // closed before the response code is read.
            OutputStream os = m_UrlConnection.getOutputStream();
            entity.writeTo(os);

            // Get response
            os.close();
            int responseCode = m_UrlConnection.getResponseCode();

            BufferedReader in = null;
            // Any status other than 200 reads the error stream instead, so a server error body
            // still reaches the JSON parse below.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(m_UrlConnection.getErrorStream()));
            } else {
                in = new BufferedReader(new InputStreamReader(m_UrlConnection.getInputStream()));
            }

            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are concatenated without their line breaks before parsing.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            String inputLine = sb.toString();

            Logger2.log("Method", "POST");
            Logger2.log("Param", tempFile.toString());
            Logger2.log(strUrl, inputLine + "(HttpStatusCode : " + responseCode + ")");

            // A reply that is not valid JSON throws here and, like every other failure in this
            // block, ends with a null result.
            return new JSONObject(inputLine);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the GIF rejection and early cancel returns, closing
            // the source stream and removing the temp file.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }

        return null;
    }

    public boolean isRejected() {
        return isRejected;
    }

    public boolean isRunning() {
        return m_bRunning;
    }

    public boolean isShowing() {
        return m_Progress.isShowing();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        m_bRunning = false;
        // The connection is disconnected here, after the reply has been fully read in the
        // background.
        if (m_UrlConnection != null) {
            m_UrlConnection.disconnect();
        }

        // A null result from failure, rejection or early cancel skips all callbacks and toasts and
        // only closes the dialog.
        if (result != null) {
            SeeonStructure.NetResult netResult = null;
            try {
                netResult = ParsingNetData.parsingResult(m_Context, result);
            } catch (Exception e) {
            }

            // Only result code "000" counts as success; a parse exception leaves netResult null
            // and is treated as failure.
            if (netResult != null && netResult.code != null && netResult.code.equals("000")) {
                String imgName = ParsingNetData.getString(result, "imgNm");
                // onComplete gets the server's imgNm, the original URI only when needKeepFile is
                // set, and whether the dialog is visible; returning false shows the failure toast.
                if (m_MyMultipartIF.onComplete(imgName, needKeepFile ? m_strFilePath : null, m_Progress.isShowing())) {
                    // After an accepted upload of a non-GIF image, every file directly inside the
                    // public Pictures/<app_name> folder is deleted.
                    if (!needKeepFile && !imgName.endsWith(".gif")) {
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + m_Context.getString(R.string.app_name);
                        File file = new File(path);
                        File[] files = file.listFiles();
                        // listFiles() returns null when the folder does not exist
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                        }
                    }
                } else {
                    Toast.makeText(m_Context, R.string.image_upload_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(m_Context, R.string.image_upload_fail, Toast.LENGTH_SHORT).show();
            }
        }
        if (m_Progress.isShowing()) {
            m_Progress.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        m_Progress = new MyProgressBox(m_Context);
        m_Progress.setMessage(m_Context.getResources().getString(R.string.cast_uploading));
        // Cancelling sets the flag doInBackground checks, drops any open connection and notifies
        // the listener; returning true makes the dialog dismiss itself.
        m_Progress.setOnCancelListener(new MyProgressBox.OnCancelListener() {

            @Override
            public boolean onCancel() {
                m_bCancelled = true;
                if (m_UrlConnection != null) {
                    m_UrlConnection.disconnect();
                }
                if (m_MyMultipartIF != null) {
                    m_MyMultipartIF.onCancel();
                }
                return true;
            }
        });
        if (autoUpload) {
            m_Progress.show();
        }

    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        m_Progress.updateProgress(progress[0]);
        // Percent is progress over the dialog's total size, e.g. 512 of 2048 gives 25; the total
        // must already be set on the dialog.
        int percent = (int) (progress[0] / (float) m_Progress.getTotalSize() * 100);
        m_Progress.setMessage(m_Context.getResources().getString(R.string.cast_uploading) + "(" + percent + "%)");
    }

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * builds this task, so the toast sent from doInBackground is shown on that thread; the task
     * therefore has to be constructed on a thread with a Looper, such as the main thread.
     */
    Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            String msgString = (String) msg.obj;
            Toast.makeText(m_Context, msgString, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Lets a caller show a dialog that onPreExecute left hidden because setDialog(false) was in
     * effect; usable only after execute().
     */
    public void show() {
        if (!m_Progress.isShowing()) {
            m_Progress.show();
        }
    }
}
