/*
 * Top-level object Gson builds from the ads file; it wraps the list of entries.
 */
package com.photo.frame.model;

import java.util.ArrayList;

/**
 * The file ads.json: {"arrayAds": [ {Ads}, ... ]}. The list is null when the key is missing.
 */
public class AdsResponse {
    private ArrayList<Ads> arrayAds;

    public ArrayList<Ads> getArrayAds() {
        return arrayAds;
    }
}
