/*
 * Holds typed references to the views of the fra_dsp_home_bd layout: inflate builds the view tree,
 * the private constructor looks up each child by id once, and callers then use the public fields
 * and getRoot instead of their own lookups. The root must be a RelativeLayout, since inflate casts
 * it.
 */
package com.xq.qyad.databinding;

import android.view.*;
import android.widget.*;
import com.gxjj.dmdj.R;
import com.xq.qyad.ui.v2.drama.DramaPointView;
import com.xq.qyad.ui.view.BottomView;

public final class FraDspHomeBdBinding {
  private final RelativeLayout rootView;
  public final RelativeLayout adContainer;
  public final TextView ruleButton;
  public final DramaPointView dramaPointView;
  public final BottomView bottomBar;
  public final FrameLayout redRainLayout;
  public final ImageView redRainImage;
  public final LinearLayout tipLayout;
  public final TextView tipCountText;
  public final TextView tipRoundText;
  public final TextView tipGoButton;
  public final TextView tipCloseButton;

  private FraDspHomeBdBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    adContainer = rootView.findViewById(R.id.ad_container);
    ruleButton = rootView.findViewById(R.id.rule_button);
    dramaPointView = rootView.findViewById(R.id.drama_point_view);
    bottomBar = rootView.findViewById(R.id.bottom_bar);
    redRainLayout = rootView.findViewById(R.id.red_rain_layout);
    redRainImage = rootView.findViewById(R.id.red_rain_image);
    tipLayout = rootView.findViewById(R.id.tip_layout);
    tipCountText = rootView.findViewById(R.id.tip_count_text);
    tipRoundText = rootView.findViewById(R.id.tip_round_text);
    tipGoButton = rootView.findViewById(R.id.tip_go_button);
    tipCloseButton = rootView.findViewById(R.id.tip_close_button);
  }

  public RelativeLayout getRoot() { return rootView; }

  public static FraDspHomeBdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root by hand afterwards, so the returned
    // binding always wraps the layout root rather than the parent; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fra_dsp_home_bd, parent, false);
    if (attachToParent) parent.addView(root);
    return new FraDspHomeBdBinding((RelativeLayout) root);
  }
}
