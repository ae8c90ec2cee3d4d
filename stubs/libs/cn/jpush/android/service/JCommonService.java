// Stands in for the JPush SDK's common service (cn.jpush.android): the push service is not rebuilt, this is a plain Service.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
