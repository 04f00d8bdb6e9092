// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// the callback types of SOHttpConnection.
package com.startobj.util.http;

public class SOCallBack {

    /** Called on the main thread: onSuccess, onHttpError or onCodeError, then onFinished. */
    public interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException cex);

        void onFinished();
    }

    /** The service answered with an HTTP status other than 200. */
    public static class CodeErrorException extends Exception {
        private final int code;

        public CodeErrorException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
