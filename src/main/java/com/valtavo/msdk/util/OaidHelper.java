/*
 * Starts the device-identifier library with itself as the listener. When the library answers
 * through OnSupport, it logs the OAID and stores it in ParamUtil.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 获取设备 OAID，保存到 ParamUtil
 */
public class OaidHelper implements IIdentifierListener {

    public void getDeviceOaid(Context context) {
        // The identifier arrives later through OnSupport, not as a return value of this call.
        MdidSdkHelper.InitSdk(context, this);
    }

    @Override
    public void OnSupport(IdSupplier supplier) {
        String oaid = supplier.getOAID();
        Log.d("XiPuSDK_TAG", "oaid: " + oaid);
        ParamUtil.setOaid(oaid);
    }
}
