/*
 * Runs each HTTP request as a task on the supplied executor and reports the response string to the
 * listener from that worker thread. Every method sets the shared isWaiting flag before it submits
 * the task, and the task clears the flag once the request returns and before the listener is
 * called. A null response is reported as Error(-1, null) and a non-null one as Finish. _post uses
 * postType to choose between a plain request and a token-carrying request, and saveToken parses a
 * response body to persist the access and refresh tokens.
 */
package com.bralazo.common.http;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.http.entity.IHttpEntity;
import com.bralazo.common.http.methods.HttpGet;
import com.bralazo.common.http.methods.HttpPost;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StoreUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AsyncHttpClient implements IHttpClient {

    /**
     * Supplied by the caller; this class only submits tasks to it and never shuts it down.
     */
    private ExecutorService executor;
    /**
     * This is a single flag, not a counter. With several requests in flight it holds whatever the
     * last task wrote, so it can read false while other requests are still running.
     */
    private boolean isWaiting;

    public AsyncHttpClient(ExecutorService executorService) {
        this.executor = executorService;
    }


    @Override
    public void post(final String url, final IJavaCallbackParm<String> listener) {
        isWaiting = true;
        // Both the request and the listener call run on an executor thread, not on the caller's
        // thread, so a listener that touches views needs to post back to the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = new HttpPost(url).execute();
                // The flag is cleared before the listener runs, so a listener that checks
                // isWaiting sees false unless another request started in the meantime.
                isWaiting = false;
                if (listener != null) {
                    // A null result from the request is the only failure signal; it becomes error
                    // code -1 with no message.
                    if (data != null)
                        listener.Finish(data);
                    else
                        listener.Error(-1, null);
                }
            }
        });
    }

    @Override
    public void post(final String url, final Map<String, Object> params, final IJavaCallbackParm<String> listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = new HttpPost(url, params).execute();
                isWaiting = false;
                if (listener != null) {
                    if (data != null)
                        listener.Finish(data);
                    else
                        listener.Error(-1, null);
                }
            }
        });
    }

    @Override
    public void _post(final int postType, final Activity context, final String url, final Map<String, Object> params, final String token, final IJavaCallbackParm<String> listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // postType 0 sends the params without a token. Types 1 and 2 pass the token and
                // postType to HttpPost and are logged as access-token and refresh-token requests.
                // Any other value matches no branch, so the task ends without calling the listener
                // and isWaiting stays true.
                if (postType == 0) {
                    String data = new HttpPost(url, params)._execute();
                    Log.d("LMDSDK", "no token http post result: " + data);
                    isWaiting = false;
                    if (listener != null) {
                        if (data != null)
                            listener.Finish(data);
                        else
                            listener.Error(-1, null);
                    }
                } else if (postType == 1) {
                    // Only a marker line is logged; the token value itself is not written to the
                    // log.
                    Log.d("LMDSDK", "本次请求包含accessToken： ");
                    String data = new HttpPost(token, postType, url, params)._execute();
                    isWaiting = false;
                    if (listener != null) {
                        if (data != null) {
                            listener.Finish(data);
                        } else {
                            listener.Error(-1, null);
                        }
                    }
                } else if (postType == 2) {
                    Log.d("LMDSDK", "本次请求包含refreshToken： ");
                    String data = new HttpPost(token, postType, url, params)._execute();
                    isWaiting = false;
                    if (listener != null) {
                        if (data != null) {
                            listener.Finish(data);
                        } else {
                            listener.Error(-1, null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final IHttpEntity entity, final IJavaCallbackParm<String> listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = new HttpPost(url, entity).execute();
                isWaiting = false;
                if (listener != null) {
                    if (data != null) {
                        listener.Finish(data);
                    } else {
                        listener.Error(-1, null);
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final IJavaCallbackParm<String> listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = new HttpGet(url).execute();
                isWaiting = false;
                if (listener != null) {
                    if (data != null) {
                        listener.Finish(data);
                    } else {
                        listener.Error(-1, null);
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final Map<String, String> params, final IJavaCallbackParm<String> listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // In this method alone, an exception from the request or from the listener is
                // caught and printed. The listener then gets no Error call, and isWaiting stays
                // true if the throw came before the flag was reset.
                try {
                    String data = new HttpGet(url, params).execute();
                    isWaiting = false;
                    if (listener != null) {
                        if (data != null) {
                            listener.Finish(data);
                        } else {
                            listener.Error(-1, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects a body shaped like {data:{info:{access_token, refresh_token}}}. Each non-empty token
     * is stored under its own key via StoreUtils, and a token missing from info leaves the stored
     * value for that key untouched.
     */
    public void saveToken(Activity context, String data) {
        try {
            JSONObject dataobj = new JSONObject(data);
            JSONObject jsonDataObj = dataobj.optJSONObject("data");//直接获取第一层data里面的所有数据
            // If data is absent, jsonDataObj is null and this call throws; the catch below absorbs
            // the exception, so nothing is saved.
            JSONObject jsonInfoObj = jsonDataObj.optJSONObject("info");//再获取info里面的数据，从而获得access_token和refresh_token
            if (jsonInfoObj != null) {
                String accessToken = jsonInfoObj.optString("access_token");
                String refreshToken = jsonInfoObj.optString("refresh_token");
                // optString returns an empty string, not null, for a missing key, so the isEmpty
                // check is what skips an absent token.
                if (accessToken != null && !accessToken.isEmpty()) {
                    StoreUtils.putString(context, "access_token", accessToken);//存入access_token
                    // Token values are masked in the log.
                    Log.d("LMDSDK", String.format("保存的access_token : %s", "******"));
                }
                if (refreshToken != null && !refreshToken.isEmpty()) {
                    StoreUtils.putString(context, "refresh_token", refreshToken);//存入refresh_token
                    Log.d("LMDSDK", String.format("保存的refresh_token : %s", "******"));
                } else {
                    Log.w("LMDSDK", "这个接口不下发RefreshToken");
                }
            } else {
                Log.w("LMDSDK", "这个接口不下发双Token");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isWaiting() {
        return isWaiting;
    }
}
