// Stand-in for the Kuaishou content SDK's drama (tube) page: a fragment listing the dramas of stubs/content.json with their first episodes.
package com.kwad.sdk.api;

import android.app.Activity;
import android.widget.*;
import com.kwad.sdk.api.tube.*;
import standin.ContentData;

public class KsTubePage extends KsContentPage {
    public interface RewardCallback { }

    public interface InteractListener {
        boolean isNeedBlock(ContentItem item);
        void onTubeChannelClick(KSTubeChannelData channelData);
        void showAdIfNeeded(Activity activity, ContentItem item, RewardCallback callback);
    }

    private InteractListener interact;

    KsTubePage(KSTubeParam param) {
        super(false);
        page.fill = list -> {
            for (ContentData.Item d : ContentData.dramas()) {
                LinearLayout row = new LinearLayout(list.getContext());
                list.addView(row);
                ContentData.row(row, d.title, x -> { if (interact != null) interact.onTubeChannelClick(new KSTubeChannelData(d.id, d.title, d.total)); });
                for (int n = 1; n <= Math.min(d.total, 6); n++) {
                    ContentItem ci = new ContentItem();
                    ci.tubeData = new TubeData();
                    ci.tubeData.isLocked = n > param.freeEpisodeCount;
                    ContentData.row(row, d.title + " 第" + n + "集", x -> {
                        if (interact != null && interact.isNeedBlock(ci)) ((TextView) x).setText("已锁定");
                        else page.player.tap(ci);
                    });
                }
            }
        };
    }

    public void setPageInteractListener(InteractListener l) { interact = l; }
    /**
     * Empty in this stub; the SDK releases the page here.
     */
    public void destroy() { }
}
