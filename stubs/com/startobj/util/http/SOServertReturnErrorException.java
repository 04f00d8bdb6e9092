// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// thrown by SOJsonMapper when the service's reply carries a non-zero code; the message is the service's.
package com.startobj.util.http;

public class SOServertReturnErrorException extends Exception {

    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
