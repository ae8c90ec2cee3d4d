/*
 * Question page, titled with the long "postUid" extra, which is 0 when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class QuestionDetailActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "问题详情 " + getIntent().getLongExtra("postUid", 0);
    }
}
