package com.melvitix.keyboard;

/**
 * What KeyBoardView tells the field it types into.
 */
public interface KeyBoardCallBack {

	// 输入一个键，length为已输入的个数
	void everyInput(int length);

	// 删除一个键，length为剩余的个数
	void everyDelete(int length);

	// 长按删除，清空输入
	void deleteAll();

	// 完成键
	void inputFinishBack();

	// 关闭键盘
	void keyBoardClose();
}
