// Stand-in for the ByteDance AppLog tracking SDK, which is not rebuilt here:
// the settings AppLog.init is given.
package com.bytedance.applog;

public class InitConfig {

    final String mAid;
    final String mChannel;
    int mUriConfig;
    ILogger mLogger;
    boolean mEnablePlay;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "aid=" + mAid + ", channel=" + mChannel + ", uriConfig=" + mUriConfig + ", enablePlay=" + mEnablePlay;
    }
}
