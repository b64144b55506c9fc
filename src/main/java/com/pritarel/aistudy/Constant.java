/*
 * Shared app constants built on AppConstants; loading this class also sets the network layer's app
 * code.
 */
package com.pritarel.aistudy;

import com.pritarel.common.AppConstants;

public class Constant extends AppConstants {
    /**
     * These two delays are not final, so any code can change them at runtime.
     */
    public static int SHORT_DELAY= 1000;
    public static int LONG_DELAY= 4000;
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";
    public static final String IMAGE_PREFIX = "IMG_LE_";
    public static final String USER_PT_TYPE_KEY = "user_pt_type";
    public static final String USER_PT_JUMP_MAIN_KEY = "user_pt_jump_main";

    static {
        com.pritarel.common.net.NetConfig.appCode = "110";
    }

    public enum ORAL_1636_DETAIL_TYPE {
        RIGHT_ONLY("0"),//回答正确
        ERROR_ONLY("1"),//回答错误
        CUSTOM("2"),//自定义
        ALL(""),//全部回答
        ;

        public String value;

        ORAL_1636_DETAIL_TYPE(String value) {
            this.value = value;
        }
    }

}
