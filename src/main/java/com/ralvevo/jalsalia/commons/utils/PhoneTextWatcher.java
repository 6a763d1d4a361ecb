/*
 * Regroups the text of an EditText as "3 4 4", for example "13812345678" into "138 1234 5678",
 * while the user types or deletes. onTextChanged acts only on single-character input, an
 * 11-character paste and single-character deletion. In each case it strips spaces, rebuilds the
 * groups, writes the text back with itself detached and then places the cursor. A text of exactly
 * 13 characters, 11 plus two spaces, enables optView and reports true to the optional callback.
 * resetEditText empties the field and turns everything off.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;

    /**
     * deleteView and optView are optional, since every use is null-checked, while editText is
     * required.
     */
    private View deleteView;

    private View optView;

    private EnableCallBack mCallback;

    public PhoneTextWatcher(EditText editText, View deleteView, View optView) {
        this.editText = editText;
        this.deleteView = deleteView;
        this.optView = optView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 添加
        if (before == 0) {
            // A count of 1 is one typed character and 11 is a whole pasted number; other insert
            // sizes leave the text ungrouped.
            if (count == 1 || count == 11) {
                String phone = s.toString();
                if (phone != null && phone.length() > 0) {
                    if (deleteView != null) {
                        deleteView.setVisibility(View.VISIBLE);
                    }
                    phone = phone.replace(" ", "");
                    String prePhone = "";
                    String midPhone = "";
                    String postPhone = "";
                    // The groups are the first three characters, the next four, then all the rest,
                    // so a 12-character input ends with a group of five.
                    if (phone.length() >= 3) {
                        prePhone = phone.substring(0, 3);
                    } else if (phone.length() < 3) {
                        prePhone = phone.substring(0, phone.length());
                    }

                    if (phone.length() >= 7) {
                        midPhone = phone.substring(3, 7);
                        postPhone = phone.substring(7, phone.length());
                    } else if (phone.length() > 3 && phone.length() < 7) {
                        midPhone = phone.substring(3, phone.length());
                    }
                    StringBuffer buffer = new StringBuffer();
                    if (prePhone != null && prePhone.length() > 0) {
                        buffer.append(prePhone);
                    }
                    if (midPhone != null && midPhone.length() > 0) {
                        buffer.append(" ").append(midPhone);
                    }
                    if (postPhone != null && postPhone.length() > 0) {
                        buffer.append(" ").append(postPhone);
                    }
                    // Detaching first stops setText from re-entering onTextChanged with its own
                    // output.
                    editText.removeTextChangedListener(this);
                    editText.setText(buffer.toString());
                    int position = -1;
                    // Start 3 or 8 means the character landed where a space now goes, so the
                    // cursor skips two: typing '1' after "138" gives "138 1" with the cursor at 5.
                    // A paste puts the cursor at the end.
                    if (count == 11) {
                        position = editText.getText().toString().length();
                    } else if (start == 3 || start == 8) {
                        position = start + 2;
                    } else {
                        position = start + 1;
                    }
                    // Clamped to the text length so setSelection never gets an index past the end.
                    if (position <= editText.getText().toString().length()) {
                        editText.setSelection(position);
                    } else {
                        editText.setSelection(editText.getText().toString().length());
                    }
                    editText.addTextChangedListener(this);
                    if (optView != null) {
                        if (editText.getText().length() == 13) {
                            optView.setEnabled(true);
                        } else {
                            optView.setEnabled(false);
                        }
                    }
                    if (mCallback != null) {
                        if (editText.getText().length() == 13) {
                            mCallback.callBack(true);
                        } else {
                            mCallback.callBack(false);
                        }
                    }
                } else {
                    resetEditText();
                }
            }
        }
        // 删除
        if (before == 1) {
            // Any single deletion disables optView and reports false without checking the new
            // length.
            if (count == 0) {
                if (optView != null) {
                    optView.setEnabled(false);
                }
                if (mCallback != null) {
                    mCallback.callBack(false);
                }
                String phone = s.toString();
                if (phone != null && phone.length() > 0) {
                    phone = phone.replace(" ", "");
                    // Start 3 or 8 is where a space sat, so deleting the space also removes the
                    // character before it. Deleting the space of "138 1234 5678" at index 3 leaves
                    // "13812345678", and removing position 2 then gives "131 2345 678".
                    if (start == 3) {
                        phone = removeCharAt(phone, start - 1, s.toString().length() - 1);
                    } else if (start == 8) {
                        phone = removeCharAt(phone, start - 2, s.toString().length() - 2);
                    }
                    String prePhone = "";
                    String midPhone = "";
                    String postPhone = "";

                    if (phone.length() >= 3) {
                        prePhone = phone.substring(0, 3);
                    } else if (phone.length() < 3) {
                        prePhone = phone.substring(0, phone.length());
                    }

                    if (phone.length() >= 7) {
                        midPhone = phone.substring(3, 7);
                        postPhone = phone.substring(7, phone.length());
                    } else if (phone.length() > 3 && phone.length() < 7) {
                        midPhone = phone.substring(3, phone.length());
                    }
                    StringBuffer buffer = new StringBuffer();
                    if (prePhone != null && prePhone.length() > 0) {
                        buffer.append(prePhone);
                    }
                    if (midPhone != null && midPhone.length() > 0) {
                        buffer.append(" ").append(midPhone);
                    }
                    if (postPhone != null && postPhone.length() > 0) {
                        buffer.append(" ").append(postPhone);
                    }
                    editText.removeTextChangedListener(this);
                    editText.setText(buffer.toString());

                    int position = -1;
                    // After a space deletion the cursor goes to start - 1, where the removed
                    // character stood, which is 2 in the example above.
                    if (start == 3 || start == 8) {
                        position = start - 1;
                    } else {
                        position = start;
                    }
                    if (position <= editText.getText().toString().length()) {
                        editText.setSelection(position);
                    } else {
                        editText.setSelection(editText.getText().toString().length());
                    }

                    editText.addTextChangedListener(this);
                } else {
                    resetEditText();
                }
            }
        }
    }

    /**
     * 删除操作
     */
    private String removeCharAt(String str, int position, int strLength) {
        // Drops the character at position. When strLength is not beyond position, the tail is
        // dropped too and only the prefix is kept.
        String restStr = "";
        if (strLength > position) {
            restStr = str.substring(position + 1);
        }
        String preStr = str.substring(0, position);
        return preStr + restStr;
    }

    /**
     * Clears the field while detached from this watcher so the empty text triggers no second pass,
     * then hides deleteView and reports the number incomplete.
     */
    private void resetEditText() {
        editText.removeTextChangedListener(this);
        editText.setText("");
        editText.addTextChangedListener(this);
        if (deleteView != null) {
            deleteView.setVisibility(View.GONE);
        }
        if (optView != null) {
            optView.setEnabled(false);
        }
        if (mCallback != null) {
            mCallback.callBack(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The callback gets the same 13-character answer that drives optView.
     */
    public void setEnabledCallBack(EnableCallBack callBack) {
        mCallback = callBack;
    }

    public interface EnableCallBack {
        void callBack(boolean enable);
    }

}
