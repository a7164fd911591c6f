/*
 * Fetches app-init data from the server and records the last version, the notice and help URLs and
 * the notice state in SeeonStatus. It then downloads each resource file whose server version is
 * newer than the one stored in this class's SharedPreferences. execute() starts the request, and
 * resAppInitResults runs on the main thread with the reply. It builds URL and save-path pairs and
 * either hands them to resUpdate or reports straight to the listener. The listener must be set
 * before execute(), because both the success path and the error path call it.
 */
package com.mivedor.hotplace.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.structure.json.function.appinit.AppInitData;
import com.mivedor.hotplace.structure.json.function.appinit.UrlInfo;
import com.mivedor.hotplace.structure.json.function.appinit.VersionInfo;
import com.mivedor.hotplace.structure.json.function.appinit.VersionSubInfo;
import com.mivedor.hotplace.structure.json.function.appinit.res_appinit;

import app.util.AppStateHelper;
import app.util.ResourceDownloadTask;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GetAppInfoTask {

    /**
     * TAG also names the SharedPreferences file that maps each resource file name to its last
     * downloaded version.
     */
    public static String TAG = "GetAppInfoTask";
    private Context ctx;
    private NetworkModule MyNet;

    /**
     * Files named config.json or containing ".png" are saved under this directory plus
     * localResourceDir; all other files go under localDatabaseDir.
     */
    public static final String localFileDir = "/data/data/com.mivedor.hotplace";
    public static final String localDatabaseDir = "databases";
    public static final String localResourceDir = "resource";

    private SharedPreferences pref;
    private SharedPreferences.Editor prefEdit;

    private final String CONFIG_NAME = "config.json";

    /**
     * resAppInitResults sets this list, and resUpdate's callback reads it again to match
     * downloaded names back to their versions, so resUpdate relies on it being filled first.
     */
    private ArrayList<SeeonStructure.SeeonResource> seeonResource;

    private OnGetAppInfo mListener;

    private int alarmCnt = 0;
    private MyApp m_App;
    boolean doDialog;

    public GetAppInfoTask(Context context, MyApp myApp, boolean isDoDialog) {
        ctx = context;
        this.m_App = myApp;
        this.doDialog = isDoDialog;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the stored versions.
        pref = context.getSharedPreferences(TAG, 0);
        prefEdit = pref.edit();
    }

    private void errAppInitResults(Throwable e) {
        mListener.onError(e);
    }

    /**
     * Joins the parts as strings only and does not check that the file exists; for example "a.png"
     * gives localFileDir + "/resource/a.png".
     */
    public static String getResourceFileAbsolutePath(String fileNm) {

        String absolutePath = localFileDir + "/" + localResourceDir + "/" + fileNm;

        return absolutePath;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the appended separator keeps a sibling
     * such as "resource2" from matching "resource". An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void resAppInitResults(res_appinit res) {
        AppInitData appInitData = res.data;

        VersionInfo verInfo = appInitData.versionInfo;
        String lastVersion = verInfo.lastVersion;

        UrlInfo urlInfo = appInitData.urlInfo;
        String notiUrl = urlInfo.notiUrl;
        String helpUrl = urlInfo.helpUrl;

        ArrayList<VersionSubInfo> msg = verInfo.list;
        alarmCnt = appInitData.alarmCnt;

        SeeonStatus.setLastVersion(ctx, lastVersion);
        SeeonStatus.setNotiUrl(ctx, notiUrl);
        SeeonStatus.setHelpUrl(ctx, helpUrl);

        long lastNotiDtTs = appInitData.notiVersion.lastDtTs;

        // The flag is false only when the notice was already checked and the stored timestamp is
        // at least the server's. For example, stored 500 and server 600 give true, so the
        // timestamp becomes 600 and the checked flag is reset to false.
        boolean newNotiYn = SeeonStatus.getNotiChecked(ctx) && SeeonStatus.getLastNotiDtTs(ctx)>=lastNotiDtTs ? false : true;
        if(newNotiYn) {
            SeeonStatus.setLastNotiDtTs(ctx, lastNotiDtTs);
            SeeonStatus.setNotiChecked(ctx, false);
        }

        File databasePath = new File(localFileDir + "/" + localDatabaseDir);
        if (!databasePath.isDirectory()) {
            databasePath.mkdirs();
        }

        ArrayList<String> downloadMsgList = new ArrayList<String>();
        ArrayList<String> savePathList = new ArrayList<String>();

        seeonResource = appInitData.resourceList;
        for (int i = 0; i < seeonResource.size(); i++) {
            // A file with no stored entry counts as version 1. A server version of 1 is therefore
            // never downloaded, while version 2 is.
            int lastResourceVersion = pref.getInt(seeonResource.get(i).fileNm, 1);

            if (lastResourceVersion < seeonResource.get(i).version) {

                String savePath;
                // indexOf > 0 means ".png" must appear after the first character; a name that
                // begins with ".png" is sent to the databases directory.
                if (CONFIG_NAME.equals(seeonResource.get(i).fileNm) || seeonResource.get(i).fileNm.indexOf(".png") > 0) {

                    File columnPath = new File(localFileDir + "/" + localResourceDir);
                    if (!columnPath.isDirectory()) {
                        columnPath.mkdirs();
                    }

                    File saveFile = new File(columnPath, seeonResource.get(i).fileNm);
                    // A name that would resolve outside the target directory is skipped with no
                    // download and no stored version.
                    if (!isInsideDir(columnPath, saveFile)) {
                        continue;
                    }
                    savePath = saveFile.getAbsolutePath();
                } else {

                    File saveFile = new File(databasePath, seeonResource.get(i).fileNm);
                    if (!isInsideDir(databasePath, saveFile)) {
                        continue;
                    }
                    savePath = saveFile.getAbsolutePath();
                }

                // The URL is the server domain, the resource url, "/", the file name and "?v="
                // plus the version, so each version gets a distinct address.
                downloadMsgList.add(ServerChooser.getServer(ctx).getDomain(false) +
                        seeonResource.get(i).url +
                        "/" +
                        seeonResource.get(i).fileNm +
                        "?v=" +
                        seeonResource.get(i).version);

                savePathList.add(savePath);
            }
        }

        // The two lists grow together, so row i pairs URL i in column 0 with its save path in
        // column 1.
        String downloadMsg[][] = new String[downloadMsgList.size()][2];
        for (int i = 0; i < downloadMsgList.size(); i++) {
            downloadMsg[i][0] = downloadMsgList.get(i);
            downloadMsg[i][1] = savePathList.get(i);
        }

        // When nothing needs downloading, the listener is told at once with the same values.
        if (downloadMsgList.size() > 0) {
            resUpdate(downloadMsg, msg, newNotiYn, alarmCnt);
        } else {
            mListener.onComplete(msg, newNotiYn, alarmCnt);
        }
    }

    // update resource file
    public void resUpdate(String downloadMsg[][], ArrayList<VersionSubInfo> msg, boolean newNotiYn, int alarmCnt) {
        // Each result entry is compared by toString() with the file names. Only names that appear
        // get their new version stored; any other name keeps its old version and is requested
        // again on the next run.
        ResourceDownloadTask downloadTask = new ResourceDownloadTask(ctx);
        downloadTask.setCallback(new ResourceDownloadTask.Callback() {
            @Override
            public void OnComplete(Object[] result) {
                if (result != null) {
                    for (int i = 0; i < result.length; i++) {
                        for (int j = 0; j < seeonResource.size(); j++) {
                            if (result[i].toString().equals(seeonResource.get(j).fileNm)) {
                                prefEdit.putInt(seeonResource.get(j).fileNm, seeonResource.get(j).version);
                            }
                        }
                    }
                    // commit() writes synchronously before the listener runs. A null result skips
                    // version storage, but the listener is still called.
                    prefEdit.commit();
                }

                mListener.onComplete(msg, newNotiYn, alarmCnt);
            }
        });
        downloadTask.execute(downloadMsg);
    }

    public void setOnGetAppInfoListener(OnGetAppInfo listener) {
        mListener = listener;
    }

    /**
     * The Retrofit service is created on the computation scheduler, the request runs on io, and
     * results arrive on the main thread. ctx is cast to Activity here, so this task must be built
     * with an Activity. Exceptions thrown while the chain is built are only printed, while request
     * failures go to the listener.
     */
    public void execute() {
        try {

            Single.just(APIClient.getClient(m_App.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(service -> {
                        return service.getAppInit(m_App.getJwtToken(), NetworkModule.getHeaderValueV2(ctx), AppStateHelper.getDeviceKey((Activity)ctx))
                                .subscribeOn(Schedulers.io());
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        resAppInitResults(res);
                    }, error -> {
                        errAppInitResults(error);
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnGetAppInfo {
        void onComplete(ArrayList<VersionSubInfo> msg, boolean newNotiYn, int alarmCnt);

        void onError(Throwable throwable);
    }
}
