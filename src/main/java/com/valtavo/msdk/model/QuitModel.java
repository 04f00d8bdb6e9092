/*
 * Carries the exit dialog's image and link, and can be passed between Android components in an
 * Intent or Bundle as a Parcelable.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The exit dialog's picture and the link it opens, from the config's "quit_config".
 */
public class QuitModel extends BaseModel implements Parcelable {

    private String image;
    private String url;

    public QuitModel(String image, String url) {
        this.image = image;
        this.url = url;
    }

    /**
     * Reads the strings in the order writeToParcel writes them, image then url; changing one order
     * without the other swaps the two fields.
     */
    protected QuitModel(Parcel in) {
        image = in.readString();
        url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild a QuitModel, or an array of them, from
     * a Parcel.
     */
    public static final Creator<QuitModel> CREATOR = new Creator<QuitModel>() {
        @Override
        public QuitModel createFromParcel(Parcel in) {
            return new QuitModel(in);
        }

        @Override
        public QuitModel[] newArray(int size) {
            return new QuitModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(url);
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
