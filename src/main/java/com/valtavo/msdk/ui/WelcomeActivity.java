/*
 * Shows a splash logo for three seconds and then closes; the splash-destroy flag is set false in
 * initExecute and true just before finishing.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.util.ParamUtil;

public class WelcomeActivity extends XiPuBaseActivity {

	@Override
	public void initExecute() {
		ParamUtil.setIsUserSplashDestroy(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_welcome"));
		ImageView imLogo = (ImageView) backViewByName("xp_layout_welcome_logo");
		int logoRes = SOCommonUtil.getRes4Mip(this, "xp_welcome");
		// The default logo is replaced when the SDK type is rw or yw.
		if(ParamUtil.getSdkType().equals("rw")){
			logoRes = SOCommonUtil.getRes4Mip(this, "xp_welcome_rw");
		} else if(ParamUtil.getSdkType().equals("yw")){
			logoRes = SOCommonUtil.getRes4Mip(this, "xp_welcome_yw");
		}
		imLogo.setImageResource(logoRes);
		// Posted on the main thread with a 3000 ms delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ParamUtil.setIsUserSplashDestroy(true);
				Log.d("XiPuSDK_TAG","splash destory ");
				finish();
			}

		}, 3000);


	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void releaseView() {

	}

}
