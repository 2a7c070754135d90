/*
 * Hosts the game on Android. initGame builds the engine services, publishes them through
 * GameEngine's static fields, and lays a GameRenderer view out full screen with a banner ad at the
 * bottom. The lifecycle callbacks then drive the renderer: onPause and onResume choose a path by
 * SDK level, either toggling the legacy view's render thread or the GLSurfaceView's visibility,
 * and queue pause or resume requests that the renderer handles on the GL thread. Finishing or
 * destroying disposes rendering, releases the global services and kills the process. initGame must
 * run before any lifecycle callback, because those callbacks dereference renderView and GameEngine
 * without checks.
 */
package com.dalretec.game.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.dalretec.game.GameEngine;
import com.dalretec.gbd.audio.AudioManager;
import com.dalretec.gbd.graphics.device.GraphicsDevice;
import com.dalretec.gbd.graphics.g2d.SpriteBatch;
import com.dalretec.gbd.graphics.texture.TextureManager;
import com.dalretec.gbd.input.InputHandler;
import com.dalretec.gbd.resources.android.ResourceLoader;
import com.dalretec.gbd.utils.Logger;
import com.dalretec.gbd.utils.NativeLibs;
import com.dalretec.gbd.view.DefaultRenderOptions;
import com.dalretec.gbd.view.GameLifecycle;
import com.dalretec.gbd.view.LegacyGlView;
import com.dalretec.gbd.view.RenderOptions;

public class GameActivity extends Activity implements HandlerProvider{

	static {
		// Runs once when the class is loaded, so the native libraries are in place before initGame
		// creates any engine object.
		NativeLibs.load();
	}
	protected ResourceLoader resourceLoader;
	protected GraphicsDevice graphicsDevice;
	protected GameRenderer renderView;
	protected SpriteBatch spriteBatch;
	protected Handler uiHandler;
	protected InputHandler inputHandler;
	protected AudioManager audioManager;
	protected RelativeLayout rootLayout;
	/**
	 * Records whether the legacy view's render thread has been started; before Froyo, onResume
	 * uses it to choose startRendering over resumeRendering, and the paths that stop the thread
	 * reset it to false.
	 */
	private boolean rendererActive = false;

	/**
	 * The config only receives width and height, so render options fall back to
	 * DefaultRenderOptions unless the config already carries some. GameEngine.view must be set
	 * before the surface callbacks run, because onSurfaceChanged reads the camera size through it.
	 * vpX, vpY, vpW and vpH become the sprite batch's viewport.
	 */
	public void initGame(GameActivity game,
			GameLifecycle lifecycle, int width, int height,
			int vpX, int vpY, int vpW, int vpH) {
		GameConfig config = new GameConfig();
		config.width = width;
		config.height = height;
		
		// 创建一些实例
		resourceLoader = new ResourceLoader(getAssets());
		uiHandler = new Handler();
		inputHandler = new InputHandler();
		graphicsDevice = new GraphicsDevice();
		spriteBatch = new SpriteBatch();
		audioManager = new AudioManager();
		RenderOptions opts = config.renderOptions != null ? config.renderOptions : new DefaultRenderOptions();

		renderView = new GameRenderer(game, lifecycle, config, opts);
		
		// 设置单例
		GameEngine.assets = resourceLoader;
		GameEngine.view = renderView;
		GameEngine.graphics = graphicsDevice;
		GameEngine.input = inputHandler;
		GameEngine.audio = audioManager;
		GameEngine.textures = new TextureManager();
		GameEngine.handler = this;

		
		spriteBatch.setViewport(vpX, vpY, vpW, vpH);
		GameEngine.batch = spriteBatch;
        spriteBatch.setBounds(-30, -30, 30, 30);

		// requestWindowFeature throws once content has been added, which is why it runs before
		// setContentView below; a failure is only logged and the window keeps its title.
		try {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			Logger.log("AndroidApplication Content already displayed, cannot request FEATURE_NO_TITLE" + ex);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The render view is added first and the ad view after it, so the ad draws on top of the
		// game.
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);

		rootLayout.addView(renderView.getView(), createRenderLayoutParams());

        // 创建广告条
        AdView adView;
        adView = new AdView(this, ""); //传入ADUnitId
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The ad spans the full width and is pinned to the bottom edge.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 广告条作为子控件添加到根布局上
        rootLayout.addView(adView, adParams);
	}
	
	/**
	 * Uses viewSize for both the viewport width and height.
	 */
	public void initGame(GameActivity game,
			GameLifecycle lifecycle, int width, int height,
			int vpX, int vpY, int viewSize) {
		initGame(game, lifecycle, width, height, vpX, vpY, viewSize, viewSize);
	}

    /**
     * 在游戏对象销毁的时候调用.
     */
	protected void releaseGlobals() {
		GameEngine.input.dispose();
		
		GameEngine.audio.dispose();
		
		GameEngine.graphics.dispose();
		
		GameEngine.textures.dispose();
	}

    /**
     * 创建一个FrameLayout.LayoutParams给GLSurfaceView使用
     */
	protected FrameLayout.LayoutParams createRenderLayoutParams() {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.CENTER;
		return params;
	}
	
	public RelativeLayout getRootLayout() {
		return rootLayout;
	}
	
	@Override
	public Handler getUiHandler() {
		return uiHandler;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onDestroy() {
		// Disposal is only queued for the render thread. Killing the process afterwards means the
		// GameEngine static fields are gone by the next launch.
		renderView.disposeRendering();
		releaseGlobals();
		super.onDestroy();
		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onPause() {
		boolean isContinuous;
		// Build.VERSION.SDK is the API level as a string; it is compared with FROYO (8) and
		// ECLAIR_MR1 (7).
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		isContinuous = sdkVersion >= Build.VERSION_CODES.FROYO;

		// A finishing activity will not come back, so this path does the full teardown and kills
		// the process itself.
		if (isFinishing()) {
			// only called when the application is really destroyed (finished)
			if (isContinuous == false) {
				// This runs only below Froyo: the legacy render thread is stopped and
				// rendererActive is cleared.
				if (renderView != null && renderView.glView != null) {
					if (renderView.glView instanceof LegacyGlView)  {
						((LegacyGlView) renderView.glView).stopRendering();
					}
					if (renderView.glView instanceof GLSurfaceView) {
						((GLSurfaceView) renderView.glView).onPause();
					}
				}
				rendererActive = false;
			}
			renderView.disposeRendering();
			releaseGlobals();
			// finish this process.
			Process.killProcess(Process.myPid());
		} else {
			if (renderView != null && renderView.glView != null) {
				// There are three cases by API level. At 7, the legacy thread is only paused.
				// Below 7, the thread is stopped, rendererActive is cleared and the graphics
				// device is invalidated; onSurfaceCreated later reloads it on those versions.
				// Above 7, the GLSurfaceView is hidden instead.
				if (sdkVersion == Build.VERSION_CODES.ECLAIR_MR1) {
					if (renderView.glView instanceof LegacyGlView) {
						((LegacyGlView) renderView.glView).pauseRendering();
					}
				} else if (sdkVersion < Build.VERSION_CODES.ECLAIR_MR1) {
					if (renderView.glView instanceof LegacyGlView) {
						((LegacyGlView) renderView.glView).stopRendering();
					}
					rendererActive = false;
					GameEngine.graphics.invalidate();
				} else {
					if (renderView.glView instanceof GLSurfaceView) {
						((GLSurfaceView) renderView.glView).setVisibility(View.GONE);
					}
				}
			}
			
			// Only a flag is set here; GameRenderer.onDrawFrame calls lifecycle.pause on the GL
			// thread when it next runs.
			renderView.pauseRendering();
			GameEngine.input.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		boolean isLegacy;
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		isLegacy = sdkVersion < Build.VERSION_CODES.FROYO;

		// Mirrors onPause. Below Froyo, a stopped legacy thread is started and a paused one is
		// resumed, and either way the thread then counts as active.
		if (isLegacy) {
			if (renderView != null && renderView.glView != null) {
				if (rendererActive == false) {
					if (renderView.glView instanceof LegacyGlView) {
						((LegacyGlView) renderView.glView).startRendering();
					}
				} 
				else {
					if (renderView.glView instanceof LegacyGlView) {
						((LegacyGlView) renderView.glView).resumeRendering();
					}
				}
			}
			this.rendererActive = true;
		} 
		else {
			// The GLSurfaceView hidden in onPause is shown again, and a layout pass is requested
			// so the view is measured once more.
			if (renderView.glView instanceof GLSurfaceView) {
				((GLSurfaceView) renderView.glView).setVisibility(View.VISIBLE);
				rootLayout.requestLayout();
			}
		}
		SpriteBatch.current = null;
		GameEngine.input.resume();
		
		// Resume is queued the same way as pause; onDrawFrame handles it after any pending pause.
		renderView.resumeRendering();
		super.onResume();
	}
}
