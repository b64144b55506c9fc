/*
 * A plain RecyclerView subclass with no behaviour of its own; only the constructor used when
 * inflating from layout XML is declared.
 */
package com.pritarel.aistudy.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The record lists' RecyclerView; the pages load whole days, so nothing more is loaded here.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
