// Stand-in for the form engine's wizard interface (the host's handle on the engine).
package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

public interface piAxisWizard {

    interface OnWizardEventListener {
        void OnWizard(Message msg);

        // Asked before each message; true keeps the message from OnWizard.
        boolean filterWizardEvent(piAxisWizard wizard);
    }

    void trigger(int viewId, String method, String arg);

    Object navigateAxis(int kind, int code, Object data, int p1, int p2);

    void sendPacket(String tr, int key, byte[] data, int len, int p1, int p2);

    void setWizardLayout(int layout);

    void createWizard(ViewGroup root, Rect rect);

    void createLandscapeWizard(ViewGroup root, Rect rect);

    void deleteLandscapeWizard();

    void deleteWizard();

    void setOnWizardEventListener(OnWizardEventListener listener);

    boolean attachForm(int viewId, String form, int type);

    int createPopup(int kind, int mode, int type, String form, Rect rect);

    int createView(Rect rect);

    void closeView(int viewId);

    void closePopup(int viewId);
}
