/*
 * Paints a scaled background image on a SurfaceView in RGB_565 format, once per surface creation,
 * because the draw thread stops after the first frame it posts. setWeatherStatus loads a rain or
 * snow image and seeds grains with random positions, speeds and sideways drift. A separate
 * movement thread class advances those grains every 50 ms while isRunning holds. isRunning is set
 * true on surface creation and false after the first posted frame or on destruction.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixvitro.simplelib.tools.LogTools;

import java.util.Random;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.utils.AppHelper;

public class WeatherSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int WEATHER_RAIN = 0;
    public static final int WEATHER_SNOW = 1;

    /**
     * Size levels act as multipliers: speed is size times 5, so a grain moves 5 px per step when
     * small and 10 when big.
     */
    public static final int WEATHER_SMALL = 1;
    public static final int WEATHER_BIG = 2;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Number of grains seeded and moved; it must match the length of grains.
     */
    private int snowGroupCount = 10;  //雪花组个数
    private Grain[] grains;
    private Context mContext;
    private float screenHeight;   //屏幕高度
    private float screenWidth;    //屏幕宽度
    private Bitmap[] bitmapSnows;  //雪花图标
    private Bitmap bitmapBackground;  //背景
    private static Random random = new Random();  //随机数
    private RectF rectF;
    private Paint mPaint;
    private boolean isRunning = true;  //是否运行
    private Bitmap weatherBitmap;

    public WeatherSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public WeatherSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        bitmapSnows = new Bitmap[5];
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.RGB_565);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViewSize();  //设置画布宽高

        // The background fills the full width and the top 60 percent of the display height, as set
        // by initViewSize.
        rectF = new RectF(0,0,screenWidth,screenHeight);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

    }

    public void setWeatherStatus(String status) {
        int state = WEATHER_SNOW;
        int size = WEATHER_SMALL;
        // Text containing 雨 picks rain, and any other text picks snow. 暴雨 or 大雨, or 暴雪 or 大雪,
        // raises the count from 10 to 20 and the size to big, so 大雪 gives 20 big snow grains.
        if (status.contains("雨")) {
            state = WEATHER_RAIN;
            snowGroupCount = 10;
            size = WEATHER_SMALL;
            if (status.contains("暴雨") || status.contains("大雨")) {
                snowGroupCount = 20;
                size = WEATHER_BIG;
            }
        } else {  //雪花
            state = WEATHER_SNOW;
            snowGroupCount = 10;
            size = WEATHER_SMALL;
            if (status.contains("暴雪") || status.contains("大雪")) {
                snowGroupCount = 20;
                size = WEATHER_BIG;
            }
        }

        loadWeatherImage(state);
        initSnow(size);

    }

    //设置画布宽高
    private void initViewSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Only the display metrics are used, not the view's measured size.
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeight = (float) (metrics.heightPixels*0.6);
        screenWidth = metrics.widthPixels;
    }

    //加载雪花图片
    public void loadWeatherImage(int state) {
        // Both states share one background; a state other than the two constants keeps the
        // previous grain image.
        bitmapBackground  = AppHelper.readBitMap(mContext, R.drawable.bg_rain, 2);
        switch (state){
            case WEATHER_RAIN:  //rain
                weatherBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_rain1);
                break;
            case WEATHER_SNOW:  //snow
                weatherBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_snow1);
                break;
        }
    }

    //初始化雪花
    private void initSnow(int size) {
        grains = new Grain[snowGroupCount];
        //随机产生每个雪花的位置和水平偏移量
        for (int i = 0; i < snowGroupCount; i++) {
            float startPointX = random.nextFloat() * screenWidth; //随机产生每个雪花的x坐标
            final float startPointY = random.nextFloat() * screenHeight; //随机产生每个雪花的y坐标
            // Drift lies in (-1, 1] for small size and (-3, 1] for big; for example, a random 0.5
            // with big size gives -1, a slow drift to the left.
            final float offset = 1 - random.nextFloat()*2*size;  //水平偏移量
            grains[i] = new Grain(weatherBitmap, startPointX, startPointY, size*5, offset);
        }
    }

    //画背景
    public void drawSnow(Canvas canvas) {
        //背景
        canvas.drawBitmap(bitmapBackground, null, rectF, mPaint);

    }

    //下落逻辑控制
    private void SnowDown(Grain tempGrain) {
        // Only passing the right or bottom edge recycles a grain to the top at a new random x; a
        // grain drifting past the left edge keeps moving.
        if (tempGrain.x > screenWidth || tempGrain.y > screenHeight) {
            tempGrain.y = 0;
            tempGrain.x = random.nextFloat() * screenWidth;  //随机生成下落点
        }
        // Moves after any reset, so a recycled grain starts one step below the top.
        tempGrain.x += tempGrain.offset;
        tempGrain.y += tempGrain.speed;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isRunning = true;
        // Each creation starts a new draw thread, so the background is painted again after the
        // surface is recreated.
        new DrawThread().start();  //开始
        LogTools.d("surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isRunning = false;  //停止
        LogTools.d("surfaceDestroyed");
    }

    //绘制独立线程，画面绘制成功一次后停止
    private class DrawThread extends Thread {
        @Override
        public void run() {

            while (isRunning) {
                long start = System.currentTimeMillis();  //monitor
                Canvas canvas = null;
                try {
                    canvas = mSurfaceHolder.lockCanvas();
                    // lockCanvas can return null, and the loop then retries at once without
                    // waiting.
                    if (canvas != null) {
                        drawSnow(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                        // Stopping only after a posted canvas makes this a single-frame draw.
                        isRunning = false;
                    }
                }
            }

        }
    }

    //雪花组下落线程
    private class DownThread extends Thread {
        @Override
        public void run() {

            while (isRunning) {
                for (int i = 0; i < snowGroupCount; i++) {
                    // Reads grains and snowGroupCount, so setWeatherStatus must have run before
                    // this thread starts.
                    SnowDown(grains[i]);
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Only logs; no drawing state changes.
     */
    public void onResume() {
        LogTools.d("WeatherSurfaceView onResume");
    }

    public void onStop() {
        LogTools.d("WeatherSurfaceView onStop");
    }
}
