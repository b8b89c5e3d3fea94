package org.anddev.andpipes.util;

import android.graphics.Point;

/**
 * An abstraction to ease the pipe calculations.
 * 
 */
public enum Direction {
  /* ENUM VALUES */
  START, UPWARDS, DOWNWARDS, TOLEFT, TORIGHT;

  /* METHODS */
  public void translatePos(final Point pCoords) {
    // DownWards is the the pipe goes OUT of the coords

    switch (this) {
    case UPWARDS:
      pCoords.y -= 1;
      break;
    case DOWNWARDS:
      pCoords.y += 1;
      break;
    case TOLEFT:
      pCoords.x -= 1;
      break;
    case TORIGHT:
      pCoords.x += 1;
      break;
    default:
      break;
    }
  }

  /**
   * START has no opposite and throws IllegalArgumentException.
   */
  public Direction opposite() {
    switch (this) {
    case UPWARDS:
      return DOWNWARDS;
    case DOWNWARDS:
      return UPWARDS;
    case TOLEFT:
      return TORIGHT;
    case TORIGHT:
      return TOLEFT;
    default:
      throw new IllegalArgumentException();
    }
  }

  @Override
  public String toString() {
    return this.name();
  }
}
