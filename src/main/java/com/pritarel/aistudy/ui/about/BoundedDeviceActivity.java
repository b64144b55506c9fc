/*
 * Shows the bound-device list stored in UserPrefs and lets the user remove entries. setupViews
 * loads the list, gives it to BoundedBtListAdapter and registers a removal callback. On a removal
 * by index, removeDevice deletes that entry and saves the list back as JSON under the same key. It
 * then refreshes the screen on the UI thread and posts a disconnect event with the device address.
 */
package com.pritarel.aistudy.ui.about;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UserPrefs;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.ui.adapter.BoundedBtListAdapter;
import com.pritarel.common.base.BaseActivity;

import java.util.List;

public class BoundedDeviceActivity extends BaseActivity {
    private List<String> boundDevices ;
    private BoundedBtListAdapter deviceAdapter;

    @BindView(R.id.rcv_1636_devices)
    RecyclerView m1636RecyclerView;
    @BindView(R.id.tv_empty_1636_devices)
    TextView m1636EmptyTv;


    @Override
    public void setupViews() {
        setupRecyclerView();
    }

    /**
     * 发送通知给主界面
     * @param targetAddress
     */
    private void postDisconnectEvent(String targetAddress){
        // The event is a two-element String array, with the action constant first and the address
        // second.
        org.greenrobot.eventbus.EventBus.getDefault().post(new String[]{ACTION_BT_DIS_CONN, targetAddress});
    }
    /**
     * 更新界面展示
     * @param address
     */
    private void refreshDeviceList(String address){
        // Once the list is empty, the empty-state text replaces the RecyclerView.
        if (boundDevices.size() == 0){
            m1636EmptyTv.setVisibility(View.VISIBLE);
            m1636RecyclerView.setVisibility(View.GONE);
        }
        deviceAdapter.notifyDataSetChanged();
        postDisconnectEvent(address);
    }
    /**
     * 移除设备记录信息
     * @param name
     * @param address
     * @param index
     */
    private void removeDevice(String name,String address,int index) {
        // index must be a valid position or List.remove throws IndexOutOfBoundsException; the list
        // is saved before the UI refresh.
        boundDevices.remove(index);
        UserPrefs.saveBoundDeviceList(context, JSON.toJSONString(boundDevices), UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        // runOnUiThread runs the refresh at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> refreshDeviceList(address));
        System.gc();
    }
    /**
     * 显示已绑定列表
     */
    private void setupRecyclerView() {
        boundDevices = UserPrefs.getBoundDeviceList(context, UserPrefs.KEY_BOUND_DEVICE_LIST_1636);

        deviceAdapter = new BoundedBtListAdapter(activity, boundDevices,false);
        m1636RecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        m1636RecyclerView.setAdapter(deviceAdapter);
        //设置分割线
        m1636RecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        deviceAdapter.setListener((name, address, index) ->
                removeDevice(name,address,index));
        if (boundDevices.size() == 0){
            m1636EmptyTv.setVisibility(View.VISIBLE);
            m1636RecyclerView.setVisibility(View.GONE);
        }
    }



    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_device;
    }

    @Override
    public void initViews() {

    }
}
