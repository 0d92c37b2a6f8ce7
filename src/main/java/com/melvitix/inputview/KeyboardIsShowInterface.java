/*
 * Callbacks telling a listener when the secure keyboard opens and closes.
 */
package com.melvitix.inputview;

/**
 * 键盘显示/关闭回调
 */
public interface KeyboardIsShowInterface {

	void KeyboardShow();

	void keyboardClose();
}
