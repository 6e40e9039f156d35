/*
 * Turns a text button into a request-code button with a cooldown. While the stored end time lies
 * in the future, it is unclickable, swallows touches and shows the sent label with the remaining
 * seconds; otherwise it shows the request label and accepts clicks. enableColdDownEndTime sets the
 * end time on the UI thread, and refreshColdDown re-posts itself once a second until that time
 * passes.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.view.LmdTextView;

public class RequestVerifyCodeTextView extends LmdTextView
{
    /**
     * Zero or negative means no cooldown is active.
     */
    private long mColdDownEndTimestamp = 0;

    public RequestVerifyCodeTextView(Context context)
    {
        super(context);
    }

    public RequestVerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public RequestVerifyCodeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RequestVerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Re-applies the stored end time on attach, restarting the once-a-second refresh for a
        // cooldown that is still running.
        resetColdDownEndTime(mColdDownEndTimestamp);
    }

    public void enableColdDownEndTime(long coldDownMillis)
    {
        // A non-positive duration stores -1, which at once restores the request label and stops
        // any running countdown.
        UiUtils.runInUiThread(this, () -> resetColdDownEndTime(coldDownMillis > 0 ? System.currentTimeMillis() + coldDownMillis : -1));
    }

    private void resetColdDownEndTime(long endTime)
    {
        mColdDownEndTimestamp = endTime;

        refreshColdDown();
    }

    private void refreshColdDown()
    {
        long endTime = mColdDownEndTimestamp;
        long cold = endTime <= 0 ? -1 : endTime - System.currentTimeMillis();
        if (cold <= 0)
        {
            setBackgroundResource(R.drawable.lmd_jielan2_bt_bg2);
            setLocalText(R.string.lmd_jielan2_request_verify_code);
            setClickable(true);
        }
        else
        {
            setClickable(false);
            setBackgroundResource(R.drawable.lmd_jielan2_bt_bg_verify_code_send);
            setLocalText(sourceResources -> {
                CharSequence text = sourceResources.getText(R.string.lmd_jielan2_sent);

                // Seconds are truncated, so 59,999 ms left shows 59s.
                return text + "(" + cold / 1000 + "s)";
            });

            postDelayed(() -> {

                // A tick continues only if the end time is unchanged, so setting a new end time
                // stops the older loop.
                if (mColdDownEndTimestamp == endTime)
                {
                    refreshColdDown();
                }

            }, 1000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true while unclickable consumes every touch, so the view's normal touch
        // handling never runs.
        return !isClickable() ? true : super.onTouchEvent(event);
    }
}
