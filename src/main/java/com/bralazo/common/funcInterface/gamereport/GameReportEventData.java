/*
 * Carries one report event as a name plus JSON text, with helpers that parse that text into a
 * JSONObject or a Bundle. They return null, or an empty Bundle, when the text is absent or
 * invalid.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportEventData {
    public String eventName; //事件名称
    public String jsonData;  //json数据
    public String extendJsonData; //仅限于adtracking 应用额外json数据

    /**
     * 获取json
     */
    public JSONObject GetJsonObject(){
        if(jsonData == null || jsonData.isEmpty()){
            return null;
        }
        try {
            return new JSONObject(jsonData);
        } catch (JSONException exception) {
            return null;
        }
    }

    public JSONObject GetExtendJsonObject(){
        if(extendJsonData == null || extendJsonData.isEmpty()){
            return null;
        }
        try {
            return new JSONObject(extendJsonData);
        } catch (JSONException exception) {
            return null;
        }
    }

    /**
     * Flattens top-level keys into string extras, so {"level":5} gives key level with the value
     * "5". Null, empty or malformed jsonData yields an empty Bundle.
     */
    public Bundle GetJsonBundle(){
        Bundle bundle = new Bundle();
        if(jsonData == null || jsonData.isEmpty()){
            return bundle;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObj.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                bundle.putString(key,jsonObj.getString(key));
            }
        } catch (JSONException exception) {

        }
        return bundle;
    }
}
