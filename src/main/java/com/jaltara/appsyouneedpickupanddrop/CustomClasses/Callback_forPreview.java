/*
 * Declares a callback asking its implementer to preview the image at a type and position.
 */
package com.jaltara.appsyouneedpickupanddrop.CustomClasses;

public interface Callback_forPreview {

    void setPreview(int imageType, int position);
}
