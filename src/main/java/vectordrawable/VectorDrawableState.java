/*
 * Shared constant state for VectorDrawableCompat instances, holding the vector renderer, tint
 * settings and bitmap cache fields. Both newDrawable variants build a VectorDrawableCompat on this
 * same state and ignore the resources. The copy constructor gives the new state its own copy of
 * the renderer.
 */
package vectordrawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VectorDrawableState extends Drawable.ConstantState {
	public int changingConfigurations;
	/** Renderer holding the vector tree */
	public VPathRenderer vectorRenderer;
	public Paint tintPaint;
	public ColorStateList tintList;
	public PorterDuff.Mode tintMode;
	public boolean autoMirrored;

	public ColorStateList tint = null;
	public PorterDuff.Mode defaultTintMode = VectorDrawableCompat.DEFAULT_TINT_MODE;
	public boolean allowCaching;
	public int cachedIndex;
	public Bitmap cachedBitmap;
	public boolean bitmapDirty;

	public VectorDrawableState(@Nullable final VectorDrawableState that) {
		if (that != null) {
			changingConfigurations = that.changingConfigurations;
			// Copy the renderer and its paints
			vectorRenderer = new VPathRenderer(that.vectorRenderer);
			// The renderer's copy constructor leaves its paints unset, so the existing paints are
			// copied here and the two states do not share Paint objects.
			if (that.vectorRenderer.fillPaint != null) {
				vectorRenderer.fillPaint = new Paint(that.vectorRenderer.fillPaint);
			}
			if (that.vectorRenderer.strokePaint != null) {
				vectorRenderer.strokePaint = new Paint(that.vectorRenderer.strokePaint);
			}
			// Only tint, default tint mode and auto mirroring carry over; tint paint, tint list,
			// tint mode and the caching fields start at their defaults.
			tint = that.tint;
			defaultTintMode = that.defaultTintMode;
			autoMirrored = that.autoMirrored;
		}
	}

	@NonNull
	@Override
	public Drawable newDrawable() {
		return new VectorDrawableCompat(this);
	}

	@Nullable
	@Override
	public Drawable newDrawable(@Nullable final Resources res) {
		return new VectorDrawableCompat(this);
	}

	@Override
	public int getChangingConfigurations() {
		return changingConfigurations;
	}

	public VectorDrawableState() {
		vectorRenderer = new VPathRenderer();
	}
}
