/*
 * Stand-in for the MyCard SDK's pay screen. It answers RESULT_OK with the extra
 * Config.PaySDK_Result holding JSON {"returnCode": 1, "payResult": ..}: returnCode 1 says the
 * screen ran; payResult 3 means paid, 0 not paid. It is not paid unless the test approved it
 * (MyCardSDK.approveNextPayment). A pay screen without an auth code answers returnCode 0.
 * Backing out gives RESULT_CANCELED.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {
    static final String EXTRA_SANDBOX = "sandbox";
    static final String EXTRA_AUTH_CODE = "auth_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra(EXTRA_AUTH_CODE);
        boolean valid = authCode != null && !authCode.isEmpty();
        boolean paid = valid && MyCardSDK.takeApproval();
        JSONObject answer = new JSONObject();
        try {
            answer.put("returnCode", valid ? 1 : 0);
            answer.put("payResult", paid ? 3 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("MyCard pay " + (getIntent().getBooleanExtra(EXTRA_SANDBOX, false) ? "(sandbox) " : "")
                + (paid ? "paid" : "not paid"));
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, answer.toString()));
        finish();
    }
}
