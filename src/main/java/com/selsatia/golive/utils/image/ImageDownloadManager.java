/*
 * Loads images into ImageViews with Picasso, handling Base64 PNG data URIs, invalid URLs,
 * generated gradient placeholders and a few cached bitmaps. Public entry points build
 * transformation lists and placeholders, then hand off to private showImage overloads that check
 * the context, view and URL and configure a RequestCreator. initCache and resetCache fetch the
 * background, logo and preview through shared FetchingCallback targets that feed Rx emitters. The
 * background and logo bitmaps land in static fields, which loadBackground and showLogo read before
 * going to the network. Scrub thumbnails use a separate Picasso instance and one shared tag, so
 * cancelThumbRequests can drop them all at once.
 */
package com.selsatia.golive.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.ui.listener.ScrubListener;
import com.selsatia.golive.utils.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Static-only utility; every field is static and shared by all callers in the process.
 */
public class ImageDownloadManager {

    private static final String TAG = ImageDownloadManager.class.getSimpleName();

    /**
     * Only this exact PNG data-URI prefix is treated as inline content; any other string goes down
     * the URL path and is rejected there unless it is a valid URL.
     */
    private static final String CONTENT_BASE64_START = "data:image/png;base64,";
    /**
     * Attached to every thumbnail request so cancelThumbRequests can cancel all of them with one
     * cancelTag call.
     */
    private static final String SCRUB_TAG = "scrub";

    /**
     * Filled by initCache and cleared by resetCache; null means the next loadBackground or
     * showLogo call loads from the network instead.
     */
    private static Bitmap background = null;
    private static Bitmap logo = null;
    private static Picasso picassoForThumbs;

    /**
     * Generated placeholders keyed only by height/width ratio, so the first drawable built for a
     * ratio is returned for every later call with that ratio, whatever height is passed.
     */
    private static Map<Float, Drawable> mapPlaceholderGradient = new HashMap<>();

    /**
     * One target per image kind, held in static fields so each target stays strongly reachable
     * while Picasso, which keeps only a weak reference to a Target, is loading into it.
     */
    private static FetchingCallback bkgFetching = new FetchingCallback();
    private static FetchingCallback logoFetching = new FetchingCallback();
    private static FetchingCallback previewFetching = new FetchingCallback();

    private ImageDownloadManager() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Null-safe, so callers can pass a missing URL straight through.
     */
    private static boolean isBase64ImageContent(String imageContent) {
        return imageContent != null && imageContent.startsWith(CONTENT_BASE64_START);
    }

    /**
     * Strips the prefix and decodes the rest; on malformed Base64 the array stays empty,
     * decodeByteArray returns null and the view keeps whatever it showed before.
     */
    private static void showBase64Image(String photoContent, ImageView imageView) {
        byte[] decodedBytes = new byte[0];
        try {
            decodedBytes = Base64.decode(photoContent.substring(CONTENT_BASE64_START.length()),
                    Base64.DEFAULT);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#showBase64Image() -> Error while Base64 decode, e: ", e);
        }
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes,
                0, decodedBytes.length);
        if (decodedBitmap != null) {
            imageView.setImageBitmap(decodedBitmap);
        }
    }

    /**
     * Wraps the single transformation in a list and delegates to the list-based Drawable overload.
     */
    private static void showImage(Context context, ImageView imageView, Drawable placeholder,
                                  Drawable errorDrawable, String url, boolean doNotCache,
                                  Transformation transformation) {

        List<Transformation> list = new ArrayList<>();
        list.add(transformation);
        showImage(context, imageView, placeholder, errorDrawable, url, doNotCache, list);
    }

    /**
     * Same wrapping for the resource-id overload.
     */
    private static void showImage(Context context, ImageView imageView, int placeholder,
                                  int errorDrawable, String url, boolean doNotCache,
                                  Transformation transformation) {

        List<Transformation> list = new ArrayList<>();
        list.add(transformation);
        showImage(context, imageView, placeholder, errorDrawable, url, doNotCache, list);
    }

    /**
     * Resource-id variant: an id above zero is used as a resource, while zero or less means reuse
     * the view's current drawable as placeholder and error image, so the old picture stays up
     * during loading and after a failure.
     */
    private static void showImage(Context context, ImageView imageView, int placeholder,
                                  int errorDrawable, String url, boolean doNotCache,
                                  List<Transformation> transformations) {

        Log.d(TAG, "#showImage(..) url = " + url);
        if (context == null || imageView == null) {
            Log.w(TAG, "#showImage(..) failed: (imageView||context) == null");
            return;
        }

        // With an invalid URL no request is made; the view gets the placeholder resource, or keeps
        // its current drawable when no resource id was given.
        if (!URLUtil.isValidUrl(url)) {
            Log.w(TAG, "#showImage(..) failed: url is invalid");
            final Drawable placeholderDrawable = imageView.getDrawable();
            if (placeholder > 0) {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, placeholder));
            } else {
                imageView.setImageDrawable(placeholderDrawable);
            }
            return;
        }

        // Uses Picasso's default shared instance, unlike the thumbnail path.
        RequestCreator creator = Picasso.get()
                .load(url);

        if (transformations != null) {
            creator.transform(transformations);
        }

        if (placeholder > 0) {
            creator.placeholder(placeholder);
        } else {
            Drawable placeholderDrawable = imageView.getDrawable();
            if (placeholderDrawable != null) {
                creator.placeholder(placeholderDrawable);
            }
        }

        if (errorDrawable > 0) {
            creator.error(errorDrawable);
        } else {
            Drawable errorDrw = imageView.getDrawable();
            if (errorDrw != null) {
                creator.error(errorDrw);
            }
        }
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so the
        // image is fetched fresh and not kept in memory.
        if (doNotCache) {
            creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }

        creator.into(imageView);
    }

    /**
     * Drawable variant: a null placeholder or error drawable is simply not set, and with an
     * invalid URL the placeholder is assigned directly, which clears the view when it is null.
     */
    private static void showImage(Context context, ImageView imageView, Drawable placeholder,
                                  Drawable errorDrawable, String url, boolean doNotCache,
                                  List<Transformation> transformations) {

        Log.d(TAG, "#showImage(..) url = " + url);
        if (context == null || imageView == null) {
            Log.w(TAG, "#showImage(..) failed: (imageView||context) == null");
            return;
        }

        if (!URLUtil.isValidUrl(url)) {
            Log.w(TAG, "#showImage(..) failed: url is invalid");
            imageView.setImageDrawable(placeholder);
            return;
        }

        RequestCreator creator = Picasso.get()
                .load(url);

        if (transformations != null) {
            creator.transform(transformations);
        }

        if (placeholder != null) {
            creator.placeholder(placeholder);
        }

        if (errorDrawable != null) {
            creator.error(errorDrawable);
        }

        if (doNotCache) {
            creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }

        creator.into(imageView);
    }


    /**
     * An invalid URL returns without touching the view; otherwise the placeholder resource is
     * always applied while loading.
     */
    private static void loadBackgroundImage(ImageView imageView, String url,
                                            int placeholder, boolean doNotCache) {
        Log.d(TAG, "#loadBackgroundImage(..) url = " + url);
        if (!URLUtil.isValidUrl(url)) {
            Log.w(TAG, "#loadBackgroundImage(..) failed: url is invalid");
            return;
        }
        final RequestCreator creator = Picasso //
                .get() //
                .load(url) //
                .placeholder(placeholder);

        if (doNotCache) {
            creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        creator.into(imageView);
    }

    /**
     * Converts size to ratio, e.g. width 400 and height 200 give 0.5, which then serves as the
     * cache key.
     */
    private static Drawable createPlaceholder(ImageView imageView, int width, int height) {
        final float ratio = (float) height / width;
        return createPlaceholder(imageView, ratio, height);
    }

    /**
     * Builds a rounded vertical gradient: black over the top half, then a blend to the remote
     * secondary color at the bottom; cached per ratio.
     */
    private static Drawable createPlaceholder(ImageView imageView, float ratio, int height) {

        if (!mapPlaceholderGradient.containsKey(ratio)) {

            // Width is recovered from the ratio, e.g. height 200 and ratio 0.5 give 400; the int
            // cast truncates any fraction.
            final int targetWidth = (int) (height / ratio);
            int[] colors = {ContextCompat.getColor(imageView.getContext(), android.R.color.black),
                    Settings.getInstance(imageView.getContext()).getRemoteResources()
                            .getSecondaryColor()};

            LinearGradient gradient = new LinearGradient(0.f, 0.f,
                    0.f, height, colors,
                    new float[]{.5f, 1.0f}, Shader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setDither(true);
            paint.setShader(gradient);

            // A new ARGB_8888 bitmap starts fully transparent, so the area outside the rounded
            // corners stays see-through.
            Bitmap bitmap = Bitmap.createBitmap(targetWidth, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            final float pictureCornerRadius = imageView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.picture_corner_radius);

            canvas.drawRoundRect(0, 0, targetWidth, height,
                    pictureCornerRadius, pictureCornerRadius, paint);

            final Drawable result = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
            mapPlaceholderGradient.put(ratio, result);

            return result;
        } else {
            return mapPlaceholderGradient.get(ratio);
        }
    }

    /**
     * Clears both cached bitmaps first, so loadBackground and showLogo go to the network while the
     * reload runs; onFinished runs on success and on error alike, so the caller always continues.
     */
    public static void resetCache(String backgroundUrl, String logoUrl,
                                  String previewUrl, Runnable onFinished) {
        background = null;
        logo = null;

        initCache(backgroundUrl, logoUrl, previewUrl).subscribe(new CompletableObserver() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                onFinished.run();
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
                onFinished.run();
            }
        });
    }

    /**
     * Runs the three fetches in parallel and completes once all three finish; the preview is
     * fetched only to warm Picasso's cache. Without delayError, the first failure, such as an
     * empty URL, ends the whole Completable, and a background or logo already stored stays set.
     */
    public static Completable initCache(String backgroundUrl, String logoUrl, String previewUrl) {
        return Observable.mergeArray(
                Observable.<Bitmap>create(emitter -> fetchImage(backgroundUrl, bkgFetching, emitter))
                        .flatMap(bitmap -> {
                            // Side effect in flatMap stores the bitmap in the static cache before
                            // it is passed on.
                            background = bitmap;
                            return Observable.just(bitmap);
                        }),

                Observable.<Bitmap>create(emitter -> fetchImage(logoUrl, logoFetching, emitter))
                        .flatMap(bitmap -> {
                            logo = bitmap;
                            return Observable.just(bitmap);
                        }),
                Observable.<Bitmap>create(emitter -> fetchImage(previewUrl, previewFetching, emitter))
                        .flatMap(Observable::just))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .ignoreElements();
    }

    /**
     * Points the shared target at this emitter and starts the load; if the same kind is fetched
     * again before the first load finishes, results go to the newer emitter.
     */
    private static void fetchImage(String url, FetchingCallback callback,
                                   ObservableEmitter<Bitmap> emitter) {
        if (TextUtils.isEmpty(url)) {
            emitter.onError(new IllegalStateException("Empty URL for image"));
        } else {
            callback.setEmitter(emitter);
            Picasso.get().load(url).into(callback);
        }
    }

    /**
     * No URL check here; the transformation becomes part of Picasso's cache key.
     */
    public static void showLogo(String url, ImageView imageView, Transformation transformation) {
        Picasso.get()
                .load(url)
                .transform(transformation)
                .into(imageView);
    }

    /**
     * Uses the cached logo when present; otherwise loads once and fans the bitmap out to every
     * view. At least one view is needed in that case, since views[0] holds the target.
     */
    public static void showLogo(String url, ImageView... views) {
        if (logo != null) {
            for (ImageView imageView : views) {
                imageView.setImageBitmap(logo);
            }
        } else {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    for (ImageView imageView : views) {
                        imageView.setImageBitmap(bitmap);
                    }
                    views[0].setTag(null);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    views[0].setTag(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The tag keeps a strong reference to the anonymous target until a callback clears it.
            views[0].setTag(target);
            Picasso.get()
                    .load(url)
                    .into(target);
        }
    }

    /**
     * Base64 logos need no network, so only real URLs are fetched into Picasso's cache without a
     * view.
     */
    public static void preloadChannelLogo(Context context, String url) {
        if (isBase64ImageContent(url)) {
            //do nothing
        } else {
            if (context == null || !URLUtil.isValidUrl(url)) {
                Log.w(TAG, "showImage(..) failed: context == null OR url is invalid");
                return;
            }

            Picasso.get()
                    .load(url)
                    .fetch();
        }
    }

    /**
     * Preloading with the same transformation as the later display makes the cache key match.
     */
    public static void preloadChannelLogo(Context context, String url, Transformation transformation) {
        if (isBase64ImageContent(url)) {
            //do nothing
        } else {
            if (context == null || !URLUtil.isValidUrl(url)) {
                Log.w(TAG, "showImage(..) failed: context == null OR url is invalid");
                return;
            }

            Picasso.get()
                    .load(url)
                    .transform(transformation)
                    .fetch();
        }
    }

    /**
     * The size transformation takes the view's width at call time, and the login logo doubles as
     * placeholder and error image.
     */
    public static void showChannelLogo(Context context, ImageView imageView, String url) {
        if (isBase64ImageContent(url)) {
            showBase64Image(url, imageView);
        } else {
            showImage(context, imageView,
                    R.drawable.ic_login_logo, R.drawable.ic_login_logo, url, false,
                    new ImageSizeTransformation(imageView.getWidth()));
        }
    }

    /**
     * The transparent color resource goes through the id-above-zero branch, so the view is blank
     * while loading and on failure.
     */
    public static void showChannelLogoWithTransparent(Context context, ImageView imageView, String url) {
        if (isBase64ImageContent(url)) {
            showBase64Image(url, imageView);
        } else {
            showImage(context, imageView,
                    android.R.color.transparent, android.R.color.transparent, url, false,
                    new ImageSizeTransformation(imageView.getWidth()));
        }
    }

    /**
     * Resize runs before corner rounding because transformations apply in list order; the
     * generated gradient serves as both placeholder and error image.
     */
    public static void showPreview(Context context, ImageView imageView, String url,
                                   boolean doNotCache, int widthPx, int heightPx, int corners) {

        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new ImageSizeTransformation(widthPx));
        transformations.add(new ImageRoundedCornerTransformation(corners));
        final Drawable placeholder = createPlaceholder(imageView, widthPx, heightPx);

        showImage(context, imageView, placeholder, placeholder, url, doNotCache, transformations);
    }

    /**
     * Same pattern, with the placeholder sized from the given height and ratio; memory caching
     * stays on.
     */
    public static void showVodCover(Context context, ImageView imageView, String url,
                                    int height, float ratio, int corners) {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new VodCoverTransformation(height));
        transformations.add(new ImageRoundedCornerTransformation(corners));
        final Drawable placeholder = createPlaceholder(imageView, ratio, height);
        showImage(context, imageView, placeholder, placeholder, url, false, transformations);
    }

    /**
     * Skips URL validation and the memory cache; the Callback tells the caller when the image is
     * set, so it can start an animation.
     */
    public static void showVodCoverWithAnimation(ImageView imageView, Callback callback, String url,
                                                 int height, float ratio, int corners) {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new VodCoverTransformation(height));
        transformations.add(new ImageRoundedCornerTransformation(corners));

        final Drawable placeholder = createPlaceholder(imageView, ratio, height);
        Picasso.get()
                .load(url)
                .placeholder(placeholder)
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .transform(transformations)
                .into(imageView, callback);
    }

    /**
     * The view's current drawable is the placeholder, so the old image stays until the blurred one
     * arrives; 100 and 1 are the blur radius and sampling arguments.
     */
    public static void showBlurBackgroundWithAnimation(ImageView imageView, String url) {
        final Drawable placeholder = imageView.getDrawable();
        Picasso.get()
                .load(url)
                .placeholder(placeholder)
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .transform(new BlurTransformation(imageView.getContext(), 100, 1))
                .into(imageView);
    }


    /**
     * Prefers the bitmap cached by initCache; otherwise loads the remote background URL with the
     * login background as placeholder.
     */
    public static void loadBackground(ImageView backgroundImageView,
                                      final Settings.RemoteResources remoteResources) {
        if (background != null) {
            backgroundImageView.setImageBitmap(background);
        } else {
            loadBackgroundImage(backgroundImageView, remoteResources.getBackground(),
                    R.drawable.back_login, false);
        }
    }

    /**
     * Lazily builds one extra Picasso instance on the application context, with its own memory
     * cache, so scrub thumbnails stay apart from the default instance and cancelTag reaches only
     * them.
     */
    private static Picasso getPicassoForThumbs() {
        if (picassoForThumbs == null){
            synchronized (ImageDownloadManager.class){
                if (picassoForThumbs == null){
                    picassoForThumbs = new Picasso.Builder(App.getContext()).build();
                }
            }
        }
        return picassoForThumbs;
    }

    /**
     * The current drawable is both placeholder and error image, so the last thumbnail stays
     * visible while scrubbing; a null context, null view or invalid URL leaves the view untouched.
     */
    private static void showThumbImage(Context context, ImageView imageView, String url,
                                  Transformation transformation, Callback callback, Object tag) {

        Log.d(TAG, "#showThumbImage(..) url = " + url);
        if (context == null || imageView == null) {
            Log.w(TAG, "#showThumbImage(..) failed: (imageView||context) == null");
            return;
        }

        if (!URLUtil.isValidUrl(url)) {
            Log.w(TAG, "#showThumbImage(..) failed: url is invalid");
            return;
        }

        RequestCreator creator = getPicassoForThumbs().load(url);

        if (tag != null){
            creator.tag(tag);
        }

        if (transformation != null) {
            creator.transform(transformation);
        }

        final Drawable placeholderDrawable = imageView.getDrawable();
        if (placeholderDrawable != null) {
            creator.placeholder(placeholderDrawable);
        }

        if (placeholderDrawable != null) {
            creator.error(placeholderDrawable);
        }

        if(callback == null) {
            creator.into(imageView);
        } else {
            creator.into(imageView, callback);
        }
    }

    /**
     * Without zoom, the thumb time is stored under its id tag and the image is sized by the
     * layout-params width. With zoom, only ZOOM_CENTER records the time; other zoom types just
     * turn the view black. A failed load also ends in black.
     */
    public static void showThumb(Context context, ImageView imageView, Thumb thumb, ScrubListener.ScrubType zoomType){
        if(!zoomType.isZoom()){
            imageView.setTag(R.id.image_view_thumb_time, thumb.getTime());
            showThumbImage(context, imageView, thumb.getUrl(), new ImageSizeTransformation(imageView.getLayoutParams().width), null, SCRUB_TAG);
            return;
        }

        if(zoomType == ScrubListener.ScrubType.ZOOM_CENTER){
            imageView.setTag(R.id.image_view_thumb_time, thumb.getTime());
            showLoadingAnimation(imageView);
        } else {
            imageView.setImageResource(android.R.color.black);
        }
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                clearLoadingAnimation(imageView);
            }
            @Override
            public void onError(Exception e) {
                clearLoadingAnimation(imageView);
                imageView.setImageResource(android.R.color.black);
            }
        };
        showThumbImage(context, imageView, thumb.getUrl(), new ImageSizeTransformation(imageView.getWidth()), callback, SCRUB_TAG);
    }

    /**
     * Cancels every pending scrub thumbnail on the thumbnail Picasso instance only.
     */
    public static void cancelThumbRequests(){
        getPicassoForThumbs().cancelTag(SCRUB_TAG);
    }

    /**
     * The loading state is just the black color resource set on the view.
     */
    public static void showLoadingAnimation(ImageView imageView) {
        imageView.setImageResource(android.R.color.black);
    }

    public static void clearLoadingAnimation(ImageView imageView) {
    }

    /**
     * Target that forwards Picasso's result to the Rx emitter most recently set by fetchImage.
     */
    private static class FetchingCallback implements Target {

        private ObservableEmitter<Bitmap> emitter;

        private void setEmitter(ObservableEmitter<Bitmap> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Signals after the emitter is disposed are dropped by RxJava's create emitter, so no
            // check is needed here.
            emitter.onNext(bitmap);
            emitter.onComplete();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // The check keeps an error raised after disposal from reaching RxJava's global
            // undeliverable-error handler.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            //empty method
        }
    }
}
