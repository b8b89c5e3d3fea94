/*
 * Checked exception that Water.flush throws once the water has run past the last connected pipe
 * while the path is not longer than the level's required pipe count. It carries no state of its
 * own, so the exception type alone tells the caller the flow has ended without a win.
 */
package org.anddev.andpipes.exc;

/**
 * Being checked, it must be caught or declared by every caller of flush, alongside
 * SuccessException.
 */
public class FinishedException extends Exception {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final long serialVersionUID = -4835947800637179241L;

	// ===========================================================
	// Fields
	// ===========================================================

	// ===========================================================
	// Constructors
	// ===========================================================

	public FinishedException() {

	}

	/**
	 * The message and cause are handed unchanged to Exception; flush itself only uses the
	 * no-argument form.
	 */
	public FinishedException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FinishedException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Wraps another throwable as the cause, with Exception deriving the message from it.
	 */
	public FinishedException(final Throwable throwable) {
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
