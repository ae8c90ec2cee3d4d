/*
 * Publishing page, titled with the "extra" string, which shows as "null" when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class PostImageActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "发布图文 " + getIntent().getStringExtra("extra");
    }
}
