// Stand-in for the maker's engine library (not available): the engine's shared random source.
package com.dalretec.gbd.math;

import java.util.Random;

public class MathUtils {
	public static final Random random = new Random();
}
