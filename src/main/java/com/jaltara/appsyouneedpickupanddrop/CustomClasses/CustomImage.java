/*
 * Plain holder for one image slot: an internal name, a label to show, and either a drawable or a
 * Uri for its picture. It has only setters and getters, and no field is required or validated.
 */
package com.jaltara.appsyouneedpickupanddrop.CustomClasses;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class CustomImage {

    private String imageName;
    private Drawable imageDrawble;
    /**
     * Null until a picture is set, and the adapter then loads this Uri instead of the add icon.
     */
    private Uri imageUri;
    private String visibleName;


    public String getVisibleName() {
        return visibleName;
    }

    public void setVisibleName(String visibleName) {
        this.visibleName = visibleName;
    }

    public Drawable getImageDrawble() {
        return imageDrawble;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageDrawble(Drawable imageDrawble) {
        this.imageDrawble = imageDrawble;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
