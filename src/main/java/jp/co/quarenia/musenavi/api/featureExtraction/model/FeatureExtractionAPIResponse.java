package jp.co.quarenia.musenavi.api.featureExtraction.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * The fields every image-search response has. A code of "0" means success.
 */
@Data
public class FeatureExtractionAPIResponse {
    private String code;
    private String message;
    private List<Map<String, Object>> results;
}
