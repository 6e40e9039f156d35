/*
 * Adapts a payment flow's Java callback to an ICSharpProxyCallback. Finish logs and forwards.
 * Error logs the code and message and forwards only the code, then reports each failure other than
 * a user cancel as a pay_fail game event through LMDSDK.ReportGameEvent. The wrapped callback is
 * notified before the event is reported. setMessage stores text that appears only in the Finish
 * log.
 */
package com.bralazo.common.callback;

import android.util.Log;

import com.bralazo.common.constants.Constants;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.sdk.Code;
import com.bralazo.sdk.LMDSDK;

import org.json.JSONObject;

public class PaymentProxyCallbackToJavaCallback implements IJavaCallback {
    private ICSharpProxyCallback callback;

    private String mMessage;

    public PaymentProxyCallbackToJavaCallback(ICSharpProxyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void Finish() {
        Log.d(Constants.TAG, "ProxyCallbackToJavaCallback finish. callback: " + (callback != null) + "message: " + this.mMessage);
        callback.Finish();
    }

    @Override
    public void Error(int code, String msg) {
        if (msg != null && !msg.isEmpty()) {
            Log.d("error_msg","ProxyCallbackToJavaCallback callback: " + (callback != null) + " code: " + code + "  msg: " + msg);
        } else {
            Log.d("error_msg","ProxyCallbackToJavaCallback callback: " + (callback != null) + " code: " + code);
        }
        // Only the code crosses over; after this point the message survives only in the log above
        // and in the game event below.
        callback.Error(code);

        // every failure except code 4001 is reported as a pay_fail game event
        if (code != Code.PAY_USER_CANCEL) {
            GameReportEventData eventData = new GameReportEventData();
            eventData.eventName = "pay_fail";
            // For example, code 5 with msg "timeout" gives {"code": 5, "msg": "timeout"} spread
            // over four lines; 64 is only the starting capacity and the builder grows for longer
            // messages.
            StringBuilder sb = new StringBuilder(64);
            // The message is quoted and escaped as a JSON string; a null msg gives "".
            sb.append("{\n")
                    .append("  \"code\": ").append(code).append(",\n")
                    .append("  \"msg\": ").append(JSONObject.quote(msg)).append("\n")
                    .append("}");
            eventData.jsonData = sb.toString();
            LMDSDK.ReportGameEvent(eventData);
        }
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
