/*
 * Lets the user choose the app language. onClick maps the tapped button's id to a LanguageType
 * code, and applyLanguage saves that code and restarts the app at MainActivity.
 */
package com.pritarel.aistudy.ui.about;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.ui.MainActivity;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.utils.LanguageType;
import com.pritarel.common.utils.LocaleUtils;
import com.pritarel.common.utils.SpCache;

public class ChangeLanguageActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_language;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    private void applyLanguage(String language) {
        // Below Android N (API 24) the locale is also applied to the application context
        // immediately; on newer versions this method only writes the "language" value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LocaleUtils.setLocale(AppContext.getInstance(), language);
        }
        SpCache.getInstance(this).put(
                "language", language);
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the activities in the task and starts
        // MainActivity as the new root, so no screen built in the old language remains on the back
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void onClick(View view) {
        // Twelve ids are recognised; any other id leaves str null, and applyLanguage is still
        // called with that null.
        String str=null;
        int id = view.getId();
        if (id == R.id.btn_chinese) {
            str = LanguageType.CHINESE.getLanguage();
        } else if (id == R.id.btn_english) {
            str = LanguageType.ENGLISH.getLanguage();
        } else if (id == R.id.btn_fr_rfr) {
            str = LanguageType.FRANCE.getLanguage();
        } else if (id == R.id.btn_de_rde) {
            str = LanguageType.GERMANY.getLanguage();
        } else if (id == R.id.btn_it_rit) {
            str = LanguageType.ITALY.getLanguage();
        } else if (id == R.id.btn_ja) {
            str = LanguageType.JAPAN.getLanguage();
        } else if (id == R.id.btn_ko_rkr) {
            str = LanguageType.KOREA.getLanguage();
        } else if (id == R.id.btn_pt_rbr) {
            str = LanguageType.PORTUGAL.getLanguage();
        } else if (id == R.id.btn_ru_rru) {
            str = LanguageType.RUSSIA.getLanguage();
        } else if (id == R.id.btn_es_res) {
            str = LanguageType.SPAIN.getLanguage();
        } else if (id == R.id.btn_thailand) {
            str = LanguageType.THAILAND.getLanguage();
        } else if (id == R.id.btn_zh_rhktw) {
            str = LanguageType.HONGKONG.getLanguage();
        }
        applyLanguage(str);
    }
}
