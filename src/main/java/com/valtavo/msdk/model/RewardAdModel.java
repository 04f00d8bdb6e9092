package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardAdModel extends BaseModel implements Parcelable {

    public RewardAdModel() {
    }

    /**
     * Must read value, orientation, reward_name and then reward_count to match writeToParcel.
     * Swapping any two of the string reads would silently swap their contents, because all three
     * are read with the same call.
     */
    protected RewardAdModel(Parcel in) {
        value = in.readString();
        orientation = in.readString();
        reward_name = in.readString();
        reward_count = in.readInt();
    }

    public static final Creator<RewardAdModel> CREATOR = new Creator<RewardAdModel>() {
        @Override
        public RewardAdModel createFromParcel(Parcel in) {
            return new RewardAdModel(in);
        }

        @Override
        public RewardAdModel[] newArray(int size) {
            return new RewardAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(orientation);
        dest.writeString(reward_name);
        dest.writeInt(reward_count);
    }

    private String value;

    private String orientation;

    private String reward_name;

    private int reward_count;

    public void setReward_name(String reward_name) {
        this.reward_name = reward_name;
    }

    public void setReward_count(int reward_count) {
        this.reward_count = reward_count;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getReward_name() {
        return reward_name;
    }

    public int getReward_count() {
        return reward_count;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Joins every field with fixed labels. For value "v", orientation "1", count 5 and name "coin"
     * it yields "RewardAdModel   value:v//orientation :1//reward_count :5//reward_name : coin".
     * Strings that were never set print as "null".
     */
    @Override
    public String toString() {
        return "RewardAdModel" + "   value:" + value + "//orientation :" + orientation + "//reward_count :" +reward_count + "//reward_name : "+reward_name;
    }
}
