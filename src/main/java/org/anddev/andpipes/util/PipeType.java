/*
 * Models each grid cell's content as an enum constant that carries a direction-mapping strategy,
 * and separately builds the flow segment drawn through a cell. translate hands an incoming flow
 * direction to the constant's TranslatesTo. That strategy returns the direction the flow leaves
 * in, or throws UnPluggableException when the piece cannot accept it. getPathForTypeAndDir takes a
 * type and that outgoing direction and returns a Path starting at the origin whose length scales
 * with the fill percentage. As a side effect it shifts the caller's Point by the same amount.
 */
package org.anddev.andpipes.util;

import static org.anddev.andpipes.util.PipeImagePool.ICON_SIZE;
import static org.anddev.andpipes.util.PipeImagePool.ICON_SIZE_HALF;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import org.anddev.andpipes.exc.UnPluggableException;

public enum PipeType {
	/**
	 * EMPTY and the three obstacle types use NeverTranslates, so any flow reaching them throws.
	 */
	EMPTY(new NeverTranslates()),
	/**
	 * Start pieces accept only the START pseudo-direction and send the flow out on one fixed side;
	 * any real direction, such as TOLEFT arriving from a neighbour, throws.
	 */
	START_LEFT(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir != Direction.START) {
				throw new UnPluggableException();
			}

			return Direction.TOLEFT;
		}
	}),
	START_RIGHT(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir != Direction.START) {
				throw new UnPluggableException();
			}

			return Direction.TORIGHT;
		}
	}),
	START_TOP(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir != Direction.START) {
				throw new UnPluggableException();
			}

			return Direction.UPWARDS;
		}
	}),
	START_BOTTOM(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir != Direction.START) {
				throw new UnPluggableException();
			}

			return Direction.DOWNWARDS;
		}
	}),
	OBSTACLE_STONES(new NeverTranslates()),
	OBSTACLE_CACTUS(new NeverTranslates()),
	OBSTACLE_HOLE(new NeverTranslates()),
	/**
	 * A cross passes every direction through unchanged, so flow keeps going straight along
	 * whichever axis it arrived on.
	 */
	CROSS(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			return aDir;
		}
	}),
	/**
	 * Accepts only horizontal flow and keeps its direction; vertical flow or START throws.
	 */
	HORIZONTAL(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if((aDir == Direction.TORIGHT) || (aDir == Direction.TOLEFT)) {
				return aDir;
			}
			throw new UnPluggableException();
		}
	}),
	VERTICAL(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if((aDir == Direction.DOWNWARDS) || (aDir == Direction.UPWARDS)) {
				return aDir;
			}
			throw new UnPluggableException();
		}
	}),
	/**
	 * Bends turn flow by a quarter. Flow moving DOWNWARDS enters from the top and leaves TOLEFT,
	 * and flow moving TORIGHT enters from the left and leaves UPWARDS; the other directions throw.
	 */
	BEND_TOP_LEFT(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir == Direction.DOWNWARDS) {
				return Direction.TOLEFT;
			} else if(aDir == Direction.TORIGHT) {
				return Direction.UPWARDS;
			}
			throw new UnPluggableException();
		}
	}),
	BEND_TOP_RIGHT(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir == Direction.DOWNWARDS) {
				return Direction.TORIGHT;
			} else if(aDir == Direction.TOLEFT) {
				return Direction.UPWARDS;
			}
			throw new UnPluggableException();
		}
	}),
	/**
	 * Mirror of the top bends: here UPWARDS flow enters from the bottom and leaves TOLEFT, while
	 * TORIGHT flow enters from the left and leaves DOWNWARDS.
	 */
	BEND_BOTTOM_LEFT(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir == Direction.UPWARDS) {
				return Direction.TOLEFT;
			} else if(aDir == Direction.TORIGHT) {
				return Direction.DOWNWARDS;
			}
			throw new UnPluggableException();
		}
	}),
	BEND_BOTTOM_RIGHT(new TranslatesTo() {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			if(aDir == Direction.UPWARDS) {
				return Direction.TORIGHT;
			} else if(aDir == Direction.TOLEFT) {
				return Direction.DOWNWARDS;
			}
			throw new UnPluggableException();
		}
	});

	// ===========================================================
	// Fields
	// ===========================================================

	private final TranslatesTo mTranslatesTo;

	// ===========================================================
	// Constructors
	// ===========================================================

	PipeType(final TranslatesTo aTranslatesTo) {
		this.mTranslatesTo = aTranslatesTo;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public String toString() {
		// Gives the same text as Enum's default, the declared constant name.
		return this.name();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public Direction translate(final Direction aDir) throws UnPluggableException {
		// Delegates to the per-constant strategy; UnPluggableException propagates to the caller
		// unchanged.
		return this.mTranslatesTo.translate(aDir);
	}

	/**
	 * The Path starts at (0,0), so the caller must place it at the cell's drawing position, and
	 * aPos is mutated in place by the segment's displacement. Example: HORIZONTAL with TORIGHT at
	 * aPercentage 0.5 draws a line to (ICON_SIZE*0.5, 0) and adds that amount to aPos.x. Types or
	 * directions with no matching case, such as EMPTY, obstacles, CROSS given START, or a bend
	 * given a direction it never emits, yield an empty Path and leave aPos unchanged.
	 */
	public static Path getPathForTypeAndDir(final PipeType aType, final Direction aOutDir, final Point aPos, float aPercentage) {
		final Path p = new Path();
		switch(aType) {
			case CROSS:
				switch(aOutDir) {
					case TOLEFT:
						p.lineTo(-ICON_SIZE * aPercentage, 0);
						// Point holds ints, so the compound assignment truncates the float result.
						// With x = 100 and a product of 12.8, subtracting gives 87 (a move of 13),
						// while adding elsewhere gives 112 (a move of 12).
						aPos.x -= ICON_SIZE * aPercentage;
						break;
					case TORIGHT:
						p.lineTo(ICON_SIZE * aPercentage, 0);
						aPos.x += ICON_SIZE * aPercentage;
						break;
					case DOWNWARDS:
						p.lineTo(0, ICON_SIZE * aPercentage);
						aPos.y += ICON_SIZE * aPercentage;
						break;
					case UPWARDS:
						p.lineTo(0, -ICON_SIZE * aPercentage);
						aPos.y -= ICON_SIZE * aPercentage;
						break;
				}
				break;
			case HORIZONTAL:
				// Any direction other than TORIGHT draws leftward, including directions that
				// translate would reject.
				if(aOutDir == Direction.TORIGHT) {
					p.lineTo(ICON_SIZE * aPercentage, 0);
					aPos.x += ICON_SIZE * aPercentage;
				} else {
					p.lineTo(-ICON_SIZE * aPercentage, 0);
					aPos.x -= ICON_SIZE * aPercentage;
				}
				break;
			case VERTICAL:
				if(aOutDir == Direction.DOWNWARDS) {
					p.lineTo(0, ICON_SIZE * aPercentage);
					aPos.y += ICON_SIZE * aPercentage;
				} else {
					p.lineTo(0, -ICON_SIZE * aPercentage);
					aPos.y -= ICON_SIZE * aPercentage;
				}
				break;
			case BEND_TOP_LEFT:
				if(aOutDir == Direction.UPWARDS) {
					// Arcs use Android's convention of degrees clockwise from the positive x axis
					// with y pointing down, where a negative sweep runs counterclockwise; scaling
					// the sweep by aPercentage makes the arc grow with the fill. Here the oval's
					// 90-degree point is the origin, and sweeping back to 0 ends right of and
					// above it.
					p.addArc(new RectF(-ICON_SIZE_HALF, -ICON_SIZE, ICON_SIZE_HALF, 0), 90, -90 * aPercentage);
					// aPos moves in a straight line scaled by aPercentage rather than along the
					// arc, by ICON_SIZE_HALF on each axis when aPercentage is 1.
					aPos.x += ICON_SIZE_HALF * aPercentage;
					aPos.y -= ICON_SIZE_HALF * aPercentage;
				} else if(aOutDir == Direction.TOLEFT) {
					p.addArc(new RectF(-ICON_SIZE, -ICON_SIZE_HALF, 0, ICON_SIZE_HALF), 0, 90 * aPercentage);
					aPos.x -= ICON_SIZE_HALF * aPercentage;
					aPos.y += ICON_SIZE_HALF * aPercentage;
				}
				break;
			// The remaining bends follow the same scheme: each oval is placed so the start angle
			// falls on the origin, and the sign of the sweep picks which way the arc turns.
			case BEND_TOP_RIGHT:
				if(aOutDir == Direction.UPWARDS) {
					p.addArc(new RectF(-ICON_SIZE_HALF, -ICON_SIZE, ICON_SIZE_HALF, 0), 90, 90 * aPercentage);
					aPos.x -= ICON_SIZE_HALF * aPercentage;
					aPos.y -= ICON_SIZE_HALF * aPercentage;
				} else if(aOutDir == Direction.TORIGHT) {
					p.addArc(new RectF(0, -ICON_SIZE_HALF, ICON_SIZE, ICON_SIZE_HALF), 180, -90 * aPercentage);
					aPos.x += ICON_SIZE_HALF * aPercentage;
					aPos.y += ICON_SIZE_HALF * aPercentage;
				}
				break;
			case BEND_BOTTOM_LEFT:
				if(aOutDir == Direction.DOWNWARDS) {
					p.addArc(new RectF(-ICON_SIZE_HALF, 0, ICON_SIZE_HALF, ICON_SIZE), 270, 90 * aPercentage);
					aPos.x += ICON_SIZE_HALF * aPercentage;
					aPos.y += ICON_SIZE_HALF * aPercentage;
				} else if(aOutDir == Direction.TOLEFT) {
					p.addArc(new RectF(-ICON_SIZE, -ICON_SIZE_HALF, 0, ICON_SIZE_HALF), 0, -90 * aPercentage);
					aPos.x -= ICON_SIZE_HALF * aPercentage;
					aPos.y -= ICON_SIZE_HALF * aPercentage;
				}
				break;
			case BEND_BOTTOM_RIGHT:
				if(aOutDir == Direction.DOWNWARDS) {
					p.addArc(new RectF(-ICON_SIZE_HALF, 0, ICON_SIZE_HALF, ICON_SIZE), 270, -90 * aPercentage);
					aPos.x -= ICON_SIZE_HALF * aPercentage;
					aPos.y += ICON_SIZE_HALF * aPercentage;
				} else if(aOutDir == Direction.TORIGHT) {
					p.addArc(new RectF(0, -ICON_SIZE_HALF, ICON_SIZE, ICON_SIZE_HALF), 180, 90 * aPercentage);
					aPos.x += ICON_SIZE_HALF * aPercentage;
					aPos.y -= ICON_SIZE_HALF * aPercentage;
				}
				break;
			// Start pieces travel only ICON_SIZE_HALF scaled by aPercentage, half of what a
			// straight piece covers.
			case START_LEFT:
				p.lineTo(-ICON_SIZE_HALF * aPercentage, 0);
				aPos.x -= ICON_SIZE_HALF * aPercentage;
				break;
			case START_RIGHT:
				p.lineTo(ICON_SIZE_HALF * aPercentage, 0);
				aPos.x += ICON_SIZE_HALF * aPercentage;
				break;
			case START_BOTTOM:
				p.lineTo(0, ICON_SIZE_HALF * aPercentage);
				aPos.y += ICON_SIZE_HALF * aPercentage;
				break;
			case START_TOP:
				p.lineTo(0, -ICON_SIZE_HALF * aPercentage);
				aPos.y -= ICON_SIZE_HALF * aPercentage;
				break;
		}

		return p;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	protected interface TranslatesTo {
		public Direction translate(final Direction aDir) throws UnPluggableException;
	}

	/**
	 * Backs EMPTY and the obstacles: every input throws, START included.
	 */
	protected static class NeverTranslates implements TranslatesTo {
		public Direction translate(final Direction aDir) throws UnPluggableException {
			throw new UnPluggableException("Not yet supported method");
		}
	}
}
