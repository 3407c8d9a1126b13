// Replacement for the material design library's switch: a check box that shows the state, while a
// tap on it is handed to the row that holds it, whose listener flips it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * Extends CheckBox, whereas the library's Switch is a custom layout view.
 */
public class Switch extends CheckBox {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCheck() {
        return isChecked();
    }

    @Override
    public boolean performClick() {
        return ((View) getParent()).performClick();
    }
}
