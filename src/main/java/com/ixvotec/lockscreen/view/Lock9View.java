/*
 * onTouchEvent records the finger position and the joined dots as indexes 0 to 8. onDraw draws
 * lines between joined dots in order, then a line from the last dot to the finger, then all nine
 * dots, green once joined. Dot centres and the hit radius are computed from the current view size,
 * so hit tests and drawing agree at any size.
 */
package com.ixvotec.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 dot pattern. Dragging across the dots joins each one once, in order; lifting the finger
 * hands the joined dots' numbers (1 to 9, row by row) to the CallBack and clears the drawing.
 */
public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    /**
     * May be null; a lift then only clears the drawing.
     */
    CallBack callBack;
    final List<Integer> joined = new ArrayList<Integer>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last finger position, used as the loose end of the line being dragged.
     */
    float touchX, touchY;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    float dotX(int dot) {
        // The column is dot % 3, placed at odd sixths of the width. On a 300-wide view, dot 4
        // (column 1) sits at 300 * 3 / 6 = 150.
        return getWidth() * (dot % 3 * 2 + 1) / 6f;
    }

    float dotY(int dot) {
        // The row is dot / 3. On a 600-high view, dot 7 (row 2) sits at 600 * 5 / 6 = 500.
        return getHeight() * (dot / 3 * 2 + 1) / 6f;
    }

    float radius() {
        // A touch within a tenth of the shorter side joins a dot: 30 px on a 300 x 600 view.
        // Circles are drawn at half this radius.
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                joined.clear();
            // There is no break above: a down clears the list and then falls through to the move
            // hit test, so a dot under the first touch joins at once.
            case MotionEvent.ACTION_MOVE:
                for (int dot = 0; dot < 9; dot++) {
                    // contains keeps each dot to one entry. Dots are tested only at event points,
                    // so a fast drag that skips over a dot between two events does not join it.
                    if (!joined.contains(dot) && Math.hypot(touchX - dotX(dot), touchY - dotY(dot)) < radius()) {
                        joined.add(dot);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder password = new StringBuilder();
                for (int dot : joined) {
                    // Index 0 becomes digit 1, so the top row gives "123". With no dots joined,
                    // the result is "".
                    password.append(dot + 1);
                }
                // The list is cleared before the callback runs, so the callback finds the view
                // already reset.
                joined.clear();
                if (callBack != null) {
                    callBack.onFinish(password.toString());
                }
                break;
        }
        // Redraws after every event, including actions the switch ignores.
        invalidate();
        // Returning true claims the touch, so the moves and the lift keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        for (int i = 1; i < joined.size(); i++) {
            canvas.drawLine(dotX(joined.get(i - 1)), dotY(joined.get(i - 1)), dotX(joined.get(i)), dotY(joined.get(i)), paint);
        }
        if (!joined.isEmpty()) {
            int last = joined.get(joined.size() - 1);
            // The loose line follows the finger until the lift clears the list.
            canvas.drawLine(dotX(last), dotY(last), touchX, touchY, paint);
        }
        for (int dot = 0; dot < 9; dot++) {
            paint.setColor(joined.contains(dot) ? Color.GREEN : Color.LTGRAY);
            canvas.drawCircle(dotX(dot), dotY(dot), radius() / 2, paint);
        }
    }
}
