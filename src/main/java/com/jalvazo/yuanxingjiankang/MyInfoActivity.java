/*
 * Profile page, titled with the long "userId" extra, which is 0 when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class MyInfoActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "个人主页 " + getIntent().getLongExtra("userId", 0);
    }
}
