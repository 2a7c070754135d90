// Stand-in for the maker's engine library (not available): the GL wrapper's optional extras; nothing in the game sets or uses one.
package com.dalretec.gbd.gl;

public interface GlExtras {
}
