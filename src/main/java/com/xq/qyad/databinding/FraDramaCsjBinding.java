/*
 * Holds fifteen views of the fra_drama_csj layout as typed fields, each looked up once when the
 * binding is built. inflate creates the view, adds it to the parent only when asked, and wraps the
 * root, which must be a RelativeLayout.
 */
package com.xq.qyad.databinding;

import android.view.*;
import android.widget.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.gxjj.dmdj.R;

public final class FraDramaCsjBinding {
  private final RelativeLayout rootView;
  public final LinearLayout coinLayout;
  public final TextView coinText;
  public final LinearLayout cashLayout;
  public final TextView cashText;
  public final SwipeRefreshLayout refreshLayout;
  public final EpoxyRecyclerView recyclerView;
  public final LinearLayout rewardBubble;
  public final TextView rewardCountdown;
  public final FrameLayout redRainLayout;
  public final ImageView redRainImage;
  public final LinearLayout redRainHint;
  public final TextView redRainCount;
  public final TextView redRainRound;
  public final TextView redRainWatch;
  public final TextView redRainClose;

  /**
   * findViewById casts to each field's type, so a view of another class under the same id throws
   * ClassCastException here, and an id absent from the layout leaves its field null.
   */
  private FraDramaCsjBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    coinLayout = rootView.findViewById(R.id.coin_layout);
    coinText = rootView.findViewById(R.id.coin_text);
    cashLayout = rootView.findViewById(R.id.cash_layout);
    cashText = rootView.findViewById(R.id.cash_text);
    refreshLayout = rootView.findViewById(R.id.refresh_layout);
    // The layout must declare an EpoxyRecyclerView under this id for the cast to succeed.
    recyclerView = rootView.findViewById(R.id.recycler_view);
    rewardBubble = rootView.findViewById(R.id.reward_bubble);
    rewardCountdown = rootView.findViewById(R.id.reward_countdown);
    redRainLayout = rootView.findViewById(R.id.red_rain_layout);
    redRainImage = rootView.findViewById(R.id.red_rain_image);
    redRainHint = rootView.findViewById(R.id.red_rain_hint);
    redRainCount = rootView.findViewById(R.id.red_rain_count);
    redRainRound = rootView.findViewById(R.id.red_rain_round);
    redRainWatch = rootView.findViewById(R.id.red_rain_watch);
    redRainClose = rootView.findViewById(R.id.red_rain_close);
  }

  public RelativeLayout getRoot() { return rootView; }

  public static FraDramaCsjBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach is false gives the root the parent's layout params, and the
    // next line adds it so it is never attached twice.
    View root = inflater.inflate(R.layout.fra_drama_csj, parent, false);
    if (attachToParent) parent.addView(root);
    return new FraDramaCsjBinding((RelativeLayout) root);
  }
}
