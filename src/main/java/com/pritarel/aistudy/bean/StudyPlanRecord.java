/*
 * Flat data holder for one device's study plan status: the plan title, its targets and the answer
 * counts. Each value is stored as given and no count is computed from another here, so nothing in
 * this class keeps totals consistent with their parts.
 */
package com.pritarel.aistudy.bean;

import com.google.gson.annotations.Expose;

public class StudyPlanRecord {

      /**
       * Excluded from Gson in both directions. It is a Long so it can stay null until code sets
       * it.
       */
      @Expose(deserialize = false,serialize = false)
      private Long id;
      @Expose
      private String mac;
      @Expose
      private String title;
      @Expose
      private int todayNumber;
      @Expose
      private int dailyNumber;
      @Expose
      private int timeConsuming;
      @Expose
      private int correctNumber;
      @Expose
      private int wrongNumber;
      @Expose
      private int unfinishedNumber;
      @Expose
      private int finishedNumber;
      @Expose
      private int totalNumber;
      @Expose
      private int errorCount;
      @Expose
      private int remainingNumber;

    /**
     * Leaves every int at 0 and every reference null.
     */
    public StudyPlanRecord() {
    }

    public Long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public int getDailyNumber() {
        return dailyNumber;
    }

    public int getTimeConsuming() {
        return timeConsuming;
    }

    public int getWrongNumber() {
        return wrongNumber;
    }

    public int getUnfinishedNumber() {
        return unfinishedNumber;
    }

    public int getFinishedNumber() {
        return finishedNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getRemainingNumber() {
        return remainingNumber;
    }

    public int getCorrectNumber() {
        return correctNumber;
    }

    public String getTitle() {
        return title;
    }

    public int getTodayNumber() {
        return todayNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDailyNumber(int dailyNumber) {
        this.dailyNumber = dailyNumber;
    }

    public void setTimeConsuming(int timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public void setWrongNumber(int wrongNumber) {
        this.wrongNumber = wrongNumber;
    }

    public void setUnfinishedNumber(int unfinishedNumber) {
        this.unfinishedNumber = unfinishedNumber;
    }

    public void setFinishedNumber(int finishedNumber) {
        this.finishedNumber = finishedNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setRemainingNumber(int remainingNumber) {
        this.remainingNumber = remainingNumber;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNumber = correctNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayNumber(int todayNumber) {
        this.todayNumber = todayNumber;
    }

    /**
     * Arguments follow field order: id, mac, title, then todayNumber, dailyNumber, timeConsuming,
     * correctNumber, wrongNumber, unfinishedNumber, finishedNumber, totalNumber, errorCount and
     * remainingNumber. All after the first three are ints, so swapping two of them still compiles.
     */
    public StudyPlanRecord(Long id, String mac, String title, int todayNumber, int dailyNumber, int timeConsuming, int correctNumber, int wrongNumber, int unfinishedNumber, int finishedNumber, int totalNumber, int errorCount, int remainingNumber) {
        this.id = id;
        this.mac = mac;
        this.title = title;
        this.todayNumber = todayNumber;
        this.dailyNumber = dailyNumber;
        this.timeConsuming = timeConsuming;
        this.correctNumber = correctNumber;
        this.wrongNumber = wrongNumber;
        this.unfinishedNumber = unfinishedNumber;
        this.finishedNumber = finishedNumber;
        this.totalNumber = totalNumber;
        this.errorCount = errorCount;
        this.remainingNumber = remainingNumber;
    }
}
