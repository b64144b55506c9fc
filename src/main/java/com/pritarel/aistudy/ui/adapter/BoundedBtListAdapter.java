/*
 * Lists device entries as RecyclerView rows, where each entry is a name part and a MAC part joined
 * by '@'. Binding splits the entry, shows the name after a localized prefix and the MAC after
 * "MAC:", and wires a click that passes name, MAC and row position to the DeviceClickListener. The
 * showArrow flag set at construction picks the mode: without it only the icon is clickable, and
 * with it the icon becomes an arrow and the whole row is clickable.
 */
package com.pritarel.aistudy.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.aistudy.R;

import java.util.List;

public class BoundedBtListAdapter extends RecyclerView.Adapter<BoundedBtListAdapter.MyViewHolder> {

    private Activity context;
    private List<String> devices;
    private DeviceClickListener listener;
    private boolean showArrow;

    public BoundedBtListAdapter(Activity context, List<String> devices, boolean showArrow) {
        this.context = context;
        this.devices = devices;
        this.showArrow = showArrow;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // Each entry must contain '@'. For "name@mac" the array becomes [name, mac], and without
        // '@' the later data[1] access throws.
        String[] data = devices.get(position).split("@");
        // For a name part such as "x#Desk" only the text after the first '#' is shown, here
        // "Desk". A '#' with nothing after it makes split("#")[1] throw.
        if (data[0].contains("#")){
            myViewHolder.btName.setText(context.getString(R.string.my_bound_device_0)+data[0].split("#")[1]);
        }else {
            myViewHolder.btName.setText(context.getString(R.string.my_bound_device_0)+data[0]);

        }
        myViewHolder.btAddress.setText("MAC:"+data[1]);

        if(!showArrow){
            myViewHolder.btDelete.setOnClickListener(view -> onDeleteClick(data,position,view));
        }else {
            //显示箭头
            myViewHolder.btDelete.setImageResource(R.mipmap.ic_arrow_right_gray);
            // In arrow mode the icon is swapped for the arrow, and the click goes on the whole row
            // instead of on the icon.
            myViewHolder.rootView.setOnClickListener(view -> onArrowClick(data,position,view));
        }

    }

    /**
     * Both click handlers ignore the view and pass data[0] as stored, so the listener gets the
     * name part including any '#' prefix.
     */
    private void onDeleteClick(String[] data,int pos, View view) {
        if (null!=listener){
            listener.onDeviceClick(data[0],data[1],pos);
        }
    }

    private void onArrowClick(String[] data, int pos, View view) {
        if (null!=listener){
            listener.onDeviceClick(data[0],data[1],pos);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bound_bt, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * The listener field is read at click time, so setting or replacing it after rows are bound
     * still takes effect. With no listener set, clicks do nothing.
     */
    public void setListener(DeviceClickListener listener) {
        this.listener = listener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_scan_into_name)
        TextView btName;
        @BindView(R.id.tv_scan_into_address)
        TextView btAddress;
        @BindView(R.id.tv_scan_into_delete)
        ImageView btDelete;
        View rootView;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding fills the annotated fields from itemView. rootView keeps the row itself so
            // arrow mode can listen on the whole item.
            ButterKnife.bind(this,itemView);
            this.rootView = itemView;
        }
    }

    public interface DeviceClickListener{
        /**
         * 设备点击事件
         * @param deviceName
         * @param mac
         * @param pos item position
         */
        void onDeviceClick(String deviceName,String mac,int pos);
    }

}
