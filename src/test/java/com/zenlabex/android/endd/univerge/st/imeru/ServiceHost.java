/*
 * Under Robolectric, this code stands in for how the system runs the app's own services. The
 * constructor registers a lazy binder for each service the manifest declares. `service` creates a
 * service and records its controller, `binder` caches that service's `onBind` result, and
 * `publish` copies the running set into ActivityManager's list. `step` drains the shadow
 * application's start queue first, then its stop queue, then advances the main looper. The
 * `running` and `binders` maps are keyed by fully qualified class name. Both entries are dropped
 * together when a service stops, so a later start or bind gets a fresh instance and binder.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for the app's services under Robolectric: each service the manifest declares is
 * created on its first start or bind, and hands its binder to the connections that bind it (the app
 * binds in-process only, through Stub.asInterface). Robolectric records a bind as a start too, so
 * each start or bind intent gets onStartCommand. The running services are listed to
 * ActivityManager.getRunningServices, which the app reads to tell whether its service runs, and the
 * launcher's task to getRunningTasks, which it reads before it opens a popup.
 */
public class ServiceHost {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One controller per created service, keyed by class name; presence here is what `publish`
	 * reports as running.
	 */
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	/**
	 * Can hold null for a service whose class could not be loaded; `binder` uses `containsKey`, so
	 * such a null is cached too.
	 */
	private final Map<String, IBinder> binders = new HashMap<>();

	public ServiceHost() throws Exception {
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		// Set once, so `getRunningTasks` reports the launcher as the only, topmost task for the
		// whole test.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(launcher));
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
		// A package that declares no services gets only the launcher task and no bind
		// registrations.
		if (info.services == null) {
			return;
		}
		for (ServiceInfo s : info.services) {
			final String name = s.name;
			final ComponentName component = new ComponentName(app.getPackageName(), name);
			// Robolectric hands this binder over at bind time without creating anything. The real
			// service is created only when `queryLocalInterface` is first called, and the call is
			// then delegated to the real binder. It returns null when the class cannot be loaded.
			IBinder lazy = new Binder() {
				@Override
				public IInterface queryLocalInterface(String descriptor) {
					IBinder real = binder(name);
					return real == null ? null : real.queryLocalInterface(descriptor);
				}
			};
			// Matches an intent that carries only the component, so an explicit bind to this
			// service receives `lazy`.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, lazy);
		}
	}

	/** The running instance of a service, created on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T extends Service> T service(String name) {
		ServiceController<? extends Service> c = running.get(name);
		if (c == null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
				c = Robolectric.buildService(cls, new Intent().setComponent(new ComponentName(app.getPackageName(), name)));
			} catch (ClassNotFoundException e) {
				// Nothing is recorded for an unknown class, so every later call tries to load it
				// again.
				return null;
			}
			// Recorded before `create`, so a reentrant call from `onCreate` finds this controller
			// instead of building a second one; `synchronized` is reentrant.
			running.put(name, c);
			c.create();
			publish();
		}
		// Unchecked cast: a caller that asks for the wrong type gets a ClassCastException where it
		// assigns the result, not here.
		return (T) c.get();
	}

	private synchronized IBinder binder(String name) {
		if (!binders.containsKey(name)) {
			Service s = service(name);
			// `onBind` runs at most once per service lifetime, with an intent holding only the
			// component.
			binders.put(name, s == null ? null : s.onBind(new Intent().setComponent(new ComponentName(app.getPackageName(), name))));
		}
		return binders.get(name);
	}

	private void publish() {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (String name : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app.getPackageName(), name);
			// Every entry is marked started, whether the service came up through a start or a
			// bind.
			info.started = true;
			list.add(info);
		}
		// The whole list is replaced, so a stopped service disappears from it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** Serves the starts and stops the app asked for since the last call, then runs the main looper. */
	public void step(Duration time) {
		Intent i;
		// Starts are served before stops. A start and a stop queued in the same step therefore
		// create the service, run `onStartCommand`, and then destroy it.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent() != null && service(i.getComponent().getClassName()) != null) {
				// Every start gets flags 0 and startId 1.
				running.get(i.getComponent().getClassName()).get().onStartCommand(i, 0, 1);
			}
		}
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			// Stop intents with no component, or for a service that is not running, are drained
			// and ignored.
			ServiceController<? extends Service> c = i.getComponent() == null ? null : running.remove(i.getComponent().getClassName());
			if (c != null) {
				// The lazy binder from the constructor stays registered and will resolve to the
				// next instance's binder.
				binders.remove(i.getComponent().getClassName());
				c.destroy();
				publish();
			}
		}
		// Runs main-looper tasks that fall due within `time`, advancing the clock by that much.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
