/*
 * Holds one menu entry's data as an Android Parcelable: a name, an is_show integer, a base URL,
 * two icon strings and an integer badge. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so the two must always be changed together.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BallMenuModel extends BaseModel implements Parcelable {

    public BallMenuModel() {
    }

    /**
     * Reads the six values back in the same sequence writeToParcel wrote them; a change in order
     * or type here would shift every later field into the wrong slot.
     */
    protected BallMenuModel(Parcel in) {
        menu_name = in.readString();
        is_show = in.readInt();
        base_url = in.readString();
        icon = in.readString();
        badge = in.readInt();
        selected_icon = in.readString();
    }

    /**
     * Android finds this public static field by name when it rebuilds a BallMenuModel from a
     * Parcel.
     */
    public static final Creator<BallMenuModel> CREATOR = new Creator<BallMenuModel>() {
        @Override
        public BallMenuModel createFromParcel(Parcel in) {
            return new BallMenuModel(in);
        }

        @Override
        public BallMenuModel[] newArray(int size) {
            return new BallMenuModel[size];
        }
    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menu_name);
        dest.writeInt(is_show);
        dest.writeString(base_url);
        dest.writeString(icon);
        dest.writeInt(badge);
        dest.writeString(selected_icon);
    }

    private String menu_name;
    private int is_show;
    private String base_url;
    private String icon;
    private int badge;
    private String selected_icon;

    /**
     * The getters for menu_name, base_url and icon pass their field through retString from
     * BaseModel, while getSelected_icon returns its field exactly as stored.
     */
    public String getMenu_name() {
        return retString(menu_name);
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getBase_url() {
        return retString(base_url);
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getIcon() {
        return retString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setSelected_icon(String selected_icon) {
        this.selected_icon = selected_icon;
    }

    public String getSelected_icon() {
        return selected_icon;
    }
}
