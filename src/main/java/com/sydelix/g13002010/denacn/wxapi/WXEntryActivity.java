package com.sydelix.g13002010.denacn.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once, so this activity never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
