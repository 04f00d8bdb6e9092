package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigModel extends BaseModel implements Parcelable {

    public ConfigModel() {
    }

    /**
     * status_interval is read eleventh, right after heartbeat_url, even though it is declared near
     * the end of the class. What must agree with writeToParcel is the position in this sequence,
     * not the position in the class.
     */
    protected ConfigModel(Parcel in) {
        password_url = in.readString();
        agreement_url = in.readString();
        pay_url = in.readString();
        use_randname = in.readString();
        randname_prefix = in.readString();
        broadcast = in.readString();
        suggest_url = in.readString();
        help_url = in.readString();
        identity_url = in.readString();
        heartbeat_url = in.readString();
        status_interval = in.readInt();
        show_badge = in.readString();
        // readParcelable needs QuitModel's class loader to create the nested object, and it
        // returns null if null was written.
        quitModel = in.readParcelable(QuitModel.class.getClassLoader());
        service_url = in.readString();
        is_init_GDT = in.readString();
        agreement_content = in.readString();
        force_identity_url = in.readString();
        hio_report = in.readInt();
        third_config = in.readString();
    }

    /**
     * Android finds this public static field by name when it rebuilds a ConfigModel from a Parcel.
     */
    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel in) {
            return new ConfigModel(in);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(password_url);
        dest.writeString(agreement_url);
        dest.writeString(pay_url);
        dest.writeString(use_randname);
        dest.writeString(randname_prefix);
        dest.writeString(broadcast);
        dest.writeString(suggest_url);
        dest.writeString(help_url);
        dest.writeString(identity_url);
        dest.writeString(heartbeat_url);
        dest.writeInt(status_interval);
        dest.writeString(show_badge);
        // writeParcelable stores QuitModel's class name before its contents, which is why the
        // reading side must supply a class loader; flags are passed on unchanged.
        dest.writeParcelable(quitModel,flags);
        dest.writeString(service_url);
        dest.writeString(is_init_GDT);
        dest.writeString(agreement_content);
        dest.writeString(force_identity_url);
        dest.writeInt(hio_report);
        dest.writeString(third_config);
    }

    /**
     * Each field below is set either from a Parcel or by a setter, and none has a default other
     * than Java's null or zero.
     */
    private String password_url;
    private String agreement_url;
    private String pay_url;
    private String use_randname;
    private String randname_prefix;
    private String broadcast;
    private String suggest_url;
    private String help_url;
    private String identity_url;
    private String heartbeat_url;
    private String show_badge;
    private QuitModel quitModel;
    private String service_url; //联系客服地址

    private String is_init_GDT;
    private String agreement_content;
    /**
     * Unlike the string fields, status_interval and hio_report are primitive ints, so an unset
     * value reads as 0 rather than null.
     */
    private int status_interval;
    private String force_identity_url;
    private int hio_report;
    private String third_config;

    public String getPassword_url() {
        return retString(password_url);
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getAgreement_url() {
        return retString(agreement_url);
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getPay_url() {
        return retString(pay_url);
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getUse_randname() {
        return retString(use_randname);
    }

    public void setUse_randname(String use_randname) {
        this.use_randname = use_randname;
    }

    public String getRandname_prefix() {
        return retString(randname_prefix);
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public String getBroadcast() {
        return retString(broadcast);
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getSuggest_url() {
        return retString(suggest_url);
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }


    public String getHelp_url() {
        return retString(help_url);
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getIdentity_url() {
        return retString(identity_url);
    }

    public void setIdentity_url(String identity_url) {
        this.identity_url = identity_url;
    }

    public String getHeartbeat_url() {
        return retString(heartbeat_url);
    }

    public void setHeartbeat_url(String heartbeat_url) {
        this.heartbeat_url = heartbeat_url;
    }

    /**
     * These two accessors use camel-case names, while every other accessor keeps the underscore
     * form of its field, so callers must use getStatusInterval and setStatusInterval exactly.
     */
    public int getStatusInterval() {
        return status_interval;
    }

    public void setStatusInterval(int status_interval) {
        this.status_interval = status_interval;
    }

    public String getShow_badge() {
        return retString(show_badge);
    }

    public void setShow_badge(String show_badge) {
        this.show_badge = show_badge;
    }

    /**
     * Returns the nested model directly; it is null when neither the Parcel nor a setter supplied
     * one.
     */
    public QuitModel getQuitModel() {
        return quitModel;
    }

    public void setQuitModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }

    public String getService_url() {
        return retString(service_url);
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    /**
     * From here to the end of the class, the getters return raw field values without calling
     * retString, so a string that was never set comes back as null.
     */
    public String getIs_init_GDT() {
        return is_init_GDT;
    }

    public void setIs_init_GDT(String is_init_GDT) {
        this.is_init_GDT = is_init_GDT;
    }

    public void setAgreement_content(String agreement_content) {
        this.agreement_content = agreement_content;
    }

    public String getAgreement_content() {
        return agreement_content;
    }

    public String getForce_identity_url() {
        return force_identity_url;
    }

    public void setForce_identity_url(String force_identity_url) {
        this.force_identity_url = force_identity_url;
    }

    public int getHio_report() {
        return hio_report;
    }

    public void setHio_report(int hio_report) {
        this.hio_report = hio_report;
    }

    public void setThird_config(String third_config) {
        this.third_config = third_config;
    }

    public String getThird_config() {
        return third_config;
    }
}
