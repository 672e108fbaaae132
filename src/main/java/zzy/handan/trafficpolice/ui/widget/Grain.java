/*
 * A plain mutable holder with public fields and no logic; whatever draws the grains moves them by
 * changing x and y in place.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.graphics.Bitmap;

/**
 * One falling rain drop / snow flake: its sprite, position, fall speed and sideways drift per frame.
 */
public class Grain {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float speed;
    public float offset;

    public Grain(Bitmap bitmap, float x, float y, float speed, float offset) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.offset = offset;
    }
}
