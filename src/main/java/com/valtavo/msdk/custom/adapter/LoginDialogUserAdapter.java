/*
 * Backs a saved-account list. The adapter keeps its own copy of the accounts, builds each row in
 * code, and reports taps and deletions to an XiPuUserAdapterListener. Deleting writes the
 * shortened copy back through ParamUtil.setUserModelList, which needs mContext to be an Activity.
 * getView treats any convertView as a row it built, reading the name at child 0 and the delete
 * mark at child 1.
 */
package com.valtavo.msdk.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuUserAdapterListener;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 登录窗口记住的账号列表适配器（行在代码中构建：账号名 + 删除）
 */
public class LoginDialogUserAdapter extends BaseAdapter {

    /**
     * Cast to Activity in deleteUser; UserAdapter nulls it on release.
     */
    Context mContext;
    // 自有副本：notifyUserDataChange 传入的正是 ParamUtil 的列表，setUserModelList 会先清空它
    List<UserModel> userModels = new ArrayList<>();
    XiPuUserAdapterListener mListener;

    /**
     * Copies models rather than keeping the caller's list, so later changes to that list show only
     * after notifyUserDataChange.
     */
    public LoginDialogUserAdapter(Context ctx, List<UserModel> models, XiPuUserAdapterListener listener) {
        mContext = ctx;
        mListener = listener;
        userModels.addAll(models);
    }

    @Override
    public int getCount() {
        return userModels.size();
    }

    @Override
    public Object getItem(int position) {
        return userModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the whole copy; passing null empties the list instead of throwing.
     */
    public void notifyUserDataChange(List<UserModel> models) {
        userModels.clear();
        if (models != null) {
            userModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 10dp of padding in pixels, e.g. 25 at density 2.5.
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView nameTv = new TextView(mContext);
            nameTv.setTextColor(Color.parseColor("#333333"));
            nameTv.setTextSize(15);
            nameTv.setSingleLine(true);
            // Width 0 with weight 1 lets the name take all spare width, leaving the delete mark
            // its natural width at the right end.
            row.addView(nameTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView deleteTv = new TextView(mContext);
            deleteTv.setText("\u2715");
            deleteTv.setTextColor(Color.parseColor("#999999"));
            deleteTv.setTextSize(15);
            deleteTv.setPadding(pad, 0, 0, 0);
            row.addView(deleteTv);
        }
        final UserModel userModel = userModels.get(position);
        ((TextView) row.getChildAt(0)).setText(userModel.getUsername());
        // Rebound on every call, so a recycled row reports its current user.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.accountListItemClick(userModel);
            }
        });
        // The delete mark handles its own clicks, so tapping it deletes the account without also
        // picking the row.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUser(userModel);
            }
        });
        return row;
    }

    /**
     * 从记住的账号中删除并保存，再通知界面；删完最后一个时收起列表
     */
    private void deleteUser(UserModel userModel) {
        // List.remove matches by equals; if an account appears twice, only the first match goes.
        userModels.remove(userModel);
        // The saved list is replaced by this adapter's copy, so the copy must be the full saved
        // list or other entries are dropped.
        ParamUtil.setUserModelList((Activity) mContext, userModels);
        mListener.deleteUser(userModel.getUsername());
        // hideUserListView runs before notifyDataSetChanged, so an emptied list is hidden before
        // it redraws.
        if (userModels.isEmpty()) {
            mListener.hideUserListView();
        }
        notifyDataSetChanged();
    }
}
