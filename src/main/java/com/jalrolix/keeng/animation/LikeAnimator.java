/*
 * Animates RecyclerView rows in two ways. A MediaActionHolder row added past the highest position
 * slid in so far rises from one screen height below into place. A row rebound with a String
 * payload has its like count popped from small to full size and set to the latest total.
 * recordPreLayoutInformation turns such a payload into a LikeInfo marker, which animateChange
 * checks for to pick the count animation. Running count animations are kept per holder in
 * changeAnimations so they can be cancelled, and a holder is reported finished only once it has no
 * entry left.
 */
package com.jalrolix.keeng.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeAnimator extends DefaultItemAnimator {
    Map<RecyclerView.ViewHolder, AnimatorSet> addAnimations = new HashMap<>();
    /**
     * Keyed by holder: an entry is put when a count animation starts and removed by its end
     * listener, which also runs when the set is cancelled.
     */
    Map<RecyclerView.ViewHolder, AnimatorSet> changeAnimations = new HashMap<>();

    /**
     * Tension 4 makes the scale pass beyond 1 before it settles back, so the count bounces.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    /**
     * Starts at -2 and jumps to the row position on each slide, so it holds the highest position
     * slid in so far: after rows 0, 1 and 2 slide in, it stands at 2.
     */
    private int lastAnimatedPosition = -2;

    /**
     * Scales the count text on both axes from 0.2 to 1 over 300 ms as one set. Only the Y animator
     * carries the listener, which is enough because both axes share the same start and duration.
     */
    private void animateLikeCount(final MediaActionHolder holder) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(holder.likeCountText, "scaleX",
                0.2f, 1f);
        scaleXAnim.setDuration(300);
        scaleXAnim.setInterpolator(overshootInterpolator);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(holder.likeCountText, "scaleY",
                0.2f, 1f);
        scaleYAnim.setDuration(300);
        scaleYAnim.setInterpolator(overshootInterpolator);
        scaleYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeAnimations.remove(holder);
                LikeAnimator.this.dispatchIfIdle(holder);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                holder.likeCountText.setTextColor(holder.likeCountText.getResources().getColor(R.color.item_content));
            }
        });
        animatorSet.play(scaleXAnim)
                .with(scaleYAnim);
        animatorSet.start();
        changeAnimations.put(holder, animatorSet);
    }


    private void setLikeCount(MediaActionHolder holder, int likeCount) {
        String likeCountStr = Utilities.formatCount(likeCount);
        holder.likeCountText.setText(likeCountStr);

    }

    /**
     * Returning true makes RecyclerView keep the same holder through a change, so the count
     * animates on the view already shown instead of cross-fading two holders.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // view type 24 is never slid in
        if (holder.getItemViewType() != 24 &&
                holder.getLayoutPosition() > lastAnimatedPosition) {
            // Example: rows 0 to 5 slide on first load and leave this at 5; scrolling back to row
            // 3 then skips the slide, while row 6 slides.
            lastAnimatedPosition = holder.getLayoutPosition();
            if (holder instanceof MediaActionHolder) {
                animateTranslation((MediaActionHolder) holder);
            }
            return false;
        } else {
            // Rows at or before the last slid position, and view type 24, are reported finished at
            // once with no motion, so scrolling back does not replay the slide.
            dispatchAddFinished(holder);
        }
        return false;
    }


    @Override
    public void endAnimations() {
        super.endAnimations();
        for (AnimatorSet animatorSet : addAnimations.values()) {
            animatorSet.cancel();
        }
        // A copy is iterated because cancelling fires the end listener, which removes the entry
        // from changeAnimations while the loop runs.
        for (AnimatorSet animatorSet : new ArrayList<>(changeAnimations.values())) {
            animatorSet.cancel();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        super.endAnimation(item);
        cancelAnimations(item);
    }

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int changeFlags, List<Object> payloads) {
        // 2 is the change flag
        if (changeFlags == 2) {
            // Only a flag value of exactly 2 qualifies, and the first String payload found is
            // used; its text is not kept.
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    return new LikeInfo((String) payload);
                }
            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        cancelAnimations(newHolder);
        // newHolder is cast directly, so String payloads must only be sent for rows bound to a
        // MediaActionHolder.
        if (preLayoutInfo instanceof LikeInfo) {
            MediaActionHolder holder = (MediaActionHolder) newHolder;
            animateLikeCount(holder);
            if (holder.getModel() != null) {
                // The text is set in the same pass the scale starts, so the new total grows into
                // view; it is left as is when no model is bound.
                setLikeCount(holder, (int) holder.getModel().getTotal_like());
            }
        }
        return false;
    }

    @TargetApi(14)
    private void animateTranslation(final MediaActionHolder holder) {
        int screenHeight = DeviceUtils.getScreenHeight(holder.itemView.getContext());
        // The view starts one full screen height below its place and decelerates to 0 over 700 ms;
        // the add is then reported finished.
        holder.itemView.setTranslationY(screenHeight);
        holder.itemView.animate()
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LikeAnimator.this.dispatchAddFinished(holder);
                    }
                })
                .start();
    }

    /**
     * Cancelling runs the count set's end listener, which clears the map entry and reports the
     * holder finished.
     */
    private void cancelAnimations(RecyclerView.ViewHolder holder) {
        if (addAnimations.containsKey(holder)) {
            AnimatorSet oldAnim = addAnimations.get(holder);
            oldAnim.cancel();
        }
        if (changeAnimations.containsKey(holder)) {
            AnimatorSet oldAnim = changeAnimations.get(holder);
            oldAnim.cancel();
        }
    }

    private void dispatchIfIdle(RecyclerView.ViewHolder holder) {
        // dispatchAnimationFinished is reached only once neither map holds an entry for this holder.
        if (addAnimations.containsKey(holder) || changeAnimations.containsKey(holder)) {

        } else {
            dispatchAnimationFinished(holder);
        }
    }

    /**
     * Holds no data; it serves only as a marker that animateChange detects with instanceof.
     */
    public static class LikeInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {
        public LikeInfo(String payload) {
        }
    }

}
