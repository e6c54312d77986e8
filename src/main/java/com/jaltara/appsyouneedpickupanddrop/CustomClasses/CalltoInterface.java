/*
 * Declares a callback that takes an image type together with an image name.
 */
package com.jaltara.appsyouneedpickupanddrop.CustomClasses;

public interface CalltoInterface {

    void setOnVisiblity(int imageType, String imageName);

}
