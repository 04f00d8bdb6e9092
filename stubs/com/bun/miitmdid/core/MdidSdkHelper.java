// Stand-in for the MSA device identifier (OAID) SDK, which is not rebuilt here:
// hands the listener an id made from this device's Android id (or, where the device has none,
// from a random seed kept in the app's SharedPreferences), at once on the calling thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static void InitSdk(Context context, IIdentifierListener listener) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(seed)) {
            SharedPreferences sp = context.getSharedPreferences("miitmdid", Context.MODE_PRIVATE);
            seed = sp.getString("seed", null);
            if (seed == null) {
                seed = UUID.randomUUID().toString();
                sp.edit().putString("seed", seed).apply();
            }
        }
        String oaid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(new IdSupplier(oaid));
    }
}
