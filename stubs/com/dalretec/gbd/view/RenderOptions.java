// Stand-in for the maker's engine library (not available): options handed to the GL views; the
// game sets none, and the stand-in views need none.
package com.dalretec.gbd.view;

public interface RenderOptions {
}
