/*
 * Declares a callback that receives a selected index together with a string value.
 */
package com.jaltara.appsyouneedpickupanddrop.CustomClasses;

public interface CallbackInterface {

    public void onHandleSelection(int index,String value);
}
