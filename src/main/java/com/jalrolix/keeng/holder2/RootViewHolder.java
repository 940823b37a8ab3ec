/*
 * Row holder that keeps the descendant with id rootView, found inside the inflated item layout, in
 * a public field.
 */
package com.jalrolix.keeng.holder2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vttm.keeng.R;

public class RootViewHolder extends RecyclerView.ViewHolder {
  public final View rootView;

  public RootViewHolder(View itemView) {
    super(itemView);
    rootView = itemView.findViewById(R.id.rootView);
  }
}
