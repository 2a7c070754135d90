// Stand-in for the maker's engine library (not available): the shared body of ModernGlView and
// LegacyGlView. A GLSurfaceView gets no surface under Robolectric, so its GL thread would never
// draw; this view never starts one. It keeps the renderer and drives it on the main looper the way
// a display would: once attached, shown and laid out (size > 0), onSurfaceCreated(gl, config), then
// onSurfaceChanged(gl, width, height) with its laid-out size, then onDrawFrame about every 16 ms.
// Drawing stops while paused (onPause, stop/pauseRendering) and once not shown (e.g. GONE: one more frame
// runs, as a device draws until the next layout pass takes the surface away); a view
// shown again gets onSurfaceChanged before its next frame (its surface was recreated), and after
// onPause or stopRendering onSurfaceCreated too (its context was released). The GL10 handed to the
// renderer is a stand-in that does nothing and returns 0 / false / null. Where the host has no EGL
// library (Robolectric), the renderer's own EGL config query in onSurfaceCreated fails; that
// failure is logged and the surface goes on without it, as the rest of the set-up only talks to GL.
package com.dalretec.gbd.view;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.dalretec.gbd.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

abstract class StandInGlView extends GLSurfaceView {
	private static final String TAG = "GlView";
	static final long FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GL10 gl = createGl();
	private final EGLConfig eglConfig = new EGLConfig() {
	};
	private GLSurfaceView.Renderer renderer;

	private boolean paused = false;
	private boolean contextReady = false;
	private boolean surfaceReady = false;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private boolean frameScheduled = false;
	/** A view hidden while drawing keeps its surface until the next layout pass: one more frame. */
	private boolean lastFrame = false;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			frameScheduled = false;
			drawFrame();
		}
	};

	StandInGlView(Activity activity, RenderOptions options) {
		super(activity);
	}

	// ---- GLSurfaceView calls kept off the (absent) GL thread ----

	@Override
	public void setRenderer(GLSurfaceView.Renderer renderer) {
		// Unlike GLSurfaceView, which starts a GL thread and throws IllegalStateException on a
		// second call, this only stores the renderer, and a later call replaces it.
		this.renderer = renderer;
		updateDriving();
	}

	@Override
	public void onPause() {
		setPaused(true, true);
	}

	@Override
	public void onResume() {
		setPaused(false, false);
	}

	/**
	 * GLSurfaceView passes these SurfaceHolder callbacks to its GL thread. Here they are ignored,
	 * and size and visibility drive drawing instead.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}

	@Override
	public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
		// GLSurfaceView runs finishDrawing only once its GL thread has drawn a frame. With no GL
		// thread, it runs at once here.
		finishDrawing.run();
	}

	// ---- when to draw ----

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateDriving();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopDriving();
		contextReady = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateDriving();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		lastFrame = frameScheduled && !isShown();
		updateDriving();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		lastFrame = frameScheduled && !isShown();
		updateDriving();
	}

	/** Pauses or resumes drawing; releaseContext makes the next frame start with onSurfaceCreated. */
	void setPaused(boolean paused, boolean releaseContext) {
		this.paused = paused;
		if (releaseContext) {
			contextReady = false;
		}
		updateDriving();
	}

	private boolean canDraw() {
		return renderer != null && !paused && isAttachedToWindow() && (isShown() || lastFrame)
				&& getWidth() > 0 && getHeight() > 0;
	}

	private void updateDriving() {
		if (handler == null) {
			// Called from the GLSurfaceView constructor, before the fields are set.
			return;
		}
		if (canDraw()) {
			if (!frameScheduled) {
				frameScheduled = true;
				handler.post(frame);
			}
		} else {
			stopDriving();
		}
	}

	private void stopDriving() {
		if (handler == null) {
			return;
		}
		handler.removeCallbacks(frame);
		frameScheduled = false;
		// Hidden or detached: the surface is gone, and a new one is sized before the next frame.
		surfaceReady = false;
	}

	private void drawFrame() {
		if (!canDraw()) {
			stopDriving();
			return;
		}
		int width = getWidth();
		int height = getHeight();
		if (!contextReady) {
			contextReady = true;
			surfaceReady = false;
			try {
				renderer.onSurfaceCreated(gl, eglConfig);
			} catch (LinkageError e) {
				// The host has no EGL library: the renderer's EGL config query fails where a
				// device would answer it. The stand-in GL10 ignores the calls it skips.
				if (!isEglMissing(e)) {
					throw e;
				}
				Logger.log(TAG, "EGL is not available, surface set up without it: " + e);
			}
		}
		if (!surfaceReady || width != surfaceWidth || height != surfaceHeight) {
			surfaceReady = true;
			surfaceWidth = width;
			surfaceHeight = height;
			renderer.onSurfaceChanged(gl, width, height);
		}
		renderer.onDrawFrame(gl);
		if (lastFrame) {
			lastFrame = false;
			stopDriving();
			return;
		}
		if (!frameScheduled && canDraw()) {
			frameScheduled = true;
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	/** Whether e comes from the EGL classes, whose native library the host does not have. */
	private static boolean isEglMissing(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			String message = String.valueOf(t.getMessage());
			if (message.contains("gles_jni") || message.contains("khronos.egl")) {
				return true;
			}
			StackTraceElement[] trace = t.getStackTrace();
			if (trace.length > 0 && (trace[0].getClassName().startsWith("com.google.android.gles_jni.")
					|| trace[0].getClassName().startsWith("javax.microedition.khronos.egl."))) {
				return true;
			}
		}
		return false;
	}

	private static GL10 createGl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getDeclaringClass() == Object.class) {
							switch (method.getName()) {
							case "equals":
								return proxy == args[0];
							case "hashCode":
								return System.identityHashCode(proxy);
							default:
								return "GL10 stand-in";
							}
						}
						Class<?> type = method.getReturnType();
						if (type == boolean.class) {
							return Boolean.FALSE;
						} else if (type == int.class) {
							return 0;
						} else if (type == float.class) {
							return 0.0f;
						} else if (type == long.class) {
							return 0L;
						} else if (type == double.class) {
							return 0.0;
						} else if (type == short.class) {
							return (short) 0;
						} else if (type == byte.class) {
							return (byte) 0;
						} else if (type == char.class) {
							return (char) 0;
						}
						return null;
					}
				});
	}
}
