package com.mivaren.internal.motion;

import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.mivaren.internal.EngineManager;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The SDK's activity-recognition receiver (manifest): Google's recognitions it hears while the engine is down. */
@RunWith(AppTestRunner.class)
public class ActivityRecognitionServiceTest {

    /** A recognition of driving (IN_VEHICLE, confidence 90) brings monitoring back after the process died. */
    @Test
    public void drivingRecognitionBringsMonitoringBack() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        EngineManager.Stop(); // the process died
        ActivityRecognitionResult driving = new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.IN_VEHICLE, 90),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        AppRunner.broadcast(new Intent(ActivityRecognitionService.ACTIVITY_RECOGNITION_ACTION).setPackage(AppRunner.app().getPackageName())
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", driving));
        runner.until("the engine running again", EngineManager::IsRunning);
    }
}
