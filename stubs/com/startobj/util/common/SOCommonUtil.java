// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// looks up the app's resources by name and type in the app's own package.
package com.startobj.util.common;

import android.content.Context;

public class SOCommonUtil {

    private static int res(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRes4Lay(Context context, String name) {
        return res(context, name, "layout");
    }

    public static int getRes4Id(Context context, String name) {
        return res(context, name, "id");
    }

    public static int getRes4Str(Context context, String name) {
        return res(context, name, "string");
    }

    public static int getRes4Mip(Context context, String name) {
        return res(context, name, "mipmap");
    }

    public static int getRes4Dra(Context context, String name) {
        return res(context, name, "drawable");
    }

    public static int getRes4Sty(Context context, String name) {
        return res(context, name, "style");
    }

    public static int getRes4Anim(Context context, String name) {
        return res(context, name, "anim");
    }

    /** The text of the string resource with this name. */
    public static String S(Context context, String name) {
        return context.getString(getRes4Str(context, name));
    }

    public static boolean hasContext(Context context) {
        return context != null;
    }
}
