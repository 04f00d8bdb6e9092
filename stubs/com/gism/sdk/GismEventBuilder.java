// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// builds the events given to GismSDK.onEvent; each builder keeps its own type through putKeyValue.
package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.GismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    public static RoleBuilder onRoleEVent() {
        return new RoleBuilder();
    }

    public static UpgradeBuilder onUpgradeEvent() {
        return new UpgradeBuilder();
    }

    public static CustomBuilder onCustomEvent() {
        return new CustomBuilder();
    }

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static class Builder<B extends Builder<B>> {
        protected final Map<String, String> mValues = new LinkedHashMap<>();

        public B putKeyValue(String key, String value) {
            return put(key, value);
        }

        @SuppressWarnings("unchecked")
        B put(String key, Object value) {
            mValues.put(key, String.valueOf(value));
            return (B) this;
        }
    }

    public static class RoleBuilder extends Builder<RoleBuilder> {
        public RoleGismEvent build() {
            return new RoleGismEvent(mValues);
        }
    }

    public static class UpgradeBuilder extends Builder<UpgradeBuilder> {
        public UpgradeBuilder level(int level) {
            return put("level", level);
        }

        public UpgradeGismEvent build() {
            return new UpgradeGismEvent(mValues);
        }
    }

    public static class CustomBuilder extends Builder<CustomBuilder> {
        public CustomBuilder action(String action) {
            return put("action", action);
        }

        public CustomGismEvent build() {
            return new CustomGismEvent(mValues);
        }
    }

    public static class RegisterBuilder extends Builder<RegisterBuilder> {
        public RegisterBuilder isRegisterSuccess(boolean success) {
            return put("register_success", success);
        }

        public RegisterBuilder registerType(String type) {
            return put("register_type", type);
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(mValues);
        }
    }

    public static class PayBuilder extends Builder<PayBuilder> {
        public PayBuilder isPaySuccess(boolean success) {
            return put("pay_success", success);
        }

        public PayBuilder payAmount(int amount) {
            return put("pay_amount", amount);
        }

        public PayBuilder contentType(String type) {
            return put("content_type", type);
        }

        public PayBuilder contentName(String name) {
            return put("content_name", name);
        }

        public PayBuilder contentID(long id) {
            return put("content_id", id);
        }

        public PayBuilder contentNum(int num) {
            return put("content_num", num);
        }

        public PayBuilder payChannelName(String channel) {
            return put("pay_channel", channel);
        }

        public PayBuilder moneyType(String type) {
            return put("money_type", type);
        }

        public GismEvent build() {
            return new GismEvent("pay", mValues);
        }
    }
}
