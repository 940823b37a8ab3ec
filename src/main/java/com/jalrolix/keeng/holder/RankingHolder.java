/*
 * Holds the avatar, name, score and position views of a ranking row; it only looks them up and
 * sets no listeners or values.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.vttm.keeng.R;

public class RankingHolder extends BaseHolder {
    public TextView nameText;
    public TextView scoreText;
    public TextView positionText;
    public CircleImageView avatarImage;
    /**
     * A field stays null if the inflated layout lacks that id.
     */
    public RankingHolder(View view) {
        super(view);
        avatarImage = (CircleImageView) view.findViewById(R.id.avatar);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        scoreText = (TextView) view.findViewById(R.id.tv_score);
        positionText = (TextView) view.findViewById(R.id.tv_position);
    }
}
