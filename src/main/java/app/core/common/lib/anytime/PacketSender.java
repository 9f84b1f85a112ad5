package app.core.common.lib.anytime;

import android.content.Context;

import axis.core.define.piAxisWizard;

/**
 * Binds the engine that sends the packets to the connection sequence that asks for them.
 */
public class PacketSender {
    private final Context context;
    private final piAxisWizard wizard;
    private final AnyTimeManager manager;

    public PacketSender(Context context, piAxisWizard wizard, AnyTimeManager manager) {
        this.context = context;
        this.wizard = wizard;
        this.manager = manager;
    }
}
