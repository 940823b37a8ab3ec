/*
 * Binds a list of package cards, each with a title, an HTML content text and a register button
 * whose tap passes the card's model to the listener. The type set through setType picks which
 * model fields fill the text: type 2 uses the command code and description, and type 1 uses the
 * title and content and also sets the model's invite flag to 0. The card background and button
 * look cycle with position modulo 3, and each button's enabled state follows the model's isInvite.
 */
package com.jalrolix.keeng.mediamax;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.model.MessMediaMaxModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class MediaMaxAdapter extends BaseListAdapter2<BaseViewHolder> {

    Context context;
    ArrayList<MessMediaMaxModel> items;
    /**
     * Set by setType after construction; at any value other than 1 or 2, neither text branch in
     * onBindViewHolder sets the texts.
     */
    int type;
    /**
     * Set through setListener; the register button's click calls it.
     */
    MediaMaxCallback listener;

    public MediaMaxAdapter(Context context, ArrayList<MessMediaMaxModel> items) {

        super(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout params are set in onBindViewHolder
        // instead.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_info_vip, null));
    }

    public MessMediaMaxModel getItem(int position) {
        // Returns null for positions at or past the end, or when the list is null.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public void setListener(MediaMaxCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final MessMediaMaxModel model = getItem(position);
        String description = model.getDescripPackage();
        String commandCode = model.getCommandCode();
        String contentPackage = model.getContentPackage();
        String titlePackage = model.getTitlePackage();
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 32 on each side.
        itemParam.setMargins(32, 32, 32, 32);
        holder.findView(R.id.root).setLayoutParams(itemParam);
        if (type == 2 && !TextUtils.isEmpty(commandCode) && !TextUtils.isEmpty(description)) {
            // The title is a fixed prefix plus the command code, and the description is rendered
            // as HTML.
            holder.setText(R.id.tvTitle, "Gói cước " + commandCode);
            holder.setText(R.id.tvContent, Html.fromHtml(description));
        } else if (type == 1 && !TextUtils.isEmpty(titlePackage) && !TextUtils.isEmpty(contentPackage)) {
            // Sets the model's invite flag to 0 during binding, before the switch reads isInvite
            // for the button.
            model.setIsInvite(0);

            holder.setText(R.id.tvTitle, Html.fromHtml(titlePackage));

            holder.setText(R.id.tvContent, Html.fromHtml(contentPackage));
        }

        // Card style cycles with the item position
        switch (position % 3) {
            // position % 3 gives 0, 1 or 2, e.g. positions 0, 1, 2 and 3 get the styles for 0, 1,
            // 2 and 0.
            case 1:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.item_content));
                holder.setBackgroundResource(R.id.root, R.drawable.bg_info_vip_movie);
                holder.setEnabled(R.id.button_submit, model.isInvite());
                holder.setBackgroundResource(R.id.button_submit, R.drawable.bg_button_regis_media_max_90);
                holder.setTextResource(R.id.button_submit, R.string.register);
                break;
            case 2:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.item_content));
                holder.setBackgroundResource(R.id.root, R.drawable.bg_info_media_max);
                holder.setEnabled(R.id.button_submit, model.isInvite());
                holder.setBackgroundResource(R.id.button_submit, R.drawable.bg_button_regis_media_max);
                holder.setTextResource(R.id.button_submit, R.string.register);
                break;
            case 0:
            case 3:
                holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.tvContent, context.getResources().getColor(R.color.item_content));
                holder.setBackgroundResource(R.id.root, R.drawable.bg_info_vip_keeng);
                holder.setEnabled(R.id.button_submit, model.isInvite());
                holder.setBackgroundResource(R.id.button_submit, R.drawable.bg_button_regis_media_max_70);
                holder.setTextResource(R.id.button_submit, R.string.register);
                break;
            default:
                break;
        }
        // Runs after the switch, so this text replaces the one each case sets.
        holder.setTextResource(R.id.button_submit, R.string.register_vip2);
        holder.setOnClickListener(R.id.button_submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the bound model to the listener on each tap.
                listener.onMessMediaMaxLoaded(model);
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
