/*
 * Static data shared by the keyboard: integer button ids from 100 to 161, key label tables, asset
 * image names and a drawable cache. Three builders turn the label tables into KeyBean collections.
 * initNumberKey, initLetterKey and initSymbolKey each empty and replace their public static
 * collection, which stays null until its builder runs. The letter and symbol maps are keyed by row
 * number. dip2px, getWidth and getHeight are stand-alone measuring helpers.
 */
package com.melvitix.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyBoardUtil {
	/**
	 * Filled lazily by SecurityKeyState.getDrawable and keyed by asset file name; null until first
	 * use.
	 */
	public static HashMap<String, BitmapDrawable> drawables;

	/**
	 * Ids are consecutive and distinct from 100 to 161, so a button can be told apart by id alone.
	 */
	public static final int BTN_ID_0 = 100;
	public static final int BTN_ID_1 = 101;
	public static final int BTN_ID_2 = 102;
	public static final int BTN_ID_3 = 103;
	public static final int BTN_ID_4 = 104;
	public static final int BTN_ID_5 = 105;
	public static final int BTN_ID_6 = 106;
	public static final int BTN_ID_7 = 107;
	public static final int BTN_ID_8 = 108;
	public static final int BTN_ID_9 = 109;
	public static final int BTN_ID_del = 110;
	public static final int BTN_ID_finish = 111;

	public static final int BTN_ID_A = 112;
	public static final int BTN_ID_B = 113;
	public static final int BTN_ID_C = 114;
	public static final int BTN_ID_D = 115;
	public static final int BTN_ID_E = 116;
	public static final int BTN_ID_F = 117;
	public static final int BTN_ID_G = 118;
	public static final int BTN_ID_H = 119;
	public static final int BTN_ID_I = 120;
	public static final int BTN_ID_J = 121;
	public static final int BTN_ID_K = 122;
	public static final int BTN_ID_L = 123;
	public static final int BTN_ID_M = 124;
	public static final int BTN_ID_N = 125;
	public static final int BTN_ID_O = 126;
	public static final int BTN_ID_P = 127;
	public static final int BTN_ID_Q = 128;
	public static final int BTN_ID_R = 129;
	public static final int BTN_ID_S = 130;
	public static final int BTN_ID_T = 131;
	public static final int BTN_ID_U = 132;
	public static final int BTN_ID_V = 133;
	public static final int BTN_ID_W = 134;
	public static final int BTN_ID_X = 135;
	public static final int BTN_ID_Y = 136;
	public static final int BTN_ID_Z = 137;
	public static final int BTN_ID_up = 138;
	public static final int BTN_ID_123 = 139;
	/**
	 * Sixteen symbol key ids, one per entry in SYMBOL_ONE and SYMBOL_TWO.
	 */
	public static final int BTN_ID_140 = 140;
	public static final int BTN_ID_141 = 141;
	public static final int BTN_ID_142 = 142;
	public static final int BTN_ID_143 = 143;
	public static final int BTN_ID_144 = 144;
	public static final int BTN_ID_145 = 145;
	public static final int BTN_ID_146 = 146;
	public static final int BTN_ID_147 = 147;
	public static final int BTN_ID_148 = 148;
	public static final int BTN_ID_149 = 149;
	public static final int BTN_ID_150 = 150;
	public static final int BTN_ID_151 = 151;
	public static final int BTN_ID_152 = 152;
	public static final int BTN_ID_153 = 153;
	public static final int BTN_ID_154 = 154;
	public static final int BTN_ID_155 = 155;
	public static final int BTN_ID_page = 156;
	public static final int BTN_ID_abc = 157;
	public static final int BTN_ID_tab_letter = 158;
	public static final int BTN_ID_tab_number = 159;

	public static final int BTN_ID_key_close = 160;
	public static final int BTN_ID_space = 161;

	public static ArrayList<KeyBean> Key_numbers;

	/**
	 * After initLetterKey: keys 1, 2 and 3 hold rows of 10, 9 and 7 letters.
	 */
	public static HashMap<Integer, ArrayList<KeyBean>> Key_letters;

	/**
	 * After initSymbolKey: only keys 2 and 3 exist, so get(1) returns null.
	 */
	public static HashMap<Integer, ArrayList<KeyBean>> Key_symbols;

	/**
	 * Ordered 1 to 9 then 0, matching initNumberKey where position 10 is named "0".
	 */
	private static final int[] BTN_NUMBER_IDS = { BTN_ID_1, BTN_ID_2, BTN_ID_3,
			BTN_ID_4, BTN_ID_5, BTN_ID_6, BTN_ID_7, BTN_ID_8, BTN_ID_9,
			BTN_ID_0 };

	/**
	 * Parallel to LETTER_LOWERCASE and LETTER_BIG: the same index gives one key's id, lowercase
	 * name and uppercase name, so all three must be reordered together.
	 */
	private static final int[] BTN_LETTER_IDS = { BTN_ID_Q, BTN_ID_W, BTN_ID_E,
			BTN_ID_R, BTN_ID_T, BTN_ID_Y, BTN_ID_U, BTN_ID_I, BTN_ID_O,
			BTN_ID_P, BTN_ID_A, BTN_ID_S, BTN_ID_D, BTN_ID_F, BTN_ID_G,
			BTN_ID_H, BTN_ID_J, BTN_ID_K, BTN_ID_L, BTN_ID_Z, BTN_ID_X,
			BTN_ID_C, BTN_ID_V, BTN_ID_B, BTN_ID_N, BTN_ID_M };

	private static final String[] LETTER_LOWERCASE = { "q", "w", "e", "r", "t",
			"y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k",
			"l", "z", "x", "c", "v", "b", "n", "m" };

	private static final String[] LETTER_BIG = { "Q", "W", "E", "R", "T", "Y",
			"U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L",
			"Z", "X", "C", "V", "B", "N", "M" };

	private static final int[] BTN_SYMBOL_IDS = { BTN_ID_140, BTN_ID_141,
			BTN_ID_142, BTN_ID_143, BTN_ID_144, BTN_ID_145, BTN_ID_146,
			BTN_ID_147, BTN_ID_148, BTN_ID_149, BTN_ID_150, BTN_ID_151,
			BTN_ID_152, BTN_ID_153, BTN_ID_154, BTN_ID_155 };

	/**
	 * SYMBOL_ONE[i] becomes a key's name and SYMBOL_TWO[i] its other name, so the two symbols at
	 * one index share a button.
	 */
	private static final String[] SYMBOL_ONE = { "!", "@", "#", "$", "%", "^",
			"&", "*", "(", ")", "-", "_", "+", "=", "`", "~" };

	private static final String[] SYMBOL_TWO = { "]", "<", ">", ":", ";", "\"",
			"'", ",", ".", "?", "{", "/", "\\", "|", "[", "}" };

	public static boolean isLOWERCASE = true;

	public static boolean isSYMBOL_ONE = true;

	/**
	 * Three names in the normal, focused, pressed order that SecurityKeyState.setKeyBackground
	 * reads; the second and third are equal, so focus looks the same as press.
	 */
	public static String[] letterConfirm = { "confirm.png",
			"confirm_press.png", "confirm_press.png" };

	public static String[] shifts = { "shift.png", "shift_press.png",
			"shift_press.png" };

	public static String[] del_bg = { "del.png", "del_press.png",
			"del_press.png" };

	public static String[] key_bg = { "keybtn.png", "keybtn_press.png",
			"keybtn_press.png" };

	public static String[] confirm_num_bg = { "confirm_num.png",
			"confirm_num_press.png", "confirm_num_press.png" };

	public static String[] del_num_bg = { "del_num.png", "del_num_press.png",
			"del_num_press.png" };

	public static String[] key_num_bg = { "key_num.png", "key_num_press.png",
			"key_num_press.png" };

	public static String[] space = { "space.png", "space_press.png",
			"space_press.png" };

	public static String abc = "abc_press.png";

	// 键盘的背景图片
	public static String keyboard_bg = "keyboard_bg.png";

	// 第一个特殊符号切换的图片
	public static String special_change_1 = "special_change_1.png";

	// 第二个特殊符号切换的图片
	public static String special_change_2 = "special_change_2.png";

	// 特殊符号的切换
	public static String special_char = "special_char.png";

	// 字母大小写切换的图片
	public static String shift = "shift.png";

	public static String shift_press = "shift_press.png";

	// 其余点击键盘的按下图片
	public static String Other_Key_Press = "Other_Key_Press.png";

	// 退格图片
	public static String Top_Left_Press = "Top_Left_Press.png";

	// 确认图片
	public static String Top_Right_Press = "Top_Right_Press.png";

	// 键盘顶部上下拉按钮
	public static String Top_Kbd_Up = "kbdselectup.png";
	public static String Top_Kbd_Down = "kbdselectdown.png";

	// 键盘关闭按钮
	public static String Top_Kbd_Close = "kbdclose.png";

	/**
	 * 初始化数字键盘的数据
	 */
	public static void initNumberKey() {
		int size = BTN_NUMBER_IDS.length;
		if (Key_numbers != null) {
			// The old list is emptied before being replaced, so any caller still holding it sees
			// an empty list.
			Key_numbers.clear();
			Key_numbers = null;
		}
		Key_numbers = new ArrayList<KeyBean>();
		KeyBean keyBean = null;
		for (int i = 0; i < size; ++i) {
			keyBean = new KeyBean();
			keyBean.setId(BTN_NUMBER_IDS[i]);

			int position = i + 1;
			if (position == 10) {
				keyBean.setName("0");
			} else {
				keyBean.setName(position + "");
			}
			Key_numbers.add(keyBean);
		}
	}

	/**
	 * index runs on across rows: row 1 uses 0 to 9 (q to p), row 2 uses 10 to 18 (a to l), row 3
	 * uses 19 to 25 (z to m). The 26 total must match the array lengths.
	 */
	public static void initLetterKey() {
		int count = 0;
		if (Key_letters != null) {
			Key_letters.clear();
			Key_letters = null;
		}
		Key_letters = new HashMap<Integer, ArrayList<KeyBean>>();
		KeyBean keyBean = null;
		ArrayList<KeyBean> keys = null;
		int index = 0;
		for (int i = 1; i <= 3; ++i) {
			count = 0;
			switch (i) {
			case 1:
				count = 10;
				break;
			case 2:
				count = 9;
				break;
			case 3:
				count = 7;
				break;
			default:
				break;
			}

			keys = new ArrayList<KeyBean>();
			for (int j = 0; j < count; ++j) {
				keyBean = new KeyBean();
				keyBean.setId(BTN_LETTER_IDS[index]);
				keyBean.setName(LETTER_LOWERCASE[index]);
				keyBean.setOther_name(LETTER_BIG[index]);
				keys.add(keyBean);
				++index;
			}
			Key_letters.put(i, keys);
		}
	}

	/**
	 * Rows 2 and 3 take 9 and 7 keys, 16 in all, matching the symbol arrays: row 2 gets indices 0
	 * to 8 ("!" to "("), row 3 gets 9 to 15 (")" to "~").
	 */
	public static void initSymbolKey() {
		int count = 0;

		if (Key_symbols != null) {
			Key_symbols.clear();
			Key_symbols = null;
		}
		Key_symbols = new HashMap<Integer, ArrayList<KeyBean>>();
		KeyBean keyBean = null;
		ArrayList<KeyBean> keys = null;
		int index = 0;
		for (int i = 2; i <= 3; ++i) {
			count = 0;
			switch (i) {
			case 2:
				count = 9;
				break;
			case 3:
				count = 7;
				break;
			default:
				break;
			}

			keys = new ArrayList<KeyBean>();
			for (int j = 0; j < count; ++j) {
				keyBean = new KeyBean();
				keyBean.setId(BTN_SYMBOL_IDS[index]);
				keyBean.setName(SYMBOL_ONE[index]);
				keyBean.setOther_name(SYMBOL_TWO[index]);
				keys.add(keyBean);
				++index;
			}
			Key_symbols.put(i, keys);
		}
	}

	/**
	 * dp转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 is 16.5 +
		// 0.5 = 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * view的测量宽度
	 */
	public static int getWidth(View view) {
		// UNSPECIFIED specs let the view report its natural size whatever its parent; calling
		// measure overwrites the view's current measured size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();

	}

	/**
	 * view的测量高度
	 */
	public static int getHeight(View view) {
		// Same unconstrained measuring as getWidth, returning the measured height instead.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

}
