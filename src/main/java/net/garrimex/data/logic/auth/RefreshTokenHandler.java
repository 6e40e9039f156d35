/*
 * A repeating ten-minute timer on an Android Handler. start posts a delayed message, and
 * handleMessage calls the listener and posts the next one. stop removes everything still pending.
 */
package net.garrimex.data.logic.auth;

import android.os.Handler;
import android.os.Message;

public class RefreshTokenHandler extends Handler {
  private static final int REFRESH_TOKEN = 101;
  /**
   * 10 * 60 * 1000 = 600000 ms.
   */
  private static final long TIMER_INTERVAL = 10 * 60 * 1000;
  /**
   * Created on the first getInstance call. A Handler built with no arguments uses the Looper of
   * the thread that constructs it.
   */
  private static RefreshTokenHandler sHandler;

  private IOnRefreshTokenListener refreshListener;
  /**
   * Guards start, so repeated calls don't queue a second chain of ticks.
   */
  private boolean isStarted = false;

  public static RefreshTokenHandler getInstance() {
    if (sHandler == null) {
      sHandler = new RefreshTokenHandler();
    }
    return sHandler;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == REFRESH_TOKEN) {
      if (refreshListener != null) {
        refreshListener.onRefreshToken();
      }
      // The next tick is scheduled with or without a listener, so one set after start() is still
      // called.
      sendEmptyMessageDelayed(REFRESH_TOKEN, TIMER_INTERVAL);
    }
  }

  public void stop() {
    isStarted = false;
    removeMessages(REFRESH_TOKEN);
    // Passing null removes every pending callback and message of this handler, not only refresh
    // ticks.
    removeCallbacksAndMessages(null);
  }

  public void start() {
    if (isStarted) return;
    isStarted = true;
    // The first tick comes one interval after start, not at once.
    sendEmptyMessageDelayed(REFRESH_TOKEN, TIMER_INTERVAL);
  }

  public void setOnTokenRefreshHandler(IOnRefreshTokenListener listener) {
    this.refreshListener = listener;
  }

  public interface IOnRefreshTokenListener {
    void onRefreshToken();
  }
}
