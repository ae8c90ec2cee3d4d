/*
 * Recipe page, titled with the long "id" extra, which is 0 when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class HealthMenuDetailActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "食谱详情 " + getIntent().getLongExtra("id", 0);
    }
}
