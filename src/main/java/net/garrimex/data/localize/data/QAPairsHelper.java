/*
 * Loads question entries from a local JSON file into one shared enum instance and indexes them.
 * prepareDataSource clears the state and parses the file's top-level array. It maps each question
 * to its similar questions and to its metadata, and keeps every entry, with two added fields, in
 * an array. The getters hand out the live collections, so callers see the data of the last load.
 */
package net.garrimex.data.localize.data;

import android.text.TextUtils;

import java.util.HashMap;

import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.utils.FileUtil;
import net.garrimex.utils.Styles;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地相似问数据缓冲工具类，单次使用之前最好刷新一下，获取最新数据。
 */
public enum QAPairsHelper {
  INSTANCE;
  private final HashMap<String, JSONArray> pairMapping = new HashMap<>();
  private final HashMap<String, JSONObject> metadataMapping = new HashMap<>();
  private JSONArray rawJsonArray = new JSONArray();

  /**
   * 将标问取出创建相似问对应表
   */
  public void prepareDataSource() {
    try {
      // Clearing first keeps repeated loads from stacking entries.
      reset();
      String data = FileUtil.getContentFromFile(LocalizeUtil.getFileLocation(3));
      // Empty content leaves all three collections empty.
      if (!TextUtils.isEmpty(data)) {
        JSONArray qaArray = new JSONArray(data);
        for (int i = 0; i < qaArray.length(); i++) {
          JSONObject entry = JsonHelper.getJsonObject(qaArray, i);
          String question = JsonHelper.optString(entry, "question");
          JSONArray similarity = JsonHelper.getJsonArray(entry, "similarityQuestion");
          // A repeated question overwrites its earlier map values, but every entry is still added
          // to rawJsonArray.
          pairMapping.put(question, similarity);

          JSONObject meta = JsonHelper.getJsonObject(entry, "metadata");
          metadataMapping.put(question, meta);

          String content = JsonHelper.optString(entry, "content");
          entry.put("kmMainid", JsonHelper.optString(entry, "qaId"));
          entry.put("noHtmlContent", Styles.getNoTemplateFaqContent(content));
          rawJsonArray.put(entry);
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void reset() {
    rawJsonArray = new JSONArray();
    pairMapping.clear();
    metadataMapping.clear();
  }

  public HashMap<String, JSONArray> getPairMapping() {
    return pairMapping;
  }

  /**
   * Keyed by the question text of each entry.
   */
  public JSONObject getMetadata(String queryId) {
    return metadataMapping.get(queryId);
  }

  public JSONArray getRawJsonArray() {
    return rawJsonArray;
  }
}
