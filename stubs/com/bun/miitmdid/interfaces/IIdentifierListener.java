// Stand-in for the MSA device identifier (OAID) SDK, which is not rebuilt here:
// receives the device's ids from MdidSdkHelper.InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(IdSupplier supplier);
}
