/*
 * Connects the shared row adapter to LoginActivity by forwarding each listener event to the
 * activity's method of the same name. releaseUserAdapter clears the accounts and nulls the
 * listener and context, but does not call notifyDataSetChanged.
 */
package com.valtavo.msdk.custom.adapter;

import com.valtavo.msdk.callback.XiPuUserAdapterListener;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.ui.LoginActivity;

import java.util.List;

/**
 * @function LoginActivity 的账号列表适配器，行与删除同 LoginDialogUserAdapter
 */
public class UserAdapter extends LoginDialogUserAdapter {

    public UserAdapter(final LoginActivity activity, List<UserModel> models) {
        super(activity, models, new XiPuUserAdapterListener() {
            @Override
            public void accountListItemClick(UserModel userModel) {
                activity.accountListItemClick(userModel);
            }

            @Override
            public void deleteUser(String userName) {
                activity.deleteUser(userName);
            }

            @Override
            public void hideUserListView() {
                activity.hideUserListView();
            }
        });
    }

    public void releaseUserAdapter() {
        userModels.clear();
        mListener = null;
        mContext = null;
    }
}
