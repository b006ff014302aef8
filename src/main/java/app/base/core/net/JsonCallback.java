/*
 * Adapts Retrofit's callback so that both a parsed answer and a transport error go through
 * deliver. deliver posts to the main looper and hides any loading view before the handler runs.
 */
package app.base.core.net;

import android.os.Handler;
import android.os.Looper;
import app.base.core.util.helper.UserManager;
import com.xq.qyad.bean.BaseBean;
import com.xq.qyad.ui.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Delivers a server answer on the main thread: onSuccess for code 200 (after UserManager has taken the coin and cash
 * totals it brings), else onFailure; nothing once the fragment is gone.
 */
public abstract class JsonCallback<T extends BaseBean<?>> implements Callback<T> {
    private final BaseFragment fragment;
    private final boolean loading;

    public JsonCallback(BaseFragment fragment, boolean showLoading) {
        this.fragment = fragment;
        // With no fragment there is nothing to show a loading view on, so loading stays false.
        this.loading = showLoading && fragment != null;
        if (loading) fragment.showLoading();
    }

    public abstract void onSuccess(T response);

    /**
     * Default is a no-op, so subclasses that only need success can ignore failures.
     */
    public void onFailure(String msg) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit leaves the body null for a non-2xx status, and then the HTTP status message is
        // what gets reported.
        T body = response.body();
        deliver(() -> {
            if (body == null) onFailure(response.message());
            else if (body.getCode() != 200) onFailure(body.getMsg());
            else {
                // Totals are taken before onSuccess, so its handler already reads the new coin and
                // txq.
                UserManager.getInstance().takeTotals(body.getData());
                onSuccess(body);
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        deliver(() -> onFailure(t.getMessage()));
    }

    private void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Loading is hidden before the attach check, so the loading view closes even when the
            // result is dropped.
            if (loading) fragment.hideLoading();
            // A null fragment, as DialogHelper passes, never blocks delivery.
            if (fragment != null && !fragment.isAdded()) return;
            r.run();
        });
    }
}
