// Stand-in for the ByteDance drama SDK's service: the dramas in stubs/content.json page after page and the watch history there.
package com.bytedance.sdk.djx;

import android.os.*;
import android.util.Log;
import com.bytedance.sdk.djx.model.DJXDrama;
import java.util.*;
import standin.ContentData;

public class IDJXService {
    public interface IDJXDramaCallback {
        void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map);
        void onError(int code, String msg);
    }

    private int served; // dramas handed out since the last first page, so later pages go on from there

    IDJXService() { }

    public void requestAllDrama(int page, int count, boolean flag, IDJXDramaCallback cb) {
        List<DJXDrama> all = dramas(ContentData.dramas());
        // Only page 1 is read, as a reset, and the flag is ignored. Later pages continue from the
        // count served, whereas the SDK fetches the page asked for.
        if (page == 1) served = 0;
        ArrayList<DJXDrama> out = new ArrayList<>(all.subList(Math.min(served, all.size()), Math.min(served + count, all.size())));
        served += out.size();
        post(() -> { if (out.isEmpty()) cb.onError(-1, "no dramas on page " + page); else cb.onSuccess(out, new HashMap<>()); });
    }

    public void getDramaHistory(int page, int count, IDJXDramaCallback cb) {
        ArrayList<DJXDrama> out = slice(dramas(ContentData.history()), page, count);
        post(() -> cb.onSuccess(out, new HashMap<>()));
    }

    private static List<DJXDrama> dramas(List<ContentData.Item> items) {
        List<DJXDrama> all = new ArrayList<>();
        for (ContentData.Item it : items) {
            DJXDrama d = new DJXDrama();
            d.id = it.id;
            d.title = it.title;
            d.total = it.total;
            d.index = it.index;
            all.add(d);
        }
        return all;
    }

    private static ArrayList<DJXDrama> slice(List<DJXDrama> l, int page, int count) {
        return new ArrayList<>(l.subList(Math.min(l.size(), Math.max(0, (page - 1) * count)), Math.min(l.size(), Math.max(0, page * count))));
    }

    /**
     * Only writes to logcat here; the SDK sends the event.
     */
    public void uploadDramaHomeLog(DJXDramaLog log) { Log.d("DJXSdk", "uploadDramaHomeLog " + log.event); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
