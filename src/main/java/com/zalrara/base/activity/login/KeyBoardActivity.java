/*
 * A 4x3 keypad built in code from KEYS. Each labelled key puts its label into the attached
 * EditText at the cursor or over the selection. The delete key removes the selection, or else the
 * character before the cursor. The blank bottom-left button is left for the owner to set up.
 */
package com.zalrara.base.activity.login;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The numeric keyboard of the bind screen: keys 1-9, 0 and delete type into the field setEdittext names,
 * at its cursor; the key left of 0 is the extra key getKeyboard_btn_server gives.
 */
public class KeyBoardActivity extends LinearLayout implements View.OnClickListener {

	private static final String DELETE = "删除";
	private static final String[][] KEYS = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" },
			{ null, "0", DELETE } };

	private EditText editText;
	private Button keyboard_btn_server;

	public KeyBoardActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			for (String key : row) {
				Button button = new Button(context);
				if (key == null) {
					// This button gets no text and no listener; the owner sets both through
					// getKeyboard_btn_server.
					keyboard_btn_server = button;
				} else {
					button.setText(key);
					button.setOnClickListener(this);
				}
				// Width 0 with weight 1 splits each row into three equal keys.
				line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setEdittext(EditText editText) {
		this.editText = editText;
	}

	public Button getKeyboard_btn_server() {
		return keyboard_btn_server;
	}

	@Override
	public void onClick(View v) {
		// Keys do nothing until setEdittext has been called.
		if (editText == null) {
			return;
		}
		String key = ((Button) v).getText().toString();
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0 || end < 0) {
			// With no selection reported, input goes to the end of the text.
			start = end = text.length();
		}
		if (DELETE.equals(key)) {
			// Min and max are taken because a selection can run backwards: a selection from 5 back
			// to 2 deletes characters 2 to 5.
			if (start != end) {
				text.delete(Math.min(start, end), Math.max(start, end));
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		} else {
			// Typing over a selection replaces it; when start equals end, this is a plain insert.
			text.replace(Math.min(start, end), Math.max(start, end), key);
		}
	}
}
