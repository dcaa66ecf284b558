/*
 * TextWatcher that uppercases the text when an insertion leaves it exactly one character long,
 * e.g. a typed into an empty field becomes A, leaving later characters unchanged. The mFormatting
 * flag stops its own setText from re-entering, and mAfter from beforeTextChanged makes deletions
 * skip the change.
 */
package com.meldania.util;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

@SuppressLint("DefaultLocale")
public class UpperCaseInitialChar implements TextWatcher {

    EditText editText;
    boolean mFormatting = false;
    private int mAfter;


    public UpperCaseInitialChar(EditText editText){
        this.editText = editText;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if(!mFormatting){
            mFormatting = true;

            // using mAfter removes the case check for deletion change. you may or may not want this here
            if(mAfter != 0){
                String txt = s.toString();
                if(s.length() == 1) {
                    // Uses the default locale's case rules; the cursor is then moved back to the
                    // end.
                    editText.setText(txt.toUpperCase());
                    editText.setSelection(editText.getText().length());

                }
            }

            mFormatting = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        mAfter = after;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
