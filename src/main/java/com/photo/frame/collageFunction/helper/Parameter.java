/*
 * Holds one photo's edit settings as plain public ints and passes them between components as a
 * Parcelable. writeToParcel writes the eight ints in a fixed order, and the Parcel constructor
 * reads them back in that same order. set and the copy constructor copy everything, the id
 * included. reset clears everything except the id. isParameterReallyChanged compares only the
 * fields that change the picture, so two objects with different ids but equal settings count as
 * unchanged.
 */
package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The edit settings of one photo: the texture and overlay chosen in the filter panel and the
 * adjustments of the full adjustment panel (each -100..100, 0 leaves the photo as it is).
 */
public class Parameter implements Parcelable {
    /**
     * Source of ids for the parameters of a collage's photos.
     */
    public static AtomicInteger uniqueId = new AtomicInteger();

    /**
     * Identifies the photo's parameter, not its look: reset keeps it and isParameterReallyChanged
     * ignores it.
     */
    public int id;
    public int selectedTextureIndex;
    public int selectedOverlayIndex;
    /**
     * Nothing in this class clamps the adjustments, so callers must keep them in -100..100.
     */
    public int brightness;
    public int contrast;
    public int saturation;
    public int warmth;
    public int hue;

    public Parameter() {
    }

    /**
     * All fields are ints, so the copy is independent: later changes to either object never reach
     * the other.
     */
    public Parameter(Parameter other) {
        set(other);
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one order without the other
     * shifts every later value into the wrong field.
     */
    public Parameter(Parcel in) {
        id = in.readInt();
        selectedTextureIndex = in.readInt();
        selectedOverlayIndex = in.readInt();
        brightness = in.readInt();
        contrast = in.readInt();
        saturation = in.readInt();
        warmth = in.readInt();
        hue = in.readInt();
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Copies every setting of other, the id included.
     */
    public void set(Parameter other) {
        id = other.id;
        selectedTextureIndex = other.selectedTextureIndex;
        selectedOverlayIndex = other.selectedOverlayIndex;
        brightness = other.brightness;
        contrast = other.contrast;
        saturation = other.saturation;
        warmth = other.warmth;
        hue = other.hue;
    }

    /**
     * No texture, no overlay, every adjustment at 0; the id stays.
     */
    public void reset() {
        selectedTextureIndex = 0;
        selectedOverlayIndex = 0;
        brightness = 0;
        contrast = 0;
        saturation = 0;
        warmth = 0;
        hue = 0;
    }

    /**
     * True when a setting that changes the picture differs from other's; the id does not count.
     */
    public boolean isParameterReallyChanged(Parameter other) {
        return selectedTextureIndex != other.selectedTextureIndex
                || selectedOverlayIndex != other.selectedOverlayIndex
                || brightness != other.brightness
                || contrast != other.contrast
                || saturation != other.saturation
                || warmth != other.warmth
                || hue != other.hue;
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(selectedTextureIndex);
        dest.writeInt(selectedOverlayIndex);
        dest.writeInt(brightness);
        dest.writeInt(contrast);
        dest.writeInt(saturation);
        dest.writeInt(warmth);
        dest.writeInt(hue);
    }

    /**
     * Required by Parcelable so the platform can rebuild a Parameter, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
