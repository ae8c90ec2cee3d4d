/*
 * Video page, titled with the "videoUrl" string extra, which shows as "null" when absent.
 */
package com.jalvazo.yuanxingjiankang;

public class VideoDetailActivity extends PlainActivity {
    @Override
    protected String getPageTitle() {
        return "视频详情 " + getIntent().getStringExtra("videoUrl");
    }
}
