/*
 * Builds a dialog that shows an image with up to two text buttons. A nested Builder collects the
 * button texts, click listeners, which button is highlighted and whether the dialog can be
 * cancelled; create then inflates the layout and wires it. The image is loaded with Glide from a
 * QuitModel, and a tap on it opens the model's URL unless an image listener is set, which replaces
 * that action. A button whose text is null or empty is hidden.
 */
package com.valtavo.msdk.custom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.RoundedImageView;
import com.valtavo.msdk.model.QuitModel;

public class XiPuWithImageDialog extends Dialog {

    /**
     * The values 1 and 2 choose which button setButtonState highlights. The value 3 is passed as
     * the "which" argument to the image listener.
     */
    public static final int BTN_STATE_CONFIRM = 1;
    public static final int BTN_STATE_CANCEL = 2;
    public static final int BTN_STATE_IMAGE = 3;

    public XiPuWithImageDialog(Context context) {
        super(context);
    }

    public XiPuWithImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XiPuWithImageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @SuppressLint("InflateParams")
    public static class Builder {

        private String mConfirm;
        private QuitModel mQuitModel;
        private String mCancel;
        private OnClickListener mPositiveButtonClickListener;
        private OnClickListener mNegativeButtonClickListener;
        private OnClickListener mImageClickListener;
        private Context mContext;
        /**
         * By default the cancel button is highlighted.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private boolean mCancelable = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setImageButton(OnClickListener listener) {
            this.mImageClickListener = listener;
            return this;
        }

        /**
         * Any value other than BTN_STATE_CONFIRM or BTN_STATE_CANCEL leaves both buttons
         * unhighlighted.
         */
        public Builder setButtonState(int btnState) {
            this.mBtnState = btnState;
            return this;
        }

        public Builder setCanceable(boolean canceable) {
            this.mCancelable = canceable;
            return this;
        }

        @SuppressLint("ClickableViewAccessibility")
        public XiPuWithImageDialog create(QuitModel quitModel) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final XiPuWithImageDialog xsDialog = new XiPuWithImageDialog(mContext,
                    SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
            final View layout = inflater.inflate(SOCommonUtil.getRes4Lay(
                    mContext, "xp_layout_dialog_image"), null);
            this.mQuitModel = quitModel;
            if (this.mQuitModel != null) {
                RoundedImageView imageView = (RoundedImageView) layout.findViewById(
                        SOCommonUtil.getRes4Id(mContext, "xp_dialog_image"));
                // Glide loads the model's image into the view asynchronously, tied to the
                // lifecycle of the builder's context.
                Glide.with(mContext).load(quitModel.getImage()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty URL makes the tap do nothing; otherwise the URL is opened with
                        // an ACTION_VIEW intent.
                        if (!TextUtils.isEmpty(mQuitModel.getUrl())) {
                            Uri uri = Uri.parse(mQuitModel.getUrl());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            Button confirmView = (Button) layout.findViewById(
                    SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
            // A null or empty text removes the button from the layout (GONE), so the remaining
            // button takes its space.
            if (this.mConfirm != null && !"".equals(this.mConfirm)) {
                confirmView.setText(this.mConfirm);
            } else {
                confirmView.setVisibility(View.GONE);
            }
            Button cancelView = (Button) layout.findViewById(
                    SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
            if (this.mCancel != null && !"".equals(this.mCancel)) {
                cancelView.setText(this.mCancel);
            } else {
                cancelView.setVisibility(View.GONE);
            }

            // The highlighted button gets white text on the red background drawable, which is also
            // looked up by name.
            if (mBtnState == BTN_STATE_CONFIRM) {
                confirmView.setTextColor(Color.WHITE);
                confirmView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                cancelView.setTextColor(Color.WHITE);
                cancelView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            }

            // Button listeners receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The
            // buttons never dismiss the dialog themselves, so a listener that wants it closed must
            // call dismiss.
            if (mPositiveButtonClickListener != null) {
                Button btnOK = (Button) layout.findViewById(
                        SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPositiveButtonClickListener.onClick(xsDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (mNegativeButtonClickListener != null) {
                Button btnCancle = (Button) layout.findViewById(
                        SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(xsDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // When set, this listener replaces the URL-opening listener attached above, and it
            // receives BTN_STATE_IMAGE (3) as "which".
            if (mImageClickListener != null) {
                RoundedImageView imageView = (RoundedImageView) layout.findViewById(
                        SOCommonUtil.getRes4Id(mContext, "xp_dialog_image"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImageClickListener.onClick(xsDialog, BTN_STATE_IMAGE);
                    }
                });
            }

            // The cancelable setting controls whether Back can close the dialog.
            xsDialog.setCancelable(mCancelable);
            xsDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            xsDialog.setContentView(layout);
            return xsDialog;
        }
    }
}
