// Stand-in for the maker's engine library (not available): the texture cache. No textures are
// uploaded by the stand-in, so there is nothing to release.
package com.dalretec.gbd.graphics.texture;

public class TextureManager {
	public void dispose() {
	}
}
