/*
 * Changes only the displayed text: each character in LOWER is drawn as the character at the same
 * index in UPPER, so 'b' (index 1) shows as 'B'. All other characters stay as typed.
 */
package ren.chegulu.app.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 小写字母显示为大写，输入内容不变
 */
public final class AllCapsTransformationMethod extends ReplacementTransformationMethod {

	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
