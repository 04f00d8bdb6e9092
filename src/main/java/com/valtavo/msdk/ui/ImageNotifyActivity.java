/*
 * Shows an announcement as a dialog built entirely in code: a dimmed full-screen frame holding a
 * white panel with a title row above a content view. onCreate reads the announcement from the
 * launching intent, builds the header and panel, and gets the body from createContentView, which
 * subclasses replace. Closing, by the X mark or by Back, works only when can_close is "1". It sets
 * the result code from getNotifyResultCode and then finishes.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.AnnouncementModel;

/**
 * @function 图片公告：标题、图片（点击打开公告链接）、关闭（can_close 为 "1" 时）
 */
public class ImageNotifyActivity extends Activity {

    protected AnnouncementModel mAnnouncementModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry an AnnouncementModel extra under this key; every later
        // step reads this field.
        mAnnouncementModel = (AnnouncementModel) getIntent().getExtras().get("announcement_model");
        // 12 dp converted to pixels, for example 36 px at density 3.0. It pads the header on all
        // sides and, doubled, is the panel's margin inside the dimmed frame.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        TextView titleTv = new TextView(this);
        titleTv.setText(mAnnouncementModel.getTitle());
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setTextSize(16);
        // Width 0 with weight 1 lets the title take all the row width left after the close mark.
        header.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView closeTv = new TextView(this);
        closeTv.setText("\u2715");
        closeTv.setTextColor(Color.parseColor("#999999"));
        closeTv.setTextSize(18);
        // GONE rather than INVISIBLE, so the hidden mark takes no space and the title gets the
        // whole row.
        closeTv.setVisibility("1".equals(mAnnouncementModel.getCan_close()) ? View.VISIBLE : View.GONE);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        header.addView(closeTv);

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(header);
        // Height 0 with weight 1 gives the content all the panel height under the header.
        panel.addView(createContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        FrameLayout root = new FrameLayout(this);
        // Semi-transparent black behind the panel; the alpha byte 0x99 is 153 of 255, about 60
        // percent opacity.
        root.setBackgroundColor(0x99000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(pad * 2, pad * 2, pad * 2, pad * 2);
        root.addView(panel, lp);
        setContentView(root);
    }

    protected View createContentView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(mAnnouncementModel.getImage()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mAnnouncementModel.getUrl();
                // A null or empty link makes a tap on the image do nothing.
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        return imageView;
    }

    /**
     * Subclasses override this so the starting activity can tell which kind of announcement was
     * closed.
     */
    protected int getNotifyResultCode() {
        return XiPuConfigInfo.RESULTCODE_IMAGENOTIFY;
    }

    private void close() {
        // The code goes back to the activity that started this one for a result.
        setResult(getNotifyResultCode());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed unless can_close is "1", so an announcement that can't be closed can't
        // be dismissed this way either.
        if ("1".equals(mAnnouncementModel.getCan_close())) {
            close();
        }
    }
}
