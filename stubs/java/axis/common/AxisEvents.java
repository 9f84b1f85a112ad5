// Stand-in for the form engine's event types: evArgs carries the slots of an engine message.
package axis.common;

public class AxisEvents {

    public static class evArgs {
        public int m_countObj;
        public Object[] m_obj;

        public evArgs(Object... obj) {
            m_obj = obj;
            m_countObj = obj.length;
        }
    }
}
