/*
 * Stand-in for brut.common.BrutException of apktool's brut.j.common, whose artifact is not served:
 * the base of apktool-lib 2.7.0's AndrolibException, with the constructors it calls.
 */
package brut.common;

public class BrutException extends Exception {
	public BrutException() {
	}

	public BrutException(String message) {
		super(message);
	}

	public BrutException(String message, Throwable cause) {
		super(message, cause);
	}

	public BrutException(Throwable cause) {
		super(cause);
	}
}
