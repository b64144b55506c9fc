/*
 * Base for data objects: Serializable, with toString rendering the object as JSON through one
 * shared Gson.
 */
package com.pritarel.common.base;

import com.google.gson.Gson;
import com.pritarel.common.utils.GsonFactory;

import java.io.Serializable;

/**
 * 数据结构的父类
 *
 */
public class BaseVo implements Serializable {

    private static Gson gson = GsonFactory.getInstance().createGson();
    private static final long serialVersionUID = -901398011742680273L;


    @Override
    public String toString() {
        return gson.toJson(this);
    }

}
