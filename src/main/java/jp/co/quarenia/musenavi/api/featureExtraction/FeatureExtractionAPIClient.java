/*
 * Sends image-search requests to a remote API over HTTP and turns the JSON reply into typed
 * response objects; it also runs a native feature extractor on a bitmap. searchImage posts
 * synchronously through doPost, and searchImageAsync runs the same call inside a DeferredAsyncTask
 * and hands back a Promise. doPost reads the base URL from resources through the stored Context,
 * so init must be called before any request. The shared instance holds one OkHttpClient and one
 * Gson, reused by every call.
 */
package jp.co.quarenia.musenavi.api.featureExtraction;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;

import jp.co.nec.photosearch.FeatureExtraction;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.LoggingInterceptor;
import jp.co.quarenia.musenavi.api.featureExtraction.model.FeatureExtractionAPIBaseRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.FeatureExtractionAPIResponse;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;
import jp.co.quarenia.musenavi.util.ImageUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.DeferredAsyncTask;

public class FeatureExtractionAPIClient {
    /**
     * Created eagerly when the class loads; callers reach it through get().
     */
    private static FeatureExtractionAPIClient instance = new FeatureExtractionAPIClient();
    public static FeatureExtractionAPIClient get() {
        return instance;
    }

    private static final String TAG = "FeatureExtractionAPI";
    private OkHttpClient client;
    private Gson gson; // スレッドでインスタンスが共有化されているように見えるが大丈夫だろうか・・・
    /**
     * Set by init and read by doPost for the base URL; it stays null until init runs.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public FeatureExtractionAPIClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
        // Maps camelCase Java fields to snake_case JSON keys, so a field imageWidth is read from
        // the key image_width.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * Lives only for the length of one getFeatureExtraction call: it is built lazily and torn down
     * before that call returns.
     */
    private FeatureExtraction mFeatureExtraction = null;

    /**
     * Compresses the bitmap to JPEG bytes and passes them to the native extractor; the returned
     * bytes are the extracted feature. The config file is read from the app's private files
     * directory obtained from the given Context.
     */
    public byte[] getFeatureExtraction(Context context, Bitmap image) {
        if (mFeatureExtraction == null) {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "feature_extraction.ini";
            String filePath = context.getFilesDir() + File.separator + "feature_extraction.ini";

            // The extractor is sized to this image's width and height, which is why a fresh one is
            // built for every call.
            mFeatureExtraction = FeatureExtraction.getInstance(filePath, 0, image.getWidth(), image.getHeight());
        }

        byte[] response = mFeatureExtraction.extractFeature(ImageUtil.bitmapToByteArray(image, Bitmap.CompressFormat.JPEG));

        // Frees the feature and the JNI side, then clears the field so the next call rebuilds the
        // extractor for the next image's dimensions.
        mFeatureExtraction.releaseFeature();
        mFeatureExtraction.finalizeJni();
        mFeatureExtraction = null;

        return response;
    }

    /**
     * Blocks on the network: transport failures surface as IOException, and HTTP or API-level
     * failures as FeatureExtractionAPIException.
     */
    public SearchImageResponse searchImage(SearchImageRequest request) throws IOException {
        return doPost(request, SearchImageResponse.class);
    }

    public Promise<SearchImageResponse, Throwable, Void> searchImageAsync(SearchImageRequest request) {
        // Each call gets its own AndroidDeferredManager; whatever searchImage throws in the
        // background rejects the returned promise.
        return new AndroidDeferredManager().when(wrapTask(() -> searchImage(request)));
    }

    // FeatureExtractionAPIBaseRequestを継承したRequestのみを送信できます
    private <REQ, RESP extends FeatureExtractionAPIResponse>  RESP doPost(REQ request, Class<RESP> cls) throws IOException {
        // Posts the request's prepared body to the base URL plus its apiName, parses the JSON into
        // cls, and accepts the reply only when its code is "0".
        RequestBody requestBody = null;
        // Base URL (with its trailing slash) from the setting R.string.feature_recognition_api_url.
        String url = context.getString(R.string.feature_recognition_api_url);
        if (request instanceof FeatureExtractionAPIBaseRequest) {
            FeatureExtractionAPIBaseRequest fereq = (FeatureExtractionAPIBaseRequest) request;
            requestBody = fereq.getBody();
            // No separator is added here, so a request with apiName search_image is posted to the
            // base URL followed directly by search_image.
            url += fereq.apiName;

        }
        Request request1 = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // execute() is synchronous and holds the calling thread until the reply arrives.
        Response response = client.newCall(request1).execute();
        try {
            // A non-2xx status is thrown before any parsing, so the exception carries an empty
            // body.
            if (!response.isSuccessful()) {
                Log.e(TAG, "feature extraction api error!! status: " + response.code());
                throw new FeatureExtractionAPIException(response, Optional.empty());
            }
            RESP responseBody;
            try {
                // A parse failure is logged and rethrown unchanged; the finally block still closes
                // the body.
                responseBody = gson.fromJson(response.body().charStream(), cls);
            } catch (Exception e) {
                Log.e(TAG, "JSON⇒Object変換エラー", e);
                throw e;
            }
            // An API-level error arrives with HTTP success, and only the code string "0" counts as
            // success; any other code, null included, throws with the parsed body attached.
            if (!"0".equals(responseBody.getCode())) {
                Log.e(TAG, "status: " + responseBody.getCode());
                Log.e(TAG, "message: " + responseBody.getMessage());
                throw new FeatureExtractionAPIException(response, Optional.of(responseBody));
            }
            Log.i(TAG, "status: " + responseBody.getCode());
            Log.i(TAG, "message: " + responseBody.getMessage());
            return responseBody;
        } finally {
            // Runs on every exit path and releases the connection, so a caught exception's
            // Response still gives its status and headers but not its body.
            response.body().close();
        }
    }

    /**
     * Adapts a supplier that may throw into a task whose work runs on a background thread; an
     * exception from task.get() becomes the promise's rejection.
     */
    private <T> DeferredAsyncTask<Void, Void, T> wrapTask(ThrowableSupplier<T, Exception> task) {
        return new DeferredAsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackgroundSafe(Void... params) throws Exception {
                return task.get();
            }
        };
    }

    /**
     * Unchecked, so it leaves searchImage without being declared. responseBody is empty for
     * HTTP-status failures and holds the parsed reply for non-"0" API codes.
     */
    public static class FeatureExtractionAPIException extends RuntimeException {
        private Response response;
        private Optional<FeatureExtractionAPIResponse> responseBody;

        public FeatureExtractionAPIException(Response response, Optional<FeatureExtractionAPIResponse> responseBody) {
            this.response = response;
            this.responseBody = responseBody;
        }

        public Response getResponse() {
            return response;
        }

        public Optional<FeatureExtractionAPIResponse> getResponseBody() {
            return responseBody;
        }
    }

}
