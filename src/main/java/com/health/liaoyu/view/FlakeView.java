package com.health.liaoyu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.health.liaoyu.R;
import com.health.liaoyu.SurpriseActivity;
import com.health.liaoyu.utils.BitmapUtils;

import java.util.ArrayList;

// A view that displays falling, rotating ribbon bitmaps. An internal animator
// moves the ribbons on every frame and invalidates the view so they are redrawn.
public class FlakeView extends View {

	private Context context;

	private int numFlakes = 0;
	ArrayList<Flake> flakes = new ArrayList<Flake>();
	Bitmap ribbon;
	private Bitmap blueRibbon;
	private Bitmap greenRibbon;
	ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
	long lastFrameTime, fpsStartTime;
	int frameCount = 0;
	float fps = 0;
	Paint paint;
	Matrix matrix = new Matrix();

	String fpsText = "";
	String numFlakesText = "";

	public int getNumFlakes() {
		return numFlakes;
	}

	private void setNumFlakes(int numFlakes) {
		this.numFlakes = numFlakes;
		numFlakesText = "numFlakes: " + this.numFlakes;
	}

	public FlakeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void initView() {
		ribbon = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon);
		blueRibbon = BitmapUtils.tintBitmap(context, R.drawable.ribbon, Color.BLUE);
		greenRibbon = BitmapUtils.tintBitmap(context, R.drawable.ribbon, Color.GREEN);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		// Animator that drives the ribbons. On every update the ribbons are
		// moved by the time elapsed since the previous frame.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Calculate the time elapsed. We'll use this time to determine how far
				// to move each ribbon.
				long nowTime = System.currentTimeMillis();
				// The elapsed time is wall-clock time since the last update, not the animator's
				// fraction. lastFrameTime must be reset just before start, or the first frame
				// jumps. Example: a 16 ms gap gives 0.016 s, so a speed of 200 moves 3.2 px.
				float secs = (float) (nowTime - lastFrameTime) / 1000f;
				lastFrameTime = nowTime;


				// Now update each ribbon's properties
				for (int i = 0; i < numFlakes; ++i) {
					Flake flake = flakes.get(i);
					flake.y += (flake.speed * secs);
					if (flake.y > getHeight()) {
						// A ribbon that passes the bottom restarts one bitmap height above the
						// top, so it slides back in instead of appearing at once.
						flake.y = 0 - flake.height;
					}
					flake.rotation += (flake.rotationSpeed * secs);
				}
				// Force ourselves to be invalidated so that we draw the ribbons
				// in their new locations
				invalidate();
			}
		});
		// The 0..1 value is never read, so the duration only sets the repeat cycle. Movement speed
		// does not depend on it.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
	}

	public void addFlakes(int num) {
		for (int i = 0; i < num; ++i) {
			flakes.add(Flake.createFlake(getWidth(), ribbon));
			flakes.add(Flake.createFlake(getWidth(), blueRibbon));
			flakes.add(Flake.createFlake(getWidth(), greenRibbon));
		}
		setNumFlakes(numFlakes + num * 3);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// Whenever we change size, clear the ribbons and add new ones
		// for the new size
		flakes.clear();

		// This must be zeroed before addFlakes, which adds to the current count.
		numFlakes = 0;
		// This runs after super.onSizeChanged, so getWidth() already returns the new width for
		// placing ribbons.
		addFlakes(20);

		// Stop any existing animation and start a new one
		animator.cancel();
		// Both clocks restart together, so the first movement delta and the first fps window are
		// measured from the restart.
		lastFrameTime = fpsStartTime = System.currentTimeMillis();
		frameCount = 0;
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw each ribbon, translating and rotating as necessary
		for (int i = 0; i < numFlakes; ++i) {
			Flake flake = flakes.get(i);
			// These steps rotate about the bitmap centre: move the centre to the origin, rotate,
			// then move it back and offset by the position.
			matrix.setTranslate(-flake.width / 2, -flake.height / 2);
			matrix.postRotate(flake.rotation);
			matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
			canvas.drawBitmap(flake.bitmap, matrix, null);
		}

		// Increment frame counter and calculate FPS if enough time has passed
		frameCount++;
		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - fpsStartTime;
		if (deltaTime > 1000) {
			// Example: 60 frames in 1200 ms gives 60 / 1.2 = 50 fps.
			fps = (float) frameCount / ((float) deltaTime / 1000f);
			fpsText = "fps: " + fps;
			fpsStartTime = nowTime;
			frameCount = 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored and the size always comes from SurpriseActivity's screen
		// fields.
		setMeasuredDimension(SurpriseActivity.screenWidth, SurpriseActivity.screenHeight); // 设置成view 的高度和宽度
	}

	public void stopAnimation() {
		animator.cancel();
	}


	public void startAnimation() {
		animator.start();
	}
}
