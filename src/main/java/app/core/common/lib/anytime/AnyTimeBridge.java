package app.core.common.lib.anytime;

import axis.core.define.piAxisWizard;
import kr.co.cyvero.stockpoint.main.MainActivity;

/**
 * The app's link to the servers through the engine. Connecting binds an engine and runs the
 * connection sequence again (AnyTimeManager 52); disconnecting drops the queued steps and leaves
 * the sequence waiting (53), and the engine's messages are held back until the next connect.
 */
public class AnyTimeBridge {
    // Chooses the newer variant wherever the app has two (connection, billing flow).
    public static boolean useSecondary;

    private piAxisWizard wizard;
    private boolean closed;

    public void connectPrimary(piAxisWizard wizard) {
        connect(wizard, false);
    }

    // As connectPrimary, but first drops the steps already queued.
    public void connectSecondary(piAxisWizard wizard) {
        connect(wizard, true);
    }

    private void connect(piAxisWizard wizard, boolean fresh) {
        this.wizard = wizard;
        closed = false;
        AnyTimeManager manager = MainActivity.getPushService();
        if (manager != null) {
            if (fresh)
                manager.getController().clear();
            manager.getController().sendEvent(52, 0, null);
        }
    }

    public void disconnect() {
        closed = true;
        AnyTimeManager manager = MainActivity.getPushService();
        if (manager != null) {
            manager.getController().clear();
            manager.getController().sendEvent(53, 0, null);
        }
    }

    // True (hold the message back) while disconnected.
    public boolean filterDefault(piAxisWizard wizard) {
        return closed;
    }

    // Also holds back messages of an engine other than the one connected.
    public boolean filterExtended(piAxisWizard wizard) {
        return closed || (this.wizard != null && wizard != this.wizard);
    }

    // Bytes out on the connected engine's link (as the login packet goes); nothing while disconnected.
    public void send(byte[] data) {
        if (!closed && wizard != null && data != null)
            wizard.navigateAxis(1, 2, data, data.length, 0);
    }
}
