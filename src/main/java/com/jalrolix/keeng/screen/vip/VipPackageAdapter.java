/*
 * Binds each VIP package row: HTML-formatted title and description, then colours, backgrounds,
 * button text and button visibility chosen by the package's type. Clicks on the register button
 * are forwarded with the row's model to a PackageCallback set through setListener.
 */
package com.jalrolix.keeng.screen.vip;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.callback.PackageCallback;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class VipPackageAdapter extends AdapterEventListener<PackageModel, BaseViewHolder> {
    public VipPackageAdapter(Context context, int layoutId, List<PackageModel> items) {
        super(layoutId, items);
        this.context = context;
    }


    /**
     * This can still be null when rows are bound, so the click handler checks it before use.
     */
    PackageCallback listener;

    public void setListener(PackageCallback listener) {
        this.listener = listener;
    }

    Context context;

    @Override
    protected void convert(BaseViewHolder holder, final PackageModel model) {
        // The name and info strings are parsed as HTML. VipInfoFragment fills both with a
        // configured or default string before the row is added.
        holder.setText(R.id.tvTitle, Html.fromHtml(model.getNameDisplay()));
        holder.setText(R.id.tvContent, Html.fromHtml(model.getInfoPackage()));
        // The register_vip2 label is set first as the default. Cases 1 and 2 replace it, while
        // types 3 and 4 keep it.
        holder.setTextRes(R.id.button_submit, R.string.register_vip2);
        // 1 and 3 are music packages, 2 and 4 movie packages; 3 and 4 mean no package name is set
        switch (model.getTypeVipInfo()) {
            case 1:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.item_content));
                holder.setBackgroundRes(R.id.root, R.drawable.bg_info_vip_keeng);
                // The button is visible only while isInvite() is true, so setting the invite flag
                // to 0 and rebinding the row hides it.
                holder.setVisible(R.id.button_submit, model.isInvite());
                holder.setBackgroundRes(R.id.button_submit, R.drawable.bg_button_regis_ke);
                holder.setTextRes(R.id.button_submit, R.string.update_keeng_vip);
                break;
            case 2:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.item_content));
                holder.setBackgroundRes(R.id.root, R.drawable.bg_info_vip_movie);
                holder.setVisible(R.id.button_submit, model.isInvite());
                holder.setBackgroundRes(R.id.button_submit, R.drawable.bg_button_regis_movie);
                holder.setTextRes(R.id.button_submit, R.string.update_movie_vip);
                break;
            case 3:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.white));
                holder.setBackgroundRes(R.id.root, R.drawable.bg_vip_keeng);
                holder.setVisible(R.id.button_submit, model.isInvite());
                holder.setBackgroundRes(R.id.button_submit, R.drawable.bg_border_button);
                break;
            case 4:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.white));
                holder.setBackgroundRes(R.id.root, R.drawable.bg_vip_movie);
                holder.setVisible(R.id.button_submit, model.isInvite());
                holder.setBackgroundRes(R.id.button_submit, R.drawable.bg_border_button);
                break;
        }

        // The listener is attached again on every bind. Because model is final, the click reports
        // the package currently bound to this row.
        holder.setOnClickListener(R.id.button_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageSelected(model);
                }
            }
        });
    }
}
