/*
 * Reformats a phone-number EditText into groups of 3, 4 and 4 digits, separated by spaces, as the
 * user types or deletes. onTextChanged handles two cases: a one-character insertion or an
 * 11-character paste, and a one-character deletion. In each case it strips the spaces, rebuilds
 * the groups, rewrites the text with this watcher detached and then restores the cursor. The
 * optional delete view, action view and callback follow the text, and the action view is enabled
 * and the callback told true only when the formatted text is 13 characters long.
 */
package com.synerel.vcsp.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 手机号输入框格式化（3-4-4 分段）
 */
public class VCSPPhoneTextWatcher implements TextWatcher {
    /**
     * Required: every path reads and rewrites it without a null check.
     */
    private EditText editText;
    /**
     * Optional; made visible after an insertion and hidden when the text is reset.
     */
    private View deleteView;
    /**
     * Optional; enabled only after an insertion that leaves a complete 13-character number, and
     * disabled on any deletion or reset.
     */
    private View optView;
    private EnableCallBack mCallback;

    public VCSPPhoneTextWatcher(EditText editText, View delView, View optView) {
        this.editText = editText;
        this.deleteView = delView;
        this.optView = optView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // 表示从无到有
        if (before == 0 && (count == 1 || count == 11)) {
            String phoneNum = s.toString();
            if (phoneNum != null && phoneNum.length() > 0) {
                if (deleteView != null) {
                    deleteView.setVisibility(View.VISIBLE);
                }
                phoneNum = phoneNum.replace(" ", "");    //去掉空格
                String one = "";
                String two = "";
                String three = "";

                // Splits the digits into up to three groups; for example, 12345678901 gives 123,
                // 4567 and 8901, while 12345 gives 123 and 45 with an empty third group.
                if (phoneNum.length() >= 3) {
                    one = phoneNum.substring(0, 3);
                } else if (phoneNum.length() < 3) {
                    one = phoneNum.substring(0, phoneNum.length());
                }

                if (phoneNum.length() >= 7) {
                    two = phoneNum.substring(3, 7);
                    three = phoneNum.substring(7, phoneNum.length());

                } else if (phoneNum.length() > 3 && phoneNum.length() < 7) {
                    two = phoneNum.substring(3, phoneNum.length());
                }
                // Empty groups are skipped, so no leading or trailing space is written; for
                // example, 12345 becomes "123 45".
                StringBuffer sb = new StringBuffer();
                if (one != null && one.length() > 0) {
                    sb.append(one);
                }

                if (two != null && two.length() > 0) {
                    sb.append(" ").append(two);

                }

                if (three != null && three.length() > 0) {
                    sb.append(" ").append(three);
                }

                // The watcher is detached before setText so the rewrite does not re-enter
                // onTextChanged, and it is reattached once the cursor is placed.
                editText.removeTextChangedListener(this);
                editText.setText(sb.toString());
                // After a paste the cursor goes to the end. In the formatted text, indices 3 and 8
                // are where a separator appears, so typing there steps over both the new digit and
                // the new space: typing 4 at index 3 of "123" gives "123 4" with the cursor at 5.
                // Otherwise the cursor moves one past the typed character.
                if (count == 11) {
                    start = editText.getText().toString().length();
                } else if (start == 3 || start == 8) {
                    start += 2;
                } else {
                    start += 1;
                }
                // Clamps the cursor to the new text length so setSelection never gets an index
                // past the end.
                if (start <= editText.getText().toString().length()) {
                    editText.setSelection(start);
                } else {
                    editText.setSelection(editText.getText().toString().length());
                }
                editText.addTextChangedListener(this);
                if (optView != null) {
                    // A full number is 11 digits plus two spaces, which is why 13 is the enabling
                    // length.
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

        //表明从有到无
        if (before == 1 && count == 0) {

            if (optView != null) {
                optView.setEnabled(false);
            }
            if (mCallback != null) {
                mCallback.callBack(false);
            }
            String phoneNum = s.toString();
            if (phoneNum != null && phoneNum.length() > 0) {
                phoneNum = phoneNum.replace(" ", "");    //去掉空格
                // In the formatted text, indices 3 and 8 hold the spaces, and stripping spaces
                // already undoes removing one, so the digit before it is removed instead. For
                // example, deleting the space in "123 4" leaves "1234", and removing index 2 gives
                // "124".
                if (start == 3) {
                    int start2 = start - 1;
                    int length = s.toString().length();
                    phoneNum = removeCharAt(phoneNum, start2, length - 1);
                } else if (start == 8) {
                    int length = s.toString().length();
                    phoneNum = removeCharAt(phoneNum, start - 2, length - 2);
                }

                String one = "";
                String two = "";
                String three = "";

                if (phoneNum.length() >= 3) {
                    one = phoneNum.substring(0, 3);
                } else if (phoneNum.length() < 3) {
                    one = phoneNum.substring(0, phoneNum.length());
                }

                if (phoneNum.length() >= 7) {
                    two = phoneNum.substring(3, 7);
                    three = phoneNum.substring(7, phoneNum.length());
                } else if (phoneNum.length() > 3 && phoneNum.length() < 7) {
                    two = phoneNum.substring(3, phoneNum.length());
                }

                StringBuffer sb = new StringBuffer();
                if (one != null && one.length() > 0) {
                    sb.append(one);
                }

                if (two != null && two.length() > 0) {
                    sb.append(" ").append(two);

                }

                if (three != null && three.length() > 0) {
                    sb.append(" ").append(three);
                }

                editText.removeTextChangedListener(this);
                editText.setText(sb.toString());
                // Moves the cursor back one, to where the removed digit was; in the "124" example
                // it lands at 2.
                if (start == 3 || start == 8) {
                    start -= 1;
                }
                if (start <= editText.getText().toString().length()) {
                    editText.setSelection(start);
                } else {
                    editText.setSelection(editText.getText().toString().length());
                }
                editText.addTextChangedListener(this);
            } else {
                resetEditText();
            }
        }

    }

    /**
     * The callback receives the same true or false that the action view's enabled state is set to.
     */
    public void setEnabledCallBack(EnableCallBack callBack) {
        mCallback = callBack;
    }

    /**
     * Returns phoneNum without the character at start2. The third argument only decides whether
     * the tail after start2 is kept: when it is not greater than start2, everything from start2 on
     * is dropped.
     */
    private String removeCharAt(String phoneNum, int start2, int length) {
        String after = "";
        if (length > start2) {
            after = phoneNum.substring(start2 + 1);
        }
        String before = phoneNum.substring(0, start2);

        return before + after;
    }

    /**
     * Clears the text without re-entering this watcher, then hides the delete view, disables the
     * action view and reports false to the callback.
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
    public void afterTextChanged(Editable s) {

    }

    public interface EnableCallBack {
        void callBack(boolean flag);
    }

}
