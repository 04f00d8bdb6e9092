/*
 * Builds and returns a styled modal dialog with a title, a message and up to two buttons. Builder
 * setters only record values, and create() does the work: it inflates a layout looked up by name,
 * hides any button whose label is empty, highlights one button in white on a red background, and
 * wraps the caller's click listeners. Widgets are found through SOCommonUtil resource-name lookups
 * rather than R constants.
 */
package com.valtavo.msdk.custom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;

public class XiPuDialog extends Dialog {
    public XiPuDialog(Context context) {
        super(context);
    }

    protected XiPuDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public XiPuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * These values choose which button create() highlights; any other value leaves both buttons
     * with the layout's own styling.
     */
    public static final int BTN_STATE_CONFIRM = 1;//确认按钮高亮
    public static final int BTN_STATE_CANCEL = 2;//取消按钮高亮

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mConfirm;
        private String mCancel;
        private OnClickListener mPositiveButtonClickListener;
        private OnClickListener mNegativeButtonClickListener;
        /**
         * The cancel button is highlighted unless setButtonState says otherwise.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private boolean mCancelable = true;

        /**
         * The title starts out as the "xp_dialog_tip" string, so a dialog gets a title even if
         * setTitle is never called.
         */
        public Builder(Context context) {
            this.mContext = context;
            mTitle = SOCommonUtil.S(context, "xp_dialog_tip");
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(
                OnClickListener listener) {
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                OnClickListener listener) {
            mNegativeButtonClickListener = listener;
            return this;
        }


        @SuppressWarnings("static-access")
        public Builder setButtonState(int BtnState) {
            this.mBtnState = BtnState;
            return this;
        }

        public Builder setCanceable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        @SuppressLint("InflateParams")
        public XiPuDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final XiPuDialog xpDialog = new XiPuDialog(mContext,
                    SOCommonUtil.getRes4Sty(mContext, "XpDialog"));

            View layout = inflater.inflate(
                    SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog"), null);

            // A null or empty title or message leaves whatever text the layout already holds.
            if (mTitle != null && !"".equals(mTitle)) {
                TextView titleTxtView = (TextView) layout
                        .findViewById(SOCommonUtil.getRes4Id(mContext,
                                "xp_tv_dialog_title"));
                titleTxtView.setText(mTitle);
            }

            if (mMessage != null && !"".equals(mMessage)) {

               TextView messageTxtView = (TextView) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_tv_dialog_content"));

                messageTxtView.setText(mMessage);

            }

            Button confirmBtn = (Button) layout
                    .findViewById(SOCommonUtil.getRes4Id(mContext,
                            "xp_btn_dialog_confirm"));
            // A button with a null or empty label is set to GONE, so a builder that only calls
            // setCancel gives a dialog with a single button.
            if (mConfirm != null && !"".equals(mConfirm)) {

                confirmBtn.setText(mConfirm);

            } else {
                confirmBtn.setVisibility(View.GONE);
            }
            Button cancelBtn = (Button) layout
                    .findViewById(SOCommonUtil.getRes4Id(mContext,
                            "xp_btn_dialog_cancel"));
            if (mCancel != null && !"".equals(mCancel)) {

                cancelBtn.setText(mCancel);

            } else {
                cancelBtn.setVisibility(View.GONE);
            }

            // The highlight is applied even to a hidden button; with the default state and only a
            // cancel label, the one visible button is the red one.
            if (mBtnState == BTN_STATE_CONFIRM) {
                confirmBtn.setTextColor(Color.WHITE);
                confirmBtn.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
                        "xp_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                cancelBtn.setTextColor(Color.WHITE);
                cancelBtn.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
                        "xp_bg_tv_red"));
            }


            // Clicking does not close the dialog on its own: the wrapped listener passes this
            // dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and the caller must dismiss it.
            if (mPositiveButtonClickListener != null) {
                Button btnOK = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_btn_dialog_confirm"));
                btnOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPositiveButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (mNegativeButtonClickListener != null) {
                Button btnCancle = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_btn_dialog_cancel"));
                btnCancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_NEGATIVE);

                    }
                });
            }
            xpDialog.setCancelable(mCancelable);
            xpDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            xpDialog.setContentView(layout);
            return xpDialog;
        }
    }
}
