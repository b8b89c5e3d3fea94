/*
 * Builds and caches the tile bitmaps for a pipe grid and picks random tile types. The static init
 * reads the default display and sets the shared ICON_* sizes. It must run before the constructor,
 * whose rotation matrices and cropping depend on ICON_SIZE. The constructor decodes each drawable,
 * paints it over the background tile with combine, and derives the other orientations from one
 * image per shape by rotating it. getImage then only maps each PipeType to one of these prebuilt
 * bitmaps and draws nothing.
 */
package org.anddev.andpipes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Display;
import android.view.WindowManager;

import org.anddev.andpipes.R;

public class PipeImagePool {
	// ==============================================
	// FIELD SIZES (set by init)
	// =================================================

	//size of an icon
	public static int ICON_SIZE;
	
	//half size of the icon
	public static float ICON_SIZE_HALF;
	
	//small quate of the size
	public static float ICON_SIZE_QUATER;
	
	//diameter of a pipe inside on picture
	public static float ICON_PIPE_DIAMETER;
	
	//offset of pipe from egde
	public static float ICON_PIPE_FROM_EDGE;
	
	//stroke width of pipe
	public static float ICON_PIPE_STROKE_WIDTH;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Init field sizes
	 * @param ac -> context
	 */
	public static void init(final Context ac) {
		// Only an exact 240x320 display, in either orientation, selects the small size set; every
		// other resolution gets the 32-pixel set. These static values are shared by all instances
		// and stay zero until this runs.
		Display d = ((WindowManager) ac.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int heigth = d.getHeight();
        int width = d.getWidth();
        //check if low res mode
        if ((heigth == 320 && width == 240) || (heigth == 240 && width == 320)) {
        	ICON_SIZE = 20;
        	ICON_SIZE_HALF = 10;
        	ICON_SIZE_QUATER = 5;
        	ICON_PIPE_DIAMETER = 8.75f;
        	ICON_PIPE_FROM_EDGE = 5;
        	ICON_PIPE_STROKE_WIDTH = 5;
        } else {
        	//high res mode
        	ICON_SIZE = 32;
        	// The quarter value here is 9 rather than 32 / 4 = 8, and it equals
        	// ICON_PIPE_FROM_EDGE, just as both are 5 in the small set.
        	ICON_SIZE_HALF = 16;
        	ICON_SIZE_QUATER = 9;
        	ICON_PIPE_DIAMETER = 14;
        	ICON_PIPE_FROM_EDGE = 9;
        	ICON_PIPE_STROKE_WIDTH = 7.9f;
        }
	}
	
	/**
	 * Generates a random start field
	 * @return a start field type
	 */
	public static PipeType generateRandomStartField() {
		final PipeType type[] = PipeType.values();
		// This indexes into the declaration order of PipeType, so the result depends on which
		// constants sit at the ordinals MyMath.random can return for the bounds 1 and 4.
		return type[MyMath.random(1, 4)];
	}
	
	/**
	 * Generates a random obstacle type
	 * @return PipeType that is set to a obstacle
	 */
	public static PipeType generateRandomObstacle() {
		PipeType returnType = null;
		final int rand = MyMath.random(0, 2);
		switch(rand) {
			case 0:
				returnType = PipeType.OBSTACLE_CACTUS;
				break;
				
			case 1:
				returnType = PipeType.OBSTACLE_HOLE;
				break;
				
			case 2:
				returnType = PipeType.OBSTACLE_STONES;
				break;
				
			// This is reached only if MyMath.random yields a value outside 0 to 2, and stones are
			// the fallback.
			default:
				returnType = PipeType.OBSTACLE_STONES;
		}
		return returnType;
	}
	
	//paint to add images
	private final Paint mFullOpaquePaint = new Paint();
	
	//sprite images
	private final Bitmap empty;
	
	//normal pipes
	private final Bitmap cross;
	private final Bitmap vertical;
	private final Bitmap horizontal;
	
	//start pipes
	private final Bitmap start_top;
	private final Bitmap start_right;
	private final Bitmap start_bottom;
	private final Bitmap start_left;
	
	//bend pipes
	private final Bitmap bend_bottom_right;
	private final Bitmap bend_bottom_left;
	private final Bitmap bend_top_left;
	private final Bitmap bend_top_right;
	
	//obstacles
	private final Bitmap obstacle_cactus;
	private final Bitmap obstacle_hole;
	private final Bitmap obstacle_stones;
	
	//color of liquid
	private final int mColorLiquid;

	public PipeImagePool(final Context context) {
		//intialize paint
		this.mFullOpaquePaint.setARGB(255, 255, 255, 255);
		
		//create rotation matrixes
		final Matrix degree90 = new Matrix();
		// The pivot is the centre of the pixel grid. For ICON_SIZE 32, integer division gives 16
		// and subtracting 0.5 gives 15.5, midway between pixels 0 and 31, so a rotated tile lands
		// back on the same 32x32 area. For ICON_SIZE 20 the pivot is 9.5.
		degree90.postRotate(90, ((ICON_SIZE / 2) - 0.5f), ((ICON_SIZE / 2) - 0.5f));
		
		final Matrix degree180 = new Matrix();
		degree180.postRotate(180, ((ICON_SIZE / 2) - 0.5f), ((ICON_SIZE / 2) - 0.5f));
		
		final Matrix degree270 = new Matrix();
		degree270.postRotate(270, ((ICON_SIZE / 2) - 0.5f), ((ICON_SIZE / 2) - 0.5f));

		//load images
		this.empty   = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);

		//combine images
		
		//normal pipes
		this.cross	   = combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.pipe_cross));
		this.vertical  = combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.pipe_straight_up));
		// Cropping uses ICON_SIZE, so the combined images must be at least that large. If init has
		// not run, ICON_SIZE is 0 and createBitmap rejects the zero width.
		this.horizontal= Bitmap.createBitmap(this.vertical, 0, 0, ICON_SIZE, ICON_SIZE, degree90, true);
		
		//start pipes
		this.start_top		= combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.pipe_start));
		// The other start orientations are copies of start_top rotated 90, 180 and 270 degrees, so
		// one drawable serves all four. The bends below are derived the same way from
		// bend_bottom_right.
		this.start_right  	= Bitmap.createBitmap(this.start_top, 0, 0, ICON_SIZE, ICON_SIZE, degree90, true);
		this.start_bottom	= Bitmap.createBitmap(this.start_top, 0, 0, ICON_SIZE, ICON_SIZE, degree180, true);
		this.start_left		= Bitmap.createBitmap(this.start_top, 0, 0, ICON_SIZE, ICON_SIZE, degree270, true);
		
		//bend pipes
		this.bend_bottom_right = combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.pipe_curve));
		this.bend_bottom_left  = Bitmap.createBitmap(this.bend_bottom_right, 0, 0, ICON_SIZE, ICON_SIZE, degree90, true);
		this.bend_top_left	   = Bitmap.createBitmap(this.bend_bottom_right, 0, 0, ICON_SIZE, ICON_SIZE, degree180, true);
		this.bend_top_right	   = Bitmap.createBitmap(this.bend_bottom_right, 0, 0, ICON_SIZE, ICON_SIZE, degree270, true);
		
		//obstacles
		this.obstacle_cactus = combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.obstacle_cactus));
		this.obstacle_hole   = combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.obstacle_hole));
		this.obstacle_stones = combine(this.empty, BitmapFactory.decodeResource(context.getResources(), R.drawable.obstacle_stones));
		
		//set color
		this.mColorLiquid = context.getResources().getColor(R.drawable.liquid);
	}
	
	/**
	 * Returns a image for a pipe type
	 */
	public Bitmap getImage(final PipeType type) {
		// A null type makes the enum switch throw a NullPointerException. Any type not listed
		// falls to the default and shows the empty background.
		Bitmap image;
		switch(type) {
			case EMPTY:
				image = this.empty;
				break;
				
			//start fields
			case START_LEFT:
				image =  this.start_left;
				break;
				
			case START_RIGHT:
				image =  this.start_right;
				break;
				
			case START_TOP:
				image =  this.start_top;
				break;
				
			case START_BOTTOM:
				image =  this.start_bottom;
				break;
				
			//obstacles
			case OBSTACLE_STONES:
				image = this.obstacle_stones;
				break;
				
			case OBSTACLE_CACTUS:
				image = this.obstacle_cactus;
				break;
				
			case OBSTACLE_HOLE:
				image = this.obstacle_hole;
				break;
			
			//assemble normal pipes
			case CROSS:
				image =  this.cross;
				break;
				
			case HORIZONTAL:
				image =  this.horizontal;
				break;
				
			case VERTICAL:
				image =  this.vertical;
				break;
				
			case BEND_TOP_LEFT:
				image =  this.bend_top_left;
				break;
				
			case BEND_TOP_RIGHT:
				image =  this.bend_top_right;
				break;
				
			case BEND_BOTTOM_LEFT:
				image =  this.bend_bottom_left;
				break;
				
			case BEND_BOTTOM_RIGHT:
				image =  this.bend_bottom_right;
				break;
			
			default:
				image = this.empty;
		}
		
		return image;
	}

	/**
	 * Combines two images
	 */
	public Bitmap combine(final Bitmap aBackground, final Bitmap aForeground) {
		final int bgHeight = aBackground.getHeight();
		final int bgWidth = aBackground.getWidth();
		final int fgHeight = aForeground.getHeight();
		final int fgWidth = aForeground.getWidth();

		// The output takes the background's dimensions and draws the foreground unscaled at the
		// origin, so any size mismatch would clip or leave gaps.
		if (bgHeight != fgHeight || bgWidth != fgWidth) {
			throw new IllegalArgumentException("Background and Foreground did not have the same size!");
		}

		// RGB_565 has no alpha channel, so the result is opaque. Transparent parts of the
		// foreground show the background drawn first, and swapping the two draws would hide the
		// background.
		final Bitmap out = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565);
		final Canvas c = new Canvas(out);
		c.drawBitmap(aBackground, 0, 0, mFullOpaquePaint);
		c.drawBitmap(aForeground, 0, 0, mFullOpaquePaint);
		return out;
	}

	/**
	 * Generates a random next pipe
	 * @return a random pipe type
	 */
	public static PipeType generateNextPipe() {
		final PipeType[] allTypes = PipeType.values();
		final int firstNextPipeOrdinal = PipeType.CROSS.ordinal();
		// This picks among the constants from CROSS through the last declared PipeType, so adding
		// a constant after CROSS in the enum adds it to this pool.
		return allTypes[MyMath.random(firstNextPipeOrdinal, allTypes.length - 1)];
	}
	
	/**
	 * Gets the color of the liquid
	 */
	public final int getColorLiquid() {
		return this.mColorLiquid;
	}
}
