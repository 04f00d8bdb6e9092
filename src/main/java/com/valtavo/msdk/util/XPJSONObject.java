/*
 * Adds lookups to JSONObject that return a default instead of throwing; a JSONException raised by
 * a lookup is printed and swallowed, leaving the default.
 */
package com.valtavo.msdk.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XPJSONObject extends JSONObject {

  public XPJSONObject(String string) throws JSONException {
    super(string);
  }

  public String getStringDef(String key) {
    return getStringDef(key, "");
  }

  public int getIntDef(String key) {
    return getIntDef(key, 0);
  }

  public String getStringDef(String key, String def) {
    try {
      // An empty string counts as absent, so {"k":""} yields def.
      if ((has(key)) && (!TextUtils.isEmpty(getString(key)))) {
        def = getString(key);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return def;
  }

  private int getIntDef(String key, int def) {
    try {
      if ((has(key))) {
        // A value such as "12" is coerced to 12; one that cannot become an int makes getInt throw,
        // which leaves def.
        def = getInt(key);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return def;
  }

  public String getCompareStringDef(String key1, String key2, String compare) {
    return getCompareStringDef(key1, key2, compare, "");
  }

  public String getCompareStringDef(
      String key1, String key2, String compare, String def) {
    try {
      // key2's value is returned only if key1's string equals compare exactly and key2 is
      // non-empty.
      if ((has(key1))
          && (compare.equals(getString(key1)))
          && (has(key2))
          && (!TextUtils.isEmpty(getString(key2)))) {
        def = getString(key2);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return def;
  }
}
