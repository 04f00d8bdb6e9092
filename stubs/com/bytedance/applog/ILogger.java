// Stand-in for the ByteDance AppLog tracking SDK, which is not rebuilt here:
// the logger an InitConfig hands AppLog's lines to.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
