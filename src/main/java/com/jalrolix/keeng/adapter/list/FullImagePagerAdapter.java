package com.jalrolix.keeng.adapter.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.jalrolix.keeng.callback.GestureListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.ImageModel;
import com.vttm.keeng.R;

import app.util.DeviceUtils;

import java.util.List;

public class FullImagePagerAdapter extends com.alexvasilkov.gestures.views.b.a_2<FullImagePagerAdapter.FullImageHolder> {

    private final ViewPager viewPager;
    private GestureListener imageListener;
    private List<ImageModel> images;
    private boolean visible;

    public FullImagePagerAdapter(Context context, ViewPager viewPager) {
        this.viewPager = viewPager;
        DeviceUtils.getScreenWidth(context);
        DeviceUtils.getScreenHeight(context);
    }

    public FullImagePagerAdapter(Context context, List<ImageModel> images, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.images = images;
    }

    /**
     * The cast holds only for holders created by this adapter.
     */
    public static GestureImageView getImageView(a_3 holder) {
        return ((FullImageHolder) holder).imageView;
    }

    @Override
    public int a() {
        // Reports zero pages while hidden or while images is null, so the page count never exceeds
        // images.size().
        return visible && images != null ? images.size() : 0;
    }

    @SuppressLint("NewApi")
    @Override
    public void a(FullImageHolder item) {
        super.a(item);

        // loaded is set in the two-argument a and cleared here, so each pair of controller calls
        // runs at most once per cycle.
        if (item.loaded) {
            item.imageView.getController().a().b();
            item.loaded = false;
        }

        // Cancels any running fade and clears the drawable so the holder carries no image into its
        // next bind.
        item.progressBar.animate().cancel();
        item.progressBar.setAlpha(0f);
        item.imageView.setImageDrawable(null);

        // There is no need to care about progress visibility -
        // it will be handled by position animation
    }

    @Override
    public void a(FullImageHolder item, int position) {
        // The listener is notified on every bind when one is set.
        if (imageListener != null) {
            imageListener.onGestureUpdate(item.imageView);
        }

        if (!item.loaded) {
            item.imageView.getController().a().a();
            item.loaded = true;
        }

        // position is in range because the page count comes from images.size().
        ImageModel imageModel = images.get(position);

        item.progressBar.setVisibility(View.GONE);
        ImageLoader.loadImageWithFade(item.imageView, imageModel.getImage());
    }

    public void setImages(List<ImageModel> images) {
        this.images = images;
        b();
    }

    public void setVisible(boolean visible) {
        // Only a real change of visibility calls b().
        if (this.visible != visible) {
            this.visible = visible;
            b();
        }
    }

    @Override
    public FullImageHolder c(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flickr_full_image, parent, false);
        final FullImageHolder holder = new FullImageHolder(view);

        holder.imageView.getController().a().a(true);

        holder.imageView.getController().a().a(3f);

        // Binding image animation position with progress bar visibility
        holder.imageView.getController().a(viewPager);
        holder.imageView.getPositionAnimator().a(new d.a.a.f.c_2.e_2() {
            @Override
            public void a(float position, boolean isLeaving) {
                // Progress shows only when the position is exactly 1; every other value hides it.
                holder.progressBar.setVisibility(position == 1f ? View.VISIBLE : View.INVISIBLE);
            }
        });

        return holder;
    }

    public ImageModel getImage(int _index) {
        // A negative or out-of-range index, or a null list, returns null instead of throwing.
        if (images != null && _index >= 0 && _index < images.size()) {
            return images.get(_index);
        }
        return null;
    }

    static class FullImageHolder extends a_3 {
        public final GestureImageView imageView;
        public final ProgressBar progressBar;

        public boolean loaded;

        public FullImageHolder(View itemView) {
            super(itemView);
            imageView = (GestureImageView) itemView.findViewById(R.id.flickr_full_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.flickr_full_progress);
        }
    }
}
