/*
 * Queries the YouTube Data API search endpoint over HTTP and turns each result into a small JSON
 * entry holding a "code" path, a "type", a title and a thumbnail URL. Results reach the caller
 * only through the callback. A failed request delivers an empty list, the same as a search with no
 * hits.
 */
package miveren.hmedia.search;

import android.net.Uri;

import app.util2.Callback;
import app.util2.HttpClient;
import app.util2.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeSearch {
    /**
     * The Data API's address, ending where "search" belongs, and its key.
     */
    public static String baseUrl = "https://www.googleapis.com/youtube/v3/";
    public static String apiKey = "YOUR_API_KEY";

    /**
     * Uses a default of five results.
     */
    public static void search(String query, Callback<List<JSONObject>> callback)
    {
        search(query, callback, 5);
    }

    public static void search(String query, Callback<List<JSONObject>> callback, int maxResult)
    {
        // For example, the query "cats & dogs" is escaped to "cats%20%26%20dogs", giving a URL
        // ending in "search?q=cats%20%26%20dogs&type=video&maxResults=5&part=snippet&key="
        // followed by the key.
        String url = baseUrl + "search?q=" + Uri.encode(query) + "&type=video&maxResults=" + maxResult +"&part=snippet&key=" + apiKey;
        HttpClient.get(url, (response)->{
            JSONObject jsonObject = JsonUtils.parseJsonObject(response);
            JSONArray items = JsonUtils.getJsonArray(jsonObject, "items");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < items.length(); ++i){
                JSONObject entry = new JSONObject();
                JSONObject item = JsonUtils.getJsonObjectAt(items, i);
                // The code is normally "watch?v=" followed by the videoId under "id".
                String code = "watch?v=" + JsonUtils.getString(JsonUtils.getJsonObject(item, "id"), "videoId");
                if(code.equals(""))
                {
                    code = "playlist?list=" + JsonUtils.getString(item, "playlist_id");
                }

                JSONObject snippet = JsonUtils.getJsonObject(item, "snippet");
                String title = JsonUtils.getString(snippet, "title");
                // Reads the URL at snippet.thumbnails.default.url.
                String thumbnail = JsonUtils.getString(JsonUtils.getJsonObject(JsonUtils.getJsonObject(snippet, "thumbnails") ,"default"), "url");

                if(code.length() == 8) // only the "watch?v=" prefix, no video id
                {
                    entry = JsonUtils.put(entry, "code", JsonUtils.getString(JsonUtils.getJsonObject(item, "endpoint"), "url"));
                    // Type 1 marks a code copied from endpoint.url, and type 0 marks a "watch?v="
                    // path.
                    entry = JsonUtils.put(entry, "type", 1);
                }
                else
                {
                    entry = JsonUtils.put(entry, "code", code);
                    entry = JsonUtils.put(entry, "type", 0);
                }
                // Double quotes are stripped from titles.
                entry = JsonUtils.put(entry, "title", title.replace("\"", ""));
                entry = JsonUtils.put(entry, "thumbnail", thumbnail);
                list.add(entry);
            }

            callback.accept(list);
        }, (error)->{
            // Every error becomes an empty list, so the callback always runs exactly once.
            callback.accept(new ArrayList<>());
        });
    }
}
