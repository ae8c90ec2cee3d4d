/*
 * Inherits all behavior from JPush's JCommonService without overriding anything.
 */
package com.jalvazo.yuanxingjiankang.service;

import cn.jpush.android.service.JCommonService;

public class PushService  extends JCommonService {
}
