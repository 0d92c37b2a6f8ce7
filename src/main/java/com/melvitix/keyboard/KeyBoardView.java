/*
 * Builds an on-screen keyboard out of Android views with a number pad, a letter panel and a symbol
 * panel, and records each key tap as a three-character code in a StringBuilder while a disabled
 * EditText shows one asterisk per key. The constructor sizes keys from the screen metrics.
 * getKeyView then builds the outer frame and layout_all, initView fills the three panels into it,
 * and chaosKeys can later re-deal labels onto the same buttons. Key beans come from static pools
 * in KeyBoardUtil that the builders empty as they go, so initData must refill them before any
 * building or re-dealing. One click listener appends codes, reports counts through
 * KeyBoardCallBack and flips the static shift and symbol-page flags that every builder reads.
 */
package com.melvitix.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.inputview.SecurityEditTextAttrset;
import com.melvitix.inputview.SecurityKeyState;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the view tree, the typed codes and the button lists, so the listeners reach all of them as
 * fields of this instance.
 */
public class KeyBoardView {

	/**
	 * Vertical column that holds the optional echo EditText and the three panels. It is created in
	 * getKeyView and filled in initView, so getKeyView must run first or initView fails on a null
	 * layout.
	 */
	private LinearLayout layout_all;
	/**
	 * Wrapper for the key preview bubble. It stays GONE until a touch shows it, and onTouch moves
	 * it by changing its padding.
	 */
	private LinearLayout dialog_layout;
	private FrameLayout frameLayout;
	private LinearLayout layout_number;
	private LinearLayout layout_letter;
	private LinearLayout layout_symbol;
	private BtnOnClickListener btn_listener;
	private Button btn_dialog, btn_up, btn_page;
	/**
	 * Source of every key background and top-bar drawable; most of its calls can throw
	 * IOException.
	 */
	private SecurityKeyState keyState;
	/**
	 * Number of keys typed so far. Each key appends three characters to inputStr, so inputStr
	 * holds three times this many characters, and the asterisk echo shows exactly this many stars.
	 */
	private int inputCount = 0;
	private EditText et;
	/**
	 * Codes of the keys typed so far, three characters per key with no separator.
	 */
	private StringBuilder inputStr;
	private Context context;
	private KeyBoardCallBack callBack;
	private BtnDeleteOnLongClickListener btn_long_delete_listener;
	private SecurityEditTextAttrset attrset;
	/**
	 * Raw display size in pixels, read once in the constructor; later rotation does not update it.
	 */
	private int screen_w, screen_h;
	private int margin, margin_number;
	/**
	 * Key sizes: _1 for wide side keys (shift, page, delete), _2 for normal letter and symbol
	 * keys, _3 for number-pad keys and _4 as the base for the bottom-row space key.
	 */
	private int params_w_1, params_h_1, params_w_2, params_h_2, params_w_3,
			params_h_3, params_w_4, params_h_4;
	private Vibrator vibrator;

	/**
	 * Filled in display order by initView and only appended to. chaosKeys re-deals new beans onto
	 * these same buttons by index, and the shift and page handlers relabel them from their tags.
	 */
	private ArrayList<Button> letterButtons;
	private ArrayList<Button> symbolNumberButtons;
	private ArrayList<Button> symbolButtons;
	/**
	 * Pixel sizes of 35 and 10 dp, used for the preview bubble's width, its bottom padding, its
	 * centring and the top-bar height.
	 */
	private int dip35;
	private int dip10;

	/**
	 * Top-bar tab and close buttons. They exist only when KBD_TYPE is 1 and isShowTopUtil is set,
	 * and the tab handlers restyle them.
	 */
	private Button normalKbd;
	private Button numKbd;
	private Button closeKbd;

	/**
	 * The context must be an Activity, because the cast to Activity is used to read the display
	 * metrics.
	 */
	public KeyBoardView(Context c, KeyBoardCallBack keyBoardCallBack,
			SecurityEditTextAttrset attr) {
		this.context = c;
		this.callBack = keyBoardCallBack;
		this.attrset = attr;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example with a 1080x1920 screen, using integer division from left to right: margin =
		// 1080/11/20 = 98/20 = 4, margin_number = 83/6 = 13, params_w_1 = (int)(98*1.45f) = 142,
		// params_w_2 = 98, params_w_3 = 83*4 = 332, params_w_4 = (int)(98*3.65f) = 357, and every
		// height is 1920/14 = 137.
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;
		margin = screen_w / 11 / 20;
		margin_number = screen_w / 13 / 6;
		params_w_1 = (int) (screen_w / 11 * 1.45f);
		params_h_1 = screen_h / 14;
		params_w_2 = screen_w / 11;
		params_h_2 = screen_h / 14;
		params_w_3 = screen_w / 13 * 4;
		params_h_3 = screen_h / 14;
		params_w_4 = (int) (params_w_2 * 3.65f);
		params_h_4 = screen_h / 14;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Created here so getKeyView and initView can style buttons. The button lists start empty
		// and fill only when initView runs.
		keyState = new SecurityKeyState(context);
		/***** name : 全键盘 ,descripe: 实例化全键盘 **/
		letterButtons = new ArrayList<Button>();
		symbolNumberButtons = new ArrayList<Button>();
		symbolButtons = new ArrayList<Button>();
		dip35 = KeyBoardUtil.dip2px(context, 35);
		dip10 = KeyBoardUtil.dip2px(context, 10);
	}

	/***** name : 全键盘 ,descripe: 乱序按键 **/

	public void chaosKeys() throws IOException {
		// This re-deals the buttons built by initView, so initView must run first. initData
		// refills the key pools and resets shift and symbol page, so every button starts from
		// lowercase and page one. The keys typed so far are dropped, so both masked fields are
		// cleared with them, as the long-press delete does.
		initData();
		// Notifies the owner that everything was deleted before the local buffer and the asterisks
		// are cleared.
		callBack.deleteAll();
		clearInputStr();
		// The wide shift and page keys get their icons set again because initData has just reset
		// the shift and page flags. setButtonParams also blanks their text and re-attaches their
		// listeners.
		LinearLayout.LayoutParams params_wide = new LinearLayout.LayoutParams(
				params_w_1, params_h_1);
		setButtonParams(btn_up, KeyBoardUtil.BTN_ID_up, "", params_wide);
		setButtonParams(btn_page, KeyBoardUtil.BTN_ID_page, "", params_wide);
		int chaosCount = 0;
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_w_2, params_h_2);
		// ******************************letter******************************
		int[] counts = { 10, 9, 7 };
		// 随机键盘
		ArrayList<KeyBean> letters;
		int i, j;
		for (i = 1; i <= 3; i++) {
			letters = KeyBoardUtil.Key_letters.get(i);
			int z = counts[i - 1];
			for (j = 0; j < z; j++) {
				Button btn = letterButtons.get(chaosCount);
				int index = 0;
				KeyBean bean = null;
				// RandomKey 0 takes the head of the row's pool, which keeps the pool order.
				// RandomKey 1 takes a random bean from the same row. In both modes the row pool
				// must hold at least as many beans as the row has buttons.
				if (attrset.RandomKey == 0) {
					bean = letters.get(0);
				} else if (attrset.RandomKey == 1) {
					int numCount = letters.size();
					index = (int) (Math.random() * numCount);
					bean = letters.get(index);
				} else if (attrset.RandomKey == 2) {
					int random;
					do {
						random = (int) (Math.random() * 3 + 1);
						if(KeyBoardUtil.Key_letters.get(random).size() > 0)
						{
							break;
						}
					} while (true);
					letters = KeyBoardUtil.Key_letters.get(random);
					int numCount = letters.size();
					index = (int) (Math.random() * numCount);
					bean = letters.get(index);
				}
				String btnText;
				// initData has just set isLOWERCASE to true, so a fresh deal always shows the
				// lowercase names.
				if (KeyBoardUtil.isLOWERCASE) {
					btnText = bean.getName();
				} else {
					btnText = bean.getOther_name();
				}
				setButtonParams(btn, bean.getId(), btnText, params_layout);
				// The tag keeps the bean so the shift handler can relabel the button later without
				// redealing.
				btn.setTag(bean);
				// Removing the chosen bean, which is the head when index is 0 in mode 0, stops a
				// letter from being dealt twice. In mode 2 the bean is removed from whichever row
				// pool was picked.
				letters.remove(index);
				chaosCount++;
			}

		}

		// ******************************symbol_number******************************

		// 随机键盘
		ArrayList<KeyBean> numbers = KeyBoardUtil.Key_numbers;
		// The size is captured before the loop because each pass removes a bean. A live size()
		// check would stop halfway: with 10 beans it would end after 5. The loop therefore needs
		// symbolNumberButtons to hold at least as many buttons as the refilled pool has beans.
		int numbersSize = numbers.size();
		for (i = 0; i < numbersSize; i++) {
			Button btn = symbolNumberButtons.get(i);
			KeyBean bean = null;
			int index = 0;
			if (attrset.RandomKey == 0) {
				bean = numbers.get(0);
			} else if (attrset.RandomKey == 1 || attrset.RandomKey == 2) {
				int numCount = numbers.size();
				index = (int) (Math.random() * numCount);
				bean = numbers.get(index);
			}
			setButtonParams(btn, bean.getId(), bean.getName(), params_layout);
			btn.setTag(bean);
			numbers.remove(index);
		}

		// Symbol rows 2 and 3 reuse counts[1] and counts[2] (9 and 7), matching the getSymbolKey
		// calls in initView. Only letter and symbol buttons are re-dealt here; the number pad
		// keeps its layout.
		chaosCount = 0;
		// The outer loop runs over symbol rows 2 and 3. chaosCount was reset so that it walks
		// symbolButtons from the start.
		for (i = 2; i <= 3; i++) {
			ArrayList<KeyBean> symbols = KeyBoardUtil.Key_symbols.get(i);
			int z = counts[i - 1];
			for (j = 0; j < z; j++) {
				Button btn = symbolButtons.get(chaosCount);
				int index = 0;
				KeyBean bean = null;
				if (attrset.RandomKey == 0) {
					bean = symbols.get(0);
				} else if (attrset.RandomKey == 1) {
					int numCount = symbols.size();
					index = (int) (Math.random() * numCount);
					bean = symbols.get(index);
				} else if (attrset.RandomKey == 2) {
					int random;
					do {
						// In mode 2 a symbol may move between rows 2 and 3: (int)(Math.random()*2
						// + 2) is always 2 or 3, and the loop retries until that pool is
						// non-empty.
						random = (int) (Math.random() * 2 + 2);
						if(KeyBoardUtil.Key_symbols.get(random).size() > 0)
						{
							break;
						}
					} while (true);
					symbols = KeyBoardUtil.Key_symbols.get(random);
					int numCount = symbols.size();
					index = (int) (Math.random() * numCount);

					bean = symbols.get(index);
				}
				String btnText;
				// isSYMBOL_ONE is true after initData, so a fresh deal labels symbols from page
				// one.
				if (KeyBoardUtil.isSYMBOL_ONE) {
					btnText = bean.getName();
				} else {
					btnText = bean.getOther_name();
				}
				setButtonParams(btn, bean.getId(), btnText, params_layout);
				btn.setTag(bean);
				// Removal keeps each symbol bean on only one button.
				symbols.remove(index);
				chaosCount++;
			}
		}
	}

	public View getKeyView() throws IOException {
		/***** name : 全键盘 ,descripe: 外层设置 **/
		btn_listener = new BtnOnClickListener();
		layout_all = new LinearLayout(context);
		layout_all.setGravity(Gravity.BOTTOM);
		layout_all.setOrientation(LinearLayout.VERTICAL);
		// Grey backdrop behind the key panels; the rows themselves are added later by initView.
		layout_all.setBackgroundColor(0xffe3e3e3);

		/***** name : 全键盘 ,descripe: 弹出大小写提示 **/
		btn_dialog = new Button(context);
		btn_dialog.setGravity(Gravity.CENTER);
		int dip42 = KeyBoardUtil.dip2px(context, 42);
		btn_dialog
				.setLayoutParams(new FrameLayout.LayoutParams(dip35, dip42));
		// Screens 320 px wide or narrower get smaller preview text. The same cutoff is used for
		// key text and the top-bar tabs.
		if (screen_w <= 320) {
			btn_dialog.setTextSize(18);
		} else {
			btn_dialog.setTextSize(22);
		}
		btn_dialog.setTypeface(Typeface.DEFAULT);
		btn_dialog.setPadding(0, 0, 0, dip10);
		btn_dialog.setTextColor(Color.WHITE);
		// If the bubble's background fails to load, the error is only printed and the bubble keeps
		// the default Button background.
		try {
			btn_dialog.setBackgroundDrawable(keyState.getDrawable(context,
					KeyBoardUtil.Other_Key_Press));
		} catch (IOException e) {
			e.printStackTrace();
		}
		LinearLayout mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Only KBD_TYPE 1 gets a 35 dp strip above the keys. It holds the tab bar when
		// isShowTopUtil is set and is empty and transparent otherwise.
		if (attrset.KBD_TYPE == 1) {
			LinearLayout layout_top = new LinearLayout(context);
			layout_top.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, dip35));
			if (attrset.isShowTopUtil) {
				layout_top.setBackgroundColor(0xffc4c4c4);

				normalKbd = new Button(context);
				// 10001 and 10002 are literal ids that onClick matches to switch to the letter
				// panel and the number pad.
				normalKbd.setId(10001);
				normalKbd.setText("基本键盘");
				if (screen_w <= 320) {
					normalKbd.setTextSize(10);
				} else {
					normalKbd.setTextSize(12);
				}
				int dip25 = KeyBoardUtil.dip2px(context, 25);
				int dip62 = KeyBoardUtil.dip2px(context, 62);
				normalKbd
						.setLayoutParams(new FrameLayout.LayoutParams(
								dip62, dip25));
				normalKbd.setPadding(0, 0, 0, 0);
				normalKbd.setOnClickListener(btn_listener);

				numKbd = new Button(context);
				numKbd.setId(10002);
				numKbd.setText("数字键盘");
				if (screen_w <= 320) {
					numKbd.setTextSize(10);
				} else {
					numKbd.setTextSize(12);
				}
				numKbd.setLayoutParams(new FrameLayout.LayoutParams(
						dip62, dip25));
				numKbd.setPadding(0, 0, 0, 0);
				numKbd.setOnClickListener(btn_listener);

				closeKbd = new Button(context);
				// The close button takes BTN_ID_finish, so onClick treats it the same as the
				// confirm keys.
				closeKbd.setId(KeyBoardUtil.BTN_ID_finish);
				closeKbd.setLayoutParams(new FrameLayout.LayoutParams(
						dip62, dip25));
				BitmapDrawable closeKbdDrawable = keyState.getDrawable(context,
						KeyBoardUtil.Top_Kbd_Close);
				closeKbd.setBackgroundDrawable(closeKbdDrawable);
				closeKbd.setOnClickListener(btn_listener);

				// Transparent buttons act as spacers. Their width in margins sets the gaps before
				// and between the two tabs.
				Button marginButton = new Button(context);
				marginButton.setWidth(margin * 3);
				marginButton.setBackgroundColor(Color.TRANSPARENT);

				Button marginButton1 = new Button(context);
				marginButton1.setWidth(margin * 3);
				marginButton1.setBackgroundColor(Color.TRANSPARENT);

				Button marginButton2 = new Button(context);
				// The last spacer takes the rest of the width so the close button sits at the
				// right. For example, with margin 4, dip62 at 186 px and a 1080 px screen: 1080 -
				// (20 + 558) = 502 px.
				int usedWidth = margin * 5 + dip62 * 3;
				marginButton2.setWidth(screen_w - usedWidth);
				marginButton2.setBackgroundColor(Color.TRANSPARENT);

				BitmapDrawable KbdUpDrawable = keyState.getDrawable(context,
						KeyBoardUtil.Top_Kbd_Up);
				BitmapDrawable KbdDownDrawable = keyState.getDrawable(context,
						KeyBoardUtil.Top_Kbd_Down);
				// The letter tab is drawn pressed (Down) and the number tab raised (Up), matching
				// initView, which shows the letter panel first when KBD_TYPE is 1.
				numKbd.setBackgroundDrawable(KbdUpDrawable);
				normalKbd.setBackgroundDrawable(KbdDownDrawable);
				layout_top.addView(marginButton);
				layout_top.addView(normalKbd);
				layout_top.addView(marginButton1);
				layout_top.addView(numKbd);
				layout_top.addView(marginButton2);
				layout_top.addView(closeKbd);

			} else {
				layout_top.setBackgroundColor(Color.TRANSPARENT);
			}
			mLinearLayout.addView(layout_top);
		}

		// The key column goes below the optional top strip inside the vertical wrapper.
		mLinearLayout.addView(layout_all);
		// 设置大小写字形位置
		dialog_layout = new LinearLayout(context);
		dialog_layout.setVisibility(LinearLayout.GONE);
		dialog_layout.addView(btn_dialog);
		// A FrameLayout stacks its children, and dialog_layout is added last so the preview bubble
		// draws over the keys.
		frameLayout = new FrameLayout(context);
		frameLayout.addView(mLinearLayout);
		frameLayout.addView(dialog_layout);
		return frameLayout;
	}

	/***** name : 全键盘 ,descripe: 重置键盘大小写及其他状态 **/
	public void initData() {
		// Resets the typed codes and refills the static key pools. Because the pools and the shift
		// and page flags are static, this resets them for every keyboard that shares KeyBoardUtil.
		inputCount = 0;
		inputStr = new StringBuilder();
		// Refills are needed because every builder removes the beans it places.
		KeyBoardUtil.initNumberKey();
		KeyBoardUtil.initLetterKey();
		KeyBoardUtil.initSymbolKey();
		KeyBoardUtil.isLOWERCASE = true;
		KeyBoardUtil.isSYMBOL_ONE = true;
	}

	/***** name : 全键盘 ,descripe: 设置键盘按键 **/
	public void initView() throws IOException {
		// Starts from full pools, lowercase letters and symbol page one before any button is
		// dealt.
		initData();
		btn_long_delete_listener = new BtnDeleteOnLongClickListener();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_number = new LinearLayout(context);
		layout_number.setOrientation(LinearLayout.VERTICAL);
		layout_letter = new LinearLayout(context);
		layout_letter.setOrientation(LinearLayout.VERTICAL);
		layout_symbol = new LinearLayout(context);
		layout_symbol.setOrientation(LinearLayout.VERTICAL);
		// Disabled echo field that only ever shows asterisks. clearInputStr and updateInput write
		// to it, so it exists even when it is not added to the layout.
		et = new EditText(context);
		et.setGravity(Gravity.RIGHT);
		et.setEnabled(false);
		et.setTextSize(17f);
		et.setTextColor(Color.BLACK);
		// Three number rows of three take nine beans from Key_numbers. getNumberKeyLast then uses
		// the bean left at the head.
		layout_number.addView(getNumberKey(params, 3));
		layout_number.addView(getNumberKey(params, 3));
		layout_number.addView(getNumberKey(params, 3));
		layout_number.addView(getNumberKeyLast(params));
		layout_letter.addView(getLetterKey(params, 1, 10));
		layout_letter.addView(getLetterKey(params, 2, 9));
		layout_letter.addView(getLetterKey(params, 3, 7));
		layout_letter.addView(getLetterKeyLast(params));
		// The number pad has drained Key_numbers, so it is refilled before the first symbol row
		// deals digits from the same pool.
		KeyBoardUtil.initNumberKey();
		layout_symbol.addView(getSymbolNumberKey(params, 10));
		layout_symbol.addView(getSymbolKey(params, 2, 9));
		layout_symbol.addView(getSymbolKey(params, 3, 7));
		layout_symbol.addView(getSymbolKeyLast(params));

		// The echo field is shown above the keys only when KBD_IS_EditText is set.
		if (attrset.KBD_IS_EditText)
		{
			layout_all.addView(et);
		}
		// KEYBOARD_PADDINGTOP leaves space above the first row.
		layout_all.setPadding(0, attrset.KEYBOARD_PADDINGTOP, 0, 0);
		layout_all.addView(layout_number);
		layout_all.addView(layout_letter);
		layout_all.addView(layout_symbol);

		// KBD_TYPE 1 starts on letters and KBD_TYPE 2 starts on the number pad. Any other value
		// leaves all three panels visible at once, since none is hidden.
		switch (attrset.KBD_TYPE) {
		case 1:
			layout_number.setVisibility(LinearLayout.GONE);
			layout_letter.setVisibility(LinearLayout.VISIBLE);
			layout_symbol.setVisibility(LinearLayout.GONE);
			break;
		case 2:
			layout_number.setVisibility(LinearLayout.VISIBLE);
			layout_letter.setVisibility(LinearLayout.GONE);
			layout_symbol.setVisibility(LinearLayout.GONE);
			break;
		default:
			break;
		}
	}

	/***** name : 全键盘 ,descripe: 按键状态 **/
	public void setButtonParams(Button btn, int id, String text,
			LinearLayout.LayoutParams params_layout) throws IOException {
		btn.setPadding(0, 0, 0, 0);
		// Margins are set on the LayoutParams object passed in, and callers share one object
		// across a whole row, so every button in that row gets the same margins. With margin 4
		// that is 4 px at the sides and 12 px above and below.
		params_layout.setMargins(margin, margin * 3, margin, margin * 3);

		// The id picks the background. Any id not listed, including every letter, digit and symbol
		// bean id, gets the plain key background.
		switch (id) {
		case KeyBoardUtil.BTN_ID_del:
			// Only delete keys get the long-press listener, which wipes all input.
			btn.setOnLongClickListener(btn_long_delete_listener);
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.del_bg));
			break;
		case KeyBoardUtil.BTN_ID_finish:
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.letterConfirm));
			break;
		case KeyBoardUtil.BTN_ID_up:
			// This sets btn_up, not btn, so callers must assign btn_up before passing BTN_ID_up.
			if (KeyBoardUtil.isLOWERCASE) {
				btn_up.setBackgroundDrawable(keyState
						.setNomKeyBackground(KeyBoardUtil.shift));
			} else {
				btn_up.setBackgroundDrawable(keyState
						.setNomKeyBackground(KeyBoardUtil.shift_press));
			}
			break;
		case KeyBoardUtil.BTN_ID_123:
			btn.setBackgroundDrawable(keyState
					.setNomKeyBackground(KeyBoardUtil.special_char));
			break;
		case KeyBoardUtil.BTN_ID_page:
			btn.setBackgroundDrawable(keyState
					.setNomKeyBackground(KeyBoardUtil.special_change_1));
			break;
		case KeyBoardUtil.BTN_ID_abc:
			btn.setBackgroundDrawable(keyState
					.setNomKeyBackground(KeyBoardUtil.abc));
			break;
		case KeyBoardUtil.BTN_ID_space:
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.space));
			break;
		default:
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.key_bg));
			break;
		}
		// The preview bubble is wired up only when isTouchAlert is set.
		if (attrset.isTouchAlert) {
			btn.setOnTouchListener(new BtnOnTouchListener());
		}
		// The id set here is what onClick switches on. For character keys it is the bean's id, so
		// the id, not the label, decides the code that is appended.
		btn.setId(id);
		btn.setText(text);

		if (screen_w <= 320) {
			btn.setTextSize(16);
		} else {
			btn.setTextSize(18);
		}
		btn.setTextColor(Color.BLACK);
		btn.setTypeface(Typeface.DEFAULT);
		btn.setOnClickListener(btn_listener);
		btn.setLayoutParams(params_layout);
	}

	/***** name : 全键盘 ,descripe: 数字键盘设置 **/
	public void setButtonParamsForNum(Button btn, int id, String text,
			LinearLayout.LayoutParams params_layout) throws IOException {
		btn.setPadding(0, 0, 0, 0);
		// The number pad uses the wider margin_number at the sides, 13 px on a 1080 px screen,
		// against 4 px for letter keys.
		params_layout.setMargins(margin_number, margin * 3, margin_number,
				margin * 3);
		// No touch listener is added here, so number-pad keys never show the preview bubble.
		switch (id) {
		case KeyBoardUtil.BTN_ID_del:
			btn.setOnLongClickListener(btn_long_delete_listener);
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.del_num_bg));
			break;
		case KeyBoardUtil.BTN_ID_finish:
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.confirm_num_bg));
			break;
		default:
			btn.setBackgroundDrawable(keyState
					.setKeyBackground(KeyBoardUtil.key_num_bg));
			break;
		}
		btn.setId(id);
		btn.setText(text);
		if (screen_w <= 320) {
			btn.setTextSize(16);
		} else {
			btn.setTextSize(18);
		}
		btn.setTextColor(Color.BLACK);
		btn.setTypeface(Typeface.DEFAULT);
		btn.setOnClickListener(btn_listener);
		btn.setLayoutParams(params_layout);
	}

	/*******************************************************************************************
	 * tab排序
	 * 
	 *******************************************************************************************/

	// 英文区别键盘tab顺序
	public LinearLayout getTabKeyBoardKey(LinearLayout.LayoutParams params)
			throws IOException {
		// The tab and close buttons wrap their content and share this one LayoutParams through
		// setButtonParams.
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		Button btn_tab_letter = new Button(context);
		// BTN_ID_tab_letter and BTN_ID_tab_number are not handled by BtnOnClickListener;
		// BTN_ID_key_close calls keyBoardClose.
		setButtonParams(btn_tab_letter, KeyBoardUtil.BTN_ID_tab_letter, "英文", params_layout);
		Button btn_tab_number = new Button(context);
		setButtonParams(btn_tab_number, KeyBoardUtil.BTN_ID_tab_number, "数字", params_layout);
		// An empty TextView with weight 1 takes the spare width and pushes the close button to the
		// right end.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button btn_key_close = new Button(context);
		setButtonParams(btn_key_close, KeyBoardUtil.BTN_ID_key_close, "关闭", params_layout);
		layout.addView(btn_tab_letter);
		layout.addView(btn_tab_number);
		layout.addView(tv);
		layout.addView(btn_key_close);
		return layout;
	}

	/*******************************************************************************************
	 * 字符键盘
	 * 
	 *******************************************************************************************/
	// 字符键盘第一行
	public LinearLayout getSymbolNumberKey(LinearLayout.LayoutParams params,
			int count) throws IOException {
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_w_2, params_h_2);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);

		// The static pool is used directly, so each removal below shrinks it for later callers
		// until initData or initNumberKey refills it. count must not exceed the pool size.
		ArrayList<KeyBean> numbers = KeyBoardUtil.Key_numbers;
		for (int i = 0; i < count; i++) {
			Button btn = new Button(context);
			KeyBean bean = null;
			int index = 0;
			// Mode 0 takes the head, giving the pool's own order. Modes 1 and 2 both pick at
			// random because there is only one number pool.
			if (attrset.RandomKey == 0) {
				bean = numbers.get(0);
			} else if (attrset.RandomKey == 1 || attrset.RandomKey == 2) {
				int numCount = numbers.size();
				index = (int) (Math.random() * numCount);
				bean = numbers.get(index);
			}
			setButtonParams(btn, bean.getId(), bean.getName(), params_layout);
			layout.addView(btn);
			btn.setTag(bean);
			symbolNumberButtons.add(btn);
			// Removing the used bean keeps any digit from appearing twice in this row.
			numbers.remove(index);
		}
		return layout;
	}

	// 字符键盘2,3行
	public LinearLayout getSymbolKey(LinearLayout.LayoutParams params,
			int row_id, int count) throws IOException {
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_w_2, params_h_2);
		LinearLayout.LayoutParams params_wide = new LinearLayout.LayoutParams(
				params_w_1, params_h_1);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		// 第3行
		if (row_id == 3) {
			// Row 3 alone starts with the page key. It is stored in a field so the page handler
			// and chaosKeys can restyle it.
			btn_page = new Button(context);
			setButtonParams(btn_page, KeyBoardUtil.BTN_ID_page, "", params_wide);
			layout.addView(btn_page);
		}

		// Pool for this row. In mode 2 the variable is reassigned each pass to whichever row pool
		// was drawn.
		ArrayList<KeyBean> symbols = KeyBoardUtil.Key_symbols.get(row_id);

		for (int i = 0; i < count; i++) {
			Button btn = new Button(context);
			KeyBean bean = null;
			int index = 0;
			if (attrset.RandomKey == 0) {
				bean = symbols.get(0);
			} else if (attrset.RandomKey == 1) {
				int numCount = symbols.size();
				index = (int) (Math.random() * numCount);
				bean = symbols.get(index);
			} else if (attrset.RandomKey == 2) {
				int random;
				do {
					// Draws row 2 or 3 and retries until that pool still has beans.
					random = (int) (Math.random() * 2 + 2);
					if(KeyBoardUtil.Key_symbols.get(random).size() > 0)
					{
						break;
					}
				} while (true);
				symbols = KeyBoardUtil.Key_symbols.get(random);
				int numCount = symbols.size();
				index = (int) (Math.random() * numCount);
				bean = symbols.get(index);
			}
			String btnText;
			// Labels follow the current symbol page, which is page one after initData.
			if (KeyBoardUtil.isSYMBOL_ONE) {
				btnText = bean.getName();
			} else {
				btnText = bean.getOther_name();
			}
			setButtonParams(btn, bean.getId(), btnText, params_layout);
			btn.setTag(bean);
			layout.addView(btn);
			// Order in symbolButtons is row 2 then row 3, the order chaosKeys relies on when it
			// walks the list by index.
			symbolButtons.add(btn);
			symbols.remove(index);
		}
		// 第3行
		if (row_id == 3) {
			// The delete key closes row 3, on the opposite side from the page key.
			Button btn_del = new Button(context);
			setButtonParams(btn_del, KeyBoardUtil.BTN_ID_del, "", params_wide);
			layout.addView(btn_del);
		}
		return layout;
	}

	// 字符键盘第四行
	public LinearLayout getSymbolKeyLast(LinearLayout.LayoutParams params)
			throws IOException {
		// Example on a 1080 px screen: the space key is (int)(357*1.45f) = 517 px and the side
		// keys are (int)(98*2.55f) = 249 px.
		int params_space_w = (int) (params_w_4 * 1.45f);
		int params_space_nor_w = (int) (params_w_2 * 2.55f);
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_space_nor_w, params_h_4);
		LinearLayout.LayoutParams params_layout_finish = new LinearLayout.LayoutParams(
				params_space_nor_w, params_h_4);
		LinearLayout.LayoutParams params_layout_space = new LinearLayout.LayoutParams(
				params_space_w, params_h_4);

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		Button btn_abc = new Button(context);
		Button btn_finish = new Button(context);
		Button btn_space = new Button(context);
		// The bottom row is abc, space, confirm. abc switches back to the letter panel.
		setButtonParams(btn_abc, KeyBoardUtil.BTN_ID_abc, "", params_layout);
		layout.addView(btn_abc);
		setButtonParams(btn_space, KeyBoardUtil.BTN_ID_space, "", params_layout_space);
		layout.addView(btn_space);
		setButtonParams(btn_finish, KeyBoardUtil.BTN_ID_finish, "", params_layout_finish);
		layout.addView(btn_finish);
		layout.setLayoutParams(params);
		return layout;
	}

	/*******************************************************************************************
	 * 字母键盘
	 * 
	 *******************************************************************************************/

	public LinearLayout getLetterKey(LinearLayout.LayoutParams params,
			int row_id, int count) throws IOException {
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_w_2, params_h_2);
		LinearLayout.LayoutParams params_wide = new LinearLayout.LayoutParams(
				params_w_1, params_h_1);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		// 第3行
		if (row_id == 3) {
			// btn_up must exist before setButtonParams runs with BTN_ID_up.
			btn_up = new Button(context);
			setButtonParams(btn_up, KeyBoardUtil.BTN_ID_up, "", params_wide);
			layout.addView(btn_up);
		}

		ArrayList<KeyBean> letters = KeyBoardUtil.Key_letters.get(row_id);

		for (int i = 0; i < count; i++) {
			Button btn = new Button(context);
			int index = 0;
			KeyBean bean = null;
			if (attrset.RandomKey == 0) {
				bean = letters.get(0);
			} else if (attrset.RandomKey == 1) {
				int numCount = letters.size();
				index = (int) (Math.random() * numCount);
				bean = letters.get(index);
			} else if (attrset.RandomKey == 2) {
				int random;
				do {
					// (int)(Math.random()*3 + 1) is 1, 2 or 3. The loop retries until that row
					// pool is non-empty.
					random = (int) (Math.random() * 3 + 1);
					if(KeyBoardUtil.Key_letters.get(random).size() > 0)
					{
						break;
					}
				} while (true);

				letters = KeyBoardUtil.Key_letters.get(random);
				int numCount = letters.size();
				index = (int) (Math.random() * numCount);
				bean = letters.get(index);
			}
			String btnText;
			// Labels follow the shared shift flag, which is lowercase right after initData.
			if (KeyBoardUtil.isLOWERCASE) {
				btnText = bean.getName();
			} else {
				btnText = bean.getOther_name();
			}
			setButtonParams(btn, bean.getId(), btnText, params_layout);
			btn.setTag(bean);
			layout.addView(btn);
			// letterButtons collects all 26 letter keys in row order so shift and chaosKeys can
			// reach them.
			letterButtons.add(btn);
			letters.remove(index);
		}
		// 第3行
		if (row_id == 3) {
			Button btn_del = new Button(context);
			setButtonParams(btn_del, KeyBoardUtil.BTN_ID_del, "", params_wide);
			layout.addView(btn_del);
		}
		return layout;
	}

	// 字母键盘第四行
	public LinearLayout getLetterKeyLast(LinearLayout.LayoutParams params)
			throws IOException {
		int params_space_w = (int) (params_w_4 * 1.45f);
		int params_space_nor_w = (int) (params_w_2 * 2.55f);
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_space_nor_w, params_h_4);
		LinearLayout.LayoutParams params_layout_finish = new LinearLayout.LayoutParams(
				params_space_nor_w, params_h_4);
		LinearLayout.LayoutParams params_layout_space = new LinearLayout.LayoutParams(
				params_space_w, params_h_4);

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		Button btn_123 = new Button(context);
		Button btn_finish = new Button(context);
		Button btn_space = new Button(context);
		// The 123 and confirm keys get a single space as text. onTouch trims labels and skips
		// blanks, so these keys show no preview.
		setButtonParams(btn_123, KeyBoardUtil.BTN_ID_123, " ", params_layout);
		layout.addView(btn_123);
		setButtonParams(btn_space, KeyBoardUtil.BTN_ID_space, "", params_layout_space);
		layout.addView(btn_space);
		setButtonParams(btn_finish, KeyBoardUtil.BTN_ID_finish, " ", params_layout_finish);
		layout.addView(btn_finish);
		layout.setLayoutParams(params);
		return layout;
	}

	/*******************************************************************************************
	 * 数字键盘
	 * 
	 *******************************************************************************************/

	public LinearLayout getNumberKey(LinearLayout.LayoutParams params, int count)
			throws IOException {
		// Each number key is params_w_3 wide, 4/13 of the screen (332 px on a 1080 px screen), so
		// three fit in a row with margins.
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_w_3, params_h_3);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		for (int i = 0; i < count; i++) {
			Button btn = new Button(context);
			int index = 0;
			KeyBean bean;
			// Mode 0 keeps the pool order. Any other RandomKey value, not only 1 or 2, gives a
			// random pick.
			if (attrset.RandomKey == 0) {
				bean = KeyBoardUtil.Key_numbers.get(index);
			} else {
				int numCount = KeyBoardUtil.Key_numbers.size();
				index = (int) (Math.random() * numCount);
				bean = KeyBoardUtil.Key_numbers.get(index);
			}
			setButtonParamsForNum(btn, bean.getId(), bean.getName(),
					params_layout);
			layout.addView(btn);
			// Removal shrinks the shared pool, and getNumberKeyLast depends on that shrinking.
			KeyBoardUtil.Key_numbers.remove(index);
		}
		return layout;
	}

	// 数字键盘第四行
	public LinearLayout getNumberKeyLast(LinearLayout.LayoutParams params)
			throws IOException {
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
				params_w_3, params_h_3);
		LinearLayout layout = new LinearLayout(context);
		// After the three rows above have taken nine beans, the bean at the head is the one left
		// over, and it becomes the middle key of the last row.
		KeyBean bean = KeyBoardUtil.Key_numbers.get(0);
		Button btn_del = new Button(context);
		Button btn_finish = new Button(context);
		Button btn = new Button(context);
		setButtonParamsForNum(btn_del, KeyBoardUtil.BTN_ID_del, "", params_layout);
		setButtonParamsForNum(btn_finish, KeyBoardUtil.BTN_ID_finish, "", params_layout);
		setButtonParamsForNum(btn, bean.getId(), bean.getName(), params_layout);
		// The last row is ordered delete, remaining digit, confirm.
		layout.addView(btn_del);
		layout.addView(btn);
		layout.addView(btn_finish);
		layout.setLayoutParams(params);
		return layout;
	}

	/*******************************************************************************************
	 * 公共方法
	 * 
	 *******************************************************************************************/

	public void everyInput(String c) {
		// Taps past EDITTEXT_MAXLENGTH are dropped silently: nothing is appended and the callback
		// is not called.
		if (inputCount < attrset.EDITTEXT_MAXLENGTH) {
			inputCount++;
			// Guards against a null buffer if a key is pressed before initData has run.
			if (inputStr == null) {
				inputStr = new StringBuilder();
			}
			inputStr.append(c);
			// Only the new count is passed to the callback, never the codes. The codes stay in
			// inputStr until getInputStr is called.
			callBack.everyInput(inputCount);
			updateInput();
		}
	}

	public void updateInput() {
		StringBuilder sb = new StringBuilder();
		// The echo is rebuilt from the count, for example three keys show "***". It never reveals
		// the codes.
		for (int i = 0; i < inputCount; i++) {
			sb.append("*");
		}
		et.setText(sb.toString());
	}

	/***** name : 全键盘 ,descripe: 清空输入的内容 **/
	public void clearInputStr() {
		// Needs et from initView, so calling this before initView fails.
		inputCount = 0;
		inputStr = new StringBuilder();
		et.setText("");
	}

	/**
	 * Returns the live buffer, not a copy. clearInputStr and initData swap in a new builder, so a
	 * reference taken earlier keeps the old codes.
	 */
	public StringBuilder getInputStr() {
		return inputStr;
	}

	/*******************************************************************************************
	 * 监听
	 * 
	 *******************************************************************************************/

	// 全键盘长按删除
	class BtnDeleteOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// The owner is told before the local buffer is wiped. Returning false lets the normal
			// click fire on release, but the delete branch then sees inputCount 0 and does
			// nothing.
			callBack.deleteAll();
			clearInputStr();
			return false;
		}

	}

	// 全键盘点击事件
	class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// A 20 ms vibration happens on every tap, before the key is handled, when ISVIBRATOR
			// is set.
			if (attrset.ISVIBRATOR)
				vibrator.vibrate(20);
			switch (view.getId()) {
			// 数字
			case KeyBoardUtil.BTN_ID_0:
				// Each digit appends a fixed three-character code, so the same digit always gives
				// the same code wherever chaosKeys placed it.
				everyInput("100");
				break;
			case KeyBoardUtil.BTN_ID_1:
				everyInput("101");
				break;
			case KeyBoardUtil.BTN_ID_2:
				everyInput("102");
				break;
			case KeyBoardUtil.BTN_ID_3:
				everyInput("103");
				break;
			case KeyBoardUtil.BTN_ID_4:
				everyInput("104");
				break;
			case KeyBoardUtil.BTN_ID_5:
				everyInput("105");
				break;
			case KeyBoardUtil.BTN_ID_6:
				everyInput("106");
				break;
			case KeyBoardUtil.BTN_ID_7:
				everyInput("107");
				break;
			case KeyBoardUtil.BTN_ID_8:
				everyInput("108");
				break;
			case KeyBoardUtil.BTN_ID_9:
				everyInput("109");
				break;
			case KeyBoardUtil.BTN_ID_del:
				// A delete with nothing typed is ignored. Otherwise one key's three characters are
				// removed, for example count 2 with "101112" becomes count 1 with "101".
				if (inputCount > 0) {
					inputCount--;
					updateInput();
					// 每次输入的键码为3位
					for (int i = 0; i < 3; i++) {
						inputStr.deleteCharAt(inputStr.length() - 1);
					}
					callBack.everyDelete(inputCount);
				}
				break;
			// The top bar's close button shares BTN_ID_finish with the confirm keys, so tapping it
			// also calls inputFinishBack rather than keyBoardClose.
			case KeyBoardUtil.BTN_ID_finish:
				callBack.inputFinishBack();
				break;
			// 英文字母
			case KeyBoardUtil.BTN_ID_A:
				// The same letter key appends a code starting with 1 when lowercase and with 2
				// when shifted, so the shift state is part of what gets recorded.
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("112");
				else
					everyInput("212");
				break;
			case KeyBoardUtil.BTN_ID_B:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("113");
				else
					everyInput("213");
				break;
			case KeyBoardUtil.BTN_ID_C:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("114");
				else
					everyInput("214");
				break;
			case KeyBoardUtil.BTN_ID_D:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("115");
				else
					everyInput("215");
				break;
			case KeyBoardUtil.BTN_ID_E:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("116");
				else
					everyInput("216");
				break;
			case KeyBoardUtil.BTN_ID_F:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("117");
				else
					everyInput("217");
				break;
			case KeyBoardUtil.BTN_ID_G:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("118");
				else
					everyInput("218");
				break;
			case KeyBoardUtil.BTN_ID_H:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("119");
				else
					everyInput("219");
				break;
			case KeyBoardUtil.BTN_ID_I:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("120");
				else
					everyInput("220");
				break;
			case KeyBoardUtil.BTN_ID_J:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("121");
				else
					everyInput("221");
				break;
			case KeyBoardUtil.BTN_ID_K:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("122");
				else
					everyInput("222");
				break;
			case KeyBoardUtil.BTN_ID_L:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("123");
				else
					everyInput("223");
				break;
			case KeyBoardUtil.BTN_ID_M:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("124");
				else
					everyInput("224");
				break;
			case KeyBoardUtil.BTN_ID_N:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("125");
				else
					everyInput("225");
				break;
			case KeyBoardUtil.BTN_ID_O:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("126");
				else
					everyInput("226");
				break;
			case KeyBoardUtil.BTN_ID_P:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("127");
				else
					everyInput("227");
				break;
			case KeyBoardUtil.BTN_ID_Q:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("128");
				else
					everyInput("228");
				break;
			case KeyBoardUtil.BTN_ID_R:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("129");
				else
					everyInput("229");
				break;
			case KeyBoardUtil.BTN_ID_S:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("130");
				else
					everyInput("230");
				break;
			case KeyBoardUtil.BTN_ID_T:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("131");
				else
					everyInput("231");
				break;
			case KeyBoardUtil.BTN_ID_U:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("132");
				else
					everyInput("232");
				break;
			case KeyBoardUtil.BTN_ID_V:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("133");
				else
					everyInput("233");
				break;
			case KeyBoardUtil.BTN_ID_W:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("134");
				else
					everyInput("234");
				break;
			case KeyBoardUtil.BTN_ID_X:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("135");
				else
					everyInput("235");
				break;
			case KeyBoardUtil.BTN_ID_Y:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("136");
				else
					everyInput("236");
				break;
			case KeyBoardUtil.BTN_ID_Z:
				if (KeyBoardUtil.isLOWERCASE)
					everyInput("137");
				else
					everyInput("237");
				break;
			case KeyBoardUtil.BTN_ID_up:
				// Shift flips the shared flag and relabels all 26 letter buttons from their bean
				// tags. Which bean sits on which button does not change, only the label.
				if (KeyBoardUtil.isLOWERCASE) {
					try {
						btn_up.setBackgroundDrawable(keyState
								.setNomKeyBackground(KeyBoardUtil.shift_press));
					} catch (IOException e) {
						e.printStackTrace();
					}
					KeyBoardUtil.isLOWERCASE = false;
					Button btn;
					KeyBean bean;
					for (int i = 0; i < letterButtons.size(); i++) {
						btn = letterButtons.get(i);
						bean = (KeyBean) btn.getTag();
						btn.setText(bean.getOther_name());
					}
				} else {
					try {
						btn_up.setBackgroundDrawable(keyState
								.setNomKeyBackground(KeyBoardUtil.shift));
					} catch (IOException e) {
						e.printStackTrace();
					}
					KeyBoardUtil.isLOWERCASE = true;
					Button btn;
					KeyBean bean;
					for (int i = 0; i < letterButtons.size(); i++) {
						btn = letterButtons.get(i);
						bean = (KeyBean) btn.getTag();
						btn.setText(bean.getName());
					}
				}
				break;
			case KeyBoardUtil.BTN_ID_123:
				// BTN_ID_123 switches to symbols. The symbol page flag keeps its last state across
				// panel switches.
				layout_number.setVisibility(LinearLayout.GONE);
				layout_letter.setVisibility(LinearLayout.GONE);
				layout_symbol.setVisibility(LinearLayout.VISIBLE);
				break;
			// 符号
			case KeyBoardUtil.BTN_ID_140:
				// Symbol keys choose between two codes by the current page, just as letters do by
				// shift.
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("140");
				else
					everyInput("240");
				break;
			case KeyBoardUtil.BTN_ID_141:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("141");
				else
					everyInput("241");
				break;
			case KeyBoardUtil.BTN_ID_142:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("142");
				else
					everyInput("242");
				break;
			case KeyBoardUtil.BTN_ID_143:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("143");
				else
					everyInput("243");
				break;
			case KeyBoardUtil.BTN_ID_144:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("144");
				else
					everyInput("244");
				break;
			case KeyBoardUtil.BTN_ID_145:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("145");
				else
					everyInput("245");
				break;
			case KeyBoardUtil.BTN_ID_146:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("146");
				else
					everyInput("246");
				break;
			case KeyBoardUtil.BTN_ID_147:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("147");
				else
					everyInput("247");
				break;
			case KeyBoardUtil.BTN_ID_148:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("148");
				else
					everyInput("248");
				break;
			case KeyBoardUtil.BTN_ID_149:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("149");
				else
					everyInput("249");
				break;
			case KeyBoardUtil.BTN_ID_150:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("150");
				else
					everyInput("250");
				break;
			case KeyBoardUtil.BTN_ID_151:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("151");
				else
					everyInput("251");
				break;
			case KeyBoardUtil.BTN_ID_152:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("152");
				else
					everyInput("252");
				break;
			case KeyBoardUtil.BTN_ID_153:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("153");
				else
					everyInput("253");
				break;
			case KeyBoardUtil.BTN_ID_154:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("154");
				else
					everyInput("254");
				break;
			case KeyBoardUtil.BTN_ID_155:
				if (KeyBoardUtil.isSYMBOL_ONE)
					everyInput("155");
				else
					everyInput("255");
				break;
			case KeyBoardUtil.BTN_ID_page:
				if (KeyBoardUtil.isSYMBOL_ONE) {
					KeyBoardUtil.isSYMBOL_ONE = false;
					try {
						btn_page.setBackgroundDrawable(keyState
								.setNomKeyBackground(KeyBoardUtil.special_change_2));
					} catch (IOException e) {
						e.printStackTrace();
					}
					Button btn;
					KeyBean bean;
					// Only symbolButtons are relabelled. The first symbol row comes from the
					// number pool and has no second page.
					for (int i = 0; i < symbolButtons.size(); i++) {
						btn = symbolButtons.get(i);
						bean = (KeyBean) btn.getTag();
						btn.setText(bean.getOther_name());
					}
				} else {
					KeyBoardUtil.isSYMBOL_ONE = true;
					try {
						btn_page.setBackgroundDrawable(keyState
								.setNomKeyBackground(KeyBoardUtil.special_change_1));
					} catch (IOException e) {
						e.printStackTrace();
					}
					Button btn;
					KeyBean bean;
					for (int i = 0; i < symbolButtons.size(); i++) {
						btn = symbolButtons.get(i);
						bean = (KeyBean) btn.getTag();
						btn.setText(bean.getName());
					}
				}
				break;
			// Returning to letters keeps the current shift state and labels.
			case KeyBoardUtil.BTN_ID_abc:
				layout_number.setVisibility(LinearLayout.GONE);
				layout_letter.setVisibility(LinearLayout.VISIBLE);
				layout_symbol.setVisibility(LinearLayout.GONE);
				break;
			case KeyBoardUtil.BTN_ID_key_close:
				// The owner is told first, then the panel is reset to letters so the keyboard
				// opens on letters next time.
				callBack.keyBoardClose();
				layout_number.setVisibility(LinearLayout.GONE);
				layout_letter.setVisibility(LinearLayout.VISIBLE);
				layout_symbol.setVisibility(LinearLayout.GONE);
				break;
			// Letter tab of the top bar. It shows the letter panel and swaps the two tab
			// backgrounds so the active tab is drawn pressed.
			case 10001:
				layout_number.setVisibility(LinearLayout.GONE);
				layout_letter.setVisibility(LinearLayout.VISIBLE);
				layout_symbol.setVisibility(LinearLayout.GONE);
				try {
					BitmapDrawable KbdDownDrawable = keyState.getDrawable(
							context, KeyBoardUtil.Top_Kbd_Down);
					normalKbd.setBackgroundDrawable(KbdDownDrawable);
					BitmapDrawable KbdUpDrawable = keyState
							.getDrawable(context, KeyBoardUtil.Top_Kbd_Up);
					numKbd.setBackgroundDrawable(KbdUpDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Number tab, the mirror of the letter tab: it shows the number pad and draws the
			// number tab pressed.
			case 10002:
				layout_number.setVisibility(LinearLayout.VISIBLE);
				layout_letter.setVisibility(LinearLayout.GONE);
				layout_symbol.setVisibility(LinearLayout.GONE);
				try {
					BitmapDrawable KbdUpDrawable = keyState.getDrawable(
							context, KeyBoardUtil.Top_Kbd_Up);
					normalKbd.setBackgroundDrawable(KbdUpDrawable);
					BitmapDrawable KbdDownDrawable = keyState.getDrawable(
							context, KeyBoardUtil.Top_Kbd_Down);
					numKbd.setBackgroundDrawable(KbdDownDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	// 全键盘按下小屏效果
	class BtnOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Down and move show the bubble over the key under the finger. Any other action, such
			// as up or cancel, hides it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (view instanceof Button) {
					// Keys with blank labels, such as shift, delete, space, 123 and confirm, show
					// no preview.
					if (TextUtils.isEmpty(((Button) view).getText().toString()
							.trim())) {
						return false;
					}
					dialog_layout.setVisibility(LinearLayout.VISIBLE);
					btn_dialog.setText(((Button) view).getText());
					int[] location = new int[2];
					view.getLocationInWindow(location);
					// If the window position reads 0 on either axis, the top-left of the visible
					// rectangle on screen is used instead.
					if (location[0] == 0 || location[1] == 0) {
						Rect rect = new Rect();
						view.getGlobalVisibleRect(rect);
						location[0] = rect.left;
						location[1] = rect.top;
					}
					// The bubble is centred over the key and raised 40 dp. For example, with x
					// 100, key width 98, dip35 105, y 1500 and dip40 120: left = 100 + (-7)/2 = 97
					// and top = 1380. Java integer division truncates -3.5 to -3.
					int left = location[0]
							+ (view.getWidth() - dip35) / 2;
					int dip40 = KeyBoardUtil.dip2px(context, 40);
					int top = location[1]
							- dip40;
					dialog_layout.setPadding(left, top, 0, 0);
				}
				break;
			default:
				dialog_layout.setVisibility(LinearLayout.GONE);
				break;
			}
			// Returning false lets the button's own press handling and click still run after the
			// preview is shown.
			return false;
		}
	}

}
