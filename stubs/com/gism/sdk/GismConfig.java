// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// the settings GismSDK.init is given.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    private final String mPackageName;
    private final String mAppID;
    private final String mAppName;
    private final String mAppChannel;

    private GismConfig(Builder builder) {
        mPackageName = builder.mApplication.getPackageName();
        mAppID = builder.mAppID;
        mAppName = builder.mAppName;
        mAppChannel = builder.mAppChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    @Override
    public String toString() {
        return mPackageName + ": appID=" + mAppID + ", appName=" + mAppName + ", appChannel=" + mAppChannel;
    }

    public static class Builder {
        private final Application mApplication;
        private String mAppID;
        private String mAppName;
        private String mAppChannel;

        private Builder(Application application) {
            mApplication = application;
        }

        public Builder appID(String appID) {
            mAppID = appID;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
