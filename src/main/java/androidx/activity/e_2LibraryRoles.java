package androidx.activity;

// Library-internal roles of androidx.activity.e_2, moved here verbatim from e_2.java. No app code
// reaches them: ComponentActivity/ToolbarActionBar/SearchView/Toolbar overflow runnables,
// AutoScrollHelper, LiveData postValue, ProcessLifecycleOwner, Room's InvalidationTracker refresh
// and ViewPager. Kept out of the build (see the README).

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b2_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import app.controls.MenuWindowCallback;
import autoscroll.ScrollerState;
import autoscroll.SwipeScrollLoop;
import autoscroll.ViewOffsetHelper;
import builders.IntArraySet;
import app.gms.CameraFactory;
import cameraupdate.CameraUpdateHandle;
import collections.EmptySet;
import app.core.CursorUtil;
import common.MapHandle;
import drawable.DrawableHolder;
import dynamic.ObjectHandle;
import dynamic.ObjectHandleStub;
import holders.RecyclerHolder;
import intrinsics.Checks;
import ipc.MapsServiceProxy;
import mapcallbacks.CallbackStub;
import mapdelegate.MapDelegateProxy;
import markers.CameraMapDelegate;
import menu.MenuBuilderCompat;
import parceling.MarkerDelegateProxy;
import parceling.ParcelUtil;
import preconditions.ArgumentChecks;
import requests.PendingRequest;
import room.InvalidationObserver;
import room.InvalidationRoom;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import views.ViewAnimationCompat;
import app.tasks.ViewCompatState;

final class e_2LibraryRoles {
    final int mTaskId = 0;
    final Object receiver = null;

    /**
     * Runs at most once per pending refresh. The compareAndSet clears the flag, so a later run
     * without a new request returns early.
     */
    private void notifyInvalidatedObservers() {
        Set invalidatedTableIds;

        // Held across the readiness check and the transaction, and released in finally on every
        // path, including errors.
        Lock closeLock = ((InvalidationRoom) this.receiver).database.readWriteLock.readLock();
        Checks.checkExpressionValue(closeLock, "readWriteLock.readLock()");
        closeLock.lock();
        try {
            // Skip when the tracker is not ready, nothing is pending, or the db is in a transaction.
            if (!((InvalidationRoom) this.receiver).isReady()
                    || !((InvalidationRoom) this.receiver).pendingRefresh.compareAndSet(true, false)
                    || ((InvalidationRoom) this.receiver).database.getOpenHelper().getWritableDatabase().inTransaction()) {
                return;
            }
            SupportSQLiteDatabase writableDatabase = ((InvalidationRoom) this.receiver).database.getOpenHelper().getWritableDatabase();
            // Reading the log and resetting it share one transaction, so both commit together.
            writableDatabase.beginTransaction();
            try {
                invalidatedTableIds = collectInvalidatedTableIds();

                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        } catch (IllegalStateException e) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
            invalidatedTableIds = EmptySet.EMPTY;
        } catch (SQLiteException e2) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2);
            invalidatedTableIds = EmptySet.EMPTY;
        } finally {
            closeLock.unlock();
        }

        // Observers are called after the database lock is released, with the observer map's
        // monitor held while iterating.
        if (!invalidatedTableIds.isEmpty()) {
            InvalidationRoom invalidationRoom = (InvalidationRoom) this.receiver;
            synchronized (invalidationRoom.observers) {
                Iterator it = invalidationRoom.observers.iterator();
                while (it.hasNext()) {
                    ((InvalidationObserver) ((Map.Entry) it.next()).getValue()).onInvalidated(invalidatedTableIds);
                }
            }
        }
    }

	/**
	 * Collects the ids in column 0 of every log row marked invalidated. The reset statement runs
	 * only when some are found. Expected to run inside the caller's transaction.
	 */
	public final IntArraySet collectInvalidatedTableIds() {
		InvalidationRoom invalidationRoom = (InvalidationRoom) this.receiver;
		IntArraySet invalidatedTableIds = new IntArraySet();
		Cursor query = invalidationRoom.database.query(new SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
		try {
			while (query.moveToNext()) {
				invalidatedTableIds.add(query.getInt(0));
			}
		} catch (Throwable e) {
			try {
				throw e;
			} finally {
				// The cursor is closed on this error path and on the normal path below.
				CursorUtil.closeFinally(query, e);
			}
		}
		CursorUtil.closeFinally(query, null);
		CursorUtil.build(invalidatedTableIds);
		if (!invalidatedTableIds.isEmpty()) {
			if (((InvalidationRoom) this.receiver).resultStatement == null) {
				throw new IllegalStateException("Required value was null.".toString());
			}
			SupportSQLiteStatement resultStatement = ((InvalidationRoom) this.receiver).resultStatement;
			if (resultStatement == null) {
				throw new IllegalArgumentException("Required value was null.".toString());
			}
			resultStatement.executeUpdateDelete();
		}
		return invalidatedTableIds;
	}


    public final void run() {
        Object obj = this.receiver;
        switch (this.mTaskId) {
            case 0:
                try {
                    ComponentActivity.access$001((ComponentActivity) obj);
                    return;
                } catch (IllegalStateException e) {
                    // Only the exception with exactly this message is swallowed; any other
                    // IllegalStateException is rethrown.
                    boolean equals = TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState");
                    IllegalStateException illegalStateException = e;
                    if (!equals) {
                        throw illegalStateException;
                    }
                    return;
                }
            case 1:
                MenuWindowCallback windowCallback = (MenuWindowCallback) obj;
                Window.Callback callback = windowCallback.callback;
                Menu menu = windowCallback.getMenu();
                MenuBuilderCompat builder;
                if (menu instanceof MenuBuilderCompat) {
                    builder = (MenuBuilderCompat) menu;
                } else {
                    builder = null;
                }
                if (builder != null) {
                    // The rebuild is batched. endBatch sits in finally, so it runs even if a
                    // callback throws.
                    builder.beginBatch();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        // If either callback returns false, the menu is left empty.
                        menu.clear();
                    }
                    return;
                } finally {
                    if (builder != null) {
                        builder.endBatch();
                    }
                }
            case 2:
                DrawableHolder owner = (DrawableHolder) obj;
                owner.setActive(true);
                owner.invalidateSelf();
                return;
            case 3:
                b2_2 searchView = (b2_2) obj;
                searchView.s = null;
                searchView.drawableStateChanged();
                return;
            case 4:
                Object obj2 = this.receiver;
                ActionMenuView actionMenuView = ((Toolbar) obj2).mMenuView;
                if (actionMenuView != null) {
                    ActionMenuPresenter actionMenuPresenter = actionMenuView.mPresenter;
                    if (actionMenuPresenter != null) {
                        actionMenuPresenter.showOverflowMenu();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                SwipeScrollLoop loop = (SwipeScrollLoop) obj;
                if (loop.running) {
                    if (loop.firstStep) {
                        loop.firstStep = false;
                        ScrollerState scrollerState = loop.scroller;
                        // The first step starts the timing. A stopTime of -1 means no stop has
                        // been requested yet.
                        scrollerState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollerState.stopTime = -1L;
                        scrollerState.lastTime = scrollerState.startTime;
                        scrollerState.initialVelocity = 0.5f;
                    }
                    ScrollerState s = loop.scroller;
                    // Finished once a stop time is set and settleDuration ms have passed since it.
                    boolean z = s.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > s.stopTime + ((long) s.settleDuration);

                    if (z || !loop.shouldContinue()) {
                        loop.running = false;
                        return;
                    }
                    if (loop.cancelPending) {
                        loop.cancelPending = false;

                        // Sent at most once per cancel request, and recycled right after the view
                        // handles it.
                        long time = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(time, time, 3, 0.0f, 0.0f, 0);
                        loop.view.onTouchEvent(obtain);
                        obtain.recycle();
                    }

                    // A lastTime of 0 means start() never ran, so no elapsed time can be measured.
                    if (s.lastTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float interpolate = s.interpolate(currentAnimationTimeMillis);
                    long j = currentAnimationTimeMillis - s.lastTime;
                    s.lastTime = currentAnimationTimeMillis;

                    // The scroll delta is elapsed ms × (4v − 4v²) × scale, where v is the
                    // interpolated value. It is zero at v = 0 and v = 1 and peaks at v = 0.5. For
                    // example, 16 ms at v = 0.5 scrolls 16 × scale pixels.
                    ViewOffsetHelper.scrollBy(loop.offsetHelper, (int) (j * ((interpolate * 4.0f) + ((-4.0f) * interpolate * interpolate)) * s.scale));
                    View view = loop.view;
                    WeakHashMap weakHashMap = ViewCompatState.viewStates;
                    // Reposts itself every animation frame until running is cleared.
                    ViewAnimationCompat.postOnAnimation(view, this);
                    return;
                }
                return;
            case 6:
                Object obj3 = this.receiver;
                ((RecyclerHolder) obj3).selectPosition(0);
                return;
            case 7:
                LiveData dataHolder = (LiveData) obj;
                Object pendingValue;
                // The pending value is taken and reset to NOT_SET under the data lock; setValue
                // runs outside it.
                synchronized (dataHolder.mDataLock) {
                    pendingValue = dataHolder.mPendingData;
                    dataHolder.mPendingData = LiveData.NOT_SET;
                }
                dataHolder.setValue(pendingValue);
                return;
            case 8:
                ProcessLifecycleOwner owner2 = (ProcessLifecycleOwner) obj;

                // Pause is sent only when no activity is resumed. Stop is sent only when none is
                // started and pause was already sent, so stop never comes before pause.
                if (owner2.mResumedCounter == 0) {
                    owner2.mPauseSent = true;
                    owner2.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner2.mStartedCounter == 0 && owner2.mPauseSent) {
                    owner2.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner2.mStopSent = true;
                }
                return;
            case 9:
                notifyInvalidatedObservers();
                return;
            case 10:
                ViewPager pager = (ViewPager) obj;
                pager.setScrollState(0);
                pager.populate();
                return;
        }
    }
}
