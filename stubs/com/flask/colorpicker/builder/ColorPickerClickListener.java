/*
 * Stand-in for the flask colour picker's ColorPickerClickListener (not served by any registry
 * here): receives the chosen colour and all colours the dialog showed.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
