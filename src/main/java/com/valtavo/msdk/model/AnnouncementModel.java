/*
 * Flattens to a Parcel as eight strings in a fixed order. writeToParcel and the Parcel constructor
 * must list the fields identically, because a Parcel reads by position: swapping two lines would
 * put the title into type. The public no-argument constructor and setters let fastjson fill an
 * instance.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login answer's "notification", parsed by fastjson. type is "txt", "img" or "html";
 * can_close "1" lets the user close it. Passed to the notify screens as the Parcelable extra
 * "announcement_model".
 */
public class AnnouncementModel extends BaseModel implements Parcelable {

    private String type;
    private String title;
    private String content;
    private String can_close;
    private String url;
    private String image;
    private String width;
    private String height;

    public AnnouncementModel() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected AnnouncementModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        content = in.readString();
        can_close = in.readString();
        url = in.readString();
        image = in.readString();
        width = in.readString();
        height = in.readString();
    }

    /**
     * Android finds this field by its exact name, CREATOR, to rebuild the model from a Parcel or
     * an Intent extra.
     */
    public static final Creator<AnnouncementModel> CREATOR = new Creator<AnnouncementModel>() {
        @Override
        public AnnouncementModel createFromParcel(Parcel in) {
            return new AnnouncementModel(in);
        }

        @Override
        public AnnouncementModel[] newArray(int size) {
            return new AnnouncementModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so unset fields survive
        // the trip.
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(can_close);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(width);
        dest.writeString(height);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCan_close() {
        return can_close;
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
