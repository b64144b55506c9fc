/*
 * Holds a list of clock entries and defines the entry type. Each entry is read from JSON through
 * Gson annotations, passed between components as a Parcelable, and can be shallow-copied with
 * clone. The Parcel constructor and writeToParcel must use the same field order: mac, isOpen,
 * sleepIsOpen, openTime, week, serverWeek, position. If the two orders differ, values come back in
 * the wrong fields.
 */
package com.pritarel.aistudy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pritarel.common.base.BaseVo;

import java.util.List;

public class Device1636ClockBean extends BaseVo {
    /**
     * Null until set; the getter returns the same list, not a copy.
     */
    private List<Device1636Clock> recordsList;

    public List<Device1636Clock> getRecordsList() {
        return recordsList;
    }

    public void setRecordsList(List<Device1636Clock> recordsList) {
        this.recordsList = recordsList;
    }

    public static class Device1636Clock implements Parcelable, Cloneable {
        @Expose
        @SerializedName("isOpen")
        private String isOpen;
        @Expose
        @SerializedName("week")
        private String week;
        @Expose
        @SerializedName("openTime")
        private String openTime;

        private String mac;
        private String serverWeek;
        @Expose
        @SerializedName("sleepIsOpen")
        private String sleepIsOpen;
        private int position;

        /**
         * Object.clone copies field by field; every field is a String or an int, so the copy
         * shares no mutable state with the original.
         */
        @NonNull
        public Device1636Clock clone() throws CloneNotSupportedException {
            return (Device1636Clock) super.clone();
        }

        public Device1636Clock() {
        }

        /**
         * mac and position are left out of the text.
         */
        @Override
        public String toString() {
            return "Device1636Clock{" +
                    " isOpen='" + isOpen + '\'' +
                    ", sleepIsOpen='" + sleepIsOpen + '\'' +
                    ", openTime='" + openTime + '\'' +
                    ", week='" + week + '\'' +
                    ", serverWeek='" + serverWeek + '\'' +
                    '}';
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; the int position comes
         * last.
         */
        protected Device1636Clock(Parcel in) {
            mac = in.readString();
            isOpen = in.readString();
            sleepIsOpen = in.readString();
            openTime = in.readString();
            week = in.readString();
            serverWeek = in.readString();
            position = in.readInt();
        }

        public static final Creator<Device1636Clock> CREATOR = new Creator<Device1636Clock>() {
            @Override
            public Device1636Clock createFromParcel(Parcel in) {
                return new Device1636Clock(in);
            }

            @Override
            public Device1636Clock[] newArray(int size) {
                return new Device1636Clock[size];
            }
        };

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getServerWeek() {
            return serverWeek;
        }

        public void setServerWeek(String serverWeek) {
            this.serverWeek = serverWeek;
        }

        public String getSleepIsOpen() {
            return sleepIsOpen;
        }

        public void setSleepIsOpen(String sleepIsOpen) {
            this.sleepIsOpen = sleepIsOpen;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        /**
         * Leaves mac and serverWeek null.
         */
        public Device1636Clock(int position, String isOpen, String week, String openTime, String sleepIsOpen) {
            this.position = position;
            this.isOpen = isOpen;
            this.week = week;
            this.openTime = openTime;
            this.sleepIsOpen = sleepIsOpen;
        }

        /**
         * 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mac);
            dest.writeString(isOpen);
            dest.writeString(sleepIsOpen);
            dest.writeString(openTime);
            dest.writeString(week);
            dest.writeString(serverWeek);
            dest.writeInt(position);
        }
    }
}
