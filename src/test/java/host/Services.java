package host;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The system's binding of services, which Robolectric leaves to the test: a bind to a service of
 * the app (of whichever of its processes, all in this JVM) creates it if it is not running and
 * hands the connection the binder of its onBind, as Android does. {@link AppHost} keeps the
 * service with the ones that the app started.
 */
@Implements(Instrumentation.class)
public class Services extends ShadowInstrumentation {

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        AppHost host = AppHost.running;
        android.content.ComponentName name = host == null ? null : host.component(intent);
        IBinder binder = name == null ? null : host.bind(name, intent);
        return binder == null ? super.getServiceConnectionDataWrapper(intent) : new ServiceConnectionDataWrapper(name, binder);
    }
}
