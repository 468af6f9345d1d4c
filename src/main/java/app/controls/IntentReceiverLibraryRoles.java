package app.controls;

/*
 * Lines moved verbatim out of IntentReceiver.java: the AutoNightModeManager/zxing (kind 0) and WorkManager proxy (kind 1) receiver roles.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
final class IntentReceiverLibraryRoles {
            case 0:
                ((ReceiverRegistration) target).onBroadcast();
                return;
            case 1:
                // This branch rejects a null context or intent before handing the intent on. The
                // other branches test the intent themselves.
                Checks.checkNotNullParameter(context, "context");
                Checks.checkNotNullParameter(intent, "intent");
                ((BroadcastHandler) target).onIntent(intent);
                return;

                        if (application.updateTask != null) {
                            application.handler.removeCallbacks(application.updateTask);
                            application.updateTask = null;
}
