/*
 * Holds one answer record as a plain bean whose fields Gson can read and write as JSON, with
 * getters and setters for every field. The no-argument constructor leaves every field at its
 * default, while the eight-argument constructor fills them all at once. Every field carries
 * @Expose, so the annotation settings take effect when the Gson instance excludes fields without
 * it.
 */
package com.pritarel.aistudy.bean;

import com.google.gson.annotations.Expose;

public class AnswerRecord {
    /**
     * Both directions are turned off, so under Expose filtering localId is neither written to JSON
     * nor read back from it; it can only be set through the setter or the full constructor.
     */
    @Expose(deserialize = false,serialize = false)
    private Long localId;

    @Expose
    private String mac;

    @Expose
    private String topic;

    @Expose
    private String respondence;

    @Expose
    private String time;

    @Expose
    private String rightAnswers;

    /**
     * isRight and timeConsuming are primitives, so they read 0 when the no-argument constructor is
     * used or when the JSON has no such key.
     */
    @Expose
    private int isRight;

    @Expose
    private int timeConsuming;



    public AnswerRecord() {
    }

    public Long getLocalId() {
        return localId;
    }

    public int getIsRight() {
        return isRight;
    }

    public String getMac() {
        return mac;
    }

    public String getRespondence() {
        return respondence;
    }

    public String getRightAnswers() {
        return rightAnswers;
    }

    public String getTime() {
        return time;
    }

    public int getTimeConsuming() {
        return timeConsuming;
    }

    public String getTopic() {
        return topic;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRespondence(String respondence) {
        this.respondence = respondence;
    }

    public void setRightAnswers(String rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeConsuming(int timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        // Leaves out localId, matching its exclusion from JSON, and prints the numeric fields in
        // quotes just like the strings.
        return "Records1636Table{" +
                "mac='" + mac + '\'' +
                ", topic='" + topic + '\'' +
                ", respondence='" + respondence + '\'' +
                ", time='" + time + '\'' +
                ", rightAnswers='" + rightAnswers + '\'' +
                ", isRight='" + isRight + '\'' +
                ", timeConsuming='" + timeConsuming + '\'' +
                '}';
    }

    /**
     * Assigns all eight fields, including localId, so it is the only constructor that sets it.
     */
    public AnswerRecord(Long localId, String mac, String topic, String respondence, String time, String rightAnswers,
                        int isRight, int timeConsuming ) {
        this.localId = localId;
        this.mac = mac;
        this.topic = topic;
        this.respondence = respondence;
        this.time = time;
        this.rightAnswers = rightAnswers;
        this.isRight = isRight;
        this.timeConsuming = timeConsuming;
    }
}
