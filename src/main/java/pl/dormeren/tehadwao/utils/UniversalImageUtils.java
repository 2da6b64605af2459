/*
 * Holds shared Universal Image Loader option presets that callers pass when displaying images.
 * They differ mainly in placeholder drawable, scaling, caching and fade-in. Every preset decodes
 * bitmaps as RGB_565, at two bytes per pixel with no alpha, and every preset caches on disc. The
 * fields are public, static and not final, so reassigning one changes it for every caller.
 */
package pl.dormeren.tehadwao.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import pl.dormeren.tehadwao.R;

public class UniversalImageUtils {
    /**
     * For full-size images: the large plug shows for empty URIs and failures, and images fade in
     * over 1000 ms. No scale type is set.
     */
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.plug_large)
            .showImageOnFail(R.drawable.plug_large)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisc(true)
            .displayer(new FadeInBitmapDisplayer(1000))
            .build();

    /**
     * Uses the same placeholders as imageOptions but has no fade, so images appear at once.
     */
    public static DisplayImageOptions slideImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.plug_large)
            .showImageOnFail(R.drawable.plug_large)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisc(true)
            .build();

    /**
     * This is the only preset that also caches in memory. The large plug shows while loading and
     * on an empty URI, but the small plug shows on failure. IN_SAMPLE_INT decodes with an integer
     * subsampling factor to cut memory.
     */
    public static DisplayImageOptions thumbImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.plug_large)
            .showImageForEmptyUri(R.drawable.plug_large)
            .showImageOnFail(R.drawable.plug)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    /**
     * Like imageOptions, but subsampled during decoding.
     */
    public static DisplayImageOptions defaultPlugImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.plug_large)
            .showImageOnFail(R.drawable.plug_large)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new FadeInBitmapDisplayer(1000))
            .cacheOnDisc(true)
            .build();

    /**
     * Puts the small plug in all three placeholder slots; its settings match
     * littleThumbImageOptions exactly.
     */
    public static DisplayImageOptions thumbDefaultPlugImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.plug)
            .showImageForEmptyUri(R.drawable.plug)
            .showImageOnFail(R.drawable.plug)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc(true)
            .build();

    /**
     * The large-plug counterpart of thumbDefaultPlugImageOptions.
     */
    public static DisplayImageOptions thumbDefaultPlugLargeImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.plug_large)
            .showImageForEmptyUri(R.drawable.plug_large)
            .showImageOnFail(R.drawable.plug_large)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc(true)
            .build();

    public static DisplayImageOptions littleThumbImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.plug)
            .showImageForEmptyUri(R.drawable.plug)
            .showImageOnFail(R.drawable.plug)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc(true)
            .build();

    /**
     * Only a loading stub is set, so empty URIs and failures show no placeholder. Images fade in
     * over 500 ms.
     */
    public static DisplayImageOptions categoryImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.category_plug)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc(true)
            .displayer(new FadeInBitmapDisplayer(500))
            .build();

    /**
     * A bare preset with no placeholders, scale type or displayer, only disc caching and RGB_565.
     */
    public static DisplayImageOptions DEFAULT_FILTER = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Shows the trip category plug for empty URIs and failures, with no loading stub.
     */
    public static DisplayImageOptions tripCategoryImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.trip_category_plug)
            .showImageOnFail(R.drawable.trip_category_plug)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc(true)
            .build();
}
