/*
 * Draws a tree of vector groups and paths onto a canvas, scaling viewport coordinates to the
 * requested pixel size. drawGroup walks the tree depth first, builds each group's stacked matrix
 * from its parent's, and hands each path to drawPath. drawPath builds a Path from the nodes and
 * applies trimming. It then either clips the canvas or fills and strokes the path with lazily
 * created paints. The scratch paths, matrix, path measure and paints are reused for every path, so
 * one renderer must not draw on two threads at once.
 */
package vectordrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import collection.UserListMap;
import graphics.PathNode;

/**
 * Renders a tree of vector groups and paths (VClipPath, VFullPath and VGroup) to a canvas.
 */
public final class VPathRenderer {
	/* Root of the group tree */
	public final VGroup rootGroup;

	/** Maps target names to their objects */
	public final UserListMap targetsByName = new UserListMap();

	public float baseWidth = 0;
	public float baseHeight = 0;
	public float viewportWidth = 0;
	public float viewportHeight = 0;

	/** Root alpha, 0~255 */
	public int rootAlpha = 255;

	/** Root name (or null if not set) */
	public String rootName = null;

	public Boolean allowCaching = null;

	/* Variables below are scratch objects reused while drawing, to save allocation time. */
	public final Path renderPath;
	public final Path fillPath;
	public final Matrix tempMatrix = new Matrix();
	public static final Matrix IDENTITY_MATRIX = new Matrix();

	public PathMeasure pathMeasure;

	public Paint fillPaint;
	public Paint strokePaint;

	public VPathRenderer() {
		rootGroup = new VGroup();

		renderPath = new Path();
		fillPath = new Path();
	}

	/** Copy constructor */
	public VPathRenderer(final VPathRenderer that) {
		// Copy root group
		rootGroup = new VGroup(that.rootGroup, targetsByName);

		renderPath = new Path(that.renderPath);
		fillPath = new Path(that.fillPath);

		baseWidth = that.baseWidth;
		baseHeight = that.baseHeight;
		viewportWidth = that.viewportWidth;
		viewportHeight = that.viewportHeight;

		rootAlpha = that.rootAlpha;
		rootName = that.rootName;
		if (that.rootName != null) {
			// The copy's root is registered by name in its own map, the same map that the group
			// copy above received.
			targetsByName.put(that.rootName, this);
		}

		allowCaching = that.allowCaching;
	}

	/** Draws the group and its children recursively. */
	public void drawGroup(@NonNull final VGroup curGroup, @NonNull final Matrix parentStackedMatrix, @NonNull final Canvas canvas, final int w, final int h) {
		// Calculate current group's matrix by preConcat the parent's
		// and the current one.
		curGroup.stackedMatrix.set(parentStackedMatrix);
		// With preConcat, the group's local transform is applied first and then the parent's, so
		// children inherit every ancestor's transform.
		curGroup.stackedMatrix.preConcat(curGroup.localMatrix);

		// Save the current clip information, which is local to this group.
		canvas.save();

		VNode vNode;
		// The save and restore around the children stop clips from this group's clip paths from
		// reaching the group's later siblings. Inside the group, a clip path affects only children
		// drawn after it.
		for (int i = 0; i < curGroup.children.size(); i++) {
			vNode = curGroup.children.get(i);

			if (vNode instanceof VGroup) {
				drawGroup((VGroup) vNode, curGroup.stackedMatrix, canvas, w, h);
			} else if (vNode instanceof VPathBase) {
				drawPath(curGroup, (VPathBase) vNode, canvas, w, h);
			}
		}

		canvas.restore();
	}

	private void drawPath(@NonNull final VGroup vGroup, @NonNull final VPathBase vPath, @NonNull final Canvas canvas, final int w, final int h) {
		// Maps viewport units to pixels: a 24-unit viewport drawn at w 48 gives scaleX 2.
		// tempMatrix then holds the group transform followed by that scale.
		final float scaleX = w / viewportWidth;
		final float scaleY = h / viewportHeight;
		final float minScale = Math.min(scaleX, scaleY);
		final Matrix groupStackedMatrix = vGroup.stackedMatrix;

		tempMatrix.set(groupStackedMatrix);
		tempMatrix.postScale(scaleX, scaleY);

		final float matrixScale = getMatrixScale(groupStackedMatrix);
		if (matrixScale == 0) {
			// When either x or y is scaled to 0, we don't need to draw anything.
			return;
		}

		renderPath.reset();
		final PathNode[] nodes = vPath.nodes;
		if (nodes != null) {
			PathNode.toPath(nodes, renderPath);
		}

		fillPath.reset();

		if (vPath instanceof VClipPath) {
			// Fill type 0 selects winding and any other value selects even-odd; the clip stays in
			// force until the enclosing group's restore.
			fillPath.setFillType(vPath.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
			fillPath.addPath(renderPath, tempMatrix);
			canvas.clipPath(fillPath);
		} else {
			VFullPath fullPath = (VFullPath) vPath;
			// Runs only when the range is not the full 0 to 1. Start and end are shifted by the
			// offset and taken modulo 1. When start lands after end, two segments join across the
			// path's start: start 0.75 and end 0.25 keep 75%–100% and 0%–25% of the length.
			if (fullPath.trimPathStart != 0f || fullPath.trimPathEnd != 1f) {
				float start = (fullPath.trimPathStart + fullPath.trimPathOffset) % 1f;
				float end = (fullPath.trimPathEnd + fullPath.trimPathOffset) % 1f;

				if (pathMeasure == null) {
					pathMeasure = new PathMeasure();
				}
				pathMeasure.setPath(renderPath, false);

				float len = pathMeasure.getLength();
				start = start * len;
				end = end * len;
				renderPath.reset();
				if (start > end) {
					pathMeasure.getSegment(start, len, renderPath, true);
					pathMeasure.getSegment(0f, end, renderPath, true);
				} else {
					pathMeasure.getSegment(start, end, renderPath, true);
				}
				renderPath.rLineTo(0f, 0f);
			}

			// Now apply the transformation
			fillPath.addPath(renderPath, tempMatrix);

			// A fill is drawn only for a shader or a non-zero color value. The paint is shared
			// across paths, so shader, alpha and color filter are reset each time.
			if (fullPath.fillColor.shader != null || fullPath.fillColor.color != 0) {
				if (fillPaint == null) {
					fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					fillPaint.setStyle(Paint.Style.FILL);
				}

				final Paint fillPaint = this.fillPaint;
				if (fullPath.fillColor.shader != null) {
					Shader shader = fullPath.fillColor.shader;
					shader.setLocalMatrix(tempMatrix);
					fillPaint.setShader(shader);
					fillPaint.setAlpha(Math.round(fullPath.fillAlpha * 255f));
				} else {
					fillPaint.setShader(null);
					fillPaint.setAlpha(255);
					fillPaint.setColor(applyAlpha(fullPath.fillColor.color, fullPath.fillAlpha));
				}

				fillPaint.setColorFilter(null);

				fillPath.setFillType(fullPath.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
				canvas.drawPath(fillPath, fillPaint);
			}

			if (fullPath.strokeColor.shader != null || fullPath.strokeColor.color != 0) {
				if (strokePaint == null) {
					strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					strokePaint.setStyle(Paint.Style.STROKE);
				}

				final Paint strokePaint = this.strokePaint;

				// When these are null, the paint keeps the join or cap left by the last stroked
				// path that set one.
				if (fullPath.strokeLineJoin != null) {
					strokePaint.setStrokeJoin(fullPath.strokeLineJoin);
				}

				if (fullPath.strokeLineCap != null) {
					strokePaint.setStrokeCap(fullPath.strokeLineCap);
				}

				strokePaint.setStrokeMiter(fullPath.strokeMiterLimit);

				if (fullPath.strokeColor.shader != null) {
					Shader shader = fullPath.strokeColor.shader;
					shader.setLocalMatrix(tempMatrix);
					strokePaint.setShader(shader);
					strokePaint.setAlpha(Math.round(fullPath.strokeAlpha * 255f));
				} else {
					strokePaint.setShader(null);
					strokePaint.setAlpha(255);
					strokePaint.setColor(applyAlpha(fullPath.strokeColor.color, fullPath.strokeAlpha));
				}

				strokePaint.setColorFilter(null);
				// The path is already in pixels, but the paint's width is not scaled by any
				// matrix, so it is scaled here: width 2 with a matrixScale of 1 and a minScale of
				// 2 becomes 4.
				strokePaint.setStrokeWidth(fullPath.strokeWidth * (matrixScale * minScale));
				canvas.drawPath(fillPath, strokePaint);
			}
		}
	}

	/** Scale factor of the matrix: area of the mapped unit vectors divided by the longer mapped vector. */
	private static float getMatrixScale(final Matrix groupStackedMatrix) {
		// For scale(2,3), the vectors map to (0,3) and (2,0), the cross product is -6 and the
		// longer length is 3, giving 2, the smaller axis scale; a collapsed matrix gives 0.
		float[] unitVectors = {0f, 1f, 1f, 0f};
		groupStackedMatrix.mapVectors(unitVectors);
		float scaleX = (float) Math.hypot(unitVectors[0], unitVectors[1]);
		float scaleY = (float) Math.hypot(unitVectors[2], unitVectors[3]);
		float crossProduct = unitVectors[0] * unitVectors[3] - unitVectors[1] * unitVectors[2];
		float maxScale = Math.max(scaleX, scaleY);
		float matrixScale = 0f;
		if (maxScale > 0f) {
			matrixScale = Math.abs(crossProduct) / maxScale;
		}
		return matrixScale;
	}

	/** Multiplies the color's alpha by the given factor. */
	private static int applyAlpha(final int color, final float alpha) {
		// Keeps the RGB bits and scales the alpha byte: 0x80FF0000 with 0.5 gives alpha 64, so
		// 0x40FF0000; the cast truncates any fraction.
		return color & 0xffffff | (int) (Color.alpha(color) * alpha) << 24;
	}

	/** @returns Alpha value: {@code [0, 1.0]} */
	public float getAlpha() {
		return getRootAlpha() / 255f;
	}

	public void setAlpha(final float alpha) {
		// The cast truncates, so setAlpha(0.5f) stores 127 and getAlpha then returns about 0.498.
		setRootAlpha((int) (alpha * 255));
	}

	public int getRootAlpha() {
		return rootAlpha;
	}

	/** @param alpha {@code [0, 255]} */
	public void setRootAlpha(final int alpha) {
		rootAlpha = alpha;
	}
}
