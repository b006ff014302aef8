// Stand-in for the Baidu content SDK's feed view: lists the videos of stubs/content.json; taps start / pause / resume them.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.*;
import android.view.ViewGroup;
import java.util.*;
import standin.ContentData;

public class CpuAdView extends FrameLayout {
    public interface CpuAdViewInternalStatusListener {
        void onAdImpression(String impressionAdNums);
        void onAdClick();
        void loadDataError(String message);
        void onExitLp();
        void onContentClick();
        void onContentImpression(String impressionContentNums);
        void onLpContentStatus(Map<String, Object> data);
    }

    private final ContentData.Player player;

    /**
     * appId, adSlotId and param are ignored here, whereas the SDK's view uses them to fetch its
     * feed.
     */
    public CpuAdView(Context context, String appId, int adSlotId, CPUWebAdRequestParam param, CpuAdViewInternalStatusListener listener) {
        super(context);
        player = new ContentData.Player((act, item) -> {
            Map<String, Object> m = new HashMap<>();
            m.put("act", act);
            m.put("type", "video");
            m.put("contentId", String.valueOf(((ContentData.Item) item).id));
            if (listener != null) listener.onLpContentStatus(m);
        });
    }

    public void requestData() {
        removeAllViews();
        ScrollView sv = ContentData.scroll(getContext());
        for (ContentData.Item v : ContentData.videos()) {
            ContentData.row((ViewGroup) sv.getChildAt(0), v.title, x -> player.tap(v));
        }
        addView(sv);
    }

    public void onPause() { player.hold(); }
    public void onResume() { player.release(); }
}
