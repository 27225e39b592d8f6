/*
 * Sends form-encoded POST requests to a ticket service, parses the JSON replies with Gson and
 * turns failures into TicketAPIException. Each operation has a blocking method that calls doPost,
 * and an Async variant that runs that method in a DeferredAsyncTask and returns a Promise. A
 * shared instance comes from get(), and init or setContext must supply a Context before any call,
 * because doPost reads the endpoint URL through it. All calls share one OkHttpClient and one Gson.
 */
package jp.co.quarenia.musenavi.api.ticket;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;

import jp.co.quarenia.musenavi.api.LocalDateTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalDateTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LoggingInterceptor;
import jp.co.quarenia.musenavi.api.ticket.model.AuthenticatedRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlResponse;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListResponse;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketTokenRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketTokenResponse;
import jp.co.quarenia.musenavi.api.ticket.model.ResponseStatus;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageRequest;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageResponse;
import jp.co.quarenia.musenavi.api.ticket.model.TicketAPIResponse;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;
import jp.co.quarenia.musenavi.api.ticket.model.TicketStatus;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.DeferredAsyncTask;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class TicketAPIClient {
	/**
	 * Created eagerly, but the constructor is public, so other instances with their own Context
	 * can exist.
	 */
	private static TicketAPIClient instance = new TicketAPIClient();
	
	private static final String TAG = "TicketAPIClient";
	private OkHttpClient client;
	private Gson gson; 
	/**
	 * Stays null until init or setContext runs, and getContext then throws.
	 */
	private Context context;
	
	public TicketAPIClient() {
		// OkHttp calls the authenticator when the server answers with an authentication challenge,
		// and retries the original request with a basic Authorization header.
		client = new OkHttpClient.Builder()
				.addInterceptor(new LoggingInterceptor())
				// Answer authentication challenges with basic credentials
				.authenticator((route, response) -> {
					String credential = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD");
					return response.request().newBuilder()
					.header("Authorization", credential).build();
				})
				.build();

		// Maps camelCase Java fields to lower snake_case JSON keys (for example, ticketList is
		// read from ticket_list) and reads Joda date and time values through the registered
		// adapters.
		gson = new GsonBuilder()
		    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
            .registerTypeAdapter(LocalTime.class, new LocalTimeTypeAdapter())
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeTypeAdapter())
		    .create();
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public static TicketAPIClient get() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
	
	private Context getContext() {
		if (context == null)
			throw new NullPointerException("context\u3092\u8a2d\u5b9a\u3057\u3066\u4e0b\u3055\u3044\u3002");
		return context;
	}

	/**
	 * Each async call builds its own AndroidDeferredManager, and any exception thrown by the
	 * blocking method rejects the returned Promise.
	 */
	public Promise<GetTicketTokenResponse, Throwable, Void> getTicketTokenAsync(GetTicketTokenRequest requestBody) {
		return new AndroidDeferredManager().when(
				wrapTask(() -> getTicketToken(requestBody)));
	}

	public Promise<GetTicketListResponse, Throwable, Void> getTicketListAsync(GetTicketListRequest requestBody) {
		return new AndroidDeferredManager().when(
				wrapTask(() -> getTicketList(requestBody)));
	}

	public Promise<GetLoginUrlResponse, Throwable, Void> getLoginUrlAsync(GetLoginUrlRequest requestBody) {
		return new AndroidDeferredManager().when(
				wrapTask(() -> getLoginUrl(requestBody)));
	}
	
	public GetTicketTokenResponse getTicketToken(GetTicketTokenRequest requestBody) throws IOException {
		return doPost(requestBody, GetTicketTokenResponse.class);
	}
	
	public GetTicketListResponse getTicketList(GetTicketListRequest requestBody) throws IOException {
		GetTicketListResponse response = doPost(requestBody, GetTicketListResponse.class);
		response.resetContentsValues();
		// Only an authflg of exactly 1 marks a ticket USED, so a value of 0 or null leaves the
		// status as it was parsed.
		for (TicketSet ticket : response.getTicketlist()) {
			if (ticket.getAuthflg() != null && ticket.getAuthflg().intValue() == 1) {
				ticket.setStatus(TicketStatus.USED);
			}
		}
		return response;
	}

    public GetLoginUrlResponse getLoginUrl(GetLoginUrlRequest requestBody) throws IOException {
        return doPost(requestBody, GetLoginUrlResponse.class);
    }

	public Promise<SetLanguageResponse, Throwable, Void> setLanguageAsync(SetLanguageRequest requestBody) {
		return new AndroidDeferredManager().when(
				wrapTask(() -> setLanguage(requestBody)));
	}
	
	public SetLanguageResponse setLanguage(SetLanguageRequest requestBody) throws IOException {
		return doPost(requestBody, SetLanguageResponse.class);		
	}

	/**
	 * Builds the form body, posts it to the preference URL, checks the HTTP code, parses the JSON
	 * and then checks the service status. Either failing check throws TicketAPIException.
	 */
	private <REQ, RESP extends TicketAPIResponse> RESP doPost(REQ requestBody, Class<RESP> responseType) throws IOException {
		RequestBody body = null;
		// Only AuthenticatedRequest values produce a form body, and each attribute becomes one
		// form field whose value is taken with toString.
		if (requestBody instanceof AuthenticatedRequest) {
			Map<String, String> map = ((AuthenticatedRequest)requestBody).getAttributes();
			FormBody.Builder builder = new FormBody.Builder();
			for (String key : map.keySet()) {
				builder.add(key, map.get(key).toString());
			}
			body = builder.build();
		}
		Request request = new Request.Builder()
			.url(PreferenceUtil.getSaasApiUrl(getContext()))
			.post(body)
			.build();
		// Blocks the calling thread until the server replies, so the Async variants run this path
		// inside a background task.
		Response response = client.newCall(request).execute();
		try {
		if (!response.isSuccessful()) {
			Log.e(TAG, "ticket api error!! status: " + response.code());

			// A failure at the HTTP level carries an empty Optional because no body was parsed.
			throw new TicketAPIException(response, Optional.empty());
		}
		RESP responseBody = null;
		// A parse error is logged and rethrown unchanged to the caller.
		try {
			responseBody = gson.fromJson(response.body().charStream(), responseType);
		} catch (Exception e) {
			Log.e(TAG, "JSON⇒Object変換エラー", e);
			throw e;
		}
		// A reply with HTTP success whose status is not SUCCESS still throws, and the exception
		// carries the parsed body for the caller to inspect.
		if (responseBody.getStatus() != ResponseStatus.SUCCESS) {
			Log.e(TAG, "status: " + responseBody.getStatus());
			Log.e(TAG, "message: " + responseBody.getMessage());
			throw new TicketAPIException(response, Optional.of(responseBody));
		} else {
			Log.i(TAG, "status: " + responseBody.getStatus());
			Log.i(TAG, "message: " + responseBody.getMessage());
		}
		return responseBody;
		} finally {
			response.close();
		}
	}
	
	/**
	 * Adapts a throwing supplier to a DeferredAsyncTask so that the supplier's result resolves the
	 * Promise and its exception rejects it.
	 */
	private <T> DeferredAsyncTask<Void, Void, T> wrapTask(ThrowableSupplier<T ,Exception> task) {
		return new DeferredAsyncTask<Void, Void, T>() {
			@Override
			protected T doInBackgroundSafe(Void... params) throws Exception {
				return task.get();
			}
		};
	}
	
	/**
	 * An empty responseBody means the HTTP call itself failed, and a present one means the service
	 * returned a status other than SUCCESS.
	 */
	public static class TicketAPIException extends RuntimeException {
		private Response response;
		private Optional<TicketAPIResponse> responseBody;
		
		public TicketAPIException(Response response, Optional<TicketAPIResponse> responseBody) {
			this.response = response;
			this.responseBody = responseBody;
		}
		
		public Response getResponse() {
			return response;
		}
		
		public Optional<TicketAPIResponse> getResponseBody() {
			return responseBody;
		}
	}
}
