package com.game.SkaterBoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalretec.game.GameEngine;
import com.dalretec.gbd.graphics.device.GraphicsDevice;
import com.dalretec.gbd.math.MathUtils;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.menu.GameHud;
import com.game.SkaterBoy.screen.ScreenManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: launches the game under Robolectric the way a phone does (SplashActivity, then the
 * activities it starts), lets the GL view's frames run from the main looper, and plays a script of
 * input. Run it with {@code mvn -q test -Dtest=GameHost -Dscript=FILE} (or {@code -Dplay="wait 3;tap
 * 420 129"}). Script lines: {@code wait SECONDS}, {@code tap X Y} and {@code swipe X1 Y1 X2 Y2}
 * (or {@code swipe X1 Y1 X2 Y2 SECONDS}, a drag that slow) in the game's 534x320 camera units,
 * {@code key back}, {@code home} and {@code return} (the game leaves and comes back to the front),
 * {@code draws} (the images of the last frame),
 * {@code level N} (starts level N as the level grid's pick does), {@code ride} (prints the ride's
 * state: the rider's x, the HUD's lives, items and score, the pause panel or result shown).
 * It prints each screen change (the background the game sets), each activity started or finished,
 * and each change of music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w534dp-h320dp-land-mdpi")
public class GameHost {
	static final long FRAME_MILLIS = 16;
	/** The save's size: 20 header ints, 5 limits, 150 entries of an int and 4 booleans. */
	public static final int SAVE_SIZE = 20 * 4 + 5 * 4 + 150 * 8;

	/** Everything printed so far, for tests to read. */
	public final StringBuilder log = new StringBuilder();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private String background;
	private String music;
	private boolean quit;

	private void print(String line) {
		System.out.println(line);
		log.append(line).append('\n');
	}

	@Test
	public void play() throws Exception {
		String file = System.getProperty("script");
		String script = file != null ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
				: System.getProperty("play", "wait 4");
		launch();
		run(script);
	}

	/** Thrown in place of System.exit, which would end the test JVM. */
	static final class Exit extends Error {
		final int status;

		Exit(int status) {
			super("exit " + status);
			this.status = status;
		}
	}

	@SuppressWarnings("removal")
	private static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
	}

	@After
	public void afterRun() {
		releaseExit();
	}

	@SuppressWarnings("removal")
	public static void releaseExit() {
		System.setSecurityManager(null);
	}

	/** The save the game reads at its logo screen and writes. */
	public static File save() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Skateboard.ini");
	}

	/**
	 * Writes a save as the game does (music and sound on): the bonus levels, the last level played,
	 * the worlds' level limits, the first cleared[w] levels of each world seen, and if given a best
	 * (level, score) with its combo medal.
	 */
	public static void writeSave(int bonusLevels, int lastLevel, int[] limits, int[] cleared, int... best)
			throws IOException {
		save().getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(save()))) {
			int[] header = {1, 1, 1, bonusLevels, 0, lastLevel};
			for (int i = 0; i < 20; i++) {
				out.writeInt(i < header.length ? header[i] : 0);
			}
			for (int w = 0; w < 5; w++) {
				out.writeInt(w < limits.length ? limits[w] : 0);
			}
			for (int i = 0; i < 150; i++) {
				boolean isBest = best.length > 0 && i == best[0];
				out.writeInt(isBest ? best[1] : 0);
				out.writeBoolean(isBest);
				out.writeBoolean(false);
				out.writeBoolean(false);
				out.writeBoolean(i < 90 && i % 30 < (i / 30 < cleared.length ? cleared[i / 30] : 0));
			}
		}
	}

	public static int savedHeader(int index) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(save()))) {
			in.skipBytes(index * 4);
			return in.readInt();
		}
	}

	/** A level's saved entry: best score, then its three medals and whether it was cleared. */
	public static String savedLevel(int level) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(save()))) {
			in.skipBytes(25 * 4 + level * 8);
			return in.readInt() + " " + in.readBoolean() + " " + in.readBoolean() + " " + in.readBoolean() + " "
					+ in.readBoolean();
		}
	}

	/** Whether the last frame drew image id (at x, y when given). */
	public static boolean drawn(int id, float... at) {
		for (GraphicsDevice.Draw d : GameEngine.graphics.getLastFrameDraws()) {
			if (d.id == id && (at.length == 0 || d.x == at[0] && d.y == at[1])) {
				return true;
			}
		}
		return false;
	}

	/** Starts the launcher activity, as the phone's home screen does. */
	public GameHost launch() {
		trapExit();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
		stack.push(splash);
		print("activity started: " + SplashActivity.class.getName());
		splash.setup();
		follow();
		return this;
	}

	/** Runs script lines, separated by new lines or ';'. */
	public GameHost run(String script) {
		for (String line : script.split("[;\n]")) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "":
				case "#":
					break;
				case "wait":
					waitFor(Double.parseDouble(w[1]));
					break;
				case "tap":
					touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
					frames(2);
					touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
					frames(2);
					break;
				case "down":
				case "up":
					touch("down".equals(w[0]) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
					frames(2);
					break;
				case "swipe":
					swipe(f(w[1]), f(w[2]), f(w[3]), f(w[4]), w.length > 5 ? f(w[5]) : 0);
					break;
				case "key":
					key(w[1]);
					break;
				case "home":
					stack.peek().pause().stop();
					print("activity in the background: " + top().getClass().getName());
					frames(2);
					break;
				case "return":
					stack.peek().restart().resume();
					frames(2);
					break;
				case "level":
					level(Integer.parseInt(w[1]));
					break;
				case "ride":
					ride();
					break;
				case "draws":
					for (GraphicsDevice.Draw d : GameEngine.graphics.getLastFrameDraws()) {
						print("  " + d);
					}
					break;
				default:
					throw new IllegalArgumentException("unknown script line: " + line);
			}
		}
		return this;
	}

	/** Starts level n as a pick in the level grid does, for a level the save still keeps locked. */
	public GameHost level(int n) {
		ScreenManager screens = GameController.screenManager;
		screens.gameScreen.startLevel(n);
		screens.setCurrent(screens.gameScreen);
		return frames(1);
	}

	/** Prints the ride: the rider's x, the HUD's lives, items and score, what is open, sound off. */
	private void ride() {
		GameScreen game = GameController.screenManager.gameScreen;
		GameHud hud = game.hud;
		print("ride: x " + game.player.posX + ", lives " + hud.lives + ", items " + (hud.totalItems + hud.roundItems)
				+ ", score " + (hud.roundScore + hud.pendingPoints)
				+ (game.pausePanel.active ? ", pause panel" : "") + (game.tutorial.waiting ? ", help shown" : "")
				+ (GameEngine.audio.isSoundOn() ? "" : ", sound off")
				+ (game.resultScreen.active ? (game.player.state == 2 ? ", result: won" : ", result: failed") : ""));
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	public String background() {
		return background;
	}

	public String music() {
		return music;
	}

	public boolean quit() {
		return quit;
	}

	public GameHost waitFor(double seconds) {
		return frames((int) Math.ceil(seconds * 1000 / FRAME_MILLIS));
	}

	public GameHost frames(int n) {
		for (int i = 0; i < n && !quit; i++) {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
			} catch (Exit e) {
				quit = true;
				print("process ended: exit " + e.status);
				return this;
			}
			follow();
		}
		return this;
	}

	/** Eight moves, one a frame, or spread over the given seconds. */
	private void swipe(float x1, float y1, float x2, float y2, float seconds) {
		int step = Math.max(1, Math.round(seconds * 1000 / FRAME_MILLIS / 8));
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			frames(step);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	/** Sends a touch at a point in camera units to the top activity, in its window's pixels. */
	private void touch(int action, float x, float y) {
		Activity activity = top();
		float px = x, py = y;
		if (GameEngine.view != null && activity instanceof main) {
			View glView = ((main) activity).getRootLayout().getChildAt(0);
			int[] at = new int[2];
			glView.getLocationInWindow(at);
			px = at[0] + x * GameEngine.view.getViewWidth() / GameEngine.view.getCameraWidth();
			py = at[1] + y * GameEngine.view.getViewHeight() / GameEngine.view.getCameraHeight();
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	private void key(String name) {
		int code = "back".equals(name) ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
		Activity activity = top();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
	}

	/** Follows what the game did in the last step: activities, screen changes, music. */
	private void follow() {
		Activity activity = top();
		if (activity == null) {
			return;
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			start(next);
		}
		activity = top();
		if (activity.isFinishing()) {
			finishTop();
		}
		if (GameEngine.graphics != null && top() instanceof main) {
			String b = GameEngine.graphics.getBackground();
			if (b != null && !b.equals(background)) {
				background = b;
				print("screen: " + b);
			}
			String m = GameEngine.audio.isMusicOn() ? GameEngine.audio.getMusic(0) : null;
			if (m == null ? music != null : !m.equals(music)) {
				music = m;
				print("music: " + (m == null ? "off" : m));
			}
		}
		if (!quit && ShadowProcess.wasKilled(android.os.Process.myPid())) {
			quit = true;
			print("process ended");
		}
	}

	private void start(Intent intent) {
		if (intent.getComponent() == null) {
			print("intent: " + intent.getAction() + " " + intent.getData());
			return;
		}
		String name = intent.getComponent().getClassName();
		print("activity started: " + name);
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> below = stack.peek();
		if (!below.get().isFinishing()) {
			below.pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.push(controller);
		controller.setup();
		if (controller.get() instanceof main) {
			// The game seeds its random source from the clock; the host seeds it again so that a
			// script plays the same way each time (-Dseed=N for another run).
			MathUtils.random.setSeed(Long.getLong("seed", 1));
		}
		if (below.get().isFinishing()) {
			stack.remove(below);
			below.pause().stop().destroy();
			print("activity finished: " + below.get().getClass().getName());
		}
	}

	private void finishTop() {
		ActivityController<? extends Activity> top = stack.pop();
		// As on a phone: the finishing activity pauses, the one below comes back, then the first stops.
		top.pause();
		if (!stack.isEmpty()) {
			stack.peek().restart().resume();
		}
		top.stop().destroy();
		print("activity finished: " + top.get().getClass().getName());
	}
}
