// Stand-in for the maker's engine library (not available): the render options used when the game
// gives none.
package com.dalretec.gbd.view;

public class DefaultRenderOptions implements RenderOptions {
}
