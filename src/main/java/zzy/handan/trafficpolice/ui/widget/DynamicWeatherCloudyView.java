/*
 * Animates two cloud images drifting left to right across the view, wrapping back to the left
 * edge. init loads the bitmaps with start positions and speeds, creates a Handler and calls move,
 * which starts a background thread if the view is visible. That thread advances each x every 100
 * ms and posts a message so the Handler calls invalidate, and onDraw paints the bitmaps at their
 * current positions. The running flag is static and shared by all instances, so stop ends every
 * loop and move sets it again.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvitro.simplelib.tools.LogTools;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.utils.AppHelper;

public class DynamicWeatherCloudyView extends View implements Runnable{

    private CloudBitmap[] cloudBitmaps;
    /**
     * Volatile so the loop thread sees a change made by stop from another thread.
     */
    private static volatile boolean IsRunning=true;
    private final int sleepTime=100;//暂停100毫秒
    private Handler handler;

    public DynamicWeatherCloudyView(Context context) {
        super(context);
        init(context);
    }

    public DynamicWeatherCloudyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicWeatherCloudyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化动态云朵
     * @param context
     */
    public void init(Context context){ // 初始化移动的云
        cloudBitmaps = new CloudBitmap[2];
        // Arguments are bitmap, start x, y and pixels moved per tick; negative x starts the cloud
        // off the left side.
        cloudBitmaps[0]=new CloudBitmap(readBitMap(context,R.drawable.yjjc_h_a2),-200,50,2);
        cloudBitmaps[1]=new CloudBitmap(readBitMap(context,R.drawable.yjjc_h_a4),-460,100,3);
        // This Handler binds to the looper of the thread calling init, so invalidate runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
        move();
    }

    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 uses 2 bytes per pixel and has no alpha channel; sample size 1 keeps full size.
        return AppHelper.readBitMap(context, resId, 1);
    }

    /**
     * 开启动画效果
     */
    public void move() {
        // Animation starts only if the view is visible when move is called.
        if (getVisibility()==View.VISIBLE) {
            LogTools.i("天气动态显示");
            IsRunning = true; // 打开标记位
            Thread thread = new Thread(this); // 创建线程
            thread.start(); // 启动线程
        }
    }
    public void stop(){
        IsRunning=false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < cloudBitmaps.length; i++) {
            canvas.drawBitmap(cloudBitmaps[i].bitmap, cloudBitmaps[i].x, cloudBitmaps[i].y, null);
        }
    }

    @Override
    public void run() {
        while (IsRunning) {
            for (int i = 0; i < cloudBitmaps.length; i++) {
                // Past the right edge a cloud restarts its own width left of zero: a 300-pixel
                // cloud at speed 2 goes to -300, then -298.
                if (cloudBitmaps[i].x > this.getWidth())
                    cloudBitmaps[i].x = -cloudBitmaps[i].bitmap.getWidth();
                cloudBitmaps[i].x = cloudBitmaps[i].x + cloudBitmaps[i].moveSpeed;
                // x changes on the background thread; the message hands the redraw to the
                // handler's thread, once per cloud each tick.
                handler.sendMessage(handler.obtainMessage());
            }
            try {
                // About ten ticks a second, so the first cloud moves roughly 20 pixels a second
                // and the second 30.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One cloud: its bitmap, mutable position and horizontal step per tick.
     */
    class CloudBitmap{

        Bitmap bitmap;
        int x;
        int y;
        int moveSpeed;

        CloudBitmap(Bitmap bitmap,int x,int y,int moveSpeed){
            this.bitmap=bitmap;
            this.x=x;
            this.y=y;
            this.moveSpeed=moveSpeed;
        }

    }
}
