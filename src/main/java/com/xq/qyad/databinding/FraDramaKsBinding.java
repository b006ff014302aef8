/*
 * Holds twelve views of the fra_drama_ks layout as typed fields, each looked up once when the
 * binding is built. inflate creates the view, adds it to the parent only when asked, and wraps the
 * root, which must be a RelativeLayout.
 */
package com.xq.qyad.databinding;

import android.view.*;
import android.widget.*;
import com.gxjj.dmdj.R;

public final class FraDramaKsBinding {
  private final RelativeLayout rootView;
  public final TextView tvMoney;
  public final TextView tvTxq;
  public final TextView tvLoginTip;
  public final TextView tvLogin;
  public final ImageView ivBanner;
  public final FrameLayout layoutRedRain;
  public final ImageView ivRedRain;
  public final LinearLayout layoutRedRainTip;
  public final TextView tvRemainCount;
  public final TextView tvRoundTime;
  public final TextView btnWatchVideo;
  public final TextView btnClose;

  /**
   * Each lookup casts to the field's type: a missing id gives null, and a view of another class
   * throws ClassCastException.
   */
  private FraDramaKsBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    tvMoney = rootView.findViewById(R.id.tv_money);
    tvTxq = rootView.findViewById(R.id.tv_txq);
    tvLoginTip = rootView.findViewById(R.id.tv_login_tip);
    tvLogin = rootView.findViewById(R.id.tv_login);
    ivBanner = rootView.findViewById(R.id.iv_banner);
    layoutRedRain = rootView.findViewById(R.id.layout_red_rain);
    ivRedRain = rootView.findViewById(R.id.iv_red_rain);
    layoutRedRainTip = rootView.findViewById(R.id.layout_red_rain_tip);
    tvRemainCount = rootView.findViewById(R.id.tv_remain_count);
    tvRoundTime = rootView.findViewById(R.id.tv_round_time);
    btnWatchVideo = rootView.findViewById(R.id.btn_watch_video);
    btnClose = rootView.findViewById(R.id.btn_close);
  }

  public RelativeLayout getRoot() { return rootView; }

  public static FraDramaKsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fra_drama_ks, parent, false);
    // With attachToParent true, the parent must not be null, or addView throws.
    if (attachToParent) parent.addView(root);
    return new FraDramaKsBinding((RelativeLayout) root);
  }
}
