package com.valtavo.msdk.callback;

import com.valtavo.msdk.model.UserModel;

/**
 * Events from the saved-account list: a row picked, an account deleted, the list to be closed.
 */
public interface XiPuUserAdapterListener {

    void accountListItemClick(UserModel userModel);

    void deleteUser(String userName);

    void hideUserListView();
}
