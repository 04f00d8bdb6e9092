package com.valtavo.msdk.callback;

/**
 * A row of the developer panel was tapped; the row text is "key :  value".
 */
public interface XiPuConfigListener {

    void configListItemClick(String string);
}
