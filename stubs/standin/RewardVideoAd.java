// Stand-in for the ad network's rewarded video (not rebuilt): a dialog whose "watched" button earns the reward.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RewardVideoAd {
    public interface Listener {
        void onReward(String ecpm);

        void onClose(boolean rewarded);
    }

    /** Shows the video for a scene; the ecpm it reports comes from the setting qyad.ecpm. */
    public static Dialog show(Activity activity, int scene, Listener listener) {
        Dialog dialog = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("激励视频 " + scene);
        Button watched = new Button(activity);
        watched.setText("看完视频");
        Button close = new Button(activity);
        close.setText("关闭");
        box.addView(title);
        box.addView(watched);
        box.addView(close);
        boolean[] rewarded = {false};
        watched.setOnClickListener(v -> {
            rewarded[0] = true;
            watched.setEnabled(false);
            listener.onReward(System.getProperty("qyad.ecpm", "100"));
        });
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> listener.onClose(rewarded[0]));
        dialog.setContentView(box);
        dialog.show();
        return dialog;
    }
}
