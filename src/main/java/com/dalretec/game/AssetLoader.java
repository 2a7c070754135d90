package com.dalretec.game;

import java.io.InputStream;

/**
 * Opens a packaged asset by its path under the assets folder, e.g. "audio/sound.cfg".
 */
public interface AssetLoader {
	/**
	 * Path is taken under the assets folder, not from the file system.
	 */
	InputStream open(String path);
}
