package app.core.common.lib.anytime;

import android.content.Context;

import axis.core.define.piAxisWizard;

/** Packet sending of the host. The host makes one with its engine and connection sequence; nothing asks more of it yet. */
public class PacketSender {
    public PacketSender(Context context, piAxisWizard wizard, AnyTimeManager manager) {
    }
}
