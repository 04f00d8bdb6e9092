// Stand-in for the MSA device identifier (OAID) SDK, which is not rebuilt here:
// the ids handed to an IIdentifierListener.
package com.bun.miitmdid.interfaces;

public class IdSupplier {

    private final String mOaid;

    public IdSupplier(String oaid) {
        mOaid = oaid;
    }

    public String getOAID() {
        return mOaid;
    }
}
