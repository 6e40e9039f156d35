/*
 * Drives the app-update flow and reports its state through MsgTool messages: UPDATE_LOADING_TXT
 * for status text and SET_UPDATE_FINISH when updating ends. Init must be called first, because it
 * stores the activity that every other method dereferences and derives the URL and paths from it.
 * For an APK, UpdateApk shows a dialog on the UI thread, downloadFile fetches the package with
 * FileDownloader into the cache directory, and the completed callback checks its MD5 before
 * handing it to PlatformTool to install; failures end in skipUpdate. Local versions come from a
 * saved JSON file, with a bundled asset as fallback.
 */
package com.solbenor.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.solbenor.plugins.Msg.MsgTool;
import com.solbenor.tool.AssetHelper;
import com.solbenor.tool.Format;
import com.solbenor.tool.JsonTool;
import com.solbenor.tool.MD5;
import com.solbenor.unity_android_plugin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class UpdateTool {
    static final String TAG = "UpdateTool";
    private static UpdateTool mInstance = null;
    /**
     * Lazily creates the single instance under a class lock; the constructor is private, so this
     * is the only way to obtain one.
     */
    public static UpdateTool instance()
    {
        if(mInstance == null) {
            synchronized (UpdateTool.class) {
                if(mInstance == null) {
                    mInstance = new UpdateTool();
                }
            }
        }
        return mInstance;
    }
    private UpdateTool()
    {
    }

    private Activity activity;
    /**
     * Rejects a null activity up front and recomputes all paths, so calling it again with another
     * activity switches every later call to that activity.
     */
    public void Init(Activity activity)
    {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        this.activity = activity;
        initPath();
    }


    /**
     * Posts the checking text and then at once reports the update as finished; no version data is
     * fetched here.
     */
    public void CheckUpdate()
    {
        MsgTool.SendMsg("UPDATE_LOADING_TXT",activity.getString(R.string.lmd_is_check_new));
        Log.d(TAG, "skip update");
        skipUpdate();
    }

    private void ProcessUpdate(Version serverVersion,Version localVersion)
    {
        // Only APK versions lead anywhere; any other type, such as VersionType_Resource, returns
        // without sending a message.
        if(serverVersion.type == VersionData.VersionType_APK) {
            UpdateApk(serverVersion,localVersion);
        }
    }

    private void UpdateApk(final Version serverVersion, Version localVersion)
    {
        // The base URL resource and fileUrl are joined as they are, so exactly one of them must
        // supply the slash between them.
        final String downloadUrl = activity.getString(R.string.lmd_check_update_url) + serverVersion.fileUrl;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.lmd_update_apk_title);
        // The content string takes, in order, the server version, the local version and the server
        // package size formatted by Format.byteToStr.
        builder.setMessage(String.format(activity.getString(R.string.lmd_update_apk_content),serverVersion.version,
                localVersion.version,
                Format.byteToStr(serverVersion.size)
                ))
                .setPositiveButton(R.string.lmd_btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFile(downloadUrl,localTempPath+"temp.apk",serverVersion);
                    }
                }).setNegativeButton(R.string.lmd_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining finishes the activity and exits the process, and
                        // setCancelable(false) stops the dialog being dismissed any other way, so
                        // the user either downloads or quits.
                        activity.finish();
                        System.exit(0);
                    }
                }).setCancelable(false);
        Runnable run = new Runnable() {
            @Override
            public void run() {
              builder.create().show();
            }
        };
        // An AlertDialog must be shown on the UI thread, and UpdateApk may be reached from another
        // thread.
        activity.runOnUiThread(run);
    }

    private void downloadFile(final String downloadUrl, final String tempSavePath, final Version versionData)
    {
        Log.d(TAG, "downloadFile:" +downloadUrl +"  "+versionData);
        if(versionData == null) {
            Log.e(TAG, "downloadFile versionData == null");
            return;
        }

        File file =new File(tempSavePath);
        // Removes a package left by an earlier attempt before downloading to the same path.
        if(file.exists()) {
            file.delete();
        }
        FileDownloader.disableAvoidDropFrame();
        // setPath with false treats tempSavePath as a file rather than a directory; the library
        // retries up to 3 times before calling error.
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(tempSavePath, false)
                .setAutoRetryTimes(3)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        // The percentage is soFarBytes * 100 / totalBytes in float, so 512 of 2048
                        // bytes shows 25; a totalBytes of 0 gives Infinity or NaN instead of an
                        // exception.
                        MsgTool.SendMsg("UPDATE_LOADING_TXT",activity.getText(R.string.lmd_update_is_download)+ Format.byteToStr(soFarBytes)+"/" +  Format.byteToStr(totalBytes)+
                                                             "   " +Format.floatToStr((soFarBytes * 100f /totalBytes))+"%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        MsgTool.SendMsg("UPDATE_LOADING_TXT",activity.getString(R.string.lmd_is_unziping));

                        // The expected hash is lowercased but the computed one is not, so a match
                        // needs MD5.getFile to return lowercase hex; on a mismatch the file stays
                        // in the cache and nothing is installed.
                        String fileMd5 = MD5.getFile(new File(tempSavePath));
                        String newVersionMd5 = versionData.md5;
                        if( !newVersionMd5.toLowerCase().equals(fileMd5)) {
                            skipUpdate();
                            Log.e(TAG, "File md5 not Match down:" + fileMd5 + "  latest:" + versionData.toString());
                            return;
                        }
                        PlatformTool.getInstance().installApkAtPath(tempSavePath);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "downloadFile paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Reached once the automatic retries are used up; the user sees the error
                        // text and the update is then marked finished.
                        MsgTool.SendMsg("UPDATE_LOADING_TXT",activity.getString(R.string.lmd_download_error));
                        skipUpdate();
                        Log.d(TAG, "downloadFile error"+e.toString());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                        Log.d(TAG, "downloadFile warn");
                    }
                }).
                start();

    }

    //获取本地版本信息
    private Version getLocalVersion(String filePath)
    {
        // Reads the saved version record. If the file is absent or parses to null, the bundled
        // version.json asset is used and written back to filePath so the next call reads it from
        // disk. Any exception is logged, and the method returns whatever was built so far,
        // possibly null.
        Version localVersion = null;

        try {
            File file = new File(filePath);

            if(file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                // available() sizes the buffer to the file's remaining bytes, and the bytes are
                // decoded with the platform default charset.
                byte[] data =new byte[inputStream.available()];
                inputStream.read(data);
                String str = new String(data);
                inputStream.close();
                localVersion = (Version)JsonTool.toObj(str,Version.class);
            }

            if(localVersion == null) {
                localVersion = getApkVersion();
                saveStrToFile(filePath,JsonTool.toStr(localVersion));
            }
        }catch (Exception e)
        {
            Log.e(TAG,"getLocalVersion "+e.toString());
        }

        return localVersion;
    }

    /**
     * 获取apk的版本号
     */
    private Version getApkVersion()
    {
        // Null when the asset cannot be read, which leaves getLocalVersion with no version.
        String str = AssetHelper.readString(activity,"version.json");
        if (str == null) {
            Log.d(TAG,"read apk str null");
            return null;
        }
        
        return (Version)JsonTool.toObj(str,Version.class);
    }


    private void saveStrToFile(String filePath,String str)
    {
        if(filePath == null || str == null) {
            return;
        }
        File file = new File(filePath);
        try {
            // Creates missing parent directories; the stream below truncates and overwrites any
            // existing content, and try-with-resources closes it even when the write fails.
            File dir = file.getParentFile();

            if(!dir.exists()) {
                dir.mkdirs();
            }

            if(!file.exists()) {
                file.createNewFile();
            }

            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(str.getBytes());
            }
        }catch (Exception e) {
            Log.e(TAG,"saveFile"+e.toString());
        }
    }

    /**
     * Replaced in initPath by the update base URL followed by versions.json.
     */
    String checkNewUrl = "http://127.0.1.1:8080/";
    private String localFilePath ;
    private String localVersionFilePath;
    private String localTempPath;
    /**
     * The persistent version record lives under the files directory and downloads go to the cache
     * directory; each path ends in a separator so file names can be appended.
     */
    private void initPath()
    {
        checkNewUrl = activity.getString(R.string.lmd_check_update_url) +"versions.json";
        localFilePath    = activity.getFilesDir() + File.separator;
        localVersionFilePath = localFilePath + "localVersion.dat";
        localTempPath = activity.getCacheDir()   + File.separator;
    }

    private void skipUpdate()
    {
        MsgTool.SendMsg("SET_UPDATE_FINISH");
    }

    /**
     * Sorts the caller's array in place by descending version code, with null entries last, then
     * returns the first element. For example, codes 3, null and 5 sort to 5, 3, null, and 5 is
     * returned. A null or empty array returns null.
     */
    private Version getNewVersion(Version[] list)
    {
        //找到最新版本号
        if(list != null) {
            Arrays.sort(list, new Comparator<Version>() {
                @Override
                public int compare(Version o1, Version o2) {
                    if (o1 == null && o2 != null) {
                        return 1;
                    }
                    if (o1 != null && o2 == null) {
                        return -1;
                    }
                    if (o1 != null && o2 != null) {
                        return 0 - (o1.getVersionCode() - o2.getVersionCode());
                    }
                    return 0;
                }
            });

            if(list.length > 0) {
                return list[0];
            }
        }

        return null;
    }
}
