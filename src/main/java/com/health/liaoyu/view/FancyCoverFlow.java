/*
 * A Gallery that gives its children a cover-flow look. For each child, the offset of its center
 * from the gallery's center becomes an effect strength from -1 to 1. That strength blends alpha,
 * saturation, rotation about the Y axis and scale between full values and the "unselected" values.
 * Only a CoverFlowAdapter is accepted, each child is cast to FancyCoverFlowItemWrapper so its
 * saturation can be set, and changes to the reflection settings make the adapter rebuild its
 * views.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.health.liaoyu.R;

public class FancyCoverFlow extends Gallery {
	private Camera camera;
	private int maxRotation;
	private float scaleDownGravity;
	private int actionDistance;
	private float unselectedAlpha;
	private float unselectedSaturation;
	private float unselectedScale;
	private float reflectionRatio = 0.4f;
	private int reflectionGap = 20;
	private boolean reflectionEnabled = false;
	
	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// These defaults do not last, because readCoverFlowAttrs below replaces both with the
		// attribute values or its own defaults of 45 and 1.0.
		maxRotation = 75;
		scaleDownGravity = 0.5f;
		
		initCamera();
		readCoverFlowAttrs(attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		maxRotation = 75;
		scaleDownGravity = 0.5f;
		
		initCamera();
		readCoverFlowAttrs(attrs);
	}
	
	private void initCamera() {
		camera = new Camera();
		
		setSpacing(0);
	}
	
	private void readCoverFlowAttrs(AttributeSet attrs) {
		TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		// Integer.MAX_VALUE means no distance was set, and the transformation then works the
		// distance out from the widths.
		actionDistance = arr.getInteger(0, Integer.MAX_VALUE);
		scaleDownGravity = arr.getFloat(2, 1.0f);
		maxRotation = arr.getInteger(1, 45);
		unselectedAlpha = arr.getFloat(3, 0.3f);
		unselectedSaturation = arr.getFloat(4, 0.0f);
		unselectedScale = arr.getFloat(5, 0.75f);
	}
	
	public float getReflectionRatio() {
		return reflectionRatio;
	}

	public void setReflectionRatio(float reflectionRatio) {
		// Accepts values in (0, 0.5], so 0.5 passes and 0 throws.
		if (reflectionRatio <= 0.0f || reflectionRatio > 0.5f) {
			throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, 0.5]");
		}
		
		this.reflectionRatio = reflectionRatio;
		if (getAdapter() != null) {
			((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	public int getReflectionGap() {
		return reflectionGap;
	}

	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
		if (getAdapter() != null) {
			((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
		if (getAdapter() != null) {
			((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// A null adapter also fails this check and throws.
		if (!(adapter instanceof CoverFlowAdapter)) {
			throw new ClassCastException("" + FancyCoverFlow.class.getSimpleName() + 
					" only works in conjunction with a " + CoverFlowAdapter.class.getSimpleName());
		}
		
		super.setAdapter(adapter);
	}

	public int getMaxRotation() {
		return maxRotation;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public float getUnselectedAlpha() {
		return unselectedAlpha;
	}
	
	public float getUnselectedScale() {
		return unselectedScale;
	}
	
	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public float getScaleDownGravity() {
		return scaleDownGravity;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public int getActionDistance() {
		return actionDistance;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}
	
	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// Stores the alpha in the Gallery too, as well as here, where getChildStaticTransformation
		// reads it.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public float getUnselectedSaturation() {
		return unselectedSaturation;
	}
	
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}
	
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// This cast fails for any child that is not a FancyCoverFlowItemWrapper.
		FancyCoverFlowItemWrapper item = (FancyCoverFlowItemWrapper)child;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			item.invalidate();
		}
		
		int coverFlowWidth = getWidth();
		int coverFlowCenter = coverFlowWidth / 2;
		int childWidth = item.getWidth();
		int childHeight = item.getHeight();
		int childCenter = item.getLeft() + childWidth / 2;
		
		int distance = childCenter - coverFlowCenter;
		
		// effect strength of the child's offset from the center, clamped to [-1, 1]
		float scale = (actionDistance == Integer.MAX_VALUE) ? (int) ((coverFlowWidth + childWidth) / 2.0f) : actionDistance;
		// Take a gallery 1080 wide, a child 300 wide and no actionDistance: scale is 690. A child
		// centered at 885 is 345 from the center, which gives 0.5. A child 690 or more from the
		// center is clamped to 1.
		float effectScale = Math.max(-1.0f, Math.min(1.0f, 1.0f / scale * distance));
		
		// Clearing resets alpha and the matrix, so nothing from the previous frame builds up.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		
		// alpha
		if (unselectedAlpha != 1) {
			float deltaAlpha = unselectedAlpha - 1;
			// Alpha blends from 1 at the center to unselectedAlpha at full strength. With 0.3 and
			// an effectScale of 0.5, it is 0.65.
			t.setAlpha((1 + deltaAlpha * Math.abs(effectScale)));
		}
		
		// saturation
		if (unselectedSaturation != 1) {
			float sat = 1 + (unselectedSaturation - 1) * Math.abs(effectScale);
			item.setSaturation(sat);
		}
		
		final Matrix matrix = t.getMatrix();
		
		// Apply rotation
		if (maxRotation != 0) {
			// Children to the right of center turn by a negative angle and those to the left by a
			// positive one. With 45 and 0.5, the angle is -22, because the cast truncates -22.5.
			int rotationAngle = (int) -(effectScale * maxRotation);
			camera.save();
			camera.rotateY(rotationAngle);
			camera.getMatrix(matrix);
			camera.restore();
		}

		// scale
		if (unselectedScale != 1) {
			// With an unselectedScale of 0.75 and an effectScale of 0.5, s is 0.875.
			float s = 1 + (unselectedScale - 1) * Math.abs(effectScale);
			float centerX = childWidth / 2.0f;
			// scaleDownGravity sets the pivot as a fraction of the child's height: 0.5 is the
			// middle and 1.0 the bottom edge.
			float centerY = childHeight * scaleDownGravity;

			// Translating before and after the scale makes it happen about (centerX, centerY), on
			// top of any camera rotation already in the matrix.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postScale(s, s);
			matrix.postTranslate(centerX, centerY);
		}

		// Returning true tells the Gallery to apply the transformation.
		return true;
	}

	/**
	 * LayoutParams for the children of the cover flow.
	 */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
