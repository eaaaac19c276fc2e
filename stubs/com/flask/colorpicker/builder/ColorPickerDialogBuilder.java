/*
 * Stand-in for the flask colour picker's ColorPickerDialogBuilder (not served by any registry
 * here): a dialog of `density` colour swatches spread over the hue circle. A tap selects a swatch;
 * the positive button hands the selected colour and all shown colours to its listener.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final GridLayout swatches;
    private int density = 10;
    private int selectedColor;
    private Integer[] colors;

    private ColorPickerDialogBuilder(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
        swatches = new GridLayout(context);
        swatches.setColumnCount(6);
        builder.setView(swatches);
    }

    public static ColorPickerDialogBuilder with(Context context, int theme) {
        return new ColorPickerDialogBuilder(context, theme);
    }

    /**
     * The wheel type is ignored here, while the real builder uses it to choose how its colour
     * wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /**
     * Does nothing in this stub, which has no sliders; the real builder uses it to hide its
     * lightness and alpha sliders.
     */
    public ColorPickerDialogBuilder noSliders() {
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selectedColor, colors));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        colors = new Integer[density];
        int size = (int) (48 * swatches.getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(swatches.getContext());
            swatch.setBackgroundColor(colors[i]);
            swatch.setAlpha(i == 0 ? 1f : 0.4f);
            swatch.setOnClickListener(this::select);
            swatches.addView(swatch, size, size);
        }
        selectedColor = colors[0];
        return builder.create();
    }

    private void select(View swatch) {
        for (int i = 0; i < swatches.getChildCount(); i++) {
            swatches.getChildAt(i).setAlpha(swatches.getChildAt(i) == swatch ? 1f : 0.4f);
        }
        selectedColor = colors[swatches.indexOfChild(swatch)];
    }
}
