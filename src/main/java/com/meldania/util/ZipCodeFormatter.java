/*
 * TextWatcher that inserts a hyphen after the fifth character once an insertion makes the text six
 * characters long, e.g. 123456 becomes 12345-6, with the cursor at the end.
 */
package com.meldania.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ZipCodeFormatter implements TextWatcher{

    EditText editText;
    boolean mFormatting = false;
    private int mAfter;


    public ZipCodeFormatter(EditText editText){
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        mAfter = after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(!mFormatting){
            mFormatting = true;

            // using mAfter removes the case check for deletion change. you may or may not want this here
            if(mAfter != 0){
                String txt = s.toString();
                // Only length six triggers, so after the hyphen the text is seven long and further
                // typing is not reformatted.
                if(s.length() == 6) {
                    txt = txt.substring(0, 5)+"-"+txt.substring(5, 6);
                    editText.setText(txt);
                    editText.setSelection(editText.getText().length());

                }
            }

            mFormatting = false;
        }
    }
}
