/*
 * Turns corner points into a timed path and replays it on a view as MotionEvents: one down, one
 * move per point, then an up at the last point. After that, one second of main-looper time passes,
 * so delayed work such as gesture recognition finishes before the test checks results. dots maps
 * Lock9View dot numbers to centres with the same formula the view uses.
 */
package com.ixvotec.lockscreen;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GesturePoint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

/** Draws on the app's views with real touch events, as a finger does. */
final class Drawing {

    // A path through the corners, 10 points a side.
    static ArrayList<GesturePoint> points(float[][] corners) {
        ArrayList<GesturePoint> pts = new ArrayList<>();
        long t = SystemClock.uptimeMillis();
        // The first corner adds only itself (s = 10). Each later corner adds 10 points along the
        // segment from the previous corner, so 4 corners give 1 + 3 * 10 = 31 points.
        for (int i = 0; i < corners.length; i++)
            for (int s = (i == 0 ? 10 : 1); s <= 10; s++) {
                float[] a = corners[Math.max(i - 1, 0)], b = corners[i];
                // Timestamps advance 10 ms per point, starting from now.
                pts.add(new GesturePoint(a[0] + (b[0] - a[0]) * s / 10, a[1] + (b[1] - a[1]) * s / 10, t + pts.size() * 10));
            }
        return pts;
    }

    static void draw(View v, float[][] corners) {
        ArrayList<GesturePoint> pts = points(corners);
        GesturePoint first = pts.get(0), last = pts.get(pts.size() - 1);
        // Every event shares the first point's time as its down time, as one continuous touch
        // does.
        for (GesturePoint p : pts)
            v.dispatchTouchEvent(obtain(first.timestamp, p.timestamp, p == first ? ACTION_DOWN : ACTION_MOVE, p.x, p.y, 0));
        // The up repeats the last point, so the finger lifts where the path ended.
        v.dispatchTouchEvent(obtain(first.timestamp, last.timestamp, ACTION_UP, last.x, last.y, 0));
        // The gesture overlay reports the gesture about 0.6 s after the lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // The centres of a Lock9View's dots, numbered 1 to 9 row by row.
    static float[][] dots(View p, int... d) {
        float[][] c = new float[d.length][];
        // Converts 1-based numbers to 0-based dots. Dot 5 on a 300 x 600 view lands at (150, 300).
        for (int i = 0; i < d.length; i++)
            c[i] = new float[] {p.getWidth() * ((d[i] - 1) % 3 * 2 + 1) / 6f, p.getHeight() * ((d[i] - 1) / 3 * 2 + 1) / 6f};
        return c;
    }
}
