// Stand-in for the maker's engine library (not available): told by GraphicsDevice when a fade it
// started has run its time (FadeInFromBlack -> onTransitionInFinished, FadeOutToBlack ->
// onTransitionOutFinished).
package com.dalretec.gbd.graphics.transition;

public interface TransitionListener {
	void onTransitionInFinished();

	void onTransitionOutFinished();
}
