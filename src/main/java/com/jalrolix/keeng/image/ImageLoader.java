package com.jalrolix.keeng.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.jalrolix.keeng.control.AvatarColorGenerator;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.control.LetterDrawable;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.Random;

/**
 * Image loading helpers.
 *
 * Wraps Glide and provides high level methods for loading images of
 * different types (avatars, covers, thumbnails etc.). Callers only
 * provide a URL and a target view. Fallback drawables are chosen from
 * a seed or at random when no URL is available.
 */
public class ImageLoader {

    /**
     * Returns a rounded default album drawable chosen at random.
     *
     * @return drawable resource id
     */
    private static int randomAlbumDrawable() {
        // A new generator is made on every call, so the same item can get a different fallback
        // each time it is bound, for example when a list row is recycled.
        Random random = new Random();
        // nextInt(10) yields 0 to 9, which roundAlbumDrawable folds modulo 7. Keys 0, 1 and 2
        // therefore come up with probability 2/10 each and keys 3 to 6 with 1/10 each, so
        // df_album_07_r, df_album_01_r and df_album_02_r are twice as common as the other styles.
        int selector = random.nextInt(10);
        return roundAlbumDrawable(selector);
    }

    /**
     * Returns a resource id for a default profile image depending on the
     * provided value. If the provided id matches a predefined case a
     * specific picture will be returned, otherwise the default is used.
     *
     * @param id the value used to compute a drawable index
     * @return drawable resource id
     */
    private static int profileDrawable(int id) {
        // Java's remainder keeps the sign of id. So 31 gives key 1 and df_profile_01, while 0, 30
        // and every negative id reach the default branch.
        int key = id % 30;
        switch (key) {
            case 1:
                return R.drawable.df_profile_01;
            case 2:
                return R.drawable.df_profile_02;
            case 3:
                return R.drawable.df_profile_03;
            case 4:
                return R.drawable.df_profile_04;
            case 5:
                return R.drawable.df_profile_05;
            case 6:
                return R.drawable.df_profile_06;
            case 7:
                return R.drawable.df_profile_07;
            case 8:
                return R.drawable.df_profile_08;
            case 9:
                return R.drawable.df_profile_09;
            case 10:
                return R.drawable.df_profile_10;
            case 11:
                return R.drawable.df_profile_11;
            case 12:
                return R.drawable.df_profile_12;
            case 13:
                return R.drawable.df_profile_13;
            case 14:
                return R.drawable.df_profile_14;
            case 15:
                return R.drawable.df_profile_15;
            case 16:
                return R.drawable.df_profile_16;
            case 17:
                return R.drawable.df_profile_17;
            case 18:
                return R.drawable.df_profile_18;
            case 19:
                return R.drawable.df_profile_19;
            case 20:
                return R.drawable.df_profile_20;
            case 21:
                return R.drawable.df_profile_21;
            case 22:
                return R.drawable.df_profile_22;
            case 23:
                return R.drawable.df_profile_23;
            case 24:
                return R.drawable.df_profile_24;
            case 25:
                return R.drawable.df_profile_30;
            case 26:
                return R.drawable.df_profile_26;
            case 27:
                return R.drawable.df_profile_27;
            case 28:
                return R.drawable.df_profile_28;
            case 29:
                return R.drawable.df_profile_29;
            default:
                return R.drawable.df_profile_25;
        }
    }

    /**
     * Returns a rounded album drawable chosen by the given seed modulo
     * the number of supported styles.
     *
     * @param time the seed value
     * @return drawable resource id
     */
    private static int roundAlbumDrawable(long time) {
        // The cast binds before the remainder, so the long seed is first cut to its low 32 bits
        // and only then taken modulo 7. For example 8 gives 1 and df_album_01_r, and 2^32 + 1 also
        // gives 1. Any seed whose truncated value is a multiple of 7 or negative lands on the
        // default df_album_07_r; -3 gives -3 and so takes the default.
        int key = (int) time % 7;
        switch (key) {
            case 1:
                return R.drawable.df_album_01_r;
            case 2:
                return R.drawable.df_album_02_r;
            case 3:
                return R.drawable.df_album_03_r;
            case 4:
                return R.drawable.df_album_04_r;
            case 5:
                return R.drawable.df_album_05_r;
            case 6:
                return R.drawable.df_album_06_r;
            default:
                return R.drawable.df_album_07_r;
        }
    }

    /**
     * Loads an image from a URL into the view with a rounded corner
     * transformation applied, sized to the medium avatar dimension when it
     * is available. Exceptions are logged to avoid crashing the UI.
     *
     * @param context the context to load from
     * @param target  the target ImageView
     * @param url     the URL of the avatar
     */
    public static void loadRoundedAvatar(Context context, ImageView target, String url) {
        if (context == null || target == null) {
            return;
        }
        try {
            int avatarSize = Utilities.dpToPx(context, context.getResources().getDimension(R.dimen.avatar_size_medium));
            RequestOptions options;
            // avatarSize is used to size the request only when positive; a zero or negative result
            // leaves the request unsized.
            if (avatarSize > 0) {
                options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0)).override(avatarSize, avatarSize).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate();
            } else {
                options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0)).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate();
            }
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(target);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            // OutOfMemoryError is an Error, not an Exception, so the final catch would not see it.
            // Catching it explicitly means it is logged instead of propagating to the caller.
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads a bitmap from a URL into a generic target. If the URL is empty
     * the given drawable resource is loaded instead; otherwise the resource
     * is used as a fallback image of the request.
     *
     * @param context  the context
     * @param url      the bitmap URL
     * @param drawable the drawable resource id
     * @param target   the target to load into
     */
    public static void loadBitmapInto(final Context context, final String url, final int drawable, final Target target) {
        if (context == null || target == null) {
            return;
        }
        try {
            RequestOptions options = null;
            if (TextUtils.isEmpty(url)) {
                options = new RequestOptions().priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // An empty or null URL loads the given resource instead. Boxing it as an Integer
                // makes Glide treat it as a resource id rather than as a string model.
                Glide.with(context)
                        .asBitmap()
                        .load(Integer.valueOf(drawable))
                        .apply(options)
                        .into(target);
            } else {
                options = new RequestOptions().priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(drawable)
                        .dontAnimate()
                        .clone()
                        .disallowHardwareConfig()
                        .centerCrop();
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(options)
                        .into(target);
            }
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Shows the default media avatar with rounded corners.
     *
     * @param target the ImageView
     */
    public static void loadDefaultMediaAvatar(ImageView target) {
        loadResourceRounded(target, R.drawable.df_avatar_media);
    }

    /**
     * Loads the default media cover into the provided ImageView with a
     * transformation built from the given radius, fading it in.
     *
     * @param target the ImageView
     * @param radius the radius passed to the transformation
     */
    public static void loadBlurredCover(ImageView target, int radius) {
        if (target == null) {
            return;
        }
        // Both branches load the bundled df_cover_media resource, and radius is passed to the
        // transformation unchanged.
        try {
            Context context = target.getContext();
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options;
            // getWidth and getHeight are 0 until the view has been laid out. Only a measured view
            // sizes the request with override; otherwise the size is left to Glide.
            if (width > 0 && height > 0) {
                options = RequestOptions.bitmapTransform(new BlurTransformation(radius)).override(width, height).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(Integer.valueOf(R.drawable.df_cover_media))
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(target);
            } else {
                options = RequestOptions.bitmapTransform(new BlurTransformation(radius)).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(Integer.valueOf(R.drawable.df_cover_media))
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(target);
            }
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Internal helper that loads a drawable resource into the target with
     * the given bitmap transformation. This is used when no valid URL is
     * available to ensure the view shows a placeholder image.
     *
     * @param target         image view
     * @param drawable       the resource id
     * @param transformation the bitmap transformation
     */
    private static void loadWithTransform(final ImageView target, final int drawable, final Transformation transformation) {
        if (target == null) return;
        try {
            int width = target.getWidth();
            int height = target.getHeight();
            Context context = target.getContext();
            RequestOptions options;
            // This path always loads a resource id, never a URL. As with the other loaders, the
            // view size caps the request only once the view is laid out.
            if (width > 0 && height > 0) {
                options = (transformation == null ? new RequestOptions() : RequestOptions.bitmapTransform(transformation)).override(width, height).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(Integer.valueOf(drawable))
                        .apply(options)
                        .into(target);
            } else {
                options = (transformation == null ? new RequestOptions() : RequestOptions.bitmapTransform(transformation)).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(Integer.valueOf(drawable))
                        .apply(options)
                        .into(target);
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads an album image into the given target view. When no URL is
     * available a randomly chosen rounded album drawable is displayed.
     *
     * @param target the ImageView to populate
     * @param url the image URL
     */
    public static void loadAlbumImage(ImageView target, String url) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, randomAlbumDrawable());
        } else {
            loadImageRounded(target, url, R.drawable.df_album, randomAlbumDrawable());
        }
    }

    /**
     * Loads a slide image. index picks a profile drawable via index % 30, which is set directly
     * when url is empty and passed as the error drawable otherwise.
     */
    public static void loadSlideImage(ImageView target, String url, int index) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, profileDrawable(index));
        } else {
            loadImageWithTransform(target, url, R.drawable.df_slide, profileDrawable(index), null);
        }
    }

    /**
     * Loads an image into the given target with rounded corners. If the
     * provided URL contains "gif", the GIF loading branch is used.
     *
     * @param target the image view to load into
     * @param url    the image URL
     * @param ph     the placeholder drawable id
     * @param error  the fallback drawable id
     */
    private static void loadImageRounded(ImageView target, String url, final int ph, final int error) {
        if (target == null) {
            return;
        }
        // If building the rounded-corner transformation throws, the error is logged and null is
        // passed on. loadImageWithTransform and loadGifImage then take their branches without a
        // caller transformation, so the image still loads, just without rounded corners.
        RoundedCornersTransformation transform = null;
        try {
            Context context = target.getContext();
            transform = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0);
        } catch (Exception ex) {
            ExceptionUtils.logException("ImageBusiness", ex);
        }
        // Precondition: url must be non-null, because this check sits outside any try. Every shown
        // caller rejects empty URLs with TextUtils.isEmpty first. The test is a case-sensitive
        // substring match anywhere in the URL, not an extension check.
        if (url.contains("gif")) {
            loadGifImage(target, url, ph, error, transform);
        } else {
            loadImageWithTransform(target, url, ph, error, transform);
        }
    }

    /**
     * Executes the Glide loading logic with an optional transformation.
     * The width and height of the view are used to size the request when
     * known, and the image is cross-faded in.
     *
     * @param target the image view to load into
     * @param url    the image URL
     * @param ph     placeholder resource
     * @param error  fallback resource
     * @param transformation optional transformation
     */
    public static void loadImageWithTransform(ImageView target, String url, final int ph, final int error, final Transformation transformation) {
        if (target == null) {
            return;
        }
        try {
            Context context = target.getContext();
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options;

            // A null transformation takes this branch. That includes one that failed to build in
            // loadImageRounded, as well as the callers that pass null directly. Here the image
            // fades in over 500 ms and no caller transformation is added.
            if (transformation == null) {
                if (width > 0 && height > 0) {
                    options = new RequestOptions().placeholder(ph).error(error).override(width, height).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
                    Glide.with(context)
                            .load(url)
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(target);
                } else {
                    options = new RequestOptions().placeholder(ph).error(error).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
                    Glide.with(context)
                            .load(url)
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(target);
                }
            } else {
                if (width > 0 && height > 0) {
                    options = new RequestOptions().placeholder(ph).override(width, height).error(error)
                            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().disallowHardwareConfig()
                            .transform(transformation);
                    // The transformed branches use a cross-fade factory with cross-fading enabled,
                    // at the builder's default duration.
                    DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                    DrawableCrossFadeFactory.Builder dcf = new DrawableCrossFadeFactory.Builder();
                    dcf.setCrossFadeEnabled(true);
                    transitionOptions.crossFade(dcf);
                    DrawableTransitionOptions.withCrossFade(500);
                    Glide.with(context)
                            .load(url)
                            .apply(options)
                            .transition(transitionOptions)
                            .into(target);
                } else {
                    options = new RequestOptions().placeholder(ph).error(error)
                            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().disallowHardwareConfig()
                            .transform(transformation);
                    DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                    DrawableCrossFadeFactory.Builder dcf = new DrawableCrossFadeFactory.Builder();
                    dcf.setCrossFadeEnabled(true);
                    transitionOptions.crossFade(dcf);
                    DrawableTransitionOptions.withCrossFade(500);
                    Glide.with(context)
                            .load(url)
                            .apply(options)
                            .transition(transitionOptions)
                            .into(target);
                }
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads a playlist image whose placeholder depends on the position of
     * the image in the playlist cover. The fallback album drawable is
     * chosen from the same position value.
     *
     * @param target         the target ImageView
     * @param url            the URL of the image
     * @param position       the position used to pick the drawables
     * @param transformation the transformation to apply
     */
    public static void loadImageWithPlaceholder(ImageView target, String url, int position, Transformation transformation) {
        if (TextUtils.isEmpty(url)) {
            // transformation may be null here and is passed to loadWithTransform unchanged.
            loadWithTransform(target, albumDrawable(position), transformation);
        } else {
            int placeholder;
            // Positions 0 to 3 map to the four quadrants of a playlist cover, clockwise from
            // top-left: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. Any other value
            // uses df_album.
            switch (position) {
                case 0:
                    placeholder = R.drawable.df_playlist_top_left;
                    break;
                case 1:
                    placeholder = R.drawable.df_playlist_top_right;
                    break;
                case 2:
                    placeholder = R.drawable.df_playlist_bottom_right;
                    break;
                case 3:
                    placeholder = R.drawable.df_playlist_bottom_left;
                    break;
                default:
                    placeholder = R.drawable.df_album;
                    break;
            }
            // The error drawable reuses position as an albumDrawable seed: 0 gives df_album_07, and 1 to
            // 3 give df_album_01 to df_album_03.
            loadImageWithTransform(target, url, placeholder, albumDrawable(position), transformation);
        }
    }

    /**
     * Displays an album image in the provided ImageView. The fallback
     * drawable is chosen from the supplied time value. When no URL is
     * provided, the local fallback is used.
     *
     * @param target the target ImageView
     * @param url    the image URL
     * @param time   the time seed
     */
    public static void loadAlbumImageByTime(ImageView target, String url, long time) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(time));
        } else {
            loadImageRounded(target, url, R.drawable.df_album, roundAlbumDrawable(time));
        }
    }

    /**
     * Loads a user avatar into a circular ImageView based on the given UserInfo
     * object. If the avatar is missing or fails to load a fallback with
     * initials will be created.
     *
     * @param view the CircleImageView to load into
     * @param user the UserInfo describing the user
     */
    public static void loadUserAvatar(CircleImageView view, UserInfo user) {
        // A null user leaves the view untouched. A null view is handled inside
        // loadAvatarWithFallback.
        if (user == null) {
            return;
        }
        String avatarURL = user.getAvatar();
        String name = user.getName();
        String phone = user.getPhoneNumber();
        loadAvatarWithFallback(view, avatarURL, name, phone);
    }

    /**
     * Loads a circular avatar image into the provided CircleImageView. The
     * provided listener is notified of the result.
     *
     * @param view     the CircleImageView
     * @param url      the avatar URL
     * @param listener the listener called upon completion of loading
     */
    private static void loadCircleAvatar(final CircleImageView view, String url, RequestListener<Drawable> listener) {
        try {
            // loadInitialsAvatar sets this flag to true. Resetting it before every URL load stops
            // a reused view from showing a downloaded photo with the circular transformation still
            // switched off.
            view.setDisableCircularTransformation(false);
            Context context = view.getContext();
            int size = Utilities.dpToPx(context, context.getResources().getDimension(R.dimen.avatar_size_large));
            RequestOptions options;
            if (size > 0) {
                options = new RequestOptions().override(size, size).priority(Priority.HIGH).placeholder(R.drawable.df_avatar_profile).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig().centerCrop().dontAnimate().clone();
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .listener(listener)
                        .into(view);
            } else {
                options = new RequestOptions().priority(Priority.HIGH).placeholder(R.drawable.df_avatar_profile).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .listener(listener)
                        .into(view);
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads an avatar into a CircleImageView with a fallback to initials
     * based on the user's name and phone. When the download fails and a
     * name is known, an initials avatar is generated; otherwise the
     * default profile image is shown.
     *
     * @param view     the CircleImageView on which to set the avatar
     * @param url      the URL of the avatar (may be empty)
     * @param name     the name of the user
     * @param phoneNumber the phone number fallback
     */
    public static void loadAvatarWithFallback(final CircleImageView view, final String url, final String name, final String phoneNumber) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            loadCircleAvatar(view, url, new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (!TextUtils.isEmpty(name)) {
                        loadInitialsAvatar(view, name, phoneNumber);
                        return true;
                    }
                    view.setImageResource(R.drawable.df_avatar_profile);
                    return false;
                }
            });
        } else if (!TextUtils.isEmpty(name)) {
            loadInitialsAvatar(view, name, phoneNumber);
        } else {
            view.setDisableCircularTransformation(false);
            view.setImageResource(R.drawable.df_avatar_profile);
        }
    }

    /**
     * Loads an album image into the provided ImageView by URL. When no
     * URL is available a default album image is used. Uses a pseudo
     * random selection for the drawable style.
     *
     * @param url    the URL of the image
     * @param target the ImageView to populate
     */
    public static void loadAlbumImageByUrl(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, randomAlbumDrawable());
        } else {
            loadImageRounded(target, url, R.drawable.df_album, randomAlbumDrawable());
        }
    }

    /**
     * Loads an album image by id. The id picks the rounded fallback
     * drawable. If the URL is empty, the fallback drawable is used
     * directly.
     *
     * @param url    the URL of the image
     * @param target the target image view
     * @param id     the numeric id of the album
     */
    public static void loadAlbumImageById(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(id));
        } else {
            loadImageRounded(target, url, R.drawable.df_album, roundAlbumDrawable(id));
        }
    }

    /**
     * Loads an image given a URL and a time stamp. The time stamp selects
     * the fallback album drawable, which is set directly when the URL is
     * empty.
     *
     * @param url    the image URL
     * @param target the target image view
     * @param time   the time seed
     */
    public static void loadImageByTime(String url, ImageView target, long time) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, albumDrawable(time));
        } else {
            loadImageWithTransform(target, url, R.drawable.df_image, albumDrawable(time), null);
        }
    }

    /**
     * Retrieves a random profile image from the available set.
     */
    private static int randomProfileDrawable() {
        Random random = new Random();
        // Values 0 to 49 folded modulo 30 give keys 0 to 19 twice each (2/50) and keys 20 to 29
        // once each (1/50). Key 0 selects the default in profileDrawable.
        int selector = random.nextInt(50);
        return profileDrawable(selector);
    }

    /**
     * Returns a drawable resource id for slide thumbnails. Slides are
     * organized into a small collection of images.
     */
    private static int slideDrawable(int id) {
        // Only remainders 1 to 3 have their own drawable. A remainder of 0 or 4 and every negative
        // id return df_slide_04, so it is picked for two of every five non-negative ids (5 and 9,
        // for example).
        switch (id % 5) {
            case 1:
                return R.drawable.df_slide_01;
            case 2:
                return R.drawable.df_slide_02;
            case 3:
                return R.drawable.df_slide_03;
            default:
                return R.drawable.df_slide_04;
        }
    }

    /**
     * Picks a drawable resource based on a time seed. The distribution is the
     * same as for {@link #roundAlbumDrawable(long)} but returns non rounded
     * styles.
     */
    private static int albumDrawable(long time) {
        // This follows the same cast-then-remainder rule as roundAlbumDrawable: the seed is
        // truncated to int first, and a remainder of 0 or a negative one falls to df_album_07. For
        // example 13 gives 6 and df_album_06.
        int key = (int) time % 7;
        switch (key) {
            case 1:
                return R.drawable.df_album_01;
            case 2:
                return R.drawable.df_album_02;
            case 3:
                return R.drawable.df_album_03;
            case 4:
                return R.drawable.df_album_04;
            case 5:
                return R.drawable.df_album_05;
            case 6:
                return R.drawable.df_album_06;
            default:
                return R.drawable.df_album_07;
        }
    }

    /**
     * Safe wrapper for setting an image resource on a potentially null
     * ImageView. Logs exceptions silently to prevent UI crashes.
     *
     * @param target the ImageView, may be null
     * @param resId  the drawable resource id
     */
    public static void setImageResourceSafely(ImageView target, int resId) {
        if (target == null) {
            return;
        }
        // setImageResource resolves the drawable on the calling thread, so a large resource can
        // throw OutOfMemoryError here. It is caught and logged.
        try {
            target.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads a profile image with Glide. If the URL is empty the default
     * profile drawable is set; it is also used as the request's fallback
     * images.
     *
     * @param target ImageView
     * @param url    the URL of the image
     */
    public static void loadProfileImage(ImageView target, String url) {
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, R.drawable.df_avatar_profile);
        } else {
            Context context = target.getContext();
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options = null;
            if (width > 0 && height > 0) {
                options = new RequestOptions().override(width, height);
            } else {
                options = new RequestOptions();
            }
            options = options.error(R.drawable.df_avatar_profile).placeholder(R.drawable.df_avatar_profile).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(target);
        }
    }

    /**
     * Loads an image and applies a transformation built from the given
     * radius. If the URL is empty, the default media cover is loaded with
     * the same transformation instead.
     *
     * @param target the ImageView to populate
     * @param url    the image URL
     * @param radius the radius passed to the transformation
     */
    public static void loadTransformedImage(ImageView target, String url, int radius) {
        if (target == null) {
            return;
        }
        // An empty URL shows the default media cover with the same radius and then returns, so no
        // URL request is started.
        if (TextUtils.isEmpty(url)) {
            loadBlurredCover(target, radius);
            return;
        }
        try {
            Context context = target.getContext();
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options;
            if (width > 0 && height > 0) {
                options = RequestOptions.bitmapTransform(new BlurTransformation(radius)).override(width, height).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(target);
            } else {
                options = RequestOptions.bitmapTransform(new BlurTransformation(radius)).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(target);
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Helper method to load GIF images into an ImageView. Without a
     * transformation the placeholder and fallback drawables are used and
     * the GIF is cross-faded in; with a transformation they are used
     * together with the transformation. Exceptions are logged.
     *
     * @param target ImageView to load into
     * @param url    GIF URL
     * @param ph     placeholder resource
     * @param error  fallback resource
     * @param transformation optional transformation
     */
    private static void loadGifImage(ImageView target, String url, final int ph, final int error, final Transformation transformation) {
        if (target == null) {
            return;
        }
        try {
            Context context = target.getContext();
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options;
            if (transformation == null) {
                if (width > 0 && height > 0) {
                    options = new RequestOptions().override(width, height).error(error).placeholder(ph).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
                    Glide.with(context)
                            .asGif()
                            .load(url)
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(target);
                } else {
                    options = new RequestOptions().placeholder(ph).error(error).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
                    Glide.with(context)
                            .asGif()
                            .load(url)
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(target);
                }
            } else {
                if (width > 0 && height > 0) {
                    options = new RequestOptions().placeholder(ph).override(width, height).error(error).dontAnimate().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    options = options.transform(transformation);
                    Glide.with(context)
                            .asGif()
                            .load(url)
                            .apply(options)
                            .into(target);
                } else {
                    options = new RequestOptions().placeholder(ph).error(error).dontAnimate().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    options = options.transform(transformation);
                    Glide.with(context)
                            .asGif()
                            .load(url)
                            .apply(options)
                            .into(target);
                }
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads a song image. If the URL is empty the rounded album drawable
     * chosen by the time value is displayed; otherwise the song image is
     * loaded with a randomly chosen rounded album fallback.
     *
     * @param target the target image view
     * @param url    the URL of the song image
     * @param time   the time seed used for choosing the fallback
     */
    public static void loadSongImageByTime(ImageView target, String url, long time) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(time));
        } else {
            // Unlike the empty branch, this fallback ignores time and is chosen at random, so one
            // song can show different fallbacks across binds.
            loadImageRounded(target, url, R.drawable.df_song, randomAlbumDrawable());
        }
    }

    /**
     * Loads an initials based avatar into the provided CircleImageView.
     * When the display text has more than three characters the function
     * extracts the appropriate initials. For numeric prefixes the initials
     * are taken from the end of the text. The background color is computed
     * from the name to produce consistent results.
     *
     * @param view      the CircleImageView to update
     * @param name      the user's display name
     * @param phoneNumber the user's phone number fallback for display
     */
    private static void loadInitialsAvatar(CircleImageView view, String name, String phoneNumber) {
        try {
            // The letter drawable is already built round by LetterDrawable.builder().round(), so
            // the view's own circular transformation is switched off for it. loadCircleAvatar
            // switches it back on.
            view.setDisableCircularTransformation(true);
            String displayName = Utilities.getDisplayText(name, phoneNumber);
            if (!TextUtils.isEmpty(displayName)) {
                // The color comes from name, not from displayName, so one name always maps to one
                // color whatever text is drawn.
                int color = AvatarColorGenerator.DEFAULT.getColor(name);
                LetterDrawable.Builder drawable;
                String letters;
                // Display texts of four or more characters are cut down to at most two letters.
                // With several space-separated words, the first letter of each is taken and then
                // trimmed to first and last, so "Alpha Beta Gamma" gives "ABG" and then "AG". A
                // single word keeps its first two characters ("Robert" gives "Ro"). When those two
                // are digits, as in a phone number, the last two characters are used instead
                // ("0912345678" gives "78").
                if (displayName.length() > 3) {
                    String[] split = displayName.split(" ");
                    StringBuilder initials = new StringBuilder();
                    if (split.length > 1) {
                        for (String value : split) {
                            if (!value.isEmpty()) {
                                initials.append(value.charAt(0));
                            }
                        }
                    } else {
                        // substring(0, 2) cannot run past the end here, because this branch only
                        // runs for lengths above three.
                        if (TextUtils.isDigitsOnly(displayName.substring(0, 2))) {
                            initials = new StringBuilder(displayName.substring(displayName.length() - 2));
                        } else {
                            initials = new StringBuilder(displayName.substring(0, 2));
                        }
                    }
                    if (initials.length() > 2) {
                        initials = new StringBuilder(String.valueOf(initials.charAt(0)) + initials.charAt(initials.length() - 1));
                    }
                    drawable = LetterDrawable.builder().round();
                    letters = initials.toString();
                } else {
                    drawable = LetterDrawable.builder().round();
                    // Texts of up to three characters are drawn in full, for example "Ann".
                    letters = displayName;
                }
                view.setImageDrawable(drawable.build(letters, color));
            } else {
                // An empty display text shows df_avatar, not the df_avatar_profile used elsewhere
                // for avatars.
                view.setImageResource(R.drawable.df_avatar);
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads a profile image by URL into an ImageView. When no URL is
     * available a default profile picture is displayed. Otherwise the
     * default profile drawable is used as both the placeholder and the
     * fallback image.
     *
     * @param url    the URL of the image
     * @param target the ImageView to populate
     */
    public static void loadProfileImageByUrl(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, R.drawable.df_avatar_profile);
        } else {
            loadImageRounded(target, url, R.drawable.df_avatar_profile, R.drawable.df_avatar_profile);
        }
    }

    /**
     * Loads a thumbnail album image for lists and grids. The id selects
     * an appropriate style from the rounded set. When no URL is provided
     * the fallback drawable is used.
     *
     * @param url    the URL of the thumbnail
     * @param target the image view to populate
     * @param id     the numeric seed
     */
    public static void loadAlbumThumb(String url, ImageView target, long id) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(id));
        } else {
            loadImageRounded(target, url, R.drawable.df_album, roundAlbumDrawable(id));
        }
    }

    /**
     * Loads an album image based on a time seed. The time is transformed
     * into a rounded drawable index used when the URL is empty or the
     * image fails to load.
     *
     * @param url    the URL of the image
     * @param target the image view to populate
     * @param time   the time seed
     */
    public static void loadAlbumByTime(String url, ImageView target, long time) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(time));
        } else {
            loadImageRounded(target, url, R.drawable.df_album, roundAlbumDrawable(time));
        }
    }

    /**
     * Returns a random drawable for default album images. The random
     * selection uses a uniform distribution across ten potential values.
     */
    private static int randomDefaultAlbumDrawable() {
        Random random = new Random();
        // Keys 0 to 9 reduced modulo 7 make df_album_07, df_album_01 and df_album_02 twice as
        // likely as the other four styles.
        int selector = random.nextInt(10);
        return albumDrawable(selector);
    }

    /**
     * Maps a time value to a video drawable using a modulo operation.
     */
    private static int videoDrawable(long time) {
        // The seed is truncated to int before the remainder, and a remainder of 0 or a negative
        // one falls to df_video_04. For example 6 gives 2 and df_video_02, while -5 gives -1 and
        // df_video_04.
        int key = (int) time % 4;
        switch (key) {
            case 1:
                return R.drawable.df_video_01;
            case 2:
                return R.drawable.df_video_02;
            case 3:
                return R.drawable.df_video_03;
            default:
                return R.drawable.df_video_04;
        }
    }

    /**
     * Loads a drawable resource into the given ImageView with a rounded
     * corner transformation when possible. If the provided view is null
     * nothing is done. The corner radius is 5dp.
     *
     * @param target the ImageView to update
     * @param resId  the resource id of the drawable
     */
    private static void loadResourceRounded(ImageView target, int resId) {
        if (target == null) {
            return;
        }
        // If construction fails, the transformation stays null and loadWithTransform receives that
        // null unchanged.
        RoundedCornersTransformation transform = null;
        try {
            Context context = target.getContext();
            transform = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0);
        } catch (Exception ex) {
            ExceptionUtils.logException("ImageBusiness", ex);
        }
        loadWithTransform(target, resId, transform);
    }

    /**
     * Loads an image for a video cover. When there is no URL
     * a gradient background is used instead.
     *
     * @param target the ImageView to populate
     * @param url    the URL of the video image
     */
    public static void loadVideoImage(ImageView target, String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, R.drawable.gradient_bg_video);
        } else {
            // 0 is passed for both ph and error. An empty URL is handled above with the gradient
            // instead.
            loadImageWithTransform(target, url, 0, 0, null);
        }
    }

    /**
     * Loads a thumbnail for the song player with rounded corners. The id
     * selects the rounded album fallback drawable.
     *
     * @param target the ImageView to display into
     * @param url the image url
     * @param id    an id used to compute the drawable
     */
    public static void loadSongPlayerImage(ImageView target, String url, int id) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(id));
        } else {
            loadImageRounded(target, url, R.drawable.df_song_two_player, roundAlbumDrawable(id));
        }
    }

    /**
     * Loads a generic image into the given target view with a default
     * image as fallback, fading it in. The target dimensions size the
     * request when known.
     *
     * @param target the ImageView to load into
     * @param url    the URL of the image
     */
    public static void loadImageWithFade(final ImageView target, final String url) {
        if (target == null) {
            return;
        }
        try {
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options;
            if (width > 0 && height > 0) {
                options = new RequestOptions().override(width, height).error(R.drawable.df_image).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
                Glide.with(target.getContext())
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(target);
            } else {
                options = new RequestOptions().error(R.drawable.df_image).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
                Glide.with(target.getContext())
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(target);
            }
        } catch (OutOfMemoryError e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException("ImageBusiness", e);
        } catch (Exception e) {
            ExceptionUtils.logException("ImageBusiness", e);
        }
    }

    /**
     * Loads an avatar with the default avatar image as placeholder and
     * fallback. If the URL is empty the default avatar image is displayed.
     *
     * @param target the ImageView to populate
     * @param url    the URL of the avatar
     */
    public static void loadAvatarPlaceholder(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, R.drawable.df_avatar);
        } else {
            loadImageRounded(target, url, R.drawable.df_avatar, R.drawable.df_avatar);
        }
    }

    /**
     * Loads a tab image for the UI. When no URL is available a profile
     * image chosen by the id is shown.
     *
     * @param target the ImageView to populate
     * @param url    the URL of the tab image
     * @param id     the numeric id used to compute a fallback
     */
    public static void loadTabImage(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, profileDrawable(id));
        } else {
            loadImageWithTransform(target, url, R.drawable.tab_shadow, profileDrawable(id), null);
        }
    }

    /**
     * Song image loader. If a URL is supplied the artwork is loaded into
     * the target view with a random fallback style; otherwise a random
     * rounded album drawable is shown.
     *
     * @param target ImageView to update
     * @param url    the URL of the song artwork
     */
    public static void loadSongImage(ImageView target, String url) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, randomAlbumDrawable());
        } else {
            loadImageRounded(target, url, R.drawable.df_song, randomAlbumDrawable());
        }
    }

    /**
     * Loads an image into the given target view with a randomly chosen
     * album fallback. If the passed URL is null or empty the fallback is
     * set directly.
     *
     * @param target the ImageView to populate
     * @param url    the URL of the album artwork
     */
    public static void loadRandomAlbumImage(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, randomDefaultAlbumDrawable());
        } else {
            loadImageWithTransform(target, url, R.drawable.df_image, randomDefaultAlbumDrawable(), null);
        }
    }

    /**
     * Loads a slide thumbnail image. Similar to {@link #loadSlideImage(ImageView, String, int)}
     * but uses the slide drawables chosen by the id as fallback.
     *
     * @param target the ImageView to load into
     * @param url    the URL of the thumbnail
     * @param id     the numeric seed used by the fallback logic
     */
    public static void loadSlideThumb(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, slideDrawable(id));
        } else {
            loadImageWithTransform(target, url, R.drawable.df_slide, slideDrawable(id), null);
        }
    }

    /**
     * Loads an album image using the default album drawable as placeholder
     * and fallback. The default album drawable is shown when the URL is
     * absent.
     *
     * @param target the ImageView to set
     * @param url    the URL of the album artwork
     */
    public static void loadAlbumPlaceholderImage(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, R.drawable.df_album);
        } else {
            loadImageRounded(target, url, R.drawable.df_album, R.drawable.df_album);
        }
    }

    /**
     * Loads a video thumbnail. When the url is null or empty, the
     * rounded video drawable chosen by the id is displayed.
     *
     * @param target ImageView to update
     * @param url    the URL of the thumbnail
     * @param id     an integer seed to choose a fallback
     */
    public static void loadVideoThumb(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundVideoDrawable(id));
        } else {
            loadImageRounded(target, url, R.drawable.df_video, roundVideoDrawable(id));
        }
    }

    /**
     * Default launcher image loader. When no artwork is available the
     * application's launcher icon is shown; it is also the fallback when
     * the artwork fails to load.
     *
     * @param target the ImageView to populate
     * @param url    the artwork URL
     */
    public static void loadLauncherImage(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, R.mipmap.ic_launcher);
        } else {
            loadImageRounded(target, url, R.drawable.df_album, R.mipmap.ic_launcher);
        }
    }

    /**
     * Loads a video image with a fallback to a video drawable chosen by
     * the id. The fallback set includes four styles and is selected based
     * on the modulo operation.
     *
     * @param url    the artwork URL
     * @param target the ImageView to populate
     * @param id     some numeric seed used to select a fallback image
     */
    public static void loadVideoImageWithFallback(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, videoDrawable(id));
        } else {
            loadImageWithTransform(target, url, 0, videoDrawable(id), null);
        }
    }

    /**
     * Loads the VIP registration image, falling back to the bundled
     * VIP registration drawable.
     */
    public static void loadRegisterVipImage(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, R.drawable.ic_popup_regis_vip_ke);
        } else {
            loadImageWithTransform(target, url, 0, R.drawable.ic_popup_regis_vip_ke, null);
        }
    }

    /**
     * Loads an image whose fallback drawables are the rounded album
     * drawable chosen by the id. When no URL is present, that drawable is
     * loaded itself.
     *
     * @param url    the URL of the image
     * @param target the ImageView to update
     * @param id     the numeric seed used for selecting a placeholder
     */
    public static void loadImageWithPlaceholderId(String url, ImageView target, int id) {
        // Precondition: target must be non-null. Its context is read before anything else, with no
        // null check and no try.
        Context context = target.getContext();
        if (TextUtils.isEmpty(url)) {
            // roundAlbumDrawable is deterministic, so the three calls here resolve to the same
            // drawable for one id.
            RequestOptions options = new RequestOptions().error(roundAlbumDrawable(id)).placeholder(roundAlbumDrawable(id)).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig().centerCrop().dontAnimate().clone();
            Glide.with(context)
                    .load(Integer.valueOf(roundAlbumDrawable(id)))
                    .apply(options)
                    .into(target);
        } else {
            RequestOptions options = new RequestOptions().error(roundAlbumDrawable(id)).placeholder(roundAlbumDrawable(id)).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig().centerCrop().dontAnimate().clone();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(target);
        }
    }

    /**
     * Loads a video image with a randomly chosen rounded video drawable as
     * fallback. When no URL is provided, that drawable is shown.
     *
     * @param url    the URL of the video image
     * @param target the ImageView
     */
    public static void loadVideoRandom(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, randomVideoDrawable());
        } else {
            loadImageRounded(target, url, R.drawable.df_video, randomVideoDrawable());
        }
    }

    /**
     * Loads a song image using an index to choose a default style.
     * If the URL is empty the default style is set; otherwise the
     * corresponding picture is loaded.
     *
     * @param url    the image URL
     * @param target the target ImageView
     * @param id     the numeric id used for default style selection
     */
    public static void loadSongImageById(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            loadResourceRounded(target, roundAlbumDrawable(id));
        } else {
            loadImageRounded(target, url, R.drawable.df_song, roundAlbumDrawable(id));
        }
    }

    /**
     * Loads a video image by numeric index. The index is used to pick
     * the default style. If a valid URL is provided the video image is
     * loaded directly.
     *
     * @param url    the URL of the image
     * @param target the ImageView
     * @param id     the numeric index for fallback selection
     */
    public static void loadVideoImageById(String url, ImageView target, int id) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, videoDrawable(id));
        } else {
            loadImageWithTransform(target, url, R.drawable.df_slide, videoDrawable(id), null);
        }
    }

    /**
     * Loads an image with a random profile fallback. An empty path sets a random profile drawable
     * directly. Otherwise one is drawn for the error drawable, and 0 is passed as ph.
     */
    public static void loadRandomImage(String path, ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            setImageResourceSafely(imageView, randomProfileDrawable());
        } else {
            loadImageWithTransform(imageView, path, 0, randomProfileDrawable(), null);
        }
    }

    /**
     * Loads a slide image with a profile drawable chosen by the seed as
     * fallback.
     *
     * @param url    the slide image URL
     * @param target the ImageView
     * @param rand   a numeric seed used to choose default styles
     */
    public static void loadSlideImageById(String url, ImageView target, int rand) {
        if (TextUtils.isEmpty(url)) {
            setImageResourceSafely(target, profileDrawable(rand));
        } else {
            loadImageWithTransform(target, url, R.drawable.df_slide, profileDrawable(rand), null);
        }
    }

    /**
     * Loads a video image with rounded corners. time seeds roundVideoDrawable, which is used
     * directly when path is empty and as the error drawable otherwise.
     */
    public static void loadVideoImageByTime(ImageView imageView, String path, long time) {
        if (TextUtils.isEmpty(path)) {
            loadResourceRounded(imageView, roundVideoDrawable(time));
        } else {
            loadImageRounded(imageView, path, R.drawable.df_video, roundVideoDrawable(time));
        }
    }

    /**
     * Loads an image and hides the view when loading fails.
     */
    public static void loadImageHideOnError(final ImageView target, String path) {
        // A null target or path throws inside this try and is only logged. An OutOfMemoryError is
        // not caught here, because it is an Error, not an Exception.
        try {
            Context gc = target.getContext();
            if (path.contains("gif")) {
                RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(gc)
                        .asGif()
                        .load(path)
                        .apply(options)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> requestTarget, boolean isFirstResource) {
                                // Only a failure changes visibility. A success leaves it as it is,
                                // so a view hidden by an earlier failed load stays GONE. Returning
                                // true stops Glide from applying its own failure handling to the
                                // hidden view.
                                target.setVisibility(View.GONE);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> requestTarget, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(target);
            } else {
                RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig().centerCrop().dontAnimate().clone();
                Glide.with(gc)
                        .load(path)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> requestTarget, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> requestTarget, boolean isFirstResource) {
                                // This follows the same rule as the GIF branch: the view is hidden
                                // on failure and the failure is reported as handled.
                                target.setVisibility(View.GONE);
                                return true;
                            }
                        })
                        .into(target);
            }
        } catch (Exception ex) {
            ExceptionUtils.logException("ImageBusiness", ex);
        }
    }

    /**
     * Picks a video fallback at random. A new generator is made per call, so repeated binds of one
     * item can show different drawables.
     */
    private static int randomVideoDrawable() {
        Random random = new Random();
        // nextInt(10) reduced modulo 4 gives keys 0 and 1 three times each (0, 4, 8 and 1, 5, 9)
        // and keys 2 and 3 twice each. df_video_04 and df_video_01 therefore each come up 3/10 of
        // the time.
        int selector = random.nextInt(10);
        return videoDrawable(selector);
    }

    /**
     * Maps a seed to one of three rounded video drawables. The seed is truncated to int before the
     * remainder by 3. Remainders 1 and 2 pick their own drawables, and 0 or a negative value
     * returns df_video_04_r. For example 7 gives 1 and df_video_01_r.
     */
    private static int roundVideoDrawable(long currentTimeMillis) {
        int key = (int) currentTimeMillis % 3;
        switch (key) {
            case 1:
                return R.drawable.df_video_01_r;
            case 2:
                return R.drawable.df_video_02_r;
            default:
                return R.drawable.df_video_04_r;
        }
    }

    /**
     * Loads a small avatar. An empty link sets df_avatar_profile directly, without going through
     * Glide.
     */
    public static void loadAvatarSmall(String link, ImageView target) {
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(link)) {
            setImageResourceSafely(target, R.drawable.df_avatar_profile);
        } else {
            Context gc = target.getContext();
            int width = target.getWidth();
            int height = target.getHeight();
            RequestOptions options = null;
            if (width > 0 && height > 0) {
                // This loader always sizes the request: with the view size once laid out,
                // otherwise with a fixed square.
                options = new RequestOptions().override(width, height);
            } else {
                // Views not laid out yet get a 48dp request size
                int size = DeviceUtils.dpToPx(gc, 48.0F);
                options = new RequestOptions().override(size, size);
            }
            options = options.error(R.drawable.df_avatar_profile).placeholder(R.drawable.df_avatar_profile).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig().centerCrop().dontAnimate().clone();
            Glide.with(gc)
                    .load(link)
                    .apply(options)
                    .into(target);
        }
    }

    /**
     * Loads an image whose options use the rounded album drawable picked by rand. An empty path
     * sets that drawable directly on the view; a null view skips everything.
     */
    public static void loadImageWithAlbumPlaceholder(String path, ImageView imageView, long rand) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            setImageResourceSafely(imageView, roundAlbumDrawable(rand));
        } else {
            Context gc = imageView.getContext();
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            RequestOptions options = null;
            if (width > 0 && height > 0) {
                options = new RequestOptions().override(width, height);
            } else {
                options = new RequestOptions();
            }
            options = options.error(roundAlbumDrawable(rand)).placeholder(R.drawable.df_image).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig().centerCrop().dontAnimate().clone();
            Glide.with(gc)
                    .load(path)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * This behaves like loadVideoImageByTime, with the arguments in path, view, time order.
     */
    public static void loadVideoByTime(String path, ImageView imageView, long time) {
        if (TextUtils.isEmpty(path)) {
            loadResourceRounded(imageView, roundVideoDrawable(time));
        } else {
            loadImageRounded(imageView, path, R.drawable.df_video, roundVideoDrawable(time));
        }
    }
}
