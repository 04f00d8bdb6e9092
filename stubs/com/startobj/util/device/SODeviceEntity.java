// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// the device facts filled in by SODeviceUtils.acquireDeviceInfo.
package com.startobj.util.device;

public class SODeviceEntity {

    String manufacturer = "";
    String model = "";
    String serial = "";
    String macAddress = "";
    String imei1 = "";
    String imei2 = "";
    String meid1 = "";
    String meid2 = "";
    String network = "";
    String screen = "";
    String androidID = "";
    String phone = "";
    String versionName = "";
    int versionCode;
    String packageName = "";
    String location = "";
    String OSVersionName = "";
    String OSVersionCode = "";
    String kid = "";

    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public String getSerial() { return serial; }
    public String getMacAddress() { return macAddress; }
    public String getImei1() { return imei1; }
    public String getImei2() { return imei2; }
    public String getMeid1() { return meid1; }
    public String getMeid2() { return meid2; }
    public String getNetwork() { return network; }
    public String getScreen() { return screen; }
    public String getAndroidID() { return androidID; }
    public String getPhone() { return phone; }
    public String getVersionName() { return versionName; }
    public int getVersionCode() { return versionCode; }
    public String getPackageName() { return packageName; }
    public String getLocation() { return location; }
    public String getOSVersionName() { return OSVersionName; }
    public String getOSVersionCode() { return OSVersionCode; }
    public String getKid() { return kid; }
}
