/*
 * Reads the nested result list that Gson fills in. Each result map may have a "name" and an
 * "actions" list of maps. The three accessors walk results and actions in order, skipping entries
 * whose actions is not a List and any null action. One returns the first content found, one
 * collects every non-empty url, and one keys urls by result name.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SearchImageResponse extends FeatureExtractionAPIResponse {
    /**
     * 展示コードの返却
     * @return 展示コード
     */
    public String getExhibitCode() {

        // Returns at the first non-null content found. For results [{actions:[{url:"a"}]},
        // {actions:[{content:"E1"}]}], the first result has no content, so "E1" is returned.
        List<Map<String, Object>> list = getResults();

        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            if(map.get("actions") != null && map.get("actions") instanceof List) {
                List<Map<String, Object>> actions = (List<Map<String, Object>>)map.get("actions");
                for(int j = 0; j < actions.size(); j++) {
                    Map<String, Object> action = (Map<String, Object>)actions.get(j);
                    if(action != null) {
                        if(action.get("content") != null) {
                            return (String)action.get("content");
                        }
                    }
                }
            }
        }
        // Gives an empty string, not null, when no action in any result has a content.
        return "";
    }

    /**
     * Keeps result-then-action order and keeps duplicates; TextUtils.isEmpty drops both null and
     * "" urls.
     */
    public List<String> getUrls() {
        ArrayList<String> urlList = new ArrayList<String>();
        List<Map<String, Object>> list = getResults();

        for (Map<String, Object> map : list) {
            if (map.get("actions") != null && map.get("actions") instanceof List) {
                List<Map<String, Object>> actions = (List<Map<String, Object>>) map.get("actions");
                for (Map<String, Object> action : actions) {
                    if(action != null) {
                        if (!TextUtils.isEmpty((String) action.get("url"))) {
                            urlList.add((String)action.get("url"));
                        }
                    }
                }
            }
        }
        return urlList;
    }

    /**
     * Results without a String name are skipped. Within a name the last non-empty url wins, and a
     * later result with the same name overwrites it, so name "A" with urls u1 then u2 maps A to
     * u2.
     */
    public Map<String, String> getUrlMap() {
        Map<String, String> urlMap = new HashMap<String, String>();
        List<Map<String, Object>> list = getResults();

        for (Map<String, Object> map : list) {
            if(map.get("name") != null && map.get("name") instanceof String) {
                String area = (String) map.get("name");
                if (map.get("actions") != null && map.get("actions") instanceof List) {
                    List<Map<String, Object>> actions = (List<Map<String, Object>>) map.get("actions");
                    for (Map<String, Object> action : actions) {
                        if (action != null) {
                            if (!TextUtils.isEmpty((String) action.get("url"))) {
                                urlMap.put(area, (String) action.get("url"));
                            }
                        }
                    }
                }
            }
        }
        return urlMap;
    }
}
