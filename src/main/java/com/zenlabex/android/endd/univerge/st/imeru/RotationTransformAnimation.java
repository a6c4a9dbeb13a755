/*
 * View animation that rotates a view in 3D about one axis while moving it along the depth axis.
 * initialize creates the Camera. applyTransformation then runs for each frame: it interpolates the
 * angle, sets the camera depth, copies the camera matrix into the transformation, and shifts that
 * matrix so the rotation happens about the pivot. setAxis chooses the axis; any value other than 1
 * or 2 means the X axis.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 回転アニメーション処理.
 * 
 */
public class RotationTransformAnimation extends Animation {
	/**
	 * 基準点x.
	 */
	private final float unusedStartX = 0F;
	/**
	 * 基準点y.
	 */
	private final float unusedStartY = 0F;
	
	/**
	 * 回転軸.(0は横軸、1は縦軸、2はz軸)
	 */
	private int axis = 0;
	/**
	 * 回転開始角度.
	 */
	private final float fromDegrees;
	/**
	 * 回転終了角度.
	 */
	private final float toDegrees;
	/**
	 * 回転軸中心x.
	 */
	private final float pivotX;
	/**
	 * 回転軸中心y.
	 */
	private final float pivotY;
	/**
	 * z軸変化値.
	 */
	private final float depth;
	/**
	 * 逆処理判定フラグ.
	 */
	private final boolean reverse;
	/**
	 * camera.
	 */
	private Camera camera;

	/**
	 * 回転アニメーション角度変換クラス.
	 * 
	 * @param fromDegrees
	 *            角度開始値(degrees)
	 * @param toDegrees
	 *            角度終了値(degrees)
	 * @param pivotX
	 *            回転軸X
	 * @param pivotY
	 *            回転軸Y
	 * @param depth
	 *            スクリーンからのカメラの距離
	 * @param reverse
	 *            逆処理判定フラグ
	 */
	public RotationTransformAnimation(final float fromDegrees,
			final float toDegrees, final float pivotX, final float pivotY,
			final float depth, final boolean reverse) {
		super();
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.reverse = reverse;
	}
	
	/**
	 * 回転軸を設定する.
	 * 
	 * @param axis 回転軸
	 */
	public void setAxis(final int axis) {
		this.axis = axis;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime,
			final Transformation transformation) {
		final Matrix matrix = transformation.getMatrix();

		// save and restore bracket each frame's translate and rotate, so they do not build up on
		// the shared Camera across frames.
		camera.save();
		// With reverse, depth goes from 0 up to depth as time runs from 0 to 1; without it, depth
		// goes from depth down to 0. For example, depth 300 at time 0.25 gives 75 when reversed
		// and 225 otherwise.
		if (reverse) {
			camera.translate(0F, 0F, depth * interpolatedTime);
		} else {
			camera.translate(0F, 0F, depth * (1.0f - interpolatedTime));
		}
		// The angle is linear between the two limits: from 0 to 90, time 0.5 gives 45.
		final float degrees = fromDegrees + ((toDegrees - fromDegrees) *
				interpolatedTime);
		switch (axis) {
		case 1: // Y axis
			camera.rotateY(degrees);
			break;
		case 2: // Z axis
			camera.rotateZ(degrees);
			break;
		default: // X axis
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();

		// preTranslate moves the pivot to the origin before the camera transform, and
		// postTranslate moves it back, so the view rotates about (pivotX, pivotY) and not its
		// top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation depends on initialize having run
		// first.
		camera = new Camera();
	}
}
