/*
 * A page titled 健康食谱 that shows only the plain title bar and a back button.
 */
package com.jalvazo.yuanxingjiankang;

public class HealthMenuActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "健康食谱";
    }
}
