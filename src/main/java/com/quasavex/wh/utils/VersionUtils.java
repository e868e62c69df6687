/*
 * A singleton bound to the application context compares the installed versionCode with the
 * server's. When the server's is higher, it starts the download through AreaUtils from inside
 * Volley's listener. installApk is the separate step that opens the installer once a file path is
 * known.
 */
package com.quasavex.wh.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quasavex.wh.api.ApiClient;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Update check. checkForUpdate() sends the installed versionCode as "version" to the version URL
 * (ApiClient.checkVersion); the reply is JSON {"versionCode": newest versionCode, "url": its APK}.
 * When that version is newer, the APK is downloaded to the cache dir and handed to installApk.
 * A failed or unreadable reply is ignored.
 */
public class VersionUtils {
    private static VersionUtils instance = null;

    private final Context context;

    public static synchronized VersionUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the singleton holds no
            // activity; later calls ignore their context argument.
            instance = new VersionUtils(context.getApplicationContext());
        }
        return instance;
    }

    private VersionUtils(Context context) {
        this.context = context;
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package lookup fails, so any positive versionCode from the server
            // counts as newer.
            return 0;
        }
    }

    public void checkForUpdate() {
        // final so the anonymous listener can read the value captured before the request was sent.
        final int versionCode = getVersionCode();
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", String.valueOf(versionCode));
        ApiClient.getInstance(context).checkVersion(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt falls back to 0, so a reply without versionCode never starts an
                    // update. For example, with 12 installed, a server value of 13 starts the
                    // download and 12 does nothing.
                    if (json.optInt("versionCode", 0) > versionCode) {
                        // getString throws when url is missing, and the catch below then drops the
                        // update without a message.
                        String url = json.getString("url");
                        AreaUtils.downloadAndInstallUpdate(context, url, AreaUtils.getCacheFilePath(url));
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Opens the system installer for the APK at apkPath.
     */
    public void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK is required because the stored context is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
