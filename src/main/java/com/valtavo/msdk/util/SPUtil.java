/*
 * Reads and writes one private preferences file named by XiPuConfigInfo.SDK_SP_NAME. init must run
 * first, because get, put and getDeviceId use the context it stores; the other static helpers take
 * a context of their own. get and put pick the preference type from the Java type of the value.
 * The static helpers wrap fixed keys: device id, channel, activation flag, per-role flags, the
 * first-run flag, a Tuia id and a per-user time for the bind-phone reminder.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.msdk.config.XiPuConfigInfo;

/**
 * SharedPreferences 工具，文件 kwd_info
 */
public class SPUtil {
    private static SPUtil mInstance;
    private static Context mContext;

    public static void init(Context context) {
        // Stores the application context, so the static field never holds an activity.
        mContext = context.getApplicationContext();
    }

    public static SPUtil getInstance() {
        // The instance is created once, on first use; the lock stops two threads from each making
        // one.
        if (mInstance == null) {
            synchronized (SPUtil.class) {
                if (mInstance == null) {
                    mInstance = new SPUtil();
                }
            }
        }
        return mInstance;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object def) {
        SharedPreferences sp = sp(mContext);
        // The default's type picks the getter: get("n", 0) reads an int and get("n", 0L) a long.
        // The stored type must match, or SharedPreferences throws ClassCastException.
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // Any other default, including a String or null, reads a string; a default of another type
        // becomes its toString text.
        return sp.getString(key, def == null ? null : def.toString());
    }

    /**
     * 按值的类型保存
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp(mContext).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types not handled above are stored as their toString text. A null value stores a
            // null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns at once and writes to disk in the background; reads in this process see
        // the new value immediately.
        editor.apply();
    }

    public static void setDeviceId(Context context, String deviceId) {
        sp(context).edit().putString(XiPuConfigInfo.SP_DERVICE_ID, deviceId).apply();
    }

    public static String getDeviceId() {
        // Returns "" when no device id has been saved.
        return sp(mContext).getString(XiPuConfigInfo.SP_DERVICE_ID, "");
    }

    public static void setChannel(Context context, String channel) {
        sp(context).edit().putString(XiPuConfigInfo.SP_CHANNEL, channel).apply();
    }

    public static boolean isActivate(Context context) {
        return sp(context).getBoolean(XiPuConfigInfo.SP_ISACTIVATE, false);
    }

    public static void setActivate(Context context) {
        sp(context).edit().putBoolean(XiPuConfigInfo.SP_ISACTIVATE, true).apply();
    }

    public static boolean isRoleExist(Context context, String role) {
        // The role string itself is the key, so any role never marked reads false.
        return sp(context).getBoolean(role, false);
    }

    public static void setRoleExist(Context context, String role) {
        sp(context).edit().putBoolean(role, true).apply();
    }

    public static boolean getIsFirst(Context context) {
        // Reads true until setIsFirst runs; after that it stays false.
        return sp(context).getBoolean(XiPuConfigInfo.SP_ISFIRST, true);
    }

    public static void setIsFirst(Context context) {
        sp(context).edit().putBoolean(XiPuConfigInfo.SP_ISFIRST, false).apply();
    }

    public static String getTuiaID(Context context) {
        return sp(context).getString(XiPuConfigInfo.SP_TUIAID, "");
    }

    public static void setTuiaID(Context context, String tuiaID) {
        sp(context).edit().putString(XiPuConfigInfo.SP_TUIAID, tuiaID).apply();
    }

    /**
     * 7天不再提醒绑定手机的设置时间，未设置为0
     */
    public static long getNotRemindBindPhone(Context context, String username) {
        // The key is the reminder key plus "_" plus the user name, e.g. "<key>_user1". It returns
        // the millisecond time stored by setNotRemindBindPhone, or 0 when the key is unset or
        // removed.
        return sp(context).getLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + "_" + username, 0);
    }

    public static void setNotRemindBindPhone(Context context, String username) {
        // Stores the current time in milliseconds for this user only.
        sp(context).edit().putLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + "_" + username,
                System.currentTimeMillis()).apply();
    }

    public static void removeNotRemindBindPhone(Context context, String username) {
        // After removal the getter returns 0 again for this user.
        sp(context).edit().remove(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + "_" + username).apply();
    }
}
