package axis.custom.define;

import java.util.HashSet;

import axis.form.AxisForm;

/**
 * Links a custom object with the form that holds it: the object listens through m_Listener and
 * reaches its form through m_FormInterface.
 */
public class AxisFormInterface {
    public piAxisFormListener m_Listener;
    public AxisForm m_FormInterface;

    private final HashSet<String> m_listeners = new HashSet<String>();

    /**
     * Kinds: "STREAM_LISTENER" (mode 1), "PUSH_LISTENER" (2), "FMEVENT_LISTENER" (3),
     * "RUNMETHOD_LISTENER" (4). Release (5) always reaches the listener.
     */
    public void setListener(String kind) {
        m_listeners.add(kind);
    }

    public boolean hasListener(String kind) {
        return m_listeners.contains(kind);
    }
}
