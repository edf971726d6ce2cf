/*
 * Fixed palette of 36 hex colour strings, filled once in a static initializer, that getColor hands
 * out by cycling through the list.
 */
package com.zenlaro.portal.scripting.charts;

import java.util.ArrayList;
import java.util.List;

public class ChartColors {
	public static final List<String> COLORS = new ArrayList<String>();
	static {
		COLORS.add("#5b9bd5");
		COLORS.add("#9d67aa");
		COLORS.add("#737373");
		COLORS.add("#333333");
		COLORS.add("#d780b4");
		COLORS.add("#f1595f");
		COLORS.add("#7bc36a");
		COLORS.add("#f9a65a");
		COLORS.add("#cd6f57");
		COLORS.add("#dfe13e");
		COLORS.add("#548749");
		COLORS.add("#385f83");
		COLORS.add("#a13c40");
		COLORS.add("#62406a");
		COLORS.add("#bcbcbc");
		COLORS.add("#ff3a0c");
		COLORS.add("#ff876b");
		COLORS.add("#4d9b00");
		COLORS.add("#c0c0c0");
		COLORS.add("#4abdff");
		COLORS.add("#fff0d1");
		COLORS.add("#00639c");
		COLORS.add("#0076ba");
		COLORS.add("#008ee0");
		COLORS.add("#00a2ff");
		COLORS.add("#61c5ff");
		COLORS.add("#90d6ff");
		COLORS.add("#aae0ff");
		COLORS.add("#a51f00");
		COLORS.add("#c02400");
		COLORS.add("#ffa08a");
		COLORS.add("#ffb6a5");
		COLORS.add("#64c900");
		COLORS.add("#71e400");
		COLORS.add("#8af521");
		COLORS.add("#d0d0d0");
	}
	
	/**
	 * Wraps by remainder: count 36 returns the first entry again and count 37 the second; a
	 * negative count gives a negative index, and get throws IndexOutOfBoundsException.
	 */
	public static String getColor(int count) {
		return COLORS.get(count % COLORS.size());
	}
}
