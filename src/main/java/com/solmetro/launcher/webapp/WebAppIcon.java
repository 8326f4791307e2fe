/*
 * Pairs a web app id with its icon image, kept as an encoded string and never changed after
 * construction.
 */
package com.solmetro.launcher.webapp;

/**
 * Data object for holding the encoded base64 web app icon image.
 *
 */
@SuppressWarnings("unused")
public class WebAppIcon {

    private String webAppId;
    private String encodedImage;

    public WebAppIcon(String webAppId, String encodedImage) {
        this.webAppId = webAppId;
        this.encodedImage = encodedImage;
    }

    public String getWebAppId() {
        return webAppId;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    @Override
    public String toString() {
        // The full encoded image goes into the text, so its length grows with the image size.
        return "WebAppIcon{" +
                "id='" + webAppId + '\'' +
                ", encodedImage='" + encodedImage + '\'' +
                '}';
    }
}
