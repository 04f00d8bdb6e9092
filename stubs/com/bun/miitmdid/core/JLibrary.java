// Stand-in for the MSA device identifier (OAID) SDK, which is not rebuilt here:
// it has no native library to load, so setting up only logs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry " + context.getPackageName());
    }
}
