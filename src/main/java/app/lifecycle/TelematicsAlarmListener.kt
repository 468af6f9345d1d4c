/*
 * Receives telematics alarm registration results and alarm events. Registration outcomes are only
 * logged. Each event is logged, then turned into a localized alert naming the rule, the event
 * label and the event time in the device's default time zone. That alert is played as an
 * announcement notification with a fixed conversation id and the largest possible time-to-live.
 */
package app.lifecycle

import android.text.TextUtils
import com.talvolia.R
import com.talvolia.common.BWApplication
import com.talvolia.messaging.twilio.TwilioNotificationReceiver
import com.mivaren.apis.listeners.TLTelematicsAlarmListener
import com.mivaren.apis.objects.TLTelematicsAlarmRule
import com.mivaren.apis.objects.TLTelematicsEvent
import com.mivaren.apis.util.TLDiag
import app.core.MultiTypeHandler
import app.notification.PushMessage
import app.ui4.DateFormatter
import kotlin.jvm.internal.i_2
import java.util.TimeZone

class TelematicsAlarmListener(val app: BWApplication) : TLTelematicsAlarmListener {
    override fun RegisterSucceeded() {
        TLDiag.d("BWApplication", "startTelematicsListener OK")
    }

    override fun RegisterFailed(code: Int) {
        TLDiag.d("BWApplication", "startTelematicsListener KO: $code")
    }

    override fun OnEvent(event: TLTelematicsEvent, rule: TLTelematicsAlarmRule) {
        TLDiag.d("BWApplication",
            ("Got telematics alarm: "
                    + event.TripId() + ", "
                    + event.Time() + ", "
                    + event.Duration() + ", "
                    + "rule" + ":"
                    + rule.Name() + "/" + rule.Id()))

        val res = app.getResources()
        val message = res.getString(
            R.string.Alarm_was_triggered,
            rule.Name(), event.Label(),
            DateFormatter.formatTime(
                app.getApplicationContext(),
                event.Time(),
                TimeZone.getDefault()))

        // Both AudioFile() calls expect the rule to return an audio file object.
        val audioUrl = rule.AudioFile()
            .Url()
        val audioTitle = rule.AudioFile()
            .Title()
        val pushMessage = PushMessage()
        pushMessage.announcement = true
        pushMessage.conversationSid = "AlarmChannelSid"
        pushMessage.title = message
        pushMessage.ttl = Long.MAX_VALUE
        // The rule's sound is used only when both its URL and its title are non-empty. Otherwise
        // null is passed and no custom sound is attached.
        TwilioNotificationReceiver.playNotificationSound(app.getApplicationContext(), if (TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(
                audioTitle)) null else MultiTypeHandler(9, audioUrl, audioTitle), pushMessage, app.getString(R.string.Telematics_alarm))
    }
}
