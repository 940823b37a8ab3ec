/*
 * Holder for a ranked media row that only looks up its image, text and option views by id; binding
 * them is left to whoever uses the holder.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.keeng.ui.movies.customview.base.BaseViewHolder;
import com.vttm.keeng.R;

public class MediaRankItemHolder extends BaseViewHolder {

    public ImageView imageView, optionButton;
    public TextView titleView, singerView, listenView, positionView;
    private View socialLayout;

    public MediaRankItemHolder(View convertView) {
        super(convertView);
        imageView = (ImageView) convertView
                .findViewById(R.id.image);
        titleView = (TextView) convertView.findViewById(R.id.title);
        singerView = (TextView) convertView.findViewById(R.id.singer);
        listenView = (TextView) convertView.findViewById(R.id.listen_no);
        positionView = (TextView) convertView.findViewById(R.id.position);
        optionButton = (ImageView) convertView.findViewById(R.id.button_option);

        socialLayout = convertView.findViewById(R.id.layout_social);
        // Checked for null, so layouts without layout_social are accepted here, unlike in
        // MediaItemView.
        if (socialLayout != null) {
            socialLayout.setVisibility(View.GONE);
        }
    }
}
