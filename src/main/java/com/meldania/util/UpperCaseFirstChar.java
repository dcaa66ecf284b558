/*
 * TextWatcher that uppercases the first character of an EditText and each character typed at the
 * end right after whitespace. It rewrites the whole text with setText and puts the cursor at the
 * end, skipping deletions.
 */
package com.meldania.util;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

@SuppressLint("DefaultLocale")
public class UpperCaseFirstChar implements TextWatcher
{

    EditText editText;
    /**
     * Set while this watcher calls setText, which fires onTextChanged again; the nested call then
     * does nothing, so the rewrite does not loop.
     */
    boolean mFormatting = false;
    /**
     * Count of characters the pending edit inserts, recorded in beforeTextChanged; zero means a
     * pure deletion.
     */
    private int mAfter;


    public UpperCaseFirstChar(EditText editText)
    {
        this.editText = editText;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count)
    {
        if (!mFormatting)
        {
            mFormatting = true;

            // using mAfter removes the case check for deletion change. you may or may not want this here
            if (mAfter != 0)
            {
                String txt = s.toString();
                // A lone character is uppercased, e.g. typing a into an empty field gives A.
                if (s.length() == 1)
                {
                    editText.setText(txt.toUpperCase());
                    editText.setSelection(editText.getText().length());

                }


                if (s.length() > 1)
                {


                    try
                    {
                        boolean isSpace = Character.isWhitespace(txt.charAt(txt.length() - 2));
                        Log.d("isSpace ", isSpace + " " + txt.charAt(txt.length() - 1));
                        // The length above 1 check makes index length - 2 valid; only an edit
                        // ending at the end of the text counts, so typing w after "hello " gives
                        // "hello W" while a change in the middle is left alone.
                        if (isSpace && start + count == txt.length())
                        {
                            char c1 = txt.charAt(txt.length() - 1);
                            String pre = txt.substring(0, txt.length() - 1);
                            String string = Character.toString(c1);
                            editText.setText(pre + string.toUpperCase());
                            editText.setSelection(editText.getText().length());
                        }
                    } catch (Exception e)
                    {
                        Log.e("UpperCaseFirstChar", "Exception", e);
                        e.printStackTrace();
                    }
                }
            }

            mFormatting = false;
        }
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
        mAfter = after;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
