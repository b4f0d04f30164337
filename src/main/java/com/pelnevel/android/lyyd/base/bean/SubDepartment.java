/*
 * Holds the user bean that the user picker returns and that the chosen-user grids keep, sent
 * between screens as a Parcelable.
 */
package com.pelnevel.android.lyyd.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class SubDepartment {

    /**
     * A user: GH is the user id, XM the name. Two beans with the same GH are the same user.
     */
    public static class ResultDataBean implements Parcelable {
        public String GH;
        public String XM;
        public String TYPE;
        /**
         * The user picker sets this to true for every user picked; the grid marks such users with
         * × and removes them when tapped.
         */
        public boolean isEditable;

        public ResultDataBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them; changing one order without the
         * other puts values into the wrong fields.
         */
        protected ResultDataBean(Parcel in) {
            GH = in.readString();
            XM = in.readString();
            TYPE = in.readString();
            isEditable = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GH);
            dest.writeString(XM);
            dest.writeString(TYPE);
            dest.writeByte((byte) (isEditable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResultDataBean> CREATOR = new Creator<ResultDataBean>() {
            @Override
            public ResultDataBean createFromParcel(Parcel in) {
                return new ResultDataBean(in);
            }

            @Override
            public ResultDataBean[] newArray(int size) {
                return new ResultDataBean[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            // Only GH counts, so beans with different XM, TYPE or isEditable are still equal;
            // CopyViewLayout.addData relies on this to skip users already shown. Two beans whose
            // GH is null are equal.
            return o instanceof ResultDataBean && Objects.equals(GH, ((ResultDataBean) o).GH);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(GH);
        }
    }
}
