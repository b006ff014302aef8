// Stand-in for the ByteDance content SDK's draw widget: a fragment listing the videos of stubs/content.json.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;
import java.util.*;
import standin.ContentData;

public class IDPWidget {
    private final ContentData.Page page = new ContentData.Page();

    IDPWidget(IDPDrawListener l) {
        page.player = new ContentData.Player((act, item) -> {
            if (l == null) return;
            ContentData.Item v = (ContentData.Item) item;
            Map<String, Object> m = new HashMap<>();
            m.put("group_id", v.id);
            m.put("title", v.title);
            if (act.equals("vstart")) l.onDPVideoPlay(m);
            else if (act.equals("vpause")) l.onDPVideoPause(m);
            else l.onDPVideoContinue(m);
        });
        // Only play, pause and continue reach the listener; the SDK also reports page changes.
        page.fill = list -> {
            for (ContentData.Item v : ContentData.videos()) ContentData.row(list, v.title, x -> page.player.tap(v));
        };
    }

    public Fragment getFragment() { return page; }
}
