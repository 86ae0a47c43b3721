/*
 * Small stand-in for the Android Image Cropper library's CropImageOptions, written for this
 * project: the settings CropImageActivity reads. This stand-in offers no rotate or flip buttons,
 * so allowRotation, allowFlipping and allowCounterRotation are only carried along.
 */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public boolean autoZoomEnabled = true;
    public boolean multiTouchEnabled = false;
    public boolean allowRotation = true;
    public boolean allowFlipping = true;
    public boolean allowCounterRotation = false;
    /** With fixAspectRatio the result keeps aspectRatioX:aspectRatioY. */
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio = false;

    public CropImageOptions() {
    }

    /** Throws IllegalArgumentException when a setting cannot be used. */
    public void validate() {
        if (guidelines == null) {
            throw new IllegalArgumentException("guidelines must be set");
        }
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("aspect ratio values must be greater than 0");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeBooleanArray(new boolean[]{autoZoomEnabled, multiTouchEnabled, allowRotation, allowFlipping, allowCounterRotation, fixAspectRatio});
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.values()[in.readInt()];
            boolean[] flags = new boolean[6];
            in.readBooleanArray(flags);
            options.autoZoomEnabled = flags[0];
            options.multiTouchEnabled = flags[1];
            options.allowRotation = flags[2];
            options.allowFlipping = flags[3];
            options.allowCounterRotation = flags[4];
            options.fixAspectRatio = flags[5];
            options.aspectRatioX = in.readInt();
            options.aspectRatioY = in.readInt();
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
