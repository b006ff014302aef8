// Stand-in helper of the content-SDK stand-ins: loads stubs/content.json and builds their plain list pages.
package standin;

import android.content.Context;
import android.os.Bundle;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.*;

public final class ContentData {
    public static final class Item { public long id; public String title; public int total, index; }

    private static ContentData data;
    private List<Item> dramas, videos, history;

    private static synchronized ContentData get() {
        if (data == null) {
            try (Reader r = new InputStreamReader(new FileInputStream(System.getProperty("qyad.content", "stubs/content.json")), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(r, ContentData.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    public static List<Item> dramas() { return get().dramas; }
    public static List<Item> videos() { return get().videos; }
    public static List<Item> history() { return get().history; }

    /** A ScrollView whose child 0 is a vertical LinearLayout. */
    public static ScrollView scroll(Context c) {
        ScrollView sv = new ScrollView(c);
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        sv.addView(list);
        return sv;
    }

    public static TextView row(ViewGroup parent, String text, View.OnClickListener click) {
        TextView t = new TextView(parent.getContext());
        t.setText(text);
        t.setPadding(24, 24, 24, 24);
        t.setOnClickListener(click);
        parent.addView(t);
        return t;
    }

    /** Taps: new item -> vstart, same item -> vpause / vresume; hold / release pause and resume the playing one. */
    public static final class Player {
        private final BiConsumer<String, Object> out;
        private Object cur;
        private boolean playing, held;

        public Player(BiConsumer<String, Object> out) { this.out = out; }

        public void tap(Object item) {
            held = false;
            playing = item != cur || !playing;
            out.accept(item != cur ? "vstart" : playing ? "vresume" : "vpause", item);
            cur = item;
        }

        public void hold() { if (playing) { playing = false; held = true; out.accept("vpause", cur); } }
        public void release() { if (held) { held = false; playing = true; out.accept("vresume", cur); } }
    }

    public static class Page extends Fragment {
        public Consumer<LinearLayout> fill;
        public Runnable onShow;
        public Player player;
        private boolean shown;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            ScrollView sv = scroll(inflater.getContext());
            if (fill != null) fill.accept((LinearLayout) sv.getChildAt(0));
            return sv;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!shown && onShow != null) onShow.run();
            shown = true;
            if (player != null) player.release();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (player != null) player.hold();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (player != null) { if (hidden) player.hold(); else player.release(); }
        }
    }
}
