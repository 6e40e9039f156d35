/*
 * Stand-in for the Facebook SDK's login and share screens. This device has one Facebook user,
 * made once at random with its access token. Login grants the permissions asked for and answers
 * RESULT_OK with that token; share posts the content and answers RESULT_OK with a post id. Backing
 * out of either gives RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final int REQUEST_LOGIN = 64206;
    public static final int REQUEST_SHARE = 64207;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_POST_ID = "post_id";

    private static final String USER_ID = String.valueOf(100000000000L + (long) (Math.random() * 899999999999L));
    private static final String ACCESS_TOKEN = "fb." + USER_ID + "." + UUID.randomUUID().toString().replace("-", "");

    public static Intent loginIntent(Context context, Collection<String> permissions) {
        return new Intent(context, FacebookActivity.class)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
    }

    public static Intent shareIntent(Context context, String content) {
        return new Intent(context, FacebookActivity.class).putExtra(EXTRA_CONTENT, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        if (request.hasExtra(EXTRA_CONTENT)) {
            System.out.println("Facebook share posted: " + request.getStringExtra(EXTRA_CONTENT));
            result.putExtra(EXTRA_POST_ID, USER_ID + "_" + UUID.randomUUID().toString().substring(0, 8));
        } else {
            result.putExtra(EXTRA_ACCESS_TOKEN, ACCESS_TOKEN)
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, request.getStringArrayListExtra(EXTRA_PERMISSIONS));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
