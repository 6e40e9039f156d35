package com.solbenor.plugins.GoCross;

import android.app.Application;

//自定义Application
public class GoCrossApplication extends Application {
}
