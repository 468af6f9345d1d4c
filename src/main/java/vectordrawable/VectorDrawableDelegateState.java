/*
 * Wraps a platform drawable's constant state and hands out VectorDrawableCompat wrappers around
 * fresh drawables made by it. Each newDrawable variant passes its resources and theme through to
 * the delegate and casts the result to VectorDrawable, so the delegate must produce one. Theme and
 * configuration queries are forwarded unchanged.
 */
package vectordrawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VectorDrawableDelegateState extends Drawable.ConstantState {
	@NonNull
	public final Drawable.ConstantState delegateState;

	public VectorDrawableDelegateState(@NonNull final Drawable.ConstantState state) {
		delegateState = state;
	}

	@NonNull
	@Override
	public Drawable newDrawable() {
		VectorDrawableWrapper wrapper = new VectorDrawableCompat();
		// The wrapper is created empty and filled here, so each variant must set vectorDrawable
		// before returning it.
		wrapper.vectorDrawable = (VectorDrawable) (delegateState.newDrawable());
		return wrapper;
	}

	@NonNull
	@Override
	public Drawable newDrawable(@NonNull final Resources res) {
		VectorDrawableWrapper wrapper = new VectorDrawableCompat();
		wrapper.vectorDrawable = (VectorDrawable) (delegateState.newDrawable(res));
		return wrapper;
	}

	@NonNull
	@Override
	public Drawable newDrawable(@NonNull final Resources res, @Nullable final Resources.Theme theme) {
		VectorDrawableWrapper wrapper = new VectorDrawableCompat();
		wrapper.vectorDrawable = (VectorDrawable) (delegateState.newDrawable(res, theme));
		return wrapper;
	}

	@Override
	public boolean canApplyTheme() {
		return delegateState.canApplyTheme();
	}

	@Override
	public int getChangingConfigurations() {
		return delegateState.getChangingConfigurations();
	}
}
