// Stand-in for the UnionPay payment plugin, which is not rebuilt here: no wallet or plugin
// exists, so nothing is paid. startPay logs the order and answers with a failure code; the
// caller's page stays open and its own close links finish the order as unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Log.d(TAG, "startPay tn=" + tn + ", mode=" + mode + ": no payment plugin, not paid");
        return -1;
    }

    public static boolean checkWalletInstalled(Context context) {
        Log.d(TAG, "checkWalletInstalled: no wallet");
        return false;
    }

    public static void installUPPayPlugin(Context context) {
        Log.d(TAG, "installUPPayPlugin: no plugin to install");
    }
}
