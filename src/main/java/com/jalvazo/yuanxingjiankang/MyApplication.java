package com.jalvazo.yuanxingjiankang;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Several adapters inflate SimpleDraweeView without initialising Fresco themselves.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
    }
}
