/*
 * Minimal RecyclerView row holder that exposes its item view through a final public field.
 */
package com.jalrolix.keeng.holder2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
   public final View view;

   public PlainViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
   }
}
