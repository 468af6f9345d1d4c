/*
 * A cancellation token holding a target and an integer kind. On cancel() it hands the target to
 * one of five static helpers, chosen by kind.
 */
package com.twilio.conversations;

import com.twilio.conversations.content.ContentClientExtensionsKt;
import com.twilio.conversations.extensions.MediaClientExtensionsKt;

import kotlinx.coroutines.c1_2;
import kotlinx.coroutines.s1_2;

public final class d_2 implements CancellationToken {

    public final int a;
    public final c1_2 b;

    /**
     * Kind is not checked here. For example, kind 3 makes cancel() call
     * ContentClientExtensionsKt.a with the target.
     */
    public d_2(s1_2 target, int kind) {
        this.a = kind;
        this.b = target;
    }

    // The kind selects which owner's cancel helper is run for the target
    @Override
    public final void cancel() {
        switch (a) {
            case 0:
                MessageImpl.a(b);
                break;
            case 1:
                MessageImpl.b(b);
                break;
            case 2:
                Messages.UnsentMessageImpl.a(b);
                break;
            case 3:
                ContentClientExtensionsKt.a(b);
                break;
            // Any kind outside 0 to 3, negatives included, reaches the media helper.
            default:
                MediaClientExtensionsKt.a(b);
        }
    }
}
