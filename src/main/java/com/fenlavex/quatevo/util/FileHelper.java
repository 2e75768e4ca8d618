/*
 * Builds an app directory tree under external storage, or under the data directory when external
 * storage is not mounted, creates single files, and opens files in other apps through a view
 * intent. The directory paths live in static fields shared by the whole process, and initDirs must
 * run before getFilesDirPath returns anything but null. openFile takes its URI from getFileUri,
 * which gives a FileProvider content URI on API 24 and above and a plain file URI below.
 */
package com.fenlavex.quatevo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class FileHelper
{

    private static String rootDirName = "hongdou";
    private static String subDirName = "files";
    private static String storageRoot;
    private static String appDirPath;
    private static String filesDirPath;

    /**
     * ctx and file must be non-null or a NullPointerException is thrown first; on API 24 and above
     * intent must be non-null too, and its flags are overwritten to read permission only.
     */
    public static Uri getFileUri(Intent intent, Context ctx,File file) {
        if(ctx == null || file == null)
        {
            throw new NullPointerException();
        }
        Uri contentUri ;
        if (Build.VERSION.SDK_INT >= 24) {
            contentUri = FileProvider.getUriForFile(ctx.getApplicationContext(), "com.jy.qlfhl.vivo.fileprovider", file);
            ctx.grantUriPermission(ctx.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        return contentUri;
    }

    /**
     * Sets root + "/hongdou" and root + "/hongdou/files", creating each with mkdirs when absent;
     * the mkdirs results are ignored.
     */
    public static void initDirs()
    {
        storageRoot = getStorageRoot();
        if(storageRoot == null || "".equals(storageRoot))
        {
            storageRoot = "";
            appDirPath = "";
            filesDirPath = "";
        }
        else
        {
            appDirPath = storageRoot + "/" + rootDirName;
            filesDirPath = appDirPath + "/" + subDirName;
            File appRootDir = new File(appDirPath);
            if(!appRootDir.exists())
            {
                appRootDir.mkdirs();
            }
            File filesDir = new File(appDirPath + "/" + subDirName);
            if(!filesDir.exists())
            {
                filesDir.mkdirs();
            }
        }
    }

    public static void openFile(Context context, File file,String type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = FileHelper.getFileUri(intent,context,file);
        intent.setDataAndType(uri, type);
        // 跳转
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);


    }

    public static void createFileIfAbsent(String fullPath)
    {
        // fullPath must contain '/', since with none lastIndexOf gives -1 and substring throws;
        // for "/a/b/c.txt" the parent is "/a/b". An existing file is left untouched, and an
        // IOException is printed, not thrown.
        String dirPath = fullPath.substring(0,fullPath.lastIndexOf("/"));
        File localFile = new File(fullPath);
        File dirFile = new File(dirPath);
        if(!localFile.exists())
        {
            dirFile.mkdirs();// 创建文件夹
            try
            {
                localFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until initDirs runs, and "" when the storage root was empty.
     */
    public static String getFilesDirPath()
    {
        return filesDirPath;
    }




    public static String getStorageRoot()
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else
        {
            // Falls back to the data directory plus "/data", typically "/data/data".
            return Environment.getDataDirectory().getAbsolutePath() + "/data";
        }
    }
}
