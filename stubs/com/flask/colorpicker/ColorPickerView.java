/*
 * Stand-in for the flask colour picker's ColorPickerView (not served by any registry here): only
 * the wheel types the builder takes.
 */
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
