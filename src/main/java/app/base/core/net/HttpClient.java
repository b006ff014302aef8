/*
 * Single Retrofit client, built lazily on the first getInstance call from the server URL and a
 * Gson converter. jsonBody turns any bean into a JSON request body, and create yields a service
 * proxy. request enqueues a call, so the answer reaches a JsonCallback on another thread.
 */
package app.base.core.net;

import app.base.core.util.ConfigManager;
import com.google.gson.Gson;
import com.xq.qyad.bean.BaseBean;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit over OkHttp against ConfigManager.serverUrl. */
public final class HttpClient {
    private static final Gson GSON = new Gson();
    private static HttpClient instance;
    /**
     * Retrofit requires the base URL to end in "/", so a qyad.server value without one makes this
     * constructor throw.
     */
    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ConfigManager.INSTANCE.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static synchronized HttpClient getInstance() {
        if (instance == null) instance = new HttpClient();
        return instance;
    }

    /** The JSON body of a request bean. */
    public static RequestBody jsonBody(Object bean) {
        // The shared Gson skips null fields, so a fresh BaseBean serializes as {"code":0}.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSON.toJson(bean));
    }

    public <T> T create(Class<T> service) { return retrofit.create(service); }

    /**
     * The bound on T matches JsonCallback's, so only BaseBean answers can be requested.
     */
    public <T extends BaseBean<?>> void request(Call<T> call, JsonCallback<T> callback) { call.enqueue(callback); }
}
