/*
 * Lets the user draw freehand strokes into an offscreen bitmap that can be cleared or saved as a
 * PNG. Touches build a Path of quadratic segments and notify an optional callback, and onDraw
 * shows the bitmap and then paints the current path into it. The bitmap is created on the first
 * size change, so drawing, clearing and saving need the view to be laid out first.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyDrawView extends View {

    private Canvas mCanvas;
    private Paint mPaint;
    private Path mPath;
    private static final int MIN_SLOP = 5;//最小滑动量
    /**
     * Holds every stroke drawn so far, and is replaced by an empty one on each size change.
     */
    private Bitmap mBufferBitmap;//缓冲的画布
    private float preX, preY;
    private TouchCallback mTouchCallback;

    public MyDrawView(Context context) {
        super(context);
        init(context);
    }

    public MyDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        //设置笔触为圆形
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        //画笔设成圆弧状
        mPaint.setPathEffect(new CornerPathEffect(50f));
        //画笔宽度
        mPaint.setStrokeWidth(20);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBufferBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);//清空画布颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //将前面已经画过得显示出来
        canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        // Painting after the copy means the newest segment appears on the next redraw, and strokes
        // stay in the bitmap once the path is reset.
        mCanvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchCallback != null) mTouchCallback.touch();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Earlier strokes survive the reset because they are already in the buffer bitmap.
                mPath.reset();//重置
                mPath.moveTo(x, y);
                preX = x;
                preY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates, so a 5.9 px move counts as 5 and is ignored, while a move
                // from (100,100) to (106,102) gives dx 6 and adds a segment.
                int dx = (int) Math.abs(x - preX);
                int dy = (int) Math.abs(y - preY);
                if (dx > MIN_SLOP || dy > MIN_SLOP) {
                    // The last accepted point is the control point, and skipped moves leave preX
                    // and preY unchanged.
                    mPath.quadTo(preX, preY, x, y);
                    preX = x;
                    preY = y;
                }
                break;
        }
        invalidate();
        return true;
    }

    public interface TouchCallback {
        void touch();
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.mTouchCallback = touchCallback;
    }

    /**
     * 清除所有轨迹
     */
    public void clear() {
        mPath.reset();
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public void saveToImage(String savePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(savePath));
            // Failures are only printed, so the method returns normally whether or not the file
            // was written.
            mBufferBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
