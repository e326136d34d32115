package com.callerix.cloudclassroom_tzgwykt.tools;

/**
 * 阿拉伯数字转中文数字, used for chapter numbers: 1 → 一, 10 → 十, 12 → 十二, 21 → 二十一,
 * 105 → 一百零五.
 */
public class chineseNumberInt {

	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] UNITS = { "", "十", "百", "千" };
	private static final String[] SECTIONS = { "", "万", "亿" };

	public static String foematInteger(int num) {
		if (num == 0) {
			return DIGITS[0];
		}
		if (num < 0) {
			// A negative value is converted as a positive one, with 负 in front.
			return "负" + foematInteger(-num);
		}
		StringBuilder sb = new StringBuilder();
		int section = 0;
		boolean needZero = false;
		long n = num;
		while (n > 0) {
			// Works in four-digit groups from the low end. For 120005, the groups are 5 and then
			// 12, giving 一十二万零五, which the 一十 rule below trims to 十二万零五.
			int part = (int) (n % 10000);
			String partStr = sectionToChinese(part);
			if (part != 0) {
				if (needZero) {
					sb.insert(0, DIGITS[0]);
				}
				sb.insert(0, partStr + SECTIONS[section]);
			}
			// A section below 1000 (but not the top one) needs a 零 in front of the lower part.
			needZero = part > 0 && part < 1000;
			n = n / 10000;
			section++;
		}
		String result = sb.toString();
		// 一十 → 十 at the front (10..19)
		if (result.startsWith("一十")) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * Builds one 0..9999 group from the lowest digit up. A run of inner zeros becomes a single 零,
	 * and trailing zeros give nothing: 105 → 一百零五, 100 → 一百.
	 */
	private static String sectionToChinese(int section) {
		StringBuilder sb = new StringBuilder();
		int unitPos = 0;
		boolean zero = true;
		while (section > 0) {
			int v = section % 10;
			if (v == 0) {
				if (!zero) {
					zero = true;
					sb.insert(0, DIGITS[0]);
				}
			} else {
				zero = false;
				sb.insert(0, DIGITS[v] + UNITS[unitPos]);
			}
			unitPos++;
			section = section / 10;
		}
		return sb.toString();
	}
}
