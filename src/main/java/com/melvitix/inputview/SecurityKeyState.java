/*
 * Builds key background drawables from asset images. Each decoded bitmap is cached by asset name
 * in the shared KeyBoardUtil.drawables map, so later requests for the same name return that one
 * BitmapDrawable.
 */
package com.melvitix.inputview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.melvitix.keyboard.KeyBoardUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SecurityKeyState extends View {

	private Context context;

	public SecurityKeyState(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * names needs at least three entries: normal, focused, pressed. StateListDrawable picks the
	 * first added state set that matches, so pressed is added before the broader enabled and empty
	 * sets, which would otherwise match a pressed key first.
	 */
	public StateListDrawable setKeyBackground(String[] names)
			throws IOException {
		StateListDrawable bg = new StateListDrawable();

		BitmapDrawable nor = getDrawable(context, names[0]);
		BitmapDrawable focus = getDrawable(context, names[1]);
		BitmapDrawable press = getDrawable(context, names[2]);

		bg.addState(View.PRESSED_ENABLED_STATE_SET, press);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, focus);

		bg.addState(View.ENABLED_STATE_SET, nor);
		bg.addState(View.FOCUSED_STATE_SET, focus);
		bg.addState(View.EMPTY_STATE_SET, nor);

		return bg;
	}

	/**
	 * The map is created on first use. A miss opens the asset, decodes it, closes the stream and
	 * stores the result; if opening throws IOException, nothing is cached and the exception
	 * propagates.
	 */
	public BitmapDrawable getDrawable(Context context, String name)
			throws IOException {
		if (KeyBoardUtil.drawables == null)
			KeyBoardUtil.drawables = new HashMap<String, BitmapDrawable>();
		BitmapDrawable drawable;
		if (KeyBoardUtil.drawables.containsKey(name)) {
			drawable = KeyBoardUtil.drawables.get(name);
		} else {
			InputStream stream = context.getAssets().open(name);
			drawable = new BitmapDrawable(BitmapFactory.decodeStream(stream));
			stream.close();
			KeyBoardUtil.drawables.put(name, drawable);
		}
		return drawable;
	}

	/**
	 * Single-image background, served through the same cache.
	 */
	public BitmapDrawable setNomKeyBackground(String name) throws IOException {
		return getDrawable(context, name);
	}

}
