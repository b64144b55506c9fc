package com.pritarel.aistudy.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.aistudy.R;

import java.util.List;

/**
 * 搜索蓝牙列表
 */
public class ScanBtListAdapter extends RecyclerView.Adapter<ScanBtListAdapter.MyViewHolder> {

    /**
     * Each item is a string of the form name@address. The list is held by reference, not copied.
     */
    private List<String> items;
    private Activity activity;
    private ItemClickListener mItemClickListener;

    public ScanBtListAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建 View 实例
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scan_bt, parent, false);

        // 创建并返回 ViewHolder
        return new MyViewHolder(view);
    }

    /**
     * Only the part before the last '@' is shown. An item without '@' is shown whole as the name.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // 绑定视图
        String[] strings = items.get(position).split("@(?!.*@)");
        String name = strings[0];//蓝牙名称
        holder.tvScanInfo.setText(name);
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * item的点击事件
     */
    private void onItemClick(int position, View v) {
        // The click path reads the part after the last '@' as the address, so items reaching here
        // need at least one '@'; a name may hold more.
        String[] strings = items.get(position).split("@(?!.*@)");
        if (mItemClickListener != null) {
            String name = strings[0];//蓝牙名称
            String address = strings[1];//蓝牙地址
            mItemClickListener.onItemClick(name, address, position);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // tvScanInfo is filled in by the generated binding during this call.
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        @BindView(R.id.tv_scan_into)
        TextView tvScanInfo;

    }

    /**
     * 条目点击事件回调接口
     */
    public interface ItemClickListener {

        void onItemClick(String name, String address, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }


}
