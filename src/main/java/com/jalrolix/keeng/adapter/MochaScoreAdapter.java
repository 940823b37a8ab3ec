package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.view.View;

import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MochaHolder;
import com.jalrolix.keeng.holder.PointsInfoHolder;
import com.jalrolix.keeng.holder.ScoreItemHolder;
import com.jalrolix.keeng.model.MochaScore;
import com.jalrolix.keeng.network.response.WrappedResponse.ResponseData;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

import app.util.DateTimeUtils;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

/**
 * While mochaInfo is set, position 0 is reserved for the header row, so score rows start at position 1.
 */
public class MochaScoreAdapter extends BaseFeedAdapter {
    private ResponseData mochaInfo;
    protected List<MochaScore> scores;

    public MochaScoreAdapter(Context context, List<MochaScore> scores, String label) {
        super(context, label);
        this.scores = scores;
    }

    @Override
    public MochaScore getItemAt(int position) {
        // Shifts by one for the header while mochaInfo is set: position 1 gives scores[0] and position 3 gives scores[2].
        // Positions before the first score return null, and other failures are logged and return null.
        int offset = mochaInfo != null ? 1 : 0;
        if (position < 0 || position < offset) {
            return null;
        }
        try {
            return scores.get(position - offset);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MochaHolder) {
            final MochaHolder mochaHolder = (MochaHolder) holder;

            // The header is shown only while mochaInfo is set. Otherwise its root view is hidden.
            if (mochaInfo != null) {
                mochaHolder.rootView.setVisibility(View.VISIBLE);
                // The button text and action depend on whether the package named here is
                // installed: it either opens that app or offers to install it.
                if (DeviceUtils.isPackageInstalled(context, "com.jalrolix.mocha.app")) {
                    mochaHolder.mochaButtonText.setText(R.string.open_app);
                    mochaHolder.mochaButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utilities.openMochaApp(context);
                        }
                    });
                    ((PointsInfoHolder) mochaHolder).infoView.setText(mochaInfo.getLabel());
                } else {
                    mochaHolder.mochaButtonText.setText(R.string.install_app);
                    mochaHolder.mochaButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utilities.installMochaApp(context);
                        }
                    });
                    ((PointsInfoHolder) mochaHolder).infoView.setText(mochaInfo.getValue());
                }
            } else {
                mochaHolder.rootView.setVisibility(View.GONE);
            }
        } else if (holder instanceof ScoreItemHolder) {
            MochaScore item = getItemAt(position);
            ScoreItemHolder itemHolder = (ScoreItemHolder) holder;

            if (item != null) {
                // Zero and positive scores are shown as selected, while negative scores are
                // formatted the same way but not selected. Zero is written as a literal "0" rather
                // than formatted.
                if (item.getScore() == 0) {
                    itemHolder.scoreView.setText(context.getString(R.string.score_mocha, "0"));
                    itemHolder.scoreView.setSelected(true);
                } else if (item.getScore() > 0) {
                    itemHolder.scoreView.setText(context.getString(R.string.score_mocha, TextNormalizer.formatScoreValue(item.getScore())));
                    itemHolder.scoreView.setSelected(true);
                } else {
                    itemHolder.scoreView.setText(context.getString(R.string.score_mocha, TextNormalizer.formatScoreValue(item.getScore())));
                    itemHolder.scoreView.setSelected(false);
                }
                itemHolder.nameView.setText(item.getTitle());
                itemHolder.dateView.setText(DateTimeUtils.getRelativeTime(context, item.getDate()));
            }
        }
    }

    /**
     * Setting or clearing mochaInfo changes getItemCount by one.
     */
    public void setListener(ResponseData mochaInfo) {
        this.mochaInfo = mochaInfo;
    }

    @Override
    public int getItemCount() {
        //adapter will show mocha layout if available
        int mochaLayout = (mochaInfo != null ? 1 : 0);
        // For example, 3 scores with mochaInfo give 4 rows. A null or empty list gives 1 row with
        // mochaInfo and 0 without.
        return scores != null && !scores.isEmpty() ? scores.size() + mochaLayout : mochaLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets the header type only while mochaInfo is set.
        if (position == 0 && mochaInfo != null) {
            return 98;
        }
        if (getItemAt(position) != null) {
            return 99;
        }
        return 0;
    }
}
