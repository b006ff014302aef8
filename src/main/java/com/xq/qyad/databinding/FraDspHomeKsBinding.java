/*
 * Typed view holder for the fra_dsp_home_ks layout: inflate creates the tree, the private
 * constructor resolves each named child once by id, and callers reach them through the public
 * fields and getRoot. The cast in inflate requires the layout's root to be a RelativeLayout.
 */
package com.xq.qyad.databinding;

import android.view.*;
import android.widget.*;
import com.gxjj.dmdj.R;
import com.xq.qyad.ui.task.NewsPointView;
import com.xq.qyad.ui.view.BottomView;

public final class FraDspHomeKsBinding {
  private final RelativeLayout rootView;
  public final ImageView redPacketIcon;
  public final NewsPointView newsPointView;
  public final BottomView bottomView;
  public final FrameLayout redRainLayout;
  public final ImageView redRainImage;
  public final LinearLayout redPacketLayout;
  public final TextView remainText;
  public final TextView roundText;
  public final TextView rewardVideoButton;
  public final TextView rewardDialogButton;

  private FraDspHomeKsBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    redPacketIcon = rootView.findViewById(R.id.red_packet_icon);
    newsPointView = rootView.findViewById(R.id.news_point_view);
    bottomView = rootView.findViewById(R.id.bottom_view);
    redRainLayout = rootView.findViewById(R.id.red_rain_layout);
    redRainImage = rootView.findViewById(R.id.red_rain_image);
    redPacketLayout = rootView.findViewById(R.id.red_packet_layout);
    remainText = rootView.findViewById(R.id.remain_text);
    roundText = rootView.findViewById(R.id.round_text);
    rewardVideoButton = rootView.findViewById(R.id.reward_video_button);
    rewardDialogButton = rootView.findViewById(R.id.reward_dialog_button);
  }

  public RelativeLayout getRoot() { return rootView; }

  public static FraDspHomeKsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent here only gives the root its layout params; attaching is done by addView below,
    // so getRoot returns the same root view whether or not it was attached.
    View root = inflater.inflate(R.layout.fra_dsp_home_ks, parent, false);
    if (attachToParent) parent.addView(root);
    return new FraDspHomeKsBinding((RelativeLayout) root);
  }
}
