// Stand-in for the sign-in service: holds the signed-in user's id and id number (set by the login steps).
package axis.services.login;

import android.content.Context;

public class axLogin {
    private static final axLogin shared = new axLogin();

    public String m_user = "";
    public String m_idNo = "";

    public static axLogin sharedService() {
        return shared;
    }

    public void setContext(Context context) {
    }

    public String lu_getidNo() {
        return m_idNo;
    }
}
