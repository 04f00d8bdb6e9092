/*
 * Fixes the lifecycle of SDK screens so that subclasses only fill in the five hooks and handle
 * clicks through onClick, which they must implement.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.startobj.util.common.SOCommonUtil;

/**
 * SDK 页面基类：onCreate 依次执行 initExecute、initData、initView、initListener，onDestroy 执行 releaseView
 */
public abstract class XiPuBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are set up after the data they show, and listeners are attached
        // only after the views they attach to exist.
        initExecute();
        initData(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // releaseView runs before super.onDestroy, so subclasses free their resources while the
        // activity is still intact.
        releaseView();
        super.onDestroy();
    }

    // 执行逻辑
    public abstract void initExecute();

    // 初始化数据
    public abstract void initData(Bundle savedInstanceState);

    // 初始化View
    public abstract void initView();

    // 注册监听
    public abstract void initListener();

    // 释放资源
    public abstract void releaseView();

    /**
     * 根据id名查找View
     */
    public View backViewByName(String name) {
        // Turns the resource name into an id through SOCommonUtil, so views can be found by a
        // string name rather than a generated R constant.
        return findViewById(SOCommonUtil.getRes4Id(this, name));
    }
}
