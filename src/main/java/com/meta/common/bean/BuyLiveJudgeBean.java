/*
 * Carries the back end's new-channel judgement as a Parcelable, writing and reading the flag and
 * then the channel name in one fixed order.
 */
package com.meta.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The back end's judgement of a paid-channel ("buy live") install.
 */
public class BuyLiveJudgeBean {
    /** Whether the install came through a new channel, and that channel. */
    public static class BuyLiveData implements Parcelable {
        private boolean isNewChannel;
        private String newChannel;

        /**
         * Fields are read in the order writeToParcel writes them; changing one order without the
         * other misreads the parcel. Byte 0 reads as false, any other value as true.
         */
        protected BuyLiveData(Parcel in) {
            isNewChannel = in.readByte() != 0;
            newChannel = in.readString();
        }

        public boolean isNewChannel() {
            return isNewChannel;
        }

        public String getNewChannel() {
            return newChannel;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A boolean goes into the parcel as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (isNewChannel ? 1 : 0));
            dest.writeString(newChannel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds parcelled instances through this static field.
         */
        public static final Creator<BuyLiveData> CREATOR = new Creator<BuyLiveData>() {
            @Override
            public BuyLiveData createFromParcel(Parcel in) {
                return new BuyLiveData(in);
            }

            @Override
            public BuyLiveData[] newArray(int size) {
                return new BuyLiveData[size];
            }
        };
    }
}
