/*
 * Product list page, titled with the "name" string and the long "uid" extra, separated by a space.
 */
package com.jalvazo.yuanxingjiankang;

public class ProductListActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "商品列表 " + getIntent().getStringExtra("name") + " " + getIntent().getLongExtra("uid", 0);
    }
}
