/*
 * Product page, titled with the long "uid" extra, which is 0 when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class ProductDetailActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "商品详情 " + getIntent().getLongExtra("uid", 0);
    }
}
