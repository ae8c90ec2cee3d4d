/*
 * Post page, titled with the long "postUid" extra, which is 0 when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class PostDetailActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "帖子详情 " + getIntent().getLongExtra("postUid", 0);
    }
}
