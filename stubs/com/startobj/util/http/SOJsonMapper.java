// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// reads the service's reply envelope {"code":<int>,"msg":"<text>","data":<any JSON or null>}.
package com.startobj.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public class SOJsonMapper {

    /**
     * @return {msg, data as JSON text ("null" when absent), code}
     * @throws SOServertReturnErrorException with the service's msg when code != 0
     * @throws JSONException when the body is not the envelope
     */
    public static String[] fromJson(String body) throws JSONException, SOServertReturnErrorException {
        JSONObject json = new JSONObject(body);
        int code = json.getInt("code");
        String msg = json.optString("msg");
        if (code != 0) {
            throw new SOServertReturnErrorException(msg);
        }
        return new String[]{msg, String.valueOf(json.opt("data")), String.valueOf(code)};
    }
}
