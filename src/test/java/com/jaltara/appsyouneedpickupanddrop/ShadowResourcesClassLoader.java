package com.jaltara.appsyouneedpickupanddrop;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Resources made without a class loader load class-named drawables (the ProgressDialog spinner)
 * through the system class loader, whose copy of android-all (on the class path as provided) is
 * not Robolectric's; this hands them the sandbox's loader instead.
 */
@Implements(Resources.class)
public class ShadowResourcesClassLoader {
    @RealObject
    Resources realResources;
    private DrawableInflater drawableInflater;

    @Implementation
    public DrawableInflater getDrawableInflater() {
        // Resources.class is the sandbox's copy, so its loader finds the sandbox's drawable
        // classes. The inflater is made once per Resources and then reused.
        if (drawableInflater == null) {
            drawableInflater = new DrawableInflater(realResources, Resources.class.getClassLoader());
        }
        return drawableInflater;
    }
}
