/*
 * Builds and tracks the SDK's modal dialogs: a retry prompt after a failed upgrade check, an
 * upgrade notice, an anti-addiction notice, and an exit confirmation with or without an image. One
 * shared instance keeps the most recent dialog of each kind in its own field. Each create method
 * first dismisses that field's dialog if it is still showing, then builds a new one through a
 * private builder method and stores it. Button clicks dismiss the dialog, open a link, resend the
 * upgrade request, or post a numeric message to the caller's Handler.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuWithImageDialog;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;

/**
 * Dialog 工具类
 *
 */
public class DialogUtil {

    /**
     * Created lazily by getInstance, so every caller shares one instance and the dialog fields
     * below persist across calls.
     */
    private static DialogUtil instance;
    private XiPuDialog checkUpgradeDialog;//检测升级失败弹窗
    private XiPuDialog upgradeDialog;//升级弹窗
    private XiPuDialog antiAddictionDialog;//防沉迷弹窗
    private XiPuDialog exitDialog;//退出SDK对话框---无图
    /**
     * This is a separate field because the image dialog is a different type. Each createExitDialog
     * call fills either this field or exitDialog, never both.
     */
    private XiPuWithImageDialog exitWithImageDialog;//退出SDK对话框---有图

    public static DialogUtil getInstance() {
        if (instance == null) {
            synchronized (DialogUtil.class) {
                if (instance == null) {
                    instance = new DialogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 创建检测升级 检测错误弹窗
     *
     * @param activity
     * @param handle
     * @return
     */
    public XiPuDialog createCheckUpgradeDialog(Activity activity, Handler handle) {
        // Dismissing the previous prompt first stops two copies from stacking if this is called
        // while one is still up. Overwriting the field then drops the old instance.
        checkDialog(checkUpgradeDialog);
        checkUpgradeDialog = createCheckUpgradeBuilder(activity, handle).create();
        return checkUpgradeDialog;
    }

    /**
     * 创建升级弹窗
     *
     * @param activity
     * @param model
     * @return
     */
    public XiPuDialog createUpgradeDialog(Activity activity, UpgradeModel model) {
        checkDialog(upgradeDialog);
        upgradeDialog = createUpgradeBuilder(activity, model).create();
        return upgradeDialog;
    }

    /**
     * 创建防沉迷窗
     *
     * @param context
     * @param message
     * @param is_quit
     * @param handle
     * @return
     */
    public XiPuDialog createAntiAddictionDialog(Context context, String message, int is_quit, Handler handle) {
        checkDialog(antiAddictionDialog);
        antiAddictionDialog = createAntiAddictionBuilder(context, message, is_quit, handle).create();
        return antiAddictionDialog;
    }

    /**
     * 创建退出弹窗
     *
     * @param activity
     * @param handle
     * @return
     */
    public Dialog createExitDialog(Activity activity, Handler handle) {
        //有图
        if (ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().getQuitModel() != null) {
            // The image variant needs both a config model and its quit model. If either is null,
            // the plain yes/no dialog is built instead. The return type is Dialog so that either
            // type fits.
            return createExitWithImageDialog(activity, handle, ParamUtil.getConfigModel().getQuitModel());
        } else {//无图
            return createExitNoImageDialog(activity, handle);
        }
    }

    /**
     * 创建无图的退出弹窗
     *
     * @param activity
     * @param handle
     * @return
     */
    private XiPuDialog createExitNoImageDialog(Activity activity, Handler handle) {
        checkDialog(exitDialog);
        exitDialog = createExitBuilder(activity, handle).create();
        return exitDialog;
    }

    /**
     * 创建有图的退出弹窗
     *
     * @param activity
     * @param handle
     * @param quitModel
     * @return
     */
    private XiPuWithImageDialog createExitWithImageDialog(Activity activity, Handler handle, QuitModel quitModel) {
        // Only the image field is checked here, so an earlier plain exit dialog is left as it is.
        // createExitNoImageDialog likewise checks only its own field.
        checkDialog(exitWithImageDialog);
        // Unlike XiPuDialog.Builder, this builder's create takes the quit model as its argument.
        exitWithImageDialog = createExitWithImageBuilder(activity, handle, quitModel).create(quitModel);
        return exitWithImageDialog;
    }

    /**
     * 创建检测升级 检测错误按钮
     *
     * @param activity
     * @param handle
     * @return
     */
    private XiPuDialog.Builder createCheckUpgradeBuilder(Activity activity, Handler handle) {
        XiPuDialog.Builder checkUpgradeBuilder = new XiPuDialog.Builder(activity);
        checkUpgradeBuilder.setTitle(SOCommonUtil.S(activity, "xp_title_checkupgrade"))
                .setMessage(SOCommonUtil.S(activity, "xp_checkupgrade_failed"))
                .setCancel(SOCommonUtil.S(activity, "xp_tautology"))
                .setCanceable(false);
        checkUpgradeBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the retry path. It shows a progress indicator, sends the upgrade request
                // again with the same handler, and only then closes the prompt.
                XiPuUtil.showProgress(activity, false, 1000);
                NetworkUtil.getInstance().upgrade(activity, handle);
                dialog.dismiss();
            }
        });
        return checkUpgradeBuilder;
    }

    /**
     * 创建检测升级 升级按钮
     *
     * @param activity
     * @param model
     * @return
     */
    private XiPuDialog.Builder createUpgradeBuilder(Activity activity, UpgradeModel model) {
        XiPuDialog.Builder upgradeBuilder = new XiPuDialog.Builder(activity);
        // Title and body come straight from the upgrade model. The dialog is not cancelable, so
        // only the button can act on it.
        upgradeBuilder.setTitle(model.getTitle())
                .setMessage(model.getDescription())
                .setCancel(SOCommonUtil.S(activity, "xp_confirm"))
                .setCanceable(false);
        upgradeBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the model's download URL through ACTION_VIEW and lets the system choose
                // the app. The listener does not dismiss the dialog, so it stays on screen behind
                // the opened app.
                Uri uri = Uri.parse(model.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        return upgradeBuilder;
    }

    /**
     * 创建防沉迷 弹窗
     *
     * @param context
     * @param message
     * @param is_quit
     * @param handle
     * @return
     */
    private XiPuDialog.Builder createAntiAddictionBuilder(Context context, String message, int is_quit, Handler handle) {
        XiPuDialog.Builder antiAddictionBuilder = new XiPuDialog.Builder(context);
        antiAddictionBuilder.setTitle(SOCommonUtil.S(context, "xp_dialog_tip"))
                .setMessage(message)
                .setCancel(SOCommonUtil.S(context, "xp_confirm"))
                .setCanceable(false);
        antiAddictionBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When is_quit is 0, the click only closes the notice. Any other value leaves it
                // showing and posts message code 4008 to the handler.
                if (is_quit == 0) {
                    dialog.dismiss();
                } else {
                    handle.sendEmptyMessage(4008);
                }
            }
        });
        return antiAddictionBuilder;
    }

    /**
     * 创建无图的退出弹框Builder
     *
     * @param activity
     * @param handler
     * @return
     */
    private XiPuDialog.Builder createExitBuilder(Activity activity, Handler handler) {
        XiPuDialog.Builder builder = new XiPuDialog.Builder(activity);
        builder.setMessage(SOCommonUtil.S(activity, "xp_is_exit"))
                .setConfirm(SOCommonUtil.S(activity, "xp_yes"))
                .setCancel(SOCommonUtil.S(activity, "xp_no"))
                .setCanceable(true);
        //通知游戏退出
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts code 4004 to the handler without dismissing. Whatever receives the message
                // decides what happens next.
                handler.sendEmptyMessage(4004);
            }
        });
        //通知关闭弹窗
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    /**
     * 创建有图的退出弹框Builder
     *
     * @param activity
     * @param handler
     * @param quitModel
     * @return
     */
    private XiPuWithImageDialog.Builder createExitWithImageBuilder(Activity activity, Handler handler, QuitModel quitModel) {
        XiPuWithImageDialog.Builder builder = new XiPuWithImageDialog.Builder(activity);
        // Has the same two actions as the plain exit builder: confirm posts 4004 to the handler,
        // and cancel only dismisses. Only the button labels differ.
        builder.setCancel(SOCommonUtil.S(activity, "xp_continue_game"))
                .setConfirm(SOCommonUtil.S(activity, "xp_quit_game"))
                .setCanceable(true)
                //通知游戏退出
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(4004);
                    }
                })
                //通知关闭弹窗
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

    /**
     * 检测dialog是否正在显示
     *
     * @param dialog
     */
    private void checkDialog(Dialog dialog) {
        // Null and already-hidden dialogs are skipped, so callers can pass fields that were never
        // created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 释放所有dialog
     */
    public void releaseDialog() {
        // Dismisses whatever is showing and lets go of every dialog, so none keeps the activity.
        checkDialog(checkUpgradeDialog);
        checkDialog(upgradeDialog);
        checkDialog(antiAddictionDialog);
        checkDialog(exitDialog);
        checkDialog(exitWithImageDialog);
        // With the fields cleared, the next create call finds nothing to dismiss and builds from
        // scratch.
        checkUpgradeDialog = null;
        upgradeDialog = null;
        antiAddictionDialog = null;
        exitDialog = null;
        exitWithImageDialog = null;
    }

}
