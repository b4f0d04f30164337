/*
 * Carries the form's field map between screens as a Parcelable. The map is written as a count
 * followed by key and value strings in pairs, and read back in the same layout.
 */
package com.pelnevel.android.lyyd.oa.todo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The form fields of the document being handled, sent as docXml.
 */
public class ProcessFormData implements Parcelable {
    public HashMap<String, String> dataMap = new HashMap<>();

    public ProcessFormData() {
    }

    protected ProcessFormData(Parcel in) {
        // The count comes first so the loop knows how many pairs follow; each pair is read key
        // first, then value, as written.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Null keys and values survive, since HashMap allows them and Parcel writes and reads
            // null strings.
            dataMap.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataMap.size());
        // HashMap's order is arbitrary, but that doesn't matter because each key travels next to
        // its own value.
        for (java.util.Map.Entry<String, String> entry : dataMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessFormData> CREATOR = new Creator<ProcessFormData>() {
        @Override
        public ProcessFormData createFromParcel(Parcel in) {
            return new ProcessFormData(in);
        }

        @Override
        public ProcessFormData[] newArray(int size) {
            return new ProcessFormData[size];
        }
    };
}
