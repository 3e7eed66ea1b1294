/*
 * Caps an EditText at 40 characters. beforeTextChanged saves the text as it was, and
 * afterTextChanged puts that text back when the trimmed new text is longer than 40.
 */
package com.solnodor.accompanycube.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

//编辑框监听
class TheWatcher implements TextWatcher{
	private EditText edit;
	public TheWatcher(EditText edit){
		this.edit = edit;
	}
	private String now;//当前编辑框内容
	private String pre;//上一个编辑框内容
	@Override
	public void afterTextChanged(Editable s) {
		now = edit.getText().toString().trim();//获得当前编辑框内容
		if(now.length()>40){//如果内容大于40
			edit.setText(pre);//设置成上一次内容
			// Moves the cursor to the end after the restored text replaces the edit.
			edit.setSelection(edit.length());
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		pre = edit.getText().toString();//得到上一次内容
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
