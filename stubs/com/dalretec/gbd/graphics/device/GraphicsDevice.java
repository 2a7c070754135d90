// Stand-in for the maker's engine library (not available): the 2-D graphics device. Nothing is
// rasterised. Draw calls are recorded (call name, image id, x, y, layer); SpriteBatch.begin/end
// delimit a frame, and the draws of the last completed frame are kept (getLastFrameDraws). Every
// file the game names is opened through GameEngine.assets when loaded and closed again: background
// textures ("scr_logo.tex" is looked up as "image/scr_logo.tex"), the action file and the font;
// a file that does not open is logged and leaves the state unchanged. Fades are real in time:
// SpriteBatch.update(dt), called each frame by GameRenderer.onDrawFrame, calls update(dt) here, and
// once the seconds given to startTransition have passed the listener hears
// onTransitionInFinished (FadeInFromBlack) or onTransitionOutFinished (FadeOutToBlack), once.
package com.dalretec.gbd.graphics.device;

import com.dalretec.game.GameEngine;
import com.dalretec.gbd.graphics.transition.TransitionListener;
import com.dalretec.gbd.graphics.transition.TransitionType;
import com.dalretec.gbd.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphicsDevice {
	private static final String TAG = "GraphicsDevice";
	/** Folder of the background textures in the assets. */
	private static final String TEXTURE_FOLDER = "image/";

	/** One recorded draw call. */
	public static final class Draw {
		public final String call;
		public final int id;
		public final float x;
		public final float y;
		public final int layer;

		Draw(String call, int id, float x, float y, int layer) {
			this.call = call;
			this.id = id;
			this.x = x;
			this.y = y;
			this.layer = layer;
		}

		@Override
		public String toString() {
			return call + "(" + id + ", " + x + ", " + y + ", " + layer + ")";
		}
	}

	private List<Draw> currentFrame = new ArrayList<Draw>();
	private List<Draw> lastFrame = Collections.emptyList();

	private String background = null;
	private String actionFilePath = null;
	private InputStream actionFile = null;

	private TransitionListener transitionListener = null;
	private TransitionType transitionType = null;
	private float transitionDuration = 0.0f;
	private float transitionTime = 0.0f;

	// ---- calls made by the game ----

	public void dispose() {
		closeActionFile();
		background = null;
		transitionType = null;
		transitionListener = null;
		currentFrame = new ArrayList<Draw>();
		lastFrame = Collections.emptyList();
	}

	/** The GL context was lost: textures must be loaded again (reload). */
	public void invalidate() {
	}

	/** Loads again what the lost context held: the background texture is opened again. */
	public void reload() {
		if (background != null) {
			readAsset(textureAsset(background));
		}
	}

	public void setTransitionListener(TransitionListener listener) {
		transitionListener = listener;
	}

	public void startTransition(TransitionType type, int layer, float seconds) {
		transitionType = type;
		transitionDuration = seconds;
		transitionTime = 0.0f;
	}

	public void setBackground(String name, int x, int y) {
		if (readAsset(textureAsset(name))) {
			background = name;
		}
	}

	public void openActionFile(String path) {
		closeActionFile();
		try {
			actionFile = GameEngine.assets.open(path);
			actionFilePath = path;
		} catch (UncheckedIOException e) {
			Logger.log(TAG, "cannot open action file " + path + ": " + e);
		}
	}

	public void loadAction(int action) {
		if (actionFile == null) {
			Logger.log(TAG, "loadAction(" + action + ") without an open action file");
		}
	}

	public void closeActionFile() {
		if (actionFile != null) {
			try {
				actionFile.close();
			} catch (IOException e) {
				Logger.log(TAG, "closing " + actionFilePath + ": " + e);
			}
			actionFile = null;
		}
	}

	/** Loads a bitmap font from its description and page image; both streams are closed. */
	public void load(InputStream fnt, InputStream png, int page, boolean flip) {
		try (InputStream description = fnt; InputStream image = png) {
		} catch (IOException e) {
			Logger.log(TAG, "closing font: " + e);
		}
	}

	public void setOffsetX(int layer, float v) {
	}

	public void setOffsetY(int layer, float v) {
	}

	public void drawImage(int id, float x, float y, int layer) {
		record("drawImage", id, x, y, layer);
	}

	public void drawSprite(int id, float x, float y, int layer) {
		record("drawSprite", id, x, y, layer);
	}

	public void drawImageAt(int id, float x, float y, int layer) {
		record("drawImageAt", id, x, y, layer);
	}

	public void drawSpriteSubpixel(int id, float x, float y, int layer) {
		record("drawSpriteSubpixel", id, x, y, layer);
	}

	public void drawImageScaled(int id, float x, float y, int layer, float r, float g, float b, float a,
			float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
		record("drawImageScaled", id, x, y, layer);
	}

	public void drawImageTransformed(int id, float x, float y, int layer, float r, float g, float b, float a,
			float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
		record("drawImageTransformed", id, x, y, layer);
	}

	public void drawImageEx(int id, float x, float y, int layer, float r, float g, float b, float a,
			float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
		record("drawImageEx", id, x, y, layer);
	}

	public void drawSpriteScaled(int id, float x, float y, int layer, float r, float g, float b, float a,
			float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
		record("drawSpriteScaled", id, x, y, layer);
	}

	public void drawSpriteTransformed(int id, float x, float y, int layer, float r, float g, float b, float a,
			float scaleX, float scaleY, float angle, boolean flipX, boolean flipY) {
		record("drawSpriteTransformed", id, x, y, layer);
	}

	// ---- frame hooks (SpriteBatch) ----

	/** Advances a running fade by dt seconds and tells the listener once it has run its time. */
	public void update(float dt) {
		if (transitionType == null) {
			return;
		}
		transitionTime += dt;
		if (transitionTime < transitionDuration) {
			return;
		}
		TransitionType finished = transitionType;
		// Cleared before the call, so a listener may start the next fade from inside it.
		transitionType = null;
		TransitionListener listener = transitionListener;
		if (listener != null) {
			if (finished == TransitionType.FadeInFromBlack) {
				listener.onTransitionInFinished();
			} else {
				listener.onTransitionOutFinished();
			}
		}
	}

	/** Starts recording a frame's draws. */
	public void beginFrame() {
		currentFrame = new ArrayList<Draw>();
	}

	/** Ends the frame: its draws become the last completed frame's draws. */
	public void endFrame() {
		lastFrame = Collections.unmodifiableList(currentFrame);
		currentFrame = new ArrayList<Draw>();
	}

	// ---- read by a host or test ----

	/** The background texture name last set (e.g. "scr_logo.tex"), or null. */
	public String getBackground() {
		return background;
	}

	/** The draws of the last completed frame, in call order. */
	public List<Draw> getLastFrameDraws() {
		return lastFrame;
	}

	// ---- internals ----

	private void record(String call, int id, float x, float y, int layer) {
		currentFrame.add(new Draw(call, id, x, y, layer));
	}

	private static String textureAsset(String name) {
		return name.indexOf('/') >= 0 ? name : TEXTURE_FOLDER + name;
	}

	/** Opens the asset through GameEngine.assets and closes it. */
	private static boolean readAsset(String path) {
		try (InputStream in = GameEngine.assets.open(path)) {
			return true;
		} catch (IOException | UncheckedIOException e) {
			Logger.log(TAG, "cannot open " + path + ": " + e);
			return false;
		}
	}
}
