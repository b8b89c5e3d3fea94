/*
 * Checked exception that Water.flush throws once the water has run past the last connected pipe
 * and the path is strictly longer than the level's required pipe count. It carries no state of its
 * own, so the exception type alone tells the caller the level was won.
 */
package org.anddev.andpipes.exc;

/**
 * Being checked, it must be caught or declared by every caller of flush, alongside
 * FinishedException.
 */
public class SuccessException extends Exception {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final long serialVersionUID = -3380029080199763640L;

	// ===========================================================
	// Fields
	// ===========================================================

	// ===========================================================
	// Constructors
	// ===========================================================

	public SuccessException() {

	}

	/**
	 * The message and cause are handed unchanged to Exception; flush itself only uses the
	 * no-argument form.
	 */
	public SuccessException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SuccessException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Wraps another throwable as the cause, with Exception deriving the message from it.
	 */
	public SuccessException(final Throwable throwable) {
		super(throwable);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
}
