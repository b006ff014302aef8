/*
 * Holds ten views of the fra_dsp_csj layout as typed fields, including the app's own NewsPointView
 * and BottomView. inflate creates the view, adds it to the parent only when asked, and wraps the
 * root, which must be a RelativeLayout.
 */
package com.xq.qyad.databinding;

import android.view.*;
import android.widget.*;
import com.gxjj.dmdj.R;
import com.xq.qyad.ui.task.NewsPointView;
import com.xq.qyad.ui.view.BottomView;

public final class FraDspCsjBinding {
  private final RelativeLayout rootView;
  public final ImageView redPacketIcon;
  public final NewsPointView newsPointView;
  public final BottomView bottomView;
  public final FrameLayout redRainView;
  public final ImageView redRainImage;
  public final LinearLayout redRainDialog;
  public final TextView redRainCountText;
  public final TextView redRainRoundText;
  public final TextView redRainLoginButton;
  public final TextView redRainOpenButton;

  private FraDspCsjBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    redPacketIcon = rootView.findViewById(R.id.red_packet_icon);
    // The layout must declare these custom view classes under these ids, or the casts throw
    // ClassCastException.
    newsPointView = rootView.findViewById(R.id.news_point_view);
    bottomView = rootView.findViewById(R.id.bottom_view);
    redRainView = rootView.findViewById(R.id.red_rain_view);
    redRainImage = rootView.findViewById(R.id.red_rain_image);
    redRainDialog = rootView.findViewById(R.id.red_rain_dialog);
    redRainCountText = rootView.findViewById(R.id.red_rain_count_text);
    redRainRoundText = rootView.findViewById(R.id.red_rain_round_text);
    redRainLoginButton = rootView.findViewById(R.id.red_rain_login_button);
    redRainOpenButton = rootView.findViewById(R.id.red_rain_open_button);
  }

  public RelativeLayout getRoot() { return rootView; }

  public static FraDspCsjBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching resolves the root's layout params, and the
    // next line adds the root only when asked.
    View root = inflater.inflate(R.layout.fra_dsp_csj, parent, false);
    if (attachToParent) parent.addView(root);
    return new FraDspCsjBinding((RelativeLayout) root);
  }
}
