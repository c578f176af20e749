package com.brirevel.kb.popupwindow.update;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A newer app version offered by the server config: its version code, the page to open, and the
 * countries it is offered in (empty: everywhere). Passed to the update dialogs as a Parcelable.
 */
public class UpdateInfoBean implements Parcelable {
    public int code;
    public String url;
    public List<String> countries = new ArrayList<>();

    public UpdateInfoBean() {
    }

    protected UpdateInfoBean(Parcel in) {
        code = in.readInt();
        url = in.readString();
        countries = in.createStringArrayList();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(url);
        dest.writeStringList(countries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateInfoBean> CREATOR = new Creator<UpdateInfoBean>() {
        @Override
        public UpdateInfoBean createFromParcel(Parcel in) {
            return new UpdateInfoBean(in);
        }

        @Override
        public UpdateInfoBean[] newArray(int size) {
            return new UpdateInfoBean[size];
        }
    };
}
