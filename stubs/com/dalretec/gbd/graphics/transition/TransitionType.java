// Stand-in for the maker's engine library (not available): the screen fades GraphicsDevice runs.
package com.dalretec.gbd.graphics.transition;

public enum TransitionType {
	FadeInFromBlack,
	FadeOutToBlack
}
