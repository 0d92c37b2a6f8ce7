package com.melvitix.inputview;

/**
 * 键盘属性
 */
public class SecurityEditTextAttrset {

	// 加密方式 1:CSIIEncrypt 2:CSIIPINEncrypt
	public int ENCRYTTYPE;

	// 键盘类型 1:字母键盘 2:数字键盘
	public int KBD_TYPE;

	// 乱序方式 0:顺序 1:行内乱序 2:全部乱序
	public int RandomKey;

	// 每次显示时重新排列按键
	public boolean KBDRANDOM;

	// 显示顶部工具栏
	public boolean isShowTopUtil;

	public int EDITTEXT_MAXLENGTH;

	public int EDITTEXT_MINLENGTH;

	// 按键震动
	public boolean ISVIBRATOR;

	// 按键提示
	public boolean isTouchAlert;

	// 正则校验，为null时不校验
	public String MATCHES;

	// ENCRYTTYPE为2时的平台公钥
	public String PLATFORMKEY;

	// 键盘上方显示输入框
	public boolean KBD_IS_EditText;

	public int KEYBOARD_PADDINGTOP;
}
