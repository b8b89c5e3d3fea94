/*
 * Draws many values from MyMath.random, tallies each one in a map, and fails if any integer from
 * START through END, both ends included, appears too rarely.
 */
package org.briverio.ollo.android.pipe.util;

import java.util.HashMap;

import org.anddev.andpipes.util.MyMath;
import org.junit.Assert;
import org.junit.Test;

public class RandomTest {
	

	@Test
	public void testRandom() throws Exception {
		HashMap<Integer,Integer> amount = new HashMap<Integer ,Integer>();
		
		int END = 10;
		int START = 0;
		int AMOUNT  = 10000;
		
		// Counting from START gives AMOUNT minus START draws, which is 10000 here.
		for (int i = START; i < AMOUNT; i++) {
			int value = MyMath.random(START, END);
			
			Integer am = amount.get(value);
			// A value not yet drawn has no entry, so its tally starts at 0.
			if (am == null) {
				am = 0;
			}
			am++;
			amount.put(value, am);
		}
		
		for (int i = START; i <= END; i++) {
			System.out.println(i + " amount : " + amount.get(i));
			// With START at 0, each value from 0 to 10 must appear at least once.
			if (amount.get(i) <= START) {
				Assert.fail("This numer " + i + " was not in the amount");
			}
		}
	}
	
	@Test
	public void testRandom2() throws Exception {
		HashMap<Integer,Integer> amount = new HashMap<Integer ,Integer>();
		
		int START = 5;
		int END = 20;
		int AMOUNT  = 10000;
		
		for (int i = START; i < AMOUNT; i++) {
			int value = MyMath.random(START, END);
			
			Integer am = amount.get(value);
			if (am == null) {
				am = 0;
			}
			am++;
			amount.put(value, am);
		}
		
		for (int i = START; i <= END; i++) {
			System.out.println(i + " amount : " + amount.get(i));
			// START doubles as the bound, so each of the 16 values must appear more than 5 times
			// in 9995 draws.
			if (amount.get(i) <= START) {
				Assert.fail("This numer " + i + " was not in the amount");
			}
		}
	}

}
