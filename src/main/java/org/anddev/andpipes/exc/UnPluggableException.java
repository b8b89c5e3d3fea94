/*
 * Checked exception that ends a walk in PipeAlgo. It must come from the translate or translatePos
 * calls inside each walk, since those are the only calls there that could declare it. Each walk
 * catches it the same way as stepping off the grid and returns the path gathered so far.
 */
package org.anddev.andpipes.exc;

/**
 * No fields are added, so a catcher learns only that the chain stopped, not where.
 */
public class UnPluggableException extends Exception {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final long serialVersionUID = -5148723328007113888L;

	// ===========================================================
	// Fields
	// ===========================================================

	// ===========================================================
	// Constructors
	// ===========================================================

	public UnPluggableException() {

	}

	/**
	 * The message and cause are handed unchanged to Exception.
	 */
	public UnPluggableException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnPluggableException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Wraps another throwable as the cause, with Exception deriving the message from it.
	 */
	public UnPluggableException(final Throwable throwable) {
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
