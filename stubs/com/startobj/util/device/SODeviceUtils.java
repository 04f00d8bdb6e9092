// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// gathers device facts from the Android APIs (empty where Android gives nothing without a
// permission) and this machine's IPv4 address from its interfaces.
package com.startobj.util.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

public class SODeviceUtils {

    private static SODeviceUtils mInstance;

    public static synchronized SODeviceUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SODeviceUtils();
        }
        return mInstance;
    }

    /** The first non-loopback IPv4 address of this machine, else 127.0.0.1. */
    public String getIp3() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces to read
        }
        return "127.0.0.1";
    }

    public SODeviceEntity acquireDeviceInfo(Context context) {
        SODeviceEntity d = new SODeviceEntity();
        d.manufacturer = Build.MANUFACTURER;
        d.model = Build.MODEL;
        d.serial = Build.SERIAL;
        d.OSVersionName = Build.VERSION.RELEASE;
        d.OSVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        d.screen = dm.widthPixels + "x" + dm.heightPixels;
        d.network = network(context);
        d.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(d.packageName, 0);
            d.versionName = info.versionName == null ? "" : info.versionName;
            d.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // package unknown: version stays empty
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        d.androidID = androidId == null ? "" : androidId;
        d.kid = kid(context, d.androidID);
        return d;
    }

    private static String network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getTypeName()).toLowerCase();
    }

    /** The Android id, else a UUID made once and kept in SharedPreferences. */
    private static String kid(Context context, String androidId) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("so_device", Context.MODE_PRIVATE);
        String kid = sp.getString("kid", null);
        if (kid == null) {
            kid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("kid", kid).apply();
        }
        return kid;
    }
}
