/*
 * Stand-in for the MyCard payment SDK. StartPayActivityForResult opens the stand-in pay screen
 * (MyCardPayActivity) on the caller's activity with request code 9999; the answer comes back as
 * that activity's result. The answer is UNPAID unless a test's own call to approveNextPayment()
 * says the next payment is paid.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    public static final int PAY_REQUEST_CODE = 9999;

    private static boolean nextPaymentApproved;

    /** Test hook: the next pay screen ends paid, as if the user paid. Nothing else does. */
    public static synchronized void approveNextPayment() {
        nextPaymentApproved = true;
    }

    static synchronized boolean takeApproval() {
        boolean approved = nextPaymentApproved;
        nextPaymentApproved = false;
        return approved;
    }

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
        Intent intent = new Intent(activity, MyCardPayActivity.class)
                .putExtra(MyCardPayActivity.EXTRA_SANDBOX, sandBoxMode)
                .putExtra(MyCardPayActivity.EXTRA_AUTH_CODE, authCode);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
    }
}
