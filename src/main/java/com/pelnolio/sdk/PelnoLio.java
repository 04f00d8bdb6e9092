/*
 * Holds the single loaded module and the game's listener in a lazily created singleton. onCreate
 * must run first: until a module loads, every forwarding method returns without doing anything. A
 * failed load leaves module null, so later calls are dropped until onCreate succeeds.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;
import com.xf.tools.PlatformTool;

import org.json.JSONObject;

/**
 * The channel layer: loads the module named in the app's settings (xf_config.properties keys
 * module and moduleAlias) on create and forwards every call to it.
 */
public class PelnoLio {
    private static PelnoLio instance;
    private IModule module;
    /**
     * Read by IModule on each report; null until setLoginListener runs.
     */
    private XFListener loginListener;

    public static PelnoLio getInstance() {
        if (instance == null) {
            instance = new PelnoLio();
        }
        return instance;
    }

    public IModule getModule() {
        return module;
    }

    public XFListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(XFListener listener) {
        loginListener = listener;
    }

    public void onCreate(Activity activity, int orientation, String[] permissions) {
        // Stored before the module loads, so the module's own onCreate can already read
        // ActivityTool.getActivity().
        ActivityTool.setActivity(activity);
        String name = PlatformTool.GetCommonDataByTagName("module");
        try {
            // The module setting must name a class that extends IModule and has a public
            // constructor taking the alias. Several failures all land in the catch: a missing name
            // or class, a missing constructor, a constructor that throws, or a failed cast.
            module = (IModule) Class.forName(name).getConstructor(String.class)
                    .newInstance(PlatformTool.GetCommonDataByTagName("moduleAlias"));
        } catch (Exception e) {
            // A failed load also discards any module from an earlier onCreate.
            module = null;
            Print.log("no module " + name + ": " + e);
            return;
        }
        module.onCreate(activity, orientation, permissions);
    }

    public void onStart() { if (module != null) module.onStart(); }
    public void onRestart() { if (module != null) module.onRestart(); }
    public void onResume(Activity activity) { if (module != null) module.onResume(activity); }
    public void onPause(Activity activity) { if (module != null) module.onPause(activity); }
    public void onStop() { if (module != null) module.onStop(); }
    public void onDestroy() { if (module != null) module.onDestroy(); }
    public void onConfigurationChanged(Configuration newConfig) { if (module != null) module.onConfigurationChanged(newConfig); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { if (module != null) module.onActivityResult(requestCode, resultCode, data); }
    public void onNewIntent(Intent intent) { if (module != null) module.onNewIntent(intent); }
    public void login() { if (module != null) module.login(); }
    public void logout() { if (module != null) module.logout(); }
    public void reportUserInfo(UserInfoBean userInfo) { if (module != null) module.reportUserInfo(userInfo); }
    public void exit(XFExitListener listener) { if (module != null) module.exit(listener); }
    public void setData(String key, JSONObject data) { if (module != null) module.setData(key, data); }

    /** The order id and amount go where the module reads them back after the payment. */
    public void pay(PaymentBean paymentBean) {
        // With no module loaded, the payment is dropped and no listener callback fires.
        if (module == null) {
            return;
        }
        // UserData and the module's user are filled before module.pay so the module can read them.
        // getAmount runs after orderId is stored, so a bad unit price throws with orderId already
        // updated and pay never reached.
        UserData.orderId = paymentBean.getExtn();
        UserData.money = paymentBean.getAmount();
        module.getOnlineUser().setOrderId(paymentBean.getExtn());
        module.pay(paymentBean);
    }
}
