/*
 * Hosts the statistics tabs and swaps child fragments in one container: a detail view, the monthly
 * accuracy charts and, when the presenter reports game history, a game view. selectTab hides the
 * current child and shows or adds the chosen one, keeping the tab strip and the more button in
 * step. The activity-scoped presenter drives it: a statistics request returns to the first tab,
 * and game history switches to three tabs and rebuilds the children. observeTabs must assign
 * viewModel before setupFragments or the game-tab check reads it.
 */
package com.pritarel.aistudy.ui.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.common.base.BaseFragment;

import log.Logger;

/**
 * 小语文详情统计
 */

public class OralMachineStatisticsFragment extends BaseFragment {

    @BindView(R.id.iv_oral_machine_statistics_more)
    ImageView mTb1636More;
    @BindView(R.id.tb_oral_machine_statistics)
    TabLayout mTb3201Records;

    private OralMachinesStatisticsDetailFragment detailFragment;
    /**
     * Two or three children depending on isShowGameHistory; indexes match tab positions.
     */
    private BaseFragment[] fragments;
    private Device1636Presenter viewModel;//状态控制类
    private OralMachinesStatisticsGameFragment gameFragment;
    /**
     * Index of the child now shown; selectTab compares against it and setupFragments resets it to
     * 0.
     */
    private int currentIndex;

    /**
     * viewModel must already be set, since isShowGameHistory() decides between two and three
     * fragments. Only detailFragment goes into the transaction here; the others are handled in
     * selectTab the first time they are chosen.
     */
    private void setupFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null || fragments != null) {
            // Runs on restore or on a rebuild, and only when the child manager already lists
            // fragments.
            if (getChildFragmentManager().getFragments().size() > 0) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    transaction.remove(fragment);
                }
                transaction.commit();
            }
        }
        detailFragment = new OralMachinesStatisticsDetailFragment();
        if (viewModel.isShowGameHistory()) {
            gameFragment = new OralMachinesStatisticsGameFragment();
            fragments = new BaseFragment[]{detailFragment, new OralMachineStatisticsAccuracyFragment(), gameFragment};
        } else {
            fragments = new BaseFragment[]{detailFragment, new OralMachineStatisticsAccuracyFragment()};
        }

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fl_oral_machine_statistics, detailFragment)
                .show(detailFragment)
                .commit();

        // Matches the detail child just shown, so the next selectTab hides the right fragment.
        currentIndex = 0;
    }

    /**
     * 观察的变量
     */
    private void observeTabs() {
        viewModel = new ViewModelProvider(activity).get(Device1636Presenter.class);
        viewModel.getShowStatisticsLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer o) {
                // Any statistics request returns to the first tab.
                selectTab(0);
            }
        });
        // 监听蓝牙连接
        viewModel.getShowGameHistoryLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showGameHistory) {
                // Only true rebuilds: the tabs become three, and setupFragments(null) clears
                // existing children, because fragments is already set, before creating the
                // three-child array.
                if (showGameHistory) {
                    mTb3201Records.removeAllTabs();
                    mTb3201Records.addTab(mTb3201Records.newTab().setText(R.string.txt_1636_title_statistics_tab0));
                    mTb3201Records.addTab(mTb3201Records.newTab().setText(R.string.txt_1636_title_statistics_tab1));
                    mTb3201Records.addTab(mTb3201Records.newTab().setText(R.string.txt_1636_title_statistics_tab3));
                    setupFragments(null);
                }
            }
        });


    }

    /**
     * 返回
     */
    private void onBackClicked(Object o) throws Exception {
        activity.onBackPressed();
    }

    /**
     * The button is hidden on tab 1, so a non-zero index means tab 2: index 0 exports from the
     * detail child, otherwise the game child saves a screenshot.
     */
    private void onMoreClicked(Object o) throws Exception {
        if (currentIndex == 0) {
            detailFragment.showExportDialog();
        } else {
            gameFragment.saveScreenshot();
        }
    }

    /**
     * 选择记录
     */
    private void selectTab(int index) {
        // Selecting the tab below calls back here through the tab listener; currentIndex is
        // updated first so that call returns at once.
        if (index == currentIndex)
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(fragments[currentIndex]);

        // Children are added on first selection and afterwards only hidden and shown, so each
        // instance stays in place between switches.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fl_oral_machine_statistics, fragments[index]);
        }

        try {
            currentIndex = index;
            transaction.show(fragments[index]);
            transaction.commit();
            mTb3201Records.getTabAt(index).select();
            // Tab 1 has no more action; tabs 0 and 2 get their own icons.
            mTb1636More.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
            if (index == 0 || index == 2) {
                mTb1636More.setImageResource(index == 0 ? R.mipmap.ic_1636_save_topics_more : R.mipmap.draw_save_bt_work);
            }
        } catch (Exception e) {
            // Failures in the commit or tab update are only logged.
            Logger.error(e.toString());
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // setupFragments reads viewModel, which initView assigns through observeTabs.
        setupFragments(savedInstanceState);
    }

    @Override
    public void initView() {
        // Fetches the presenter first, since the game-tab check below reads it.
        observeTabs();//观察变化
        mTb3201Records.addTab(mTb3201Records.newTab().setText(R.string.txt_1636_title_statistics_tab0));
        mTb3201Records.addTab(mTb3201Records.newTab().setText(R.string.txt_1636_title_statistics_tab1));
        // The third tab matches the third child setupFragments creates in the same case.
        if (viewModel.isShowGameHistory()){
            mTb3201Records.addTab(mTb3201Records.newTab().setText(R.string.txt_1636_title_statistics_tab3));
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void initListeners() {
        throttledClicks(R.id.iv_oral_machine_statistics_back).subscribe(this::onBackClicked);
        throttledClicks(R.id.iv_oral_machine_statistics_more).subscribe(this::onMoreClicked);
        mTb3201Records.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                selectTab(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oral_machine_statistics;
    }

    private int selectedTab = 0;//当前选择的Tab
}
