package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerAdModel extends BaseModel implements Parcelable {

    public BannerAdModel() {
    }

    /**
     * The order here must match writeToParcel step for step: size, value, count, recycle_time,
     * banner_style.
     */
    protected BannerAdModel(Parcel in) {
        size = in.readString();
        value = in.readString();
        count = in.readInt();
        recycle_time = in.readInt();
        banner_style = in.readInt();
    }

    public static final Creator<BannerAdModel> CREATOR = new Creator<BannerAdModel>() {
        @Override
        public BannerAdModel createFromParcel(Parcel in) {
            return new BannerAdModel(in);
        }

        @Override
        public BannerAdModel[] newArray(int size) {
            return new BannerAdModel[size];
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
        dest.writeString(size);
        dest.writeString(value);
        dest.writeInt(count);
        dest.writeInt(recycle_time);
        dest.writeInt(banner_style);
    }

    private String size;

    private String value;

    private int count;

    private int recycle_time;

    private int banner_style;

    /**
     * These getters return the fields as stored, with no retString call, so a string that was
     * never set comes back as null.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRecycle_time(int recycle_time) {
        this.recycle_time = recycle_time;
    }

    public int getCount() {
        return count;
    }

    public int getRecycle_time() {
        return recycle_time;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setBanner_style(int banner_style) {
        this.banner_style = banner_style;
    }

    public int getBanner_style() {
        return banner_style;
    }
}
