/*
 * Keeps the running Application in a static field once onCreate runs.
 */
package org.cocos2dx;

import android.app.Application;

public class MyApplication extends Application {
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
