/*
 * Header row holder built on BaseHolder that finds the item title TextView in the inflated view
 * and exposes it through a public field for binding.
 */
package com.jalrolix.keeng.holder2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

public class TitleViewHolder extends BaseHolder {

  public TextView title;

  public TitleViewHolder(View view) {
    super(view);
    RelativeLayout baseLayout = (RelativeLayout) view.findViewById(R.id.layout_header);
    title = (TextView) view.findViewById(R.id.itemTitle);

    TextView itemSapo = (TextView) view.findViewById(R.id.itemSapo);
    TextView btnMore = (TextView) view.findViewById(R.id.btnMore);
  }

}
