/*
 * Builds the multipart form for the search_image endpoint once, in the constructor, from the
 * device, image and identity values passed in. The parent class supplies the timestamp and
 * signature, and the finished body is what the client posts.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import lombok.Data;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@Data
public class SearchImageRequest extends FeatureExtractionAPIBaseRequest {
    public SearchImageRequest(String app_id, String tenant_id, String device_id, int image_width, int image_height, byte[] image_data) {
        apiName = "search_image";

        String request_at = getRequestAt();
        // Signed with app_id, which is not sent as a field itself, and with the same request_at
        // that goes into the form, so the timestamp and signature stay paired.
        String signature = getSignature(app_id, request_at);

        // request_id, device_os, image_format and language are fixed values; only the other fields
        // vary with the arguments.
        requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("request_id", "1000")
                .addFormDataPart("tenant_id", tenant_id)
                .addFormDataPart("request_at", request_at)
                .addFormDataPart("signature", signature)

                .addFormDataPart("device_id", device_id)
                .addFormDataPart("device_os", "2")
                .addFormDataPart("image_format", "JPEG")
                .addFormDataPart("image_width", String.valueOf(image_width))
                .addFormDataPart("image_height", String.valueOf(image_height))
                .addFormDataPart("image_data", "image_data", RequestBody.create(mediaTypeBinary, image_data))
                .addFormDataPart("language", "ja")
                .build();
    }
}
