/*
 * Shows a user ranking whose first row is a podium of the first three users, followed by one row
 * for each remaining user. Row 0 is bound from users[0], users[1] and users[2] as center, left and
 * right. Each row p above 0 maps to users[p + 2] with rank p + 3. getItemCount is users.size() -
 * 2, so 5 users give 3 rows: the podium, then users[3] ranked 4 and users[4] ranked 5.
 * getItemViewType gives 42 to row 0, 46 to later rows and 0 where getItemAt finds no user.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.RankingHolder;
import com.jalrolix.keeng.holder.TripleUserHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.UserInfo;

import java.util.List;

import app.util.ExceptionUtils;

public class TopUserAdapter extends BaseFeedAdapter {
    protected List<UserInfo> users;

    public TopUserAdapter(Context context, List<UserInfo> users, String label) {
        super(context, label);
        this.users = users;
    }

    @Override
    public UserInfo getItemAt(int position) {
        try {
            // Skips indexes 1 and 2, which the podium row already shows, so position 1 reads
            // users[3]. Out-of-range or null-list lookups are logged and return null.
            if (position > 0) {
                return users.get(position + 2);
            }
            return users.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof TripleUserHolder) {
            TripleUserHolder userHolder = (TripleUserHolder) holder;
            // The podium reads the first three entries directly rather than through getItemAt.
            // getItemCount reports rows only when there are at least three users.
            final UserInfo centerUser = users.get(0);

            if (centerUser != null) {
                // Names pass through Html.fromHtml, so markup in a name is rendered instead of
                // shown literally. Each podium slot is filled only when its entry is not null.
                userHolder.centerName.setText(Html.fromHtml(centerUser.getNameUser()));
                userHolder.centerScore.setText(TextNormalizer.formatScore(context, centerUser.getScore()));
                ImageLoader.loadUserAvatar(userHolder.centerAvatar, centerUser);
                userHolder.centerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).openUserInfo(centerUser);
                        }
                    }
                });
            }

            final UserInfo leftUser = users.get(1);
            if (leftUser != null) {
                userHolder.leftName.setText(Html.fromHtml(leftUser.getNameUser()));
                userHolder.leftScore.setText(TextNormalizer.formatScore(context, leftUser.getScore()));
                ImageLoader.loadUserAvatar(userHolder.leftAvatar, leftUser);
                userHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).openUserInfo(leftUser);
                        }
                    }
                });
            }

            final UserInfo rightUser = users.get(2);
            if (rightUser != null) {
                userHolder.rightName.setText(Html.fromHtml(rightUser.getNameUser()));
                userHolder.rightScore.setText(TextNormalizer.formatScore(context, rightUser.getScore()));
                ImageLoader.loadUserAvatar(userHolder.rightAvatar, rightUser);
                userHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).openUserInfo(rightUser);
                        }
                    }
                });
            }

            // The podium row always shows its bottom line and hides its title text.
            userHolder.bottomLine.setVisibility(View.VISIBLE);
            userHolder.titleText.setVisibility(View.GONE);
        }
        else if (holder instanceof RankingHolder) {
            final UserInfo user = getItemAt(position);
            if (user != null) {
                RankingHolder userHolder = (RankingHolder) holder;
                userHolder.nameText.setText(Html.fromHtml(user.getNameUser()));
                userHolder.scoreText.setText(TextNormalizer.formatScore(context, user.getScore()));
                // The rank is position + 3 because row 1 holds the fourth user: row 1 shows 4 and
                // row 2 shows 5.
                userHolder.positionText.setText(String.valueOf(position + 3));
                ImageLoader.loadUserAvatar(userHolder.avatarImage, user);
                userHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).openUserInfo(user);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fewer than three users, or a null list, give no rows at all, not even the podium;
        // exactly three users give one row.
        return users != null && users.size() >= 3 ? users.size() - 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemAt(position) != null) {
            if (position == 0) {
                return 42;
            } else {
                return 46;
            }
        } else {
            return 0;
        }
    }
}
