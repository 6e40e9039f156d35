/*
 * Sends a POST request and returns the response body text, or null on failure, along one of two
 * paths. execute sends an IHttpEntity body with that entity's content type and the current
 * language; _execute sends a JSON string built from a map and adds a token header chosen by
 * postType. Each path ignores the other's body field, so the constructor used decides which
 * execute method has anything to send. Both methods open a fresh connection per call, print rather
 * than throw exceptions, and disconnect in finally.
 */
package com.bralazo.common.http.methods;

import com.bralazo.common.http.entity.IHttpEntity;
import com.bralazo.common.http.utils.HTTP;
import com.bralazo.common.http.utils.HttpUtils;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPost {
    private String url;
    private IHttpEntity entity;
    // token串
    private String token;

    // 请求体的JSON串
    private String httpBodyJson = "";

    // 类型 0：不需要token的， 1：需要Authorization的， 2：需要RefreshToken的。
    private int postType;

    
    /**
     * With no entity, execute posts an empty body typed form-urlencoded; token stays null and
     * postType 0.
     */
    public HttpPost(String url) {
        this.url = url;
        this.entity = null;
    }

    public HttpPost(String url, IHttpEntity entity) {
        this.url = url;
        this.entity = entity;
    }

    /**
     * postType is read only by _execute; execute sends this entity without any token header.
     */
    public HttpPost(String token, int postType, String url, IHttpEntity entity) {
        this.token = token;
        this.postType = postType;
        this.url = url;
        this.entity = entity;
    }

    /**
     * Each map entry is copied into a JSONObject; an entry whose put throws JSONException is
     * skipped and the rest are kept.
     */
    public HttpPost(String token, int postType, String url, Map<String, Object> body) {
        Log.d("LMDSDK","创建HttpPost： "+postType);
        this.token = token;
        this.postType = postType;
        this.url = url;
        if (body != null) {
            try {
                JSONObject jsonBody = new JSONObject();

                Set<Map.Entry<String, Object>> set = body.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = set.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    try {
                        jsonBody.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty map still yields "{}", so _execute sends it with a JSON content type;
                // only a null map leaves httpBodyJson empty.
                this.httpBodyJson = jsonBody.toString();
                Log.d("LMDSDK","创建HttpPost的参数： "+httpBodyJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * postType stays 0 and token null, so _execute adds no token header.
     */
    public HttpPost(String url, Map<String, Object> body) {
        this.url = url;
        if (body != null) {
            try {
                JSONObject jsonBody = new JSONObject();

                Set<Map.Entry<String, Object>> set = body.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = set.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    try {
                        jsonBody.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.httpBodyJson = jsonBody.toString();
                Log.d("LMDSDK","创建HttpPost的参数： "+httpBodyJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts httpBodyJson and returns the body text for 200, 400 and 401, or null for any other
     * code or an exception.
     */
    public String _execute(){
        String entityString = null;
        HttpURLConnection urlConnection = null;
        try {
            // 配置
            if (url.startsWith("https")) {
                HttpUtils.appendDefaultSSLConfig();
            }

            //建立连接
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            // 输入
            // 设置允许输出
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");
            // 设置连接超时时间
            urlConnection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
            urlConnection.setReadTimeout(HTTP.TIMEOUT_MILLIS);

            // 设置头类型
            if (!httpBodyJson.equals("")) {
                // Content-Type is set only when there is a JSON body to write.
                urlConnection.setRequestProperty("Content-Type", "application/json");
            }

            //表示当前接口是需要 Authorization 的
            if (postType == 1){
                if (token != null){
                    Log.d("LMDSDK", "设置当前接口访问的AccessToken");
                    // The token is sent as the whole Authorization value; no scheme prefix is
                    // added.
                    urlConnection.addRequestProperty("Authorization",token);
                    Log.d("LMDSDK", "已设置连接的AccessToken");
                }else {
                    // Without a token the header is still sent, with an empty value.
                    urlConnection.addRequestProperty("Authorization","");
                    Log.w("LMDSDK","连接需要token, 但是当前没有登录后的token,建议确认一下登录状态");
                }

            }
            //表示当前是用来获取AccessToken
            if (postType == 2){
                if (token != null){
                    Log.d("LMDSDK", "设置RefreshToken");
                    // Type 2 carries the token in a Refresh-Token header instead of Authorization.
                    urlConnection.addRequestProperty("Refresh-Token",token);
                    Log.d("LMDSDK",String.format("获取连接的RefreshToken：%s",urlConnection.getRequestProperty("Authorization")));
                }else {
                    urlConnection.addRequestProperty("Authorization","");
                    Log.d("LMDSDK",String.format("获取连接的RefreshToken：%s",urlConnection.getRequestProperty("Authorization")));
                }

            }

            Log.d("HttpPost", "post url:" + this.url + ";curr language:" + ResourceUtils.getCurrLanguage());
            Log.d("LMDSDK","HttpPost参数（BodyJson）： "+httpBodyJson);
            // Try-with-resources closes the request stream before the response code is read; the
            // stream is opened even with no body, so an empty POST is still sent.
            try (OutputStream os = urlConnection.getOutputStream()) {
                //  bodyJson参数存在时写入
                if(!httpBodyJson.equals("")) {
                    byte[] input = httpBodyJson.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }
            }

            // 存储请求结果
            InputStream in = null;
            // HttpURLConnection returns -1 when the response is not valid HTTP.
            int responseCode = urlConnection.getResponseCode();
            Log.d("LMDSDK","http的请求返回值： "+responseCode);

            // Only 200, 400 and 401 set entityString; 404, 500, 503, -1 and other codes only log
            // and leave it null.
            switch (responseCode){
                case -1:
                    Log.e("HttpPost", "post connection failed. code:" + urlConnection.getResponseCode() + ";url:" + this.url);
                    break;
                // 400 and 401 bodies are parsed as well (from the error stream), so callers get the
                // server's error text rather than null.
                case 200:
                    Log.w("LMDSDK","请求成功");
                    in = urlConnection.getInputStream();
                    entityString = HttpUtils.parseHttpResponse(in);
                    break;
                case 400:
                    Log.e("LMDSDK","请求无效，服务器无法理解");
                    in = urlConnection.getErrorStream();
                    entityString = HttpUtils.parseHttpResponse(in);
                    break;
                case 401:
                    Log.e("LMDSDK","请求需要用户认证");
                    in = urlConnection.getErrorStream();
                    entityString = HttpUtils.parseHttpResponse(in);
                    break;
                case 404:
                    Log.e("LMDSDK","请求的资源不存在");
                    break;
                case 500:
                    Log.e("LMDSDK","服务器遇到内部错误");
                    break;
                case 503:
                    Log.e("LMDSDK","服务器暂时无法回应请求");
                    break;
                default:
                    Log.e("LMDSDK","请求发生错误");
                    break;
            }

            // Any code but -1 means the server answered, so reaching it is logged.
            if (responseCode != -1) {
                Log.d("LMDSDK", "当前连接可以成功连接上： "+this.url);
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Logs the parsed text, or null when no body was read.
        Log.d("HttpPost", "http post result:" + entityString);
        return entityString;
    }


    /**
     * Posts the entity body with form or entity content type and Accept-Language; no token header
     * is added and caching is off.
     */
    public String execute() {
        String entityString = null;
        HttpURLConnection urlConnection = null;
        try {
            // 配置
            if (url.startsWith("https")) {
                HttpUtils.appendDefaultSSLConfig();
            }

            //建立连接
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            // 输入
            // 设置允许输出
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
            urlConnection.setReadTimeout(HTTP.TIMEOUT_MILLIS);

            // A null entity gives form-urlencoded with nothing written, e.g. a bare new
            // HttpPost(url) posts an empty form.
            String type = this.entity == null ? "application/x-www-form-urlencoded" : this.entity.getContentType();
            urlConnection.setRequestProperty("Content-Type", type);
            urlConnection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
            Log.d("HttpPost", "post url:" + this.url + ";curr language:" + ResourceUtils.getCurrLanguage());

            if (this.entity != null) {
                // A StringEntity logs its decoded text; ByteArrayEntity has no toString of its
                // own, so the default Object form is logged.
                Log.d("HttpPost", "post params:" + this.entity.toString());

                // writeTo writes and flushes but does not close this stream; reading the response
                // follows.
                OutputStream out = urlConnection.getOutputStream();
                this.entity.writeTo(out);
            }

            // Any status other than 200 ends with entityString null, whether via the else branch
            // or an exception from getInputStream.
            InputStream in = urlConnection.getInputStream();

            if (urlConnection.getResponseCode() == 200) {
                entityString = HttpUtils.parseHttpResponse(in);
            } else {
                Log.e("HttpPost", "post connection failed. code:" + urlConnection.getResponseCode() + ";url:" + this.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Log.d("HttpPost", "http post result:" + entityString);
        return entityString;
    }

}
