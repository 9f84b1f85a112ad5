// Stand-in for the AnyTime framework's client base class (outside code): one client of the app's
// AnyTime connection, owned by an activity or a broadcast receiver. Requests go out through
// onAnyTimeSend; answers and server events come back through onAnyTime.
package axis.anytime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import axis.anytime.service.piAnyTimeService;

public class piAxisAnyTime
{
    public interface OnAnyTimeEventListener
    {
        void onAnyTime(Message msg);
    }

    protected Activity m_pActivity = null;
    protected BroadcastReceiver m_pBroadcastReceiver = null;
    protected piAnyTimeService m_pService = null;

    private final String packageName;
    private final String mainClassName;
    private final String receiverClassName;

    public piAxisAnyTime(Activity activity, piAnyTimeService service, String packageName, String mainActivityName, String receiverName)
    {
        this(service, packageName, mainActivityName, receiverName);
        m_pActivity = activity;
    }

    public piAxisAnyTime(BroadcastReceiver receiver, piAnyTimeService service, String packageName, String mainActivityName, String receiverName)
    {
        this(service, packageName, mainActivityName, receiverName);
        m_pBroadcastReceiver = receiver;
    }

    private piAxisAnyTime(piAnyTimeService service, String packageName, String mainActivityName, String receiverName)
    {
        this.packageName = packageName;
        this.mainClassName = mainActivityName;
        this.receiverClassName = receiverName;
        m_pService = service;
        if (service != null)
        {
            service.attach(this);
        }
    }

    /** An answer or server event; by default handed to the owning activity when it listens. */
    public void onAnyTime(Message msg)
    {
        if (m_pActivity instanceof OnAnyTimeEventListener)
        {
            ((OnAnyTimeEventListener) m_pActivity).onAnyTime(msg);
        }
    }

    /** Hooks for subclasses that keep the badge count. */
    public void onPushBadgeAdd()
    {
    }

    public void onPushBadgeClear()
    {
    }

    /** Hook for subclasses that turn a push ({"searchKey":..,"PushData":..}) into a notification. */
    public void showNotification(String sPushInfo, Context context)
    {
    }

    public String getMainPackageName()
    {
        return packageName;
    }

    public String getMainClassName()
    {
        return mainClassName;
    }

    public String getReceiverClassName()
    {
        return receiverClassName;
    }

    /** Shows the count on the launcher icon, for launchers that take the badge broadcast. */
    public void setPushBadge(int count)
    {
        if (m_pService == null)
        {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", mainClassName);
        m_pService.getContext().sendBroadcast(intent);
    }

    /** Sends a request (what = request flags, obj = JSON text) to the AnyTime server. */
    public void onAnyTimeSend(Message msg)
    {
        if (m_pService != null)
        {
            m_pService.send(this, msg);
        }
    }

    /** Leaves the connection: no more answers or events reach this client. */
    public void release()
    {
        if (m_pService != null)
        {
            m_pService.detach(this);
        }
    }
}
