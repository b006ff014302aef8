// Stand-in for the Baidu content SDK's drama component: a fragment listing the dramas of stubs/content.json.
package com.baidu.mobads.sdk.api;

import androidx.fragment.app.Fragment;
import standin.ContentData;

public class CPUComponent {
    private final ContentData.Page page = new ContentData.Page();

    CPUComponent(CPUDramaListener listener) {
        page.onShow = () -> { if (listener != null) listener.onContentLoaded(); };
        page.fill = list -> {
            for (ContentData.Item d : ContentData.dramas()) {
                ContentData.row(list, d.title, v -> { if (listener != null) listener.onVideoPlay(new CPUDramaResponse(String.valueOf(d.id))); });
            }
        };
    }

    public Fragment getSupportFragment() { return page; }
}
