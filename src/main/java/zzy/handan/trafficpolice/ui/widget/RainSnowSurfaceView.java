/*
 * Animates falling rain or snow images over a scaled background on a SurfaceView that is drawn
 * from its own thread. setWeatherStatus reads the weather text, loads the matching image and seeds
 * the grains. surfaceCreated starts the draw thread only if grains exist, so the status must be
 * set before the surface appears. Each frame draws every grain and then moves it straight down;
 * the volatile isRunning flag ends the loop.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.ixvitro.simplelib.tools.LogTools;

import java.util.Random;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.utils.AppHelper;

public class RainSnowSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int WEATHER_RAIN = 0;
    public static final int WEATHER_SNOW = 1;

    /**
     * Size levels double as speed factors: speed is size times 4, so a grain moves 8 px per frame
     * when small and 16 when big.
     */
    public static final int WEATHER_SMALL = 2;
    public static final int WEATHER_BIG = 4;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Number of grains created and drawn; it must match the length of grains.
     */
    private int snowCount = 10;  //雪花个数
    private Grain[] grains;
    private Context mContext;
    private int screenHeight;   //屏幕高度
    private int screenWidth;    //屏幕宽度
    private Bitmap bitmapSnow;  //雪花图标
    private Bitmap bitmapBackground;  //背景
    private static Random random;  //随机数
    private RectF rectF;
    private Paint mPaint;
    /**
     * Volatile because the UI thread clears it while the draw thread reads it.
     */
    private volatile boolean isRunning = true;  //是否运行

    public RainSnowSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public RainSnowSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RainSnowSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        initViewSize();  //设置画布宽高

        random = new Random();
        // The background target covers the full width and the top 60 percent of the display
        // height.
        rectF = new RectF(0,0,screenWidth,screenHeight);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    /**
     * Text containing 雨 selects rain, and any other text selects snow. 暴雨 or 大雨, or 暴雪 or 大雪 for
     * snow, raises the count from 10 to 20 and the size to big, so 小雨 gives 10 small rain grains.
     */
    public void setWeatherStatus(String status) {
        int state = WEATHER_SNOW;
        int size = WEATHER_SMALL;
        if (status.contains("雨")) {
            state = WEATHER_RAIN;
            snowCount = 10;
            size = WEATHER_SMALL;
            if (status.contains("暴雨") || status.contains("大雨")) {
                snowCount = 20;
                size = WEATHER_BIG;
            }
        } else {  //雪花
            state = WEATHER_SNOW;
            snowCount = 10;
            size = WEATHER_SMALL;
            if (status.contains("暴雪") || status.contains("大雪")) {
                snowCount = 20;
                size = WEATHER_BIG;
            }
        }

        loadWeatherImage(state, size);
        initSnow(size);

    }

    //设置画布宽高
    private void initViewSize() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // If no window manager is returned, both sizes stay 0, and seeding grains later would fail
        // because nextInt needs a positive bound.
        if (wm != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display defaultDisplay = wm.getDefaultDisplay();
            defaultDisplay.getMetrics(metrics);
            screenHeight = (int) (metrics.heightPixels*0.6);
            screenWidth = metrics.widthPixels;
        }
    }

    //加载雪花图片
    public void loadWeatherImage(int state, int size) {
        // Both states share one background. Each call decodes new bitmaps, and a state other than
        // the two constants leaves the grain image as it was.
        bitmapBackground  = AppHelper.readBitMap(mContext, R.drawable.bg_rain, 1);
        switch (state){
            case WEATHER_RAIN:
                if (size == WEATHER_BIG) {
                    //雨
                    bitmapSnow = BitmapFactory.decodeResource(getResources(), R.drawable.img_rain4);
                } else {
                    bitmapSnow = BitmapFactory.decodeResource(getResources(), R.drawable.img_rain2);
                }
                break;
            case WEATHER_SNOW:
                if (size == WEATHER_BIG) {
                    //雪
                    bitmapSnow = BitmapFactory.decodeResource(getResources(), R.drawable.img_snow4);
                } else {
                    bitmapSnow = BitmapFactory.decodeResource(getResources(), R.drawable.img_snow2);
                }
                break;
        }
    }

    //初始化雪花
    private void initSnow(int size) {
        grains = new Grain[snowCount];
        //随机产生每个雪花的位置
        for (int i = 0; i < snowCount; i++) {
            float startPointX = random.nextInt(screenWidth) + 1; //随机产生每个雪花的x坐标
            final float startPointY = random.nextInt(screenHeight) + 1; //随机产生每个雪花的y坐标
            final float speed = size*4.0f;
            grains[i] = new Grain(bitmapSnow, startPointX, startPointY, speed, 0);
        }
    }

    //画雪花
    public void drawSnow(Canvas canvas) {
        //背景
        canvas.drawBitmap(bitmapBackground, null, rectF, mPaint);
        for (int i = 0; i < snowCount; i++) {
            Grain tempGrain = grains[i];   //每个雪花实例
            // Grains are drawn at their current position and then moved, so each move shows on the
            // next frame.
            canvas.drawBitmap(tempGrain.bitmap, tempGrain.x, tempGrain.y, mPaint);
            //每移动完一次雪花，重新调整位置
            SnowDown(tempGrain);
        }

    }

    //逻辑控制
    private void SnowDown(Grain tempGrain) {
        // A grain is recycled once it passes the right edge or comes within 20 px of the bottom;
        // with a height of 1200, y 1184 resets to 0 and moves to 8 at small speed in the same
        // call.
        if (tempGrain.x > screenWidth || tempGrain.y > screenHeight-20) {
            tempGrain.y = 0;
            tempGrain.x = random.nextFloat() * screenWidth;  //随机生成下落点
        }
        tempGrain.y += tempGrain.speed;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isRunning = true;
        LogTools.d("surfaceCreated");
        // Without grains there is nothing to draw, so no thread is started, and a later
        // setWeatherStatus call does not start one.
        if (grains != null) {
            new DrawThread().start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The draw loop sees this on its next check and exits; each surface creation starts a
        // fresh thread.
        isRunning = false;  //停止
        LogTools.d("surfaceDestroyed");
    }

    //绘制雪花独立线程
    private class DrawThread extends Thread {
        /**
         * Loop: lock the surface, draw one frame, post it, then sleep 50 ms (about 20 frames per
         * second). Exceptions are logged, a still locked canvas is posted, and the loop continues
         * after the same sleep.
         */
        @Override
        public void run() {

            while (isRunning) {
                Canvas canvas = null;
                try {
                    canvas = mSurfaceHolder.lockCanvas();
                    drawSnow(canvas);
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                    // Cleared so that the catch block does not post the same canvas a second time.
                    canvas = null;
                    sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (canvas != null) {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                    SystemClock.sleep(50);
                }
            }

        }
    }

}
