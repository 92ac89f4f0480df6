package com.lanmetra.thechurchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayerService;
import server.ContentServer;

/**
 * Runs the app under Robolectric as Android would: the host's part (the content server stand-in,
 * mounted storage, media that plays), then activities started from intents, the main looper and
 * background requests run until things settle, every activity the app starts followed, taps on
 * visible views, and the screen printed as a view tree or drawn to a PNG. Used by the start
 * command (AppStart) and the tests.
 */
public class AppDriver
{
	private static final String PACKAGE = "com.lanmetra.thechurchapp";

	public final ContentServer server;
	/**
	 * Intents the app sent to anything but its own activities (other packages, choosers, implicit
	 * intents), kept for tests to check.
	 */
	public final List<Intent> otherIntents = new ArrayList<Intent>();
	/**
	 * Keyed by class name: one live instance per service, as on a device.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Each start gets the next startId, as onStartCommand would on a device.
	 */
	private int startId = 0;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	/** Each SurfaceView seen, and whether it has its surface now (it loses it when detached). */
	private final Map<SurfaceView, Boolean> surfaces = new IdentityHashMap<SurfaceView, Boolean>();
	/** Each media player the app made, and whether it has shown its first video frame. */
	private final Map<MediaPlayer, Boolean> players = new IdentityHashMap<MediaPlayer, Boolean>();

	public AppDriver(File site) throws Exception
	{
		server = ContentServer.start(site);
		server.clearPosts();
		// Mounted, so code that checks the external storage state finds it usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source lasts 60 s and takes 10 ms to prepare, so playback can start whatever
		// the data source.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		// Every player the app makes is followed, with no video frame shown yet.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.put(player, false));
		Application application = RuntimeEnvironment.getApplication();
		ComponentName audioService = new ComponentName(application, AudioPlayerService.class);
		// Binding to the audio service returns the binder of the same instance that service()
		// holds, so bound and started calls reach one object. A null intent creates it without
		// starting it.
		shadowOf(application).setComponentNameAndServiceForBindService(audioService, service(audioService, null).onBind(new Intent()));
	}

	/**
	 * The app's service by name, created on first use as Android would and started with the intent
	 * if one is given; an IntentService handles the intent and stops, as on a device.
	 */
	@SuppressWarnings("unchecked")
	public Service service(ComponentName name, Intent intent)
	{
		Class<? extends Service> serviceClass;
		try
		{
			// A class name not on the classpath fails the test at once.
			serviceClass = (Class<? extends Service>) Class.forName(name.getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
		if (IntentService.class.isAssignableFrom(serviceClass))
		{
			// An IntentService gets a fresh instance on every call and is destroyed after its
			// intent; it is never kept in services.
			return Robolectric.buildIntentService((Class<? extends IntentService>) serviceClass, intent).create().handleIntent().destroy().get();
		}
		ServiceController<? extends Service> controller = services.get(name.getClassName());
		if (controller == null)
		{
			controller = Robolectric.buildService(serviceClass, intent).create();
			services.put(name.getClassName(), controller);
		}
		if (intent != null)
		{
			// Without an intent the service is only created (or found), not started.
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		return controller.get();
	}

	/** Starts the app from its launcher entry, or from a VIEW intent when a link is given. */
	public Activity launch(String link)
	{
		// Both intents name SplashActivity directly, so intent filters play no part.
		Intent intent = (link == null) ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		return start(intent);
	}

	/** Starts the activity the intent names and runs the app until it settles (its splash included: 10 s of its clock at most). */
	public Activity start(Intent intent)
	{
		open(intent);
		settle(10000);
		return foreground();
	}

	public Activity foreground()
	{
		// Null when no activity is open; back, tap, dump and screenshot need one.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/**
	 * Runs the main looper (advancing its clock) and lets background requests finish, following
	 * every activity the app starts, until nothing is left to do soon (bounded: 20 s, and 2.5 s of
	 * the app's clock, as a user's next tap would come; a playing medium's ticker never ends).
	 */
	public void settle()
	{
		settle(2500);
	}

	private void settle(long clockMillis)
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Bounded in real time too, since background requests take real time.
		long deadline = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// The app's clock (Robolectric's uptime), which moves only as idleFor advances it.
		long clockDeadline = android.os.SystemClock.uptimeMillis() + clockMillis;
		// Ends after 8 quiet rounds in a row (800 ms of the app's clock) or at either deadline.
		while (quiet < 8 && System.currentTimeMillis() < deadline && android.os.SystemClock.uptimeMillis() < clockDeadline)
		{
			// Each round moves the app's clock 100 ms and runs the tasks that fall due.
			looper.idleFor(Duration.ofMillis(100));
			boolean changed = follow();
			if (!activities.isEmpty())
			{
				changed |= showSurfaces(foreground().getWindow().getDecorView());
			}
			changed |= renderVideo();
			Duration next = looper.getNextScheduledTaskTime();
			// A task due within 2.5 s counts as work still to come; 0 means nothing is scheduled.
			// At uptime 5000, a task due at 6000 is soon.
			boolean soon = next.toMillis() > 0 && next.toMillis() - android.os.SystemClock.uptimeMillis() < 2500;
			quiet = (changed || soon) ? 0 : quiet + 1;
			try
			{
				// A real pause lets background threads (network requests) move on between rounds.
				Thread.sleep(25);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activities the app asked for and drops finished ones; true if anything changed. */
	private boolean follow()
	{
		boolean changed = false;
		Application application = RuntimeEnvironment.getApplication();
		Intent next;
		// Everything queued is started, in the order the app asked.
		while ((next = shadowOf(application).getNextStartedActivity()) != null)
		{
			open(next);
			changed = true;
		}
		while ((next = shadowOf(application).getNextStartedService()) != null)
		{
			service(next.getComponent(), next);
			changed = true;
		}
		// Walks from the top down, so removing at i leaves the lower indices valid.
		for (int i = activities.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> controller = activities.get(i);
			if (controller.get().isFinishing())
			{
				boolean wasTop = (i == activities.size() - 1);
				activities.remove(i);
				// Pause, stop and destroy, in lifecycle order.
				controller.pause().stop().destroy();
				if (wasTop && !activities.isEmpty())
				{
					// The activity that comes back on top restarts and resumes, as on a device.
					activities.get(activities.size() - 1).restart().resume();
				}
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * The display's part for video: a visible SurfaceView in the foreground window gets its surface
	 * (created, then sized; as on the platforms the app was written for, its parents' visibility
	 * doesn't matter), and loses it when it leaves the window; true if any surface was created.
	 */
	private boolean showSurfaces(View view)
	{
		boolean changed = false;
		// Only a SurfaceView without a surface now: one that already has it is skipped, and one
		// that was detached (false) gets it again once it is visible.
		if (view instanceof SurfaceView && view.getVisibility() == View.VISIBLE && !Boolean.TRUE.equals(surfaces.get(view)))
		{
			SurfaceView surfaceView = (SurfaceView) view;
			// The detach listener is added only once per view.
			if (!surfaces.containsKey(surfaceView))
			{
				surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
				{
					@Override
					public void onViewAttachedToWindow(View attached)
					{
					}

					@Override
					public void onViewDetachedFromWindow(View detached)
					{
						// Marked false first, so a later pass can give it a surface again.
						surfaces.put(surfaceView, false);
						for (SurfaceHolder.Callback callback : callbacks(surfaceView))
						{
							callback.surfaceDestroyed(surfaceView.getHolder());
						}
					}
				});
			}
			surfaces.put(surfaceView, true);
			for (SurfaceHolder.Callback callback : callbacks(surfaceView))
			{
				callback.surfaceCreated(surfaceView.getHolder());
				// Created, then sized to the view's current size.
				callback.surfaceChanged(surfaceView.getHolder(), PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
			}
			changed = true;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				changed |= showSurfaces(group.getChildAt(i));
			}
		}
		return changed;
	}

	private static List<SurfaceHolder.Callback> callbacks(SurfaceView view)
	{
		// A copy, so a callback that adds or removes callbacks doesn't disturb the loop. The cast
		// holds only under Robolectric's holder.
		return new ArrayList<SurfaceHolder.Callback>(((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks());
	}

	/**
	 * The decoder's part: a media player that plays onto a display reports its first video frame
	 * (MEDIA_INFO_VIDEO_RENDERING_START) once; true if one did.
	 */
	private boolean renderVideo()
	{
		boolean changed = false;
		// Iterates over a copy because the info listener may make new players, which the create
		// listener adds to the map.
		for (MediaPlayer player : new ArrayList<MediaPlayer>(players.keySet()))
		{
			ShadowMediaPlayer shadow = shadowOf(player);
			// Only once per player, and only while it plays with a display set.
			if (!players.get(player) && shadow.isReallyPlaying() && display(player) != null)
			{
				players.put(player, true);
				shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
				changed = true;
			}
		}
		return changed;
	}

	private static SurfaceHolder display(MediaPlayer player)
	{
		try
		{
			// MediaPlayer keeps its display in a private field; if the field is missing, the test
			// fails.
			Field display = MediaPlayer.class.getDeclaredField("mSurfaceHolder");
			display.setAccessible(true);
			return (SurfaceHolder) display.get(player);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent)
	{
		// A chooser with a wrapped intent goes to otherIntents as it is; the wrapped intent is
		// never opened.
		Intent target = intent.hasExtra(Intent.EXTRA_INTENT) && Intent.ACTION_CHOOSER.equals(intent.getAction()) ? null : intent;
		ComponentName component = (target != null) ? target.getComponent() : null;
		// Implicit intents and activities of other packages are recorded, not started.
		if (component == null || !component.getClassName().startsWith(PACKAGE))
		{
			otherIntents.add(intent);
			return;
		}
		try
		{
			Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
			if (!activities.isEmpty())
			{
				ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
				// A top that is already finishing is left for follow to destroy rather than paused
				// here.
				if (!top.get().isFinishing())
				{
					top.pause().stop();
				}
			}
			// setup() takes the new activity through create, start, resume and on to visible.
			activities.add(Robolectric.buildActivity(activityClass, intent).setup());
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Presses back on the foreground activity. */
	public void back()
	{
		foreground().onBackPressed();
		settle();
	}

	/** The first visible view whose text or id name is the given one. */
	public View find(String textOrId)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is above the activity, so it is searched first.
		View found = (dialog != null && dialog.isShowing()) ? find(dialog.getWindow().getDecorView(), textOrId) : null;
		return (found != null) ? found : find(foreground().getWindow().getDecorView(), textOrId);
	}

	private static View find(View view, String textOrId)
	{
		// isShown is false when the view or any ancestor isn't visible, so the whole subtree is
		// skipped.
		if (!view.isShown())
		{
			return null;
		}
		// Depth first: a parent matches before its children, and earlier children before later
		// ones.
		if ((view instanceof TextView && textOrId.equals(((TextView) view).getText().toString())) || textOrId.equals(idName(view)))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = find(group.getChildAt(i), textOrId);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the view as a finger would: a list row through its list, a clickable view (or its
	 * clickable parent) directly, anything else (a seek bar, a video's controls) touched.
	 */
	public void tap(String textOrId)
	{
		View view = find(textOrId);
		if (view == null)
		{
			// The dump shows what was visible instead.
			throw new AssertionError("nothing visible is called \"" + textOrId + "\"\n" + dump());
		}
		View child = view;
		// Climbs to the first clickable view, a list row (the child of an AdapterView), or the
		// root.
		while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView) && !child.isClickable())
		{
			child = (View) child.getParent();
		}
		// List rows go through performItemClick, so the list's OnItemClickListener runs.
		if (child.getParent() instanceof AdapterView && !child.isClickable())
		{
			AdapterView<?> list = (AdapterView<?>) child.getParent();
			int position = list.getPositionForView(child);
			list.performItemClick(child, position, list.getItemIdAtPosition(position));
		}
		else if (child.isClickable())
		{
			child.performClick();
		}
		else
		{
			// nothing to click: a finger touches the view at its middle and lifts there
			long now = android.os.SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			{
				// Down and up at the view's middle in its own coordinates, with the same time, as
				// a quick tap.
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
			}
		}
		settle();
	}

	/** The foreground activity (and a showing dialog) as a tree of visible views. */
	public String dump()
	{
		Activity activity = foreground();
		StringBuilder out = new StringBuilder();
		out.append("=== ").append(activity.getClass().getName()).append(" title=\"").append(activity.getTitle()).append("\"\n");
		dump(activity.getWindow().getDecorView(), 0, out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			out.append("=== dialog\n");
			dump(dialog.getWindow().getDecorView(), 0, out);
		}
		return out.toString();
	}

	private static void dump(View view, int depth, StringBuilder out)
	{
		if (!view.isShown())
		{
			return;
		}
		for (int i = 0; i < depth; i++)
		{
			out.append("  ");
		}
		out.append(view.getClass().getSimpleName());
		String id = idName(view);
		if (id != null)
		{
			out.append(" #").append(id);
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof Checkable)
		{
			out.append(((Checkable) view).isChecked() ? " (checked)" : " (unchecked)");
		}
		if (view.getContentDescription() != null)
		{
			out.append(" desc=\"").append(view.getContentDescription()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				dump(group.getChildAt(i), depth + 1, out);
			}
		}
	}

	private static String idName(View view)
	{
		if (view.getId() == View.NO_ID)
		{
			return null;
		}
		try
		{
			return view.getResources().getResourceEntryName(view.getId());
		}
		catch (RuntimeException e)
		{
			// An id that isn't a resource (e.g. generated at run time) throws NotFoundException, a
			// RuntimeException, and so gets no name.
			return null;
		}
	}

	/** Draws the foreground activity's window into a PNG file. */
	public void screenshot(File png) throws Exception
	{
		View decor = foreground().getWindow().getDecorView();
		// At least 1 x 1, since createBitmap throws for a zero size, as before the first layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
