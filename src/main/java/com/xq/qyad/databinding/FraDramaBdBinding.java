/*
 * Holds eight views of the fra_drama_bd layout as typed fields. Method c inflates the layout
 * against the parent so layout params resolve, adds the root only when asked, and the constructor
 * then looks each id up once. The root must be a RelativeLayout. An id absent from the layout
 * leaves its field null, and asking to attach with a null parent throws.
 */
package com.xq.qyad.databinding;

import android.view.*;
import android.widget.*;
import com.gxjj.dmdj.R;

public final class FraDramaBdBinding {
  private final RelativeLayout rootView;
  public final TextView d;
  public final ImageView f;
  public final FrameLayout g;
  public final TextView i;
  public final TextView j;
  public final TextView k;
  public final LinearLayout l;
  public final TextView n;

  private FraDramaBdBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    d = rootView.findViewById(R.id.d);
    f = rootView.findViewById(R.id.f);
    g = rootView.findViewById(R.id.g);
    i = rootView.findViewById(R.id.i);
    j = rootView.findViewById(R.id.j);
    k = rootView.findViewById(R.id.k);
    l = rootView.findViewById(R.id.l);
    n = rootView.findViewById(R.id.n);
  }

  public RelativeLayout getRoot() { return rootView; }

  public static FraDramaBdBinding c(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fra_drama_bd, parent, false);
    if (attachToParent) parent.addView(root);
    return new FraDramaBdBinding((RelativeLayout) root);
  }
}
