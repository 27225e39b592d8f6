/*
 * Base class for API requests: a subclass sets apiName and builds requestBody in its constructor,
 * and the client reads both to choose the endpoint and the payload. It also offers helpers for the
 * request timestamp, the signature and two media types.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class FeatureExtractionAPIBaseRequest {

    /**
     * Left empty here; the client appends it to the base URL, so each subclass sets its own
     * endpoint name.
     */
    public String apiName = "";
    protected RequestBody requestBody;

    // request_atの取得
    protected String getRequestAt() {
        // Gives a 14-digit stamp in the device's default time zone, running from year down to
        // second.
        SimpleDateFormat sdf  = new SimpleDateFormat(("yyyyMMddHHmmss"));
        return sdf.format(Calendar.getInstance().getTime());
    }

    // signatureの取得
    protected String getSignature(String tenant_id, String request_at) {
        // The signature is the SHA-256 digest of "<id>_<request_at>", encoded as Base64 without
        // line breaks: 32 digest bytes give 44 characters.
        String src = tenant_id + "_" + request_at;
        String s = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(src.getBytes());
            byte[] cipher_byte = md.digest();

            s = new String(Base64.encode(cipher_byte, Base64.NO_WRAP), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed and an empty string is returned instead of a signature.
        return s;
    }

    protected MediaType mediaTypeText = MediaType.parse("text/plain; charset=utf-8");
    protected MediaType mediaTypeBinary = MediaType.parse("application/octet-stream");

    public RequestBody getBody() {
        return  requestBody;
    }
}
