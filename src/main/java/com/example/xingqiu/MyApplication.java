/*
 * Application subclass whose only members are two mutable public static strings.
 */
package com.example.xingqiu;

import android.app.Application;

public class MyApplication extends Application {

    //广告位ID
    public static String carousel_id = "CHANGEME";
    public static String item_id = "CHANGEME";
}
