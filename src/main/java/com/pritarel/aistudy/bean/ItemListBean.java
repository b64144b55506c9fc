package com.pritarel.aistudy.bean;

import java.util.List;

/**
 * Plain holder for a list of scored items; each item has an id, a count and named float
 * sub-values. Lists are stored and returned by reference, not copied.
 */
public class ItemListBean {

    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    /**
     * There is no no-argument constructor, so in code each item is built with all four values at
     * once.
     */
    public static class ItemBean {
        private int id;
        private float score;
        private int count;
        private List<SubItemBean> subItems;

        public ItemBean(int id, float score, int count, List<SubItemBean> subItems) {
            this.id = id;
            this.score = score;
            this.count = count;
            this.subItems = subItems;
        }

        public float getScore() {
            return score;
        }

        public int getId() {
            return id;
        }

        public int getCount() {
            return count;
        }


        public List<SubItemBean> getSubItems() {
            return subItems;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setId(int id) {
            this.id = id;
        }


        public void setCount(int count) {
            this.count = count;
        }

        public void setSubItems(List<SubItemBean> subItems) {
            this.subItems = subItems;
        }

        /**
         * A name and float value pair with only the implicit no-argument constructor; the fields
         * hold null and 0 until set.
         */
        public static class SubItemBean {
            private String name;
            private float value;

            public String getName() {
                return name;
            }

            public float getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(float value) {
                this.value = value;
            }
        }
    }
}
