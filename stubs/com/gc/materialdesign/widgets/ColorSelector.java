// Replacement for the material design library's colour dialog: red, green and blue sliders start
// from the given colour, and OK hands the colour set to the listener.
package com.gc.materialdesign.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Wraps an AlertDialog instead of extending Dialog as the library class does, so callers get only
 * the constructor and show().
 */
public class ColorSelector {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    int color;
    final AlertDialog dialog;

    public ColorSelector(Context context, int color, final OnColorSelectedListener onColorSelectedListener) {
        this.color = color;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        for (int shift = 16; shift >= 0; shift -= 8) {
            final int channel = shift;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress((color >> channel) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ColorSelector.this.color = (ColorSelector.this.color & ~(0xFF << channel)) | (progress << channel);
                    preview.setBackgroundColor(ColorSelector.this.color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onColorSelectedListener.onColorSelected(ColorSelector.this.color);
                    }
                })
                .setNegativeButton("Cancel", null).create();
    }

    public void show() {
        dialog.show();
    }
}
