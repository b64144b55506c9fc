/*
 * One page of answer records plus the total page count. Each record holds the time, topic, given
 * answer, right answers and an isRight flag.
 */
package com.pritarel.aistudy.bean;

import com.pritarel.common.base.BaseVo;

import java.util.List;

public class Records1636Bean extends BaseVo {
    /**
     * Null until set; the list is stored and returned as is.
     */
    private List<Records1636> recordsList;
    private int totalPage;

    public List<Records1636> getRecordsList() {
        return recordsList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setRecordsList(List<Records1636> recordsList) {
        this.recordsList = recordsList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class Records1636 extends BaseVo {
        private String time;
        private String topic;
        private String respondence;
        private String rightAnswers;
        /**
         * Stored as the int given; nothing in this class reads a meaning from its values.
         */
        private int isRight;

        /**
         * Not set by the constructor, so it stays 0 until setAdapterPosition is called.
         */
        private int adapterPosition;

        public Records1636(String time, String topic, String respondence, String rightAnswers, int isRight) {
            this.time = time;
            this.topic = topic;
            this.respondence = respondence;
            this.rightAnswers = rightAnswers;
            this.isRight = isRight;
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }

        public int getIsRight() {
            return isRight;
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

        public String getTopic() {
            return topic;
        }

        public void setAdapterPosition(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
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

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }
}
