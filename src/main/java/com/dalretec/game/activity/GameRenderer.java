/*
 * Renders the game on the GL thread and gives the engine the view and camera sizes along with a
 * scale between them. The constructor builds a legacy or modern GL view by SDK level and registers
 * this object as its renderer. onSurfaceCreated then builds the GL wrappers and fixed GL state,
 * onSurfaceChanged fixes the view size and projection and on its first call creates the game, and
 * onDrawFrame draws each frame. Pause, resume and dispose requests arrive from the UI thread as
 * flags, which onDrawFrame turns into lifecycle calls on the GL thread before drawing.
 */
package com.dalretec.game.activity;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;

import com.dalretec.game.EglConfigSpec;
import com.dalretec.game.GameEngine;
import com.dalretec.game.ViewSizeProvider;
import com.dalretec.gbd.gl.GlBuffers;
import com.dalretec.gbd.gl.GlExtras;
import com.dalretec.gbd.gl.GlState;
import com.dalretec.gbd.gl.GlViewport;
import com.dalretec.gbd.gl.android.GlBuffersImpl;
import com.dalretec.gbd.gl.android.GlCapsImpl;
import com.dalretec.gbd.gl.android.GlImpl;
import com.dalretec.gbd.utils.FrameTimer;
import com.dalretec.gbd.utils.Logger;
import com.dalretec.gbd.view.EglConfigChooser;
import com.dalretec.gbd.view.GameLifecycle;
import com.dalretec.gbd.view.LegacyGlView;
import com.dalretec.gbd.view.ModernGlView;
import com.dalretec.gbd.view.RenderOptions;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GameRenderer implements GLSurfaceView.Renderer, ViewSizeProvider {
	/**
	 * Surface size in pixels. It is first taken from the display in onSurfaceCreated and then
	 * replaced by onSurfaceChanged after any orientation swap.
	 */
	int viewWidth;
	int viewHeight;

	/**
	 * Both scales stay 1.0 until the first onSurfaceChanged calls updateScale.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	private GlViewport glViewport;
	private GlState glState;
	private GlBuffers glBuffers;
	private GlExtras glExtras;
	private GlCapsImpl glCapsImpl;
	
	private GameLifecycle lifecycle;
	private final GameConfig config;
	private boolean rendering = false;
	/**
	 * Set by the first onSurfaceChanged after the batch and game are created; it is never cleared,
	 * so later surface changes only resize.
	 */
	volatile boolean surfaceReady = false;
	/**
	 * These flags are set on the UI thread and cleared on the GL thread once handled; volatile
	 * makes each write visible across the two threads.
	 */
	volatile boolean pendingPause = false;
	volatile boolean pendingResume = false;
	volatile boolean pendingDispose = false;
	/**
	 * Starts as a 565 colour, 16-bit depth spec and is replaced by queryEglConfig with the sizes
	 * of the config EGL actually chose.
	 */
	private EglConfigSpec eglSpec = new EglConfigSpec(5/*red*/, 6/*green*/, 5/*blue*/, 
			0/*alpha*/, 16/*depth*/, 0, /*stencil*/
			0/*super samples*/, false/*coverage sampling*/);
	/**
	 * A one-element out-parameter that every getConfigAttrib call reuses.
	 */
	int [] attribValue = new int[1];
	/**
	 * Assigned once in the constructor. GameActivity reads it directly to stop, pause, hide or
	 * show the view.
	 */
	final View glView;

	private GameActivity activity;

	/**
	 * Logical size in game units taken from the config. It drives the orthographic projection, the
	 * scale factors and the landscape-or-portrait choice in onSurfaceChanged.
	 */
	int cameraWidth;
	int cameraHeight;
	
	/**
	 * config.translucent and the EGL sizes are read by createView, so the config must be complete
	 * before construction.
	 */
	public GameRenderer(GameActivity activity, GameLifecycle lifecycle,
			GameConfig config, RenderOptions options) {
		cameraWidth = config.width;
		cameraHeight = config.height;
		this.lifecycle = lifecycle;
		this.config = config;
		this.glView = createView(activity, config.translucent, options);
		this.glView.setFocusable(true);
		this.glView.setFocusableInTouchMode(true);
		this.activity = activity;

	}

	/**
	 * Returns defaultValue whenever eglGetConfigAttrib reports failure, so an attribute the driver
	 * does not support reads as that default.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
			return attribValue[0];
		}
		return defaultValue;
	}

	/**
	 * Uses LegacyGlView up to API 7 (ECLAIR_MR1) and ModernGlView above it. Both get the
	 * EglConfigChooser built from the config and this renderer. No view is built when translucency
	 * is requested and hasEglConfigs finds a match.
	 */
	private View createView(Activity context, boolean translucent, RenderOptions options) {
		SurfaceView view = null;
		GLSurfaceView.EGLConfigChooser configChooser = createConfigChooser();

		// a translucent view is only created when no RGB444 config is available
		if (!translucent || !hasEglConfigs()) {
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sdkVersion <= Build.VERSION_CODES.ECLAIR_MR1) {
				LegacyGlView legacyGlView = new LegacyGlView(context, options);
				view = legacyGlView;
				if (configChooser != null) {
					legacyGlView.setEGLConfigChooser(configChooser);
				} else {
					legacyGlView.setEglConfigSizes(config.redSize, config.greenSize, config.blueSize,
							config.alphaSize, config.depthSize, config.stencilSize);
				}
				legacyGlView.setRenderer(this);
			} else {
                ModernGlView modernView = new ModernGlView(context, options);
				view = modernView;
				if (configChooser != null) {
					modernView.setEGLConfigChooser(configChooser);
				} else {
					modernView.setEGLConfigChooser(config.redSize, config.greenSize, config.blueSize,
							config.alphaSize, config.depthSize, config.stencilSize);
				}
				modernView.setRenderer(this);
			}
		}

		return view;
	}

	/**
	 * Logs the sizes of the config EGL picked and stores them. samples is the larger of the
	 * multisample and coverage-sample counts, so for example 0 and 2 give 2, and coverage sampling
	 * counts as on whenever the coverage count is nonzero.
	 */
	private void queryEglConfig(EGLConfig config) {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
		int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
		int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
		int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
		int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
		int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
		// 12513 is EGL_COVERAGE_SAMPLES_NV
		int samples = Math.max(getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, 0),
				getConfigAttrib(egl, display, config, 12513, 0));
		boolean coverageSample = getConfigAttrib(egl, display, config, 12513, 0) != 0;
		Logger.log("AndroidView", "framebuffer: (" + r + ", " + g + ", " + b + ", " + a + ")");
		Logger.log("AndroidView", "depthbuffer: (" + d + ")");
		Logger.log("AndroidView", "stencilbuffer: (" + s + ")");
		Logger.log("AndroidView", "samples: (" + samples + ")");
		Logger.log("AndroidView", "coverage sampling: (" + coverageSample + ")");
		eglSpec = new EglConfigSpec(r, g, b, a, d, s, samples, coverageSample);
	}



	/**
	 * glViewport keeps the GL10 wrapper, while glState is swapped for the GL11 buffer wrapper when
	 * VBOs are accepted. They are refused if the context is not GL11, if the renderer string is
	 * null or contains pixelflinger, and on the MB200, MB220 and any Behold model. In those cases
	 * glBuffers keeps its previous value, which is null on the first surface. The GameEngine GL
	 * fields are rewritten on every new surface.
	 */
	private void initGlState(GL10 gl) {
		glState = new GlImpl(gl);
		glViewport = glState;
		boolean hasOES_vbo = false;
		if (gl instanceof GL11) {
			String renderer = gl.glGetString(GL10.GL_RENDERER);
			if (renderer != null && (!renderer.toLowerCase().contains("pixelflinger"))
					&& (!(android.os.Build.MODEL.equals("MB200") || android.os.Build.MODEL.equals("MB220") || android.os.Build.MODEL.contains("Behold")))
			)

				hasOES_vbo = true;
		}
		
		if (hasOES_vbo) {
			glBuffers = new GlBuffersImpl((GL11) gl);
			glState = glBuffers;
		}

		glCapsImpl = new GlCapsImpl();
		
		GameEngine.glViewport = glViewport;
		GameEngine.glState = glState;
		GameEngine.glBuffers = glBuffers;
		GameEngine.glExtras = glExtras;
		GameEngine.glCaps = glCapsImpl;
		
		Logger.log("AndroidView", "OGL renderer: " + gl.glGetString(GL10.GL_RENDERER));
		Logger.log("AndroidView", "OGL vendor: " + gl.glGetString(GL10.GL_VENDOR));
		Logger.log("AndroidView", "OGL version: " + gl.glGetString(GL10.GL_VERSION));
		Logger.log("AndroidView", "OGL extensions: " + gl.glGetString(GL10.GL_EXTENSIONS));
		int[] maxTextureSize = new int[2];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		Logger.log("AndroidView", "OGL max texture size: " + maxTextureSize[0]);
	}

	private GLSurfaceView.EGLConfigChooser createConfigChooser() {

		return new EglConfigChooser(config.redSize, config.greenSize, config.blueSize,
				config.alphaSize, config.depthSize, config.stencilSize,
				config.sampleCount, config.translucent);
	}

	/**
	 * Initialises the default display only to ask for up to 10 configs with at least 4 bits per
	 * colour channel and renderable type value 4, then terminates it. It returns true when at
	 * least one config matches.
	 */
	private boolean hasEglConfigs() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);

		int[] configAttributes = { 
				EGL10.EGL_RED_SIZE, 4, 
				EGL10.EGL_GREEN_SIZE, 4, 
				EGL10.EGL_BLUE_SIZE, 4, 
				EGL10.EGL_RENDERABLE_TYPE, 4, 
				EGL10.EGL_NONE 
		};
		EGLConfig[] configs = new EGLConfig[10];
		int[] num_config = new int[1];
		egl.eglChooseConfig(display, configAttributes, configs, 10, num_config);
		egl.eglTerminate(display);
		return num_config[0] > 0;
	}

	/**
	 * The ratios are camera units over surface pixels. For example, a 800x480 camera on a 1600x960
	 * surface gives 0.5 on both axes. Only onSurfaceChanged calls this, after setting the view
	 * size; a zero view size would make a scale infinite.
	 */
	private void updateScale() {
		scaleX = (float) cameraWidth / viewWidth;
		scaleY = (float) cameraHeight / viewHeight;
	}

	/**
	 * The float product is cast, which truncates toward zero; with scale 0.5, toPixelX(101) gives
	 * 50.5 and returns 50.
	 */
	@Override
	public int toPixelX(float x) {
		return (int) (scaleX * x);
	}

	@Override
	public boolean hasGlView() {
		return glExtras != null;
	}

	@Override
	public int toPixelY(float y) {
		return (int) (scaleY * y);
	}

	@Override
	public GlExtras getGlView() {
		return glExtras;
	}

	@Override
	public int getViewWidth() {
		return viewWidth;
	}

	@Override
	public int getViewHeight() {
		return viewHeight;
	}

	@Override
	public int getCameraWidth() {
		return cameraWidth;
	}

	@Override
	public int getCameraHeight() {
		return cameraHeight;
	}

	public View getView() {
		return glView;
	}

	/**
	 * Clearing rendering makes the next frame skip drawing, while the flag makes that frame call
	 * lifecycle.pause.
	 */
	public void pauseRendering() {
		rendering = false;
		pendingPause = true;
	}

	public void resumeRendering() {
		rendering = true;
		pendingResume = true;
	}

	/**
	 * Rendering stays off and the next frame calls lifecycle.dispose; nothing here sets rendering
	 * back on except resumeRendering.
	 */
	public void disposeRendering() {
		rendering = false;
		pendingDispose = true;
	}

    /**
     * Uses gluOrtho2D with bottom set to cameraHeight and top set to 0, so y grows downward.
     * Camera (0,0) maps to the top-left corner and (cameraWidth, cameraHeight) to the
     * bottom-right, whatever the surface's pixel size.
     */
    public void setupProjection() {
        GameEngine.glState.glMatrixMode(GL10.GL_PROJECTION);
        GameEngine.glState.glLoadIdentity();
        GameEngine.glCaps.gluOrtho2D(GameEngine.glState, 0.0f, cameraWidth, cameraHeight, 0.0f);
    }

    @Override
	public void onDrawFrame(GL10 gl) {
		// The batch is updated with the frame delta on every frame, even while rendering is off.
		// Pending requests are then handled in pause, resume, dispose order, so a pause and a
		// resume queued between two frames both reach the lifecycle.
		long time = System.nanoTime();
		FrameTimer.beginFrame(time);

		GameEngine.batch.update(FrameTimer.delta);
		
		if (pendingPause) {
			lifecycle.pause();
			pendingPause = false;
		}
		if (pendingResume) {
			// FrameTimer.beginFrame runs a second time with this frame's time just before
			// lifecycle.resume.
			FrameTimer.beginFrame(time);
			lifecycle.resume();
			pendingResume = false;
		}
		if (pendingDispose) {
			lifecycle.dispose();
			pendingDispose = false;
		}

		// False after a pause or a dispose; such frames only handle flags and timing, without
		// clearing or drawing.
		if (rendering) {

			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			
			
			gl.glLoadIdentity();
			
			// All game drawing happens between batch begin and end, on top of a freshly cleared
			// buffer and an identity modelview.
			GameEngine.batch.begin();

			lifecycle.render();
			
			GameEngine.batch.end();
		}
		
		FrameTimer.endFrame(time);
		Logger.debug("Current Fps:" + FrameTimer.fps);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Forces the reported size to match the camera's orientation. A camera wider than it is
		// tall gets width >= height, so a 480x800 report becomes 800x480. An equal-sided camera
		// counts as portrait.
		if (GameEngine.view.getCameraWidth() > GameEngine.view.getCameraHeight()) {
			if (width < height) {
				int t = width;
				width = height;
				height = t;
			}
		} else {
			if (width > height) {
				int t = width;
				width = height;
				height = t;
			}
		}
		viewWidth = width;
		viewHeight = height;
		gl.glViewport(0, 0, width, height);
		GameEngine.glViewport.glViewport(0, 0, width, height);
		updateScale();
		setupProjection();
		GameEngine.batch.resize();
		// On the first change only, the batch and the game are created, after the viewport, scale
		// and projection are set, so lifecycle.create already sees the final size.
		if (!surfaceReady) {
			GameEngine.batch.create();
			lifecycle.create();
			surfaceReady = true;
			FrameTimer.beginFrame(System.nanoTime());
		}
		// The lifecycle receives the possibly swapped size, not the one the surface reported.
		lifecycle.resize(gl, width, height);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs for each new GL context, before onSurfaceChanged, so the wrappers are rebuilt for
		// that context. Below Froyo the graphics device is also reloaded.
		initGlState(gl);
		queryEglConfig(config);
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			GameEngine.graphics.reload();
		}
		// Fixed 2D state: depth test and lighting are off, blending uses source alpha over one
		// minus source alpha, scissor testing is on and 2D texturing is on.
		gl.glClearDepthf(1.0f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glCullFace(GL10.GL_BACK);
		gl.glEnable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		// The display size serves only as a provisional view size; onSurfaceChanged replaces it
		// with the surface's own size.
		Display display = activity.getWindowManager().getDefaultDisplay();
        viewWidth = display.getWidth();
        viewHeight = display.getHeight();
		gl.glViewport(0, 0, viewWidth, viewHeight);
	}

}
