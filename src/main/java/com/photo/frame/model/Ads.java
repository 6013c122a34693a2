/*
 * Plain data holder for one promoted app or link; it is filled by Gson from the ads file, and its
 * getters only read the fields.
 */
package com.photo.frame.model;

/**
 * One entry of the app's own cross-promotion list (ads.json): an app or a link with its texts and
 * pictures. The JSON keys are the field names.
 */
public class Ads {
    /**
     * A key missing from the JSON leaves its field null, so callers must check before use.
     */
    private String packageName;
    private String link;
    private String iconLink;
    private String coverLink;
    private String appName;
    private String description;
    private String actionText;

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }
}
