/*
 * Row showing three users side by side, in center, left and right slots. Each slot has a layout, a
 * circular avatar, a name and a score, and the row also has a title and a bottom line. The
 * constructor only looks the views up; the adapter fills and shows them through the public fields.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.vttm.keeng.R;

public class TripleUserHolder extends BaseHolder {
    public View centerLayout;
    public CircleImageView centerAvatar;
    public TextView centerName;
    public TextView centerScore;

    public View leftLayout;
    public CircleImageView leftAvatar;
    public TextView leftName;
    public TextView leftScore;

    public View rightLayout;
    public CircleImageView rightAvatar;
    public TextView rightName;
    public TextView rightScore;

    public TextView titleText;

    public View bottomLine;

    /**
     * findViewById returns null for an id missing from the inflated layout, so a layout without
     * one of these ids leaves that field null.
     */
    public TripleUserHolder(View itemView) {
        super(itemView);
        centerLayout = itemView.findViewById(R.id.layout_center);
        leftLayout = itemView.findViewById(R.id.layout_left);
        rightLayout = itemView.findViewById(R.id.layout_right);
        bottomLine = itemView.findViewById(R.id.line_bottom);

        centerAvatar = itemView.findViewById(R.id.avatar_center);
        leftAvatar = itemView.findViewById(R.id.avatar_left);
        rightAvatar = itemView.findViewById(R.id.avatar_right);

        centerName = itemView.findViewById(R.id.name_center);
        centerScore = itemView.findViewById(R.id.score_center);
        leftName = itemView.findViewById(R.id.name_left);
        leftScore = itemView.findViewById(R.id.score_left);
        rightName = itemView.findViewById(R.id.name_right);
        rightScore = itemView.findViewById(R.id.score_right);

        titleText = itemView.findViewById(R.id.title);
    }
}
