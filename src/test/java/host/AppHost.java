package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric as the app's host and device: starts the Application named in the manifest and the
 * launcher activity, keeps the main looper running in step with real time, follows every activity
 * the app starts or finishes, runs and binds its services (of all its processes), fires its
 * alarms, touches and keys as the screen does, plays web pages' scripts ({@link CordovaPage}) and
 * Flutter's Dart side ({@link Dart}), holds a gallery ({@link Gallery}), a camera ({@link Camera})
 * and a notification shade ({@link Device}), and shows what the screen holds. Used by
 * {@link Start} and by the tests.
 */
public class AppHost {
    /** The host of this run: the one that the app's windows and services belong to. */
    static AppHost running;
    private final Application app = RuntimeEnvironment.getApplication();
    {
        running = this;
    }
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The running services, whichever of the app's processes they belong to (all in this JVM), by class name. */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.LinkedHashMap<>();
    /** The binder that each bound service handed out, as Android keeps one per service. */
    private final java.util.Map<String, android.os.IBinder> binders = new java.util.HashMap<>();
    /** The intents of binds, which Robolectric also lists as started services: they start none. */
    private final java.util.Set<Intent> binds = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int startId;
    /** The intents the app sent outside itself (the system's installer, settings, browser ...), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the launcher activity, as the home screen would. */
    public AppHost launch() {
        PackageArchives.installSelf(app);
        // the setting that points the app's push at this machine's gateway, in place of the addresses that PushIpManager names
        com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils.addConfigInfo("push_ip_list", System.getProperty("standin.address", "127.0.0.1"));
        // a device's display and clock: frames and count-downs as time passes
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        Camera.install();
        try {
            Gallery.fill();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String maker = System.getProperty("device.maker", "");
        if (!maker.isEmpty()) {   // a phone of that maker, with its push service
            Device.maker(maker);
            Device.pushService(maker);
        }
        // media the app plays (sounds, videos) lasts a second here, as a device would decode it
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(main);
        return run(300);
    }

    /** Opens a vosrouter:// URL from the current screen, or an activity by class name. */
    public AppHost open(String target) throws Exception {
        if (target.contains("://")) {
            UrlRouterManager.getInstance().startActivity(current(), target, null);
        } else {
            current().startActivity(new Intent(app, Class.forName(target)));
        }
        return run(500);
    }

    /** Lets the app run for ms milliseconds of real and looper time, following its activities. */
    public AppHost run(long ms) {
        long end = System.currentTimeMillis() + ms;
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            // the main thread runs its due messages one by one while the clock moves with real time,
            // as on a device (a message that re-posts itself until its time is up ends)
            long slice = System.currentTimeMillis() + 50;
            clock();
            while (!main.isIdle() && System.currentTimeMillis() < slice) {
                main.runOneTask();
                clock();
            }
            follow();
            alarms();
            frame();
            focus();
            try {
                Thread.sleep(main.isIdle() ? 20 : 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return this;
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    private long clockSet = System.currentTimeMillis();

    /** Moves the app's clock (SystemClock) on by the real time that passed since it was last moved. */
    private void clock() {
        long now = System.currentTimeMillis();
        if (now > clockSet) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(now - clockSet));
            clockSet = now;
        }
    }

    private Bitmap display;

    private final java.util.Map<View, java.util.Set<android.view.SurfaceHolder.Callback>> surfaces = new java.util.WeakHashMap<>();

    /** The display creates the surface of each shown SurfaceView that has its size, and tells its holder's callbacks. */
    private void surfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.view.SurfaceView && view.getWidth() > 0) {
            android.view.SurfaceHolder holder = ((android.view.SurfaceView) view).getHolder();
            java.util.Set<android.view.SurfaceHolder.Callback> told = surfaces.computeIfAbsent(view, v -> new java.util.HashSet<>());
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                if (told.add(callback)) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            surfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Draws the windows as the display would, which also runs the views' scrolling and settling. */
    private void frame() {
        for (View window : windows()) {
            surfaces(window);
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                if (display == null || display.getWidth() < window.getWidth() || display.getHeight() < window.getHeight()) {
                    display = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
                }
                window.draw(new Canvas(display));
            }
        }
    }

    /**
     * The screens that are stopped (hidden below an opaque one; below a translucent one they stay
     * paused), as Android takes each through its life cycle once.
     */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * As Android does: the screen below loses the window focus and pauses, the new one starts in
     * the orientation that its manifest entry asks for, then the screens that it hides stop (none
     * when its window is translucent: they still show).
     */
    private void start(Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !stopped.contains(below)) {
            unfocus(below).pause();
        }
        try {
            android.content.pm.ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            process(info.processName);
            orient(info);
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = stack.size() - 2; i >= 0 && !translucent(current()); i--) {
            if (stopped.add(stack.get(i))) {
                stack.get(i).stop();
            }
        }
    }

    /** The top screen's window takes the focus once the display shows it, as the system gives it. */
    private void focus() {
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        View window = top == null ? null : top.get().getWindow().peekDecorView();
        if (window != null && window.getViewRootImpl() != null && !top.get().isFinishing() && !top.get().hasWindowFocus()) {
            top.windowFocusChanged(true);
        }
    }

    /** A screen that pauses loses the focus. */
    private static ActivityController<? extends Activity> unfocus(ActivityController<? extends Activity> screen) {
        return screen.get().hasWindowFocus() ? screen.windowFocusChanged(false) : screen;
    }

    /** Turns the display to the orientation that the screen's manifest entry asks for; a phone is held upright otherwise. */
    private static void orient(android.content.pm.ActivityInfo info) {
        String orientation = android.content.pm.ActivityInfo.isFixedOrientationLandscape(info.screenOrientation) ? "land" : "port";
        if (!RuntimeEnvironment.getQualifiers().contains("-" + orientation + "-")) {
            RuntimeEnvironment.setQualifiers("+" + orientation);
        }
    }

    /** Hands a finished screen's result to the screen below, when that one started it for a result. */
    private static void deliverResult(Activity caller, Activity done) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
    }

    /**
     * Creates and starts the services that the app starts, in this JVM whichever of its processes
     * they belong to, destroys those that stopped, and reports the running ones to
     * ActivityManager, as Android does.
     */
    private void services() {
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                break;
            }
            ComponentName name = component(next);
            ServiceController<? extends Service> service = binds.remove(next) || name == null ? null : service(name, next);
            if (service != null) {
                service.startCommand(0, ++startId);
            }
        }
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) {
                destroy(service);
            }
        }
        services.values().removeIf(service -> {
            boolean stopped = shadowOf(service.get()).isStoppedBySelf();
            if (stopped) {
                destroy(service);
            }
            return stopped;
        });
        List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Whether the main thread is in a service's onDestroy, where System.exit ends that service's process alone. */
    private static volatile boolean destroying;

    static {
        // System.exit in a service's onDestroy ends its process on a device, not the others: here
        // every process is this JVM, so such an exit ends the service and the JVM goes on
        System.setSecurityManager(new SecurityManager() {   // allowed by -Djava.security.manager=allow (pom.xml)
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (destroying && Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    throw new SecurityException("the service's process exits");
                }
            }
        });
    }

    private static void destroy(ServiceController<? extends Service> service) {
        destroying = true;
        try {
            service.destroy();
        } catch (SecurityException exited) {
            System.out.println("[host] " + service.get().getClass().getName() + " ended its process");
        } finally {
            destroying = false;
        }
    }

    /** The app's service that the intent names or resolves to, or null (another app's, or none). */
    ComponentName component(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            name = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        return name != null && app.getPackageName().equals(name.getPackageName()) ? name : null;
    }

    /** A bind: the service, created if it is not running, and the binder that its onBind gave. */
    android.os.IBinder bind(ComponentName name, Intent intent) {
        binds.add(intent);
        ServiceController<? extends Service> service = service(name, intent);
        if (service != null && !binders.containsKey(name.getClassName())) {
            binders.put(name.getClassName(), service.get().onBind(intent));
        }
        return binders.get(name.getClassName());
    }

    /** The running service of that name, created (onCreate) if it is not running yet; null if the manifest has none. */
    private ServiceController<? extends Service> service(ComponentName name, Intent intent) {
        ServiceController<? extends Service> service = services.get(name.getClassName());
        if (service == null) {
            try {
                process(app.getPackageManager().getServiceInfo(name, 0).processName);
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
                services.put(name.getClassName(), service);
            } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
                System.out.println("[host] service not started: " + intent + " " + e);
            }
        }
        return service;
    }

    /** Fires the alarms that are due, as AlarmManager does (it sets a repeating one again). */
    private void alarms() {
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean elapsed = alarm.getType() == android.app.AlarmManager.ELAPSED_REALTIME || alarm.getType() == android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP;
            if (alarm.getTriggerAtMs() <= (elapsed ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis())) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    private final java.util.Set<String> processes = new java.util.HashSet<>();

    /**
     * The app's start in another of its processes, the first time that one of its components runs
     * there. This JVM holds every process, and its statics are the main process's, which the main
     * process's start set up: what that process's start sets up beyond it is done here. The VCSP
     * H5 process posts its events to the main process through the main process manager, as
     * VCSPCordovaUtil.start sets it up there (its proxy, which re-posts the main process's events
     * on the H5 process's own bus, stays out: one bus serves both here).
     */
    private void process(String name) {
        if (processes.add(name) && name.endsWith(":com.synerel.vcsp.h5")) {
            com.synerel.vcsp.common.utils.VCSPCommonsConfig.setMultiProcessEventPost(
                    com.synerel.vcsp.commons.h5process.main.VCSPMainProcessManager.getInstance());
        }
    }

    /** The running service of that class, or null. */
    public <T extends Service> T running(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }

    private void follow() {
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[host] outside the app: " + next);
                outside.add(next);
                continue;
            }
            start(next);
        }
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        List<Runnable> results = new ArrayList<>();
        ActivityController<? extends Activity> resumed = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                if (done == resumed) {
                    unfocus(done).pause();
                }
                finished.add(done);
                if (i > 0) {
                    Activity caller = stack.get(i - 1).get();
                    results.add(() -> deliverResult(caller, done.get()));
                }
            }
        }
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != resumed) {
            // the screen that comes on top starts again if it was stopped, gets its results, then
            // resumes; those that show through a translucent one above them start again, paused
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            boolean restarted = stopped.remove(top);
            if (restarted) {
                try {
                    orient(app.getPackageManager().getActivityInfo(top.get().getComponentName(), 0));
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                top.restart();
            }
            results.forEach(Runnable::run);
            results.clear();
            top.resume();
            if (restarted) {
                top.visible();
            }
            for (int i = stack.size() - 2; i >= 0 && translucent(stack.get(i + 1).get()); i--) {
                if (stopped.remove(stack.get(i))) {
                    stack.get(i).restart();
                }
            }
        }
        results.forEach(Runnable::run);   // to a screen that stays below the top one
        finished.forEach(done -> (stopped.remove(done) ? done : done.stop()).destroy());
        services();
    }

    /**
     * Runs steps separated by ";": "tap:TARGET", "drag:TARGET=DX,DY", "swipe:TARGET=left|right|up|down",
     * "type:FIELD=VALUE" (FIELD is a hint, a text or an id name), "wait:MS", "open:URL" (see {@link #open}),
     * "allow" or "deny" (the system's answer to the app's last permission request), "back",
     * "notification:TEXT" (a tap on a posted notification), "push:JSON" (the push back end sends one),
     * "pick:NAME" (the outside app that the screen asked for a result answers with that gallery item),
     * "grant:PERMISSION" (switched on in the system's settings of the app), "network:off" or "network:on",
     * "restart" (close all screens and start again), "print", "tree". TARGET is a text, description
     * or id name, then optionally #N (the Nth such view, top to bottom), @X,Y (a place in it, px or %)
     * and, for a tap, *N (N quick taps).
     */
    public AppHost steps(String steps) {
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            step = values(step);
            System.out.println("[host] step " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                tapTarget(arg);
            } else if (step.startsWith("drag:") || step.startsWith("swipe:")) {
                String target = arg.substring(0, arg.lastIndexOf('='));
                String to = arg.substring(arg.lastIndexOf('=') + 1);
                View view = target(target);
                float[] at = place(view, target);
                if (step.startsWith("drag:")) {
                    String[] d = to.split(",");
                    drag(view, at[0], at[1], Float.parseFloat(d[0]), Float.parseFloat(d[1]), true);
                } else {
                    swipe(view, to);
                }
            } else if (step.startsWith("press:")) {
                press(arg);
            } else if (step.startsWith("type:")) {
                type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("wait:")) {
                run(Long.parseLong(arg));
            } else if (step.startsWith("open:")) {
                try {
                    open(arg);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else if (step.startsWith("page:") || step.startsWith("fetch:")) {
                try {
                    page(step.startsWith("page:"), arg);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else if (step.startsWith("flutter:")) {
                try {
                    flutter(arg);
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(step, e);
                }
            } else if (step.startsWith("pick:")) {
                try {
                    Gallery.pick(current(), arg.isEmpty() ? null : arg);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                run(1500);
            } else if (step.startsWith("notification:")) {
                try {
                    Device.tapNotification(arg);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                run(1000);
            } else if (step.startsWith("push:")) {
                try {
                    System.out.println("[host] push back end: " + Device.push(arg));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                run(1000);
            } else if (step.startsWith("grant:")) {   // the user switches it on in the system's settings of the app
                shadowOf(app).grantPermissions(arg.contains(".") ? arg : "android.permission." + arg);
            } else if (step.equals("network:off") || step.equals("network:on")) {
                network(step.endsWith("on"));
            } else if (step.equals("allow") || step.equals("deny")) {
                answerPermissions(step.equals("allow"));
            } else if (step.equals("back")) {
                back();
            } else if (step.equals("restart")) {
                closeAll().launch().run(3000);
            } else if (step.equals("print")) {
                System.out.println(screen());
            } else if (step.equals("tree")) {
                System.out.println(tree());
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
        }
        return this;
    }

    /** The device's network as it was before it was switched off, or null while it is on. */
    private android.net.NetworkInfo offline;

    /** Switches the device's network off (airplane mode) or on again, and tells the app as the system does. */
    public AppHost network(boolean on) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (!on && offline == null) {
            offline = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        } else if (on && offline != null) {
            shadowOf(connectivity).setActiveNetworkInfo(offline);
            offline = null;
        }
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        return run(500);
    }

    /** The values that answers gave so far (their fields by name), for {{NAME}} in later steps. */
    private final java.util.Map<String, String> values = new java.util.HashMap<>();
    private final java.util.Map<android.webkit.WebView, CordovaPage> pages = new java.util.WeakHashMap<>();
    private final java.util.Map<CordovaPage, String> pageUrls = new java.util.WeakHashMap<>();

    /** The step with each {{NAME}} replaced: a field of an earlier answer, or a parameter of the shown page's URL. */
    private String values(String step) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\\{(\\w+)\\}\\}").matcher(step);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = values.get(m.group(1));
            android.webkit.WebView web = web();
            if (value == null && web != null && WebViews.page(web) != null) {
                value = android.net.Uri.parse(WebViews.page(web)).getQueryParameter(m.group(1));
            }
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        return m.appendTail(out).toString();
    }

    private void remember(Object answer) {
        if (answer instanceof org.json.JSONObject) {
            org.json.JSONObject json = (org.json.JSONObject) answer;
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
                    remember(value);
                } else {
                    values.put(key, String.valueOf(value));
                }
            }
        } else if (answer instanceof org.json.JSONArray) {
            for (int i = 0; i < ((org.json.JSONArray) answer).length(); i++) {
                remember(((org.json.JSONArray) answer).opt(i));
            }
        }
    }

    /** The topmost web view that the live windows show, or null. */
    public android.webkit.WebView web() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View web = web(windows.get(i));
            if (web != null) {
                return (android.webkit.WebView) web;
            }
        }
        return null;
    }

    private static View web(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.webkit.WebView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View web = web(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The script of the page that the topmost web view shows (one per page load). */
    public CordovaPage page() {
        android.webkit.WebView web = web();
        if (web == null) {
            throw new AssertionError("no web page shows\n" + screen());
        }
        CordovaPage page = pages.get(web);
        if (page == null || !java.util.Objects.equals(pageUrls.get(page), WebViews.page(web))) {
            page = new CordovaPage(this, web);
            pages.put(web, page);
            pageUrls.put(page, WebViews.page(web));
        }
        return page;
    }

    /**
     * "page:SERVICE/ACTION=JSON" (a plug-in or bridge call of the page's script) or
     * "fetch:PATH[=FORM]" (a request of the page's script to its server): prints the answer and
     * keeps its fields for {{NAME}}.
     */
    private void page(boolean call, String arg) throws Exception {
        int eq = arg.indexOf('=');
        if (!call && arg.indexOf('?') >= 0 && arg.indexOf('?') < eq) {   // a GET with its query
            eq = -1;
        }
        String what = eq < 0 ? arg : arg.substring(0, eq);
        String with = eq < 0 ? null : arg.substring(eq + 1);
        Object answer;
        if (call) {
            CordovaPage.Answer a = page().call(what.substring(0, what.indexOf('/')), what.substring(what.indexOf('/') + 1),
                    with == null || with.isEmpty() ? new org.json.JSONObject() : new org.json.JSONObject(with));
            System.out.println("[host] page answer: " + (a == null ? "(none)" : a));
            answer = a == null ? null : a.value;
        } else {
            String text = page().fetch(what, with);
            System.out.println("[host] page's server answer: " + text);
            answer = text.trim().startsWith("{") || text.trim().startsWith("[") ? new org.json.JSONTokener(text).nextValue() : text;
        }
        remember(answer);
        run(800);
    }

    /**
     * "flutter:CHANNEL#METHOD=ARGS" (a method call of Dart on that channel), "flutter:CHANNEL=ARGS"
     * (a message of Dart, pigeon's: ARGS its list, an object in it a pigeon class) or
     * "flutter:CHANNEL" (Dart listens there) on the engine of the current screen: prints the answer,
     * or what Dart hears, and keeps its fields for {{NAME}}.
     */
    private void flutter(String arg) throws org.json.JSONException {
        io.flutter.plugin.common.BinaryMessenger dart = Dart.engine(current());
        int eq = arg.indexOf('=');
        String channel = eq < 0 ? arg : arg.substring(0, eq);
        if (eq < 0 && !channel.contains("#")) {
            Dart.listen(dart, channel, heard -> System.out.println("[host] Dart heard on " + channel + ": " + heard));
            return;
        }
        Object args = new org.json.JSONTokener(eq < 0 || arg.substring(eq + 1).isEmpty() ? "null" : arg.substring(eq + 1)).nextValue();
        Object[] answer = new Object[1];
        boolean[] answered = new boolean[1];
        java.util.function.Consumer<Object> reply = a -> {
            answer[0] = a;
            answered[0] = true;
        };
        if (channel.contains("#")) {
            Dart.call(dart, channel.substring(0, channel.indexOf('#')), channel.substring(channel.indexOf('#') + 1), Dart.of(args, false), reply);
        } else {
            Dart.ask(dart, channel, Dart.of(args, true), reply);
        }
        for (long end = System.currentTimeMillis() + 15000; !answered[0] && System.currentTimeMillis() < end; ) {
            run(100);
        }
        if (answer[0] instanceof io.flutter.plugin.common.FlutterException) {   // an error answer: its code and message
            answer[0] = "error " + ((io.flutter.plugin.common.FlutterException) answer[0]).code + ": " + ((Exception) answer[0]).getMessage();
        }
        System.out.println("[host] Dart's answer: " + (answered[0] ? answer[0] : "(none)"));
        remember(org.json.JSONObject.wrap(answer[0]));
        run(800);
    }

    /** TEXT, then #N, @X,Y and *N, each optional. */
    private static final java.util.regex.Pattern TARGET =
            java.util.regex.Pattern.compile("(.*?)(?:#(\\d+))?(?:@([\\d.]+%?),([\\d.]+%?))?(?:\\*(\\d+))?");

    /** The view that a step's target names: the topmost one showing TEXT, or with #N the Nth one. */
    public View target(String target) {
        java.util.regex.Matcher m = TARGET.matcher(target);
        m.matches();
        View view = m.group(2) == null ? find(m.group(1), false) : nth(m.group(1), Integer.parseInt(m.group(2)));
        if (view == null) {
            throw new AssertionError("no view shows \"" + target + "\"\n" + screen());
        }
        return view;
    }

    /** The place in the view that the target names (@X,Y in px or % of its size), else its centre. */
    private static float[] place(View view, String target) {
        java.util.regex.Matcher m = TARGET.matcher(target);
        m.matches();
        if (m.group(3) == null) {
            return new float[] {view.getWidth() / 2f, view.getHeight() / 2f};
        }
        return new float[] {length(m.group(3), view.getWidth()), length(m.group(4), view.getHeight())};
    }

    private static float length(String value, int size) {
        return value.endsWith("%") ? size * Float.parseFloat(value.substring(0, value.length() - 1)) / 100 : Float.parseFloat(value);
    }

    /** A tap step: a click on the view, or with @X,Y a touch at that place; *N taps N times in quick succession. */
    public AppHost tapTarget(String target) {
        java.util.regex.Matcher m = TARGET.matcher(target);
        m.matches();
        int times = m.group(5) == null ? 1 : Integer.parseInt(m.group(5));
        for (int i = 0; i < times; i++) {
            View view = target(target);
            if (m.group(3) != null) {
                float[] at = place(view, target);
                touch(view, at[0], at[1]);
            } else {
                click(view);
            }
            run(i == times - 1 ? 800 : 150);
        }
        return this;
    }

    /**
     * The Nth (from 1) view on the screen of the topmost window that has any showing text, or with
     * that description or id name, counted top to bottom, then left to right.
     */
    public View nth(String text, int n) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<>();
            collect(windows.get(i), text, all);
            if (!all.isEmpty()) {
                all.sort(java.util.Comparator.<View>comparingInt(v -> onScreen(v)[1]).thenComparingInt(v -> onScreen(v)[0]));
                return n <= all.size() ? all.get(n - 1) : null;
            }
        }
        return null;
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    private static void collect(View view, String text, List<View> all) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, all);
            }
        }
        if (matches(view, text, false) && view.getGlobalVisibleRect(new android.graphics.Rect())) {   // on the screen
            all.add(view);
        }
    }

    /** A finger put down at (x, y) of the view and lifted, dispatched through its window as the touch screen does. */
    public AppHost touch(View view, float x, float y) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = android.os.SystemClock.uptimeMillis();
        dispatch(root, down, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        run(50);
        dispatch(root, down, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        return this;
    }

    /**
     * A finger put down at (x, y) of the view, drawn by (dx, dy) px in 20 moves and lifted: slowly
     * (about 400 ms, as a pull to refresh) or in a quick fling.
     */
    public AppHost drag(View view, float x, float y, float dx, float dy, boolean slow) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x0 = at[0] + x;
        float y0 = at[1] + y;
        long down = android.os.SystemClock.uptimeMillis();
        dispatch(root, down, android.view.MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 20; i++) {
            run(slow ? 20 : 5);
            dispatch(root, down, android.view.MotionEvent.ACTION_MOVE, x0 + dx * i / 20, y0 + dy * i / 20);
        }
        dispatch(root, down, android.view.MotionEvent.ACTION_UP, x0 + dx, y0 + dy);
        return run(1500);
    }

    /** A quick fling across 80 % of the view towards left, right, up or down. */
    public AppHost swipe(View view, String direction) {
        float w = view.getWidth();
        float h = view.getHeight();
        switch (direction) {
            case "left":
                return drag(view, w * 0.9f, h / 2, -w * 0.8f, 0, false);
            case "right":
                return drag(view, w * 0.1f, h / 2, w * 0.8f, 0, false);
            case "up":
                return drag(view, w / 2, h * 0.9f, 0, -h * 0.8f, false);
            case "down":
                return drag(view, w / 2, h * 0.1f, 0, h * 0.8f, false);
            default:
                throw new IllegalArgumentException("swipe left, right, up or down, not " + direction);
        }
    }

    private static void dispatch(View root, long down, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Answers the app's last permission request as the system's permission dialog would: grants
     * every permission it asked for, or none, and hands the result to the activity that asked.
     * (Until an answer comes, Android refuses the activity's next request.)
     */
    public AppHost answerPermissions(boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission request\n" + screen());
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // the request is answered: the activity may ask again, as Android's dispatch of the result allows
        org.robolectric.util.ReflectionHelpers.setField(current(), "mHasCurrentPermissionsRequest", false);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return run(1000);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Finishes every screen, so that launch() starts the app again as a second start. */
    public AppHost closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
        }
        follow();
        return this;
    }

    /** The back key, pressed and released on the focused window: the top dialog or pop-up that takes keys, else the screen. */
    public AppHost back() {
        List<View> windows = windows();
        View focused = null;
        for (int i = windows.size() - 1; i >= 0 && focused == null; i--) {
            android.view.ViewGroup.LayoutParams params = windows.get(i).getLayoutParams();
            if (!(params instanceof android.view.WindowManager.LayoutParams)
                    || (((android.view.WindowManager.LayoutParams) params).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = windows.get(i);
            }
        }
        if (focused == null) {
            current().onBackPressed();
        } else {
            long down = android.os.SystemClock.uptimeMillis();
            focused.dispatchKeyEvent(new android.view.KeyEvent(down, down, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
            focused.dispatchKeyEvent(new android.view.KeyEvent(down, android.os.SystemClock.uptimeMillis(),
                    android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        }
        return run(500);
    }

    /** The app's windows, bottom first: activities, dialogs, pop-ups. */
    public static List<View> windows() {
        return windows(running == null ? null : running.current());
    }

    /** The windows of that screen (all, if null) and the app's own, bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows(Activity top) {
        try {
            java.lang.reflect.Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
            // shown, and not of a screen that is finished or hidden below the top one, as Android hides those
            all.removeIf(v -> {
                Activity owner = owner(v);
                return !v.isShown() || owner != null && (owner.isFinishing() || owner.isDestroyed() || top != null && owner != top);
            });
            // activity windows first, then the dialogs and pop-ups above them
            all.sort(java.util.Comparator.comparingInt(v -> screen(v) ? 0 : 1));
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen that owns a window: the activity of its context, or null for the app's own windows (toasts). */
    private static Activity owner(View window) {
        android.content.Context context = window.getContext();
        try {
            context = ((android.view.Window) org.robolectric.util.ReflectionHelpers.getField(window, "mWindow")).getContext();
        } catch (RuntimeException notADecor) {
            // a pop-up: its own context
        }
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Taps the topmost visible view showing text, or with that description or id name (or its clickable parent). */
    public AppHost tap(String text) {
        return tap(text, 800);
    }

    public AppHost tap(String text, long thenRunMs) {
        View view = find(text, false);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"\n" + screen());
        }
        click(view);
        return run(thenRunMs);
    }

    /** A click as a tap makes it: on the view or its clickable parent (or the list's item); a disabled one takes the tap and does nothing. */
    private void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {   // an item of a list or grid
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        } else {
            System.out.println("[host] disabled: the tap does nothing");
        }
    }

    /** Long-presses the topmost visible view showing text (or its long-clickable parent). */
    public AppHost press(String text) {
        View view = find(text, false);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"\n" + screen());
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        return run(800);
    }

    /** Types into the field whose hint, text or id name is field. */
    public AppHost type(String field, String value) {
        View view = find(field, true);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no field \"" + field + "\"\n" + screen());
        }
        view.requestFocus();
        ((EditText) view).setText(value);
        return run(300);
    }

    public View find(String text, boolean field) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View hit = find(windows.get(i), text, field);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static View find(View view, String text, boolean field) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = find(group.getChildAt(i), text, field);
                if (hit != null) {
                    return hit;
                }
            }
        }
        if (field && view.getId() != View.NO_ID && text.equals(idName(view))) {
            if (view instanceof EditText) {
                return view;
            }
            if (view instanceof ViewGroup) {   // a code box and the like: its field inside
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (((ViewGroup) view).getChildAt(i) instanceof EditText) {
                        return ((ViewGroup) view).getChildAt(i);
                    }
                }
            }
        }
        return matches(view, text, field) ? view : null;
    }

    /** The view shows text (or hint), or for a field is one with that hint; or it has that description or id name. */
    private static boolean matches(View view, String text, boolean field) {
        if (view instanceof TextView && (!field || view instanceof EditText)) {
            TextView tv = (TextView) view;
            if (text.contentEquals(tv.getText()) || (tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return true;
            }
        }
        return !field && (text.contentEquals(String.valueOf(view.getContentDescription()))
                || view.getId() != View.NO_ID && text.equals(idName(view)));
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return null;
        }
    }

    /** The visible texts, fields and buttons of each window, top window last. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("== screen: ").append(activity == null ? "(none)" : activity.getClass().getName()).append('\n');
        for (View window : windows()) {
            out.append("-- window ").append(window.getClass().getSimpleName()).append('\n');
            describe(window, out);
        }
        out.append(Device.notifications());
        out.append(toasts());
        return out.toString();
    }

    /** The toasts shown so far, oldest first. */
    public String toasts() {
        StringBuilder out = new StringBuilder();
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            out.append("-- toast:");
            if (toast.getView() != null) {
                StringBuilder text = new StringBuilder();
                describe(toast.getView(), text, false);
                out.append(' ').append(text.toString().replaceAll("\\s*\\[text\\] ", " ").trim());
            } else {
                out.append(' ').append(toast == org.robolectric.shadows.ShadowToast.getLatestToast()
                        ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : "(a text toast)");
            }
            out.append('\n');
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        describe(view, out, true);
    }

    private static void describe(View view, StringBuilder out, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            CharSequence text = tv.getText();
            if (text.length() > 0 || view instanceof EditText) {
                out.append("  [").append(kind).append("] ").append(text);
                if (view instanceof EditText && tv.getHint() != null) {
                    out.append(" (hint: ").append(tv.getHint()).append(')');
                } else if (view instanceof EditText && view.getParent() instanceof View && idName((View) view.getParent()) != null) {
                    out.append(" (in: ").append(idName((View) view.getParent())).append(')');
                }
                out.append('\n');
            }
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append("  [button] ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!covered(group, i)) {
                    describe(group.getChildAt(i), out, shownOnly);
                }
            }
        }
    }

    /** Whether a sibling drawn after the child (higher, or as high and later) paints an opaque background over all of it. */
    private static boolean covered(ViewGroup group, int index) {
        View child = group.getChildAt(index);
        for (int i = 0; i < group.getChildCount(); i++) {
            View other = group.getChildAt(i);
            android.graphics.drawable.Drawable background = other.getBackground();
            boolean later = other.getZ() > child.getZ() || other.getZ() == child.getZ() && i > index;
            if (later && other.getVisibility() == View.VISIBLE && other.getAlpha() == 1 && other.getWidth() > 0 && other.getHeight() > 0
                    && background != null && background.getOpacity() == android.graphics.PixelFormat.OPAQUE
                    && other.getX() <= child.getX() && other.getY() <= child.getY()
                    && other.getX() + other.getWidth() >= child.getX() + child.getWidth()
                    && other.getY() + other.getHeight() >= child.getY() + child.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /** Every view of the windows with its class, id, visibility and size. */
    public String tree() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            tree(window, "", out);
        }
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(idName(view) == null ? "" : idName(view))
                .append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible")
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight())
                .append(view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "").append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Whether the window is a screen's own (not a dialog, pop-up or toast). */
    private static boolean screen(View window) {
        return window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /**
     * Draws every visible window, bottom first, into one PNG, dimming below a window that asks for it
     * (FLAG_DIM_BEHIND, by its dimAmount); below a screen whose window theme is translucent, the
     * screens that show through it first, as the display composes them.
     */
    public void screenshot(String file) throws Exception {
        List<View> windows = windows();
        for (int i = stack.size() - 1; i > 0 && translucent(stack.get(i).get()); i--) {
            List<View> below = windows(stack.get(i - 1).get());
            below.removeIf(window -> owner(window) == null);   // the app's own windows (toasts) are drawn once, with the top screen's
            windows.addAll(0, below);
        }
        if (windows.isEmpty()) {
            return;
        }
        View base = windows.get(0);
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            android.view.ViewGroup.LayoutParams params = window.getLayoutParams();
            if (window != base && params instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) params).flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawARGB(Math.round(((android.view.WindowManager.LayoutParams) params).dimAmount * 255), 0, 0, 0);   // the dim that the window asks for
            }
            canvas.save();
            if (at[0] == 0 && at[1] == 0 && window != base && !screen(window)) {   // a dialog: centred, as the system shows it
                at[0] = Math.max(0, (width - window.getWidth()) / 2);
                at[1] = Math.max(0, (height - window.getHeight()) / 2);
            }
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static boolean translucent(Activity screen) {
        android.content.res.TypedArray theme = screen.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return theme.getBoolean(0, false);
        } finally {
            theme.recycle();
        }
    }

    /** Runs a JUnit class from a main method and ends the JVM (Robolectric's looper thread would keep it). */
    public static void runAndExit(Class<?> type) {
        Result result = JUnitCore.runClasses(type);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
