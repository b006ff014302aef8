// Stand-in for the Kuaishou content SDK's video feed page: a fragment listing the videos of stubs/content.json.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;
import standin.ContentData;

public class KsContentPage {
    public static class ContentItem {
        public TubeData tubeData;
    }

    public static class TubeData {
        public boolean isLocked;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);
        void onPageResume(ContentItem item);
        void onPagePause(ContentItem item);
        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);
        void onVideoPlayPaused(ContentItem item);
        void onVideoPlayResume(ContentItem item);
        void onVideoPlayCompleted(ContentItem item);
        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public interface ShareListener {
        void onClickShareButton(String shareData);
    }

    final ContentData.Page page = new ContentData.Page();
    PageListener pageListener;
    VideoListener videoListener;

    KsContentPage(boolean fill) {
        // Only onPageEnter fires here, unlike the SDK, which also calls onPageResume, onPagePause
        // and onPageLeave.
        page.onShow = () -> { if (pageListener != null) pageListener.onPageEnter(new ContentItem()); };
        page.player = new ContentData.Player((act, item) -> {
            VideoListener l = videoListener;
            if (l == null) return;
            ContentItem ci = (ContentItem) item;
            if (act.equals("vstart")) l.onVideoPlayStart(ci);
            else if (act.equals("vpause")) l.onVideoPlayPaused(ci);
            else l.onVideoPlayResume(ci);
        });
        if (fill) page.fill = list -> {
            for (ContentData.Item v : ContentData.videos()) {
                ContentItem ci = new ContentItem();
                ContentData.row(list, v.title, x -> page.player.tap(ci));
            }
        };
    }

    public void setPageListener(PageListener l) { pageListener = l; }
    public void setVideoListener(VideoListener l) { videoListener = l; }
    /**
     * The listener is dropped, unlike the SDK, which reports share-button taps to it.
     */
    public void setShareListener(ShareListener l) { }
    public Fragment getFragment() { return page; }
}
