/*
 * Button subclass with no added behaviour; both constructors pass straight through to Button's.
 */
package com.melvitix.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class KeyBoardButton extends Button{

	public KeyBoardButton(Context context) {
		this(context, null);
	}
	
	public KeyBoardButton(Context context, AttributeSet attrs){
		super(context,attrs);
	}
}
