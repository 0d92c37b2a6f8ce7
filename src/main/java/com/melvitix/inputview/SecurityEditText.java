/*
 * Password field that keeps the system input method from appearing and instead shows a
 * KeyBoardView in its own window, added through the WindowManager at the bottom of the screen. A
 * click or focus gain builds that window and shows it. Losing focus, detaching, or the keyboard's
 * finish callback closes it: the keyboard's typed string is copied into inputStr and the window is
 * removed. While typing, the keyboard reports lengths through the KeyBoardCallBack methods, and
 * the field only displays asterisks. verify and getSecurityText read inputStr and pass it to the
 * native PowerEnterEncryptionPlatform; initialize must be called before showing, verifying or
 * encrypting, since those dereference attrset.
 */
package com.melvitix.inputview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvitix.encryptionPlatform.PowerEnterEncryptionPlatform;
import com.melvitix.keyboard.KeyBoardCallBack;
import com.melvitix.keyboard.KeyBoardView;

import java.io.IOException;
import java.lang.reflect.Method;

public class SecurityEditText extends EditText implements View.OnFocusChangeListener,View.OnClickListener,KeyBoardCallBack{
	
	private KeyBoardView keyBoardView;
	private Context context;
	
	private View keyView;
	private WindowManager windowmanager;
	
	/**
	 * Both verify and getSecurityText accept this only when its length is exactly three times the
	 * visible text length, so 6 asterisks need 18 characters here.
	 */
	private String inputStr;//键盘返回的输入串
	
    private PowerEnterEncryptionPlatform  platform = new PowerEnterEncryptionPlatform();
    
    private SecurityEditTextAttrset  attrset;
    
    /**
     * Optional; every call site checks for null, so a field initialized without it simply skips
     * the show/close notifications.
     */
    private KeyboardIsShowInterface isShowInterface;

	public SecurityEditText(Context context) {
		this(context, null);
	}
	
	public SecurityEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		this.setLongClickable(false);
		this.setOnClickListener(this);
		this.setOnFocusChangeListener(this);
		this.setSingleLine(true);
		this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// On newer API levels this casts the context to Activity, so this view must be created
		// with an Activity context there.
		displayCursor(context);
	}
	
	/*
	 * 设置键盘属性
	 * @param attrset 键盘属性
	 */
	public void initialize(SecurityEditTextAttrset attrset){
		this.attrset = attrset;
	}

	/*
	 * 设置键盘属性及键盘显示回调
	 * @param attrset 键盘属性
	 * @param kbshow 键盘显示/关闭回调
	 */
	public void initialize(SecurityEditTextAttrset attrset,KeyboardIsShowInterface kbshow){
		this.attrset = attrset;
		this.isShowInterface = kbshow;
	}
	
	/**
	 * Only onPreExecute does anything: it builds the keyboard window on the calling thread and
	 * discards any exception, while the background step returns null.
	 */
	class KeyTask extends AsyncTask<Integer, Integer, Integer> {
		
		
		@Override
		protected void onPreExecute() {
			try{
			createKeyBoard();
			}catch(Exception e){}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
		
	}
	
	public void onDestroy(){
		// After keyBoardClose has already nulled keyView this does nothing, so only a keyboard
		// window that is still attached is removed and its state dropped here.
		if(windowmanager!=null && keyView!=null){
			inputStr = null;
			attrset = null;
			windowmanager.removeView(keyView);
			keyView = null;
			keyBoardView = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click while the keyboard is hidden always builds a fresh keyboard window before
		// showing it.
		if(!isKeyViewShow()){
			createKeyBoard();
			keyBoardShow();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard is built only if it is missing; any other case, including focus loss or
		// focus gained while already shown, falls to close.
		if(hasFocus && !isKeyViewShow()){
			if(null==keyBoardView || null==keyView)
				createKeyBoard();
			keyBoardShow();
		}else{
			keyBoardClose();
		}
	}
	
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Closing here removes the separate keyboard window so it does not outlive the field.
		if(isKeyViewShow()){
			keyBoardClose();
		}
	}

	/**
	 * Requires keyBoardView, keyView and attrset to be set, as this dereferences all three without
	 * checks.
	 */
	public void keyBoardShow(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// When random layout is enabled, the keys are reshuffled on every show.
		if (attrset.KBDRANDOM) {
			try {
				keyBoardView.chaosKeys();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Clearing here means each reopen starts from empty input, keeping the visible asterisks
		// and the keyboard buffer in step.
		deleteAll();
		keyView.setVisibility(View.VISIBLE);
		if(null != isShowInterface)
			isShowInterface.KeyboardShow();
	}
	
	
	public void keyBoardClose(){
		if (keyView != null) {
			// The typed string must be copied out before keyBoardView is dropped, because verify
			// and getSecurityText read only inputStr. Setting visibility to View.GONE makes
			// isKeyViewShow return false; the window is removed too, as the next show builds a new one.
			inputStr = keyBoardView.getInputStr().toString();
			keyView.setVisibility(View.GONE);
			windowmanager.removeView(keyView);
			keyBoardView = null;
			keyView = null;
			if(null != isShowInterface)
				isShowInterface.keyboardClose();
		}
	}
	
	/*
	 * 校验输入
	 * @return 0:校验通过
	 * @return -1:未输入或字符长度和加密串长度不匹配
	 * @return -2:加密串长度不合法
	 * @return -3:正则校验失败
	 */
	public int verify(){
		int result = 0;
		// Closing first copies the keyboard's latest string into inputStr; if the keyboard was
		// already closed, the last copied value is used.
		keyBoardClose();
		if(inputStr!=null && !inputStr.equals("") && this.getText().length()*3==inputStr.length()){
			// Bounds are in the tripled unit: with EDITTEXT_MINLENGTH 6, five asterisks with a
			// 15-character string gives 15 < 18, so -2.
			if(inputStr.length()>(attrset.EDITTEXT_MAXLENGTH*3) || inputStr.length()<(attrset.EDITTEXT_MINLENGTH*3)){
				result = -2;
			}else{
				if(attrset.MATCHES!=null){
					// A null MATCHES skips this check; otherwise any negative status from the
					// native check gives -3.
					short checkResult = platform.CheckFormat(attrset.MATCHES, inputStr);
					if(checkResult<0)
						result = -3;
				}
			}
		}else{
			result = -1;
		}
		
		return result;
	}
	
	/*
	 * 获取加密串
	 * @return String 字符串:加密成功返回加密串
	 */
	public String getSecurityText(String AreaCode){
		System.out.println(this.getText().length());
		String entRandomNum = "";
		
		if(inputStr!=null && this.getText().length()*3==inputStr.length()){
			if (attrset.ENCRYTTYPE==1) {
				entRandomNum = platform.CSIIEncrypt(AreaCode, inputStr);
			}else if (attrset.ENCRYTTYPE==2) {
				if (attrset.PLATFORMKEY!=null) {
					entRandomNum = platform.CSIIPINEncrypt(attrset.PLATFORMKEY, AreaCode, inputStr);
				}else {
					entRandomNum = "PLATFORMKEY can not null";
				}
			}
			return entRandomNum;
		}
		return null;
	}
	
	@Override
	public void inputFinishBack() {
		keyBoardClose();
	}
	
	@Override
	public void everyInput(int length) {
		updateEditText(length);
		this.setSelection(length);
	}
	
	@Override
	public void everyDelete(int length) {
		updateEditText(length);
		this.setSelection(length);
	}

	@Override
	public void deleteAll(){
		if(keyBoardView!=null){
			this.setText("");
			inputStr = "";
			keyBoardView.clearInputStr();
		}
	}
	
	/**
	 * Length 4 gives "****"; length 0 gives an empty field.
	 */
	public void updateEditText(int length){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<length;i++){
			// 生成密码框
			sb.append("*");
		}
		this.setText(sb.toString());
	}
	
	public boolean isKeyViewShow(){
		return null != keyView && keyView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Each call creates a new KeyBoardView and adds a new panel window, so the show paths call it
	 * only when no keyboard is visible.
	 */
	public void createKeyBoard(){
		keyBoardView = new KeyBoardView(context, SecurityEditText.this,attrset);
		windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE keeps input focus on this field rather than on the keyboard window,
		// so typing does not trigger the focus-loss close.
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.RGBA_8888);
		layoutparams.gravity = Gravity.BOTTOM;
		try {
			keyView = keyBoardView.getKeyView();
			keyBoardView.initView();
		} catch (IOException e) {
			e.printStackTrace();
		}
		windowmanager.addView(keyView, layoutparams);
		// The window is added hidden, so isKeyViewShow stays false until keyBoardShow makes it
		// visible.
		keyView.setVisibility(View.GONE);
	}
	
	/**
	 * num counts failed reflection attempts: when setShowSoftInputOnFocus fails,
	 * setSoftInputShownOnFocus is tried, and only if both fail does the input type fall back to
	 * TYPE_NULL. API 10 and lower go straight to TYPE_NULL.
	 */
	public void displayCursor(Context activity) {
		if (android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			setInputType(InputType.TYPE_NULL);
		}else {
			((Activity)activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<? extends SecurityEditText> editTextClass = getClass();
			int num = 0;
			
			//Api>=11
			try {
				Method setShowSoftInputOnFocus = editTextClass.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(SecurityEditText.this, false);
			} catch (Exception e) {
				++num;
				e.printStackTrace();
			}
			
			
			if (num>=1) {
				try {
					Method setSoftInputShownOnFocus = editTextClass.getMethod("setSoftInputShownOnFocus", boolean.class);
					setSoftInputShownOnFocus.setAccessible(true);
					setSoftInputShownOnFocus.invoke(SecurityEditText.this, false);
				} catch (Exception e) {
					++num;
					e.printStackTrace();
				}
			}
			
			if (num>=2) {
				setInputType(InputType.TYPE_NULL);
			}
		}
        
	}

}
