/*
 * Topic page, titled with the long "id" extra, which is 0 when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class TopicDetailActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "话题详情 " + getIntent().getLongExtra("id", 0);
    }
}
