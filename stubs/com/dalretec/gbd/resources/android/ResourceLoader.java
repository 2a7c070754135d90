// Stand-in for the maker's engine library (not available): opens packaged assets through the
// activity's AssetManager; a missing asset throws, as on a device (its IOException wrapped in UncheckedIOException).
package com.dalretec.gbd.resources.android;

import android.content.res.AssetManager;

import com.dalretec.game.AssetLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class ResourceLoader implements AssetLoader {
	private final AssetManager assets;

	public ResourceLoader(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public InputStream open(String path) {
		try {
			return assets.open(path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
