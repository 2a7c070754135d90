// Stand-in for Google's legacy ads SDK (not available): only the error-code type the listener
// callback names. The stand-ins never fail to deliver, so no code is needed.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
