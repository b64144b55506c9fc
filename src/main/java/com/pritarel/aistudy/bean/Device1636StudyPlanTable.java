/*
 * Per-device plan values keyed by mac: today's count, the daily target and time spent, plus an
 * optional local id.
 */
package com.pritarel.aistudy.bean;

import com.google.gson.annotations.Expose;
import com.pritarel.common.base.BaseVo;

public class Device1636StudyPlanTable extends BaseVo {


    /**
     * Both directions are turned off, so Gson with expose filtering never reads or writes id; the
     * id stays null until code sets it.
     */
    @Expose(deserialize = false,serialize = false)
    private Long id;
    @Expose
    private String mac;
    @Expose
    private int todayNumber;
    @Expose
    private int dailyNumber;
    @Expose
    private int timeConsuming;

    public Device1636StudyPlanTable() {
    }

    public Device1636StudyPlanTable(Long id, String mac, int todayNumber, int dailyNumber, int timeConsuming) {
        this.id = id;
        this.mac = mac;
        this.todayNumber = todayNumber;
        this.dailyNumber = dailyNumber;
        this.timeConsuming = timeConsuming;
    }

    /**
     * Leaves id and mac null.
     */
    public Device1636StudyPlanTable(int todayNumber, int dailyNumber, int timeConsuming) {
        this.todayNumber = todayNumber;
        this.dailyNumber = dailyNumber;
        this.timeConsuming = timeConsuming;
    }

    public int getDailyNumber() {
        return dailyNumber;
    }

    public Long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public int getTimeConsuming() {
        return timeConsuming;
    }

    public int getTodayNumber() {
        return todayNumber;
    }

    public void setDailyNumber(int dailyNumber) {
        this.dailyNumber = dailyNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTimeConsuming(int timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public void setTodayNumber(int todayNumber) {
        this.todayNumber = todayNumber;
    }

    /**
     * id is left out, and the numbers are printed inside quotes.
     */
    @Override
    public String toString() {
        return "Device1636StudyPlanBean{" +
                "mac='" + mac + '\'' +
                ", todayNumber='" + todayNumber + '\'' +
                ", dailyNumber='" + dailyNumber + '\'' +
                ", timeConsuming='" + timeConsuming + '\'' +
                '}';
    }
}
