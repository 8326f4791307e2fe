/*
 * Value object for one web app's extras, compared and hashed over url, launchMode, appToLaunch and
 * extraFlags, with a null field equal only to null. Only the url can change after construction.
 */
package com.solmetro.launcher.webapp;

/**
 * Data object for holding the extras of the item in "get a list of web apps" response.
 *
 */
@SuppressWarnings("unused")
public class WebAppExtras {

    private String url;
    private int launchMode;
    private String appToLaunch;
    private int extraFlags;

    public WebAppExtras(String url, int launchMode, String appToLaunch, int extraFlags) {
        this.url = url;
        this.launchMode = launchMode;
        this.appToLaunch = appToLaunch;
        this.extraFlags = extraFlags;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    /**
     * Changing url changes equals and hashCode, so an instance already stored in a hash-based
     * collection can no longer be found there.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getAppToLaunch() {
        return appToLaunch;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        WebAppExtras that = (WebAppExtras) object;

        if (launchMode != that.launchMode) {
            return false;
        }
        if (extraFlags != that.extraFlags) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        return appToLaunch != null ? appToLaunch.equals(that.appToLaunch) : that.appToLaunch == null;

    }

    @Override
    public int hashCode() {
        // Combines the four fields in a 31-multiplier chain, using 0 for null strings, so equal
        // objects hash alike.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + launchMode;
        result = 31 * result + (appToLaunch != null ? appToLaunch.hashCode() : 0);
        result = 31 * result + extraFlags;
        return result;
    }

    @Override
    public String toString() {
        // launchMode and extraFlags are left out of the text, so two unequal extras can print the
        // same.
        return "WebAppExtras{" +
                "url='" + url + '\'' +
                ", appToLaunch='" + appToLaunch + '\'' +
                '}';
    }
}
