/*
 * A composite input widget that inflates a layout holding an EditText, a clear button and a
 * password toggle, then wires them together. Each constructor calls init first to find the child
 * views and attach listeners, and the attribute constructors then call initAttrs, which needs
 * those views, to apply hint, input type, IME action and length limit. The clear button shows only
 * while the field has focus and holds text. Each text change passes through an internal watcher
 * that updates the clear button and then forwards the callback to the single watcher given to
 * setTextWatcher.
 */
package com.synerel.vosapp.supplychain.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vosapp.supplychain.R;

public class ClearEditText extends RelativeLayout {

    /**
     * The one outside watcher that text callbacks are forwarded to. When it is null, nothing is
     * forwarded. Setting a new one replaces the old.
     */
    private TextWatcher textWatcher;

    /**
     * When the attribute is absent, this becomes Integer.MAX_VALUE, so the length filter in
     * initAttrs does not cut input in practice.
     */
    private int mMaxLength;

    /** 是否显示密码 */
    private boolean mIsPasswordVisible = false;

    /** 输入框默认提示文字 */
    private String mHint;

    /** 输入框默认键盘类型 */
    private int mInputType = InputType.TYPE_CLASS_TEXT;

    /** 输入框键盘的回车功能类型 */
    private int mImeOption;

    /** 相关控件 */
    /** 密码显隐切换按钮 */
    private ImageView password_toggle;

    /** 清空按钮 */
    private ImageView clear;

    /** 输入框 */
    private EditText editText;

    /**
     * Skips initAttrs, so the hint, input type, IME action and filters come only from the inflated
     * layout.
     */
    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initAttrs(attrs);
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.widget_clear_edit_text, this);

        // 控件初始化
        editText = (EditText)view.findViewById(R.id.edit_text);
        clear = (ImageView)view.findViewById(R.id.clear);
        password_toggle = (ImageView)view.findViewById(R.id.password_toggle);

        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
                // Gives focus back to the field after clearing. afterTextChanged then sees empty
                // text and hides this button.
                editText.requestFocus(View.FOCUS_RIGHT);
            }
        });

        password_toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag holds the current state. When the text is visible, masking is restored
                // with the closed-eye icon; otherwise the transformation is removed so plain text
                // shows.
                if (mIsPasswordVisible) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password_toggle.setImageResource(R.mipmap.password_invisible);
                }
                else {
                    editText.setTransformationMethod(null);
                    password_toggle.setImageResource(R.mipmap.password_visible);
                }
                mIsPasswordVisible = !mIsPasswordVisible;
                // Puts the cursor after the last character, so typing continues at the end after
                // the toggle.
                editText.setSelection(editText.getText().length());
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed. For example, setText("abc") on an unfocused field
                // keeps the button hidden.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    clear.setVisibility(View.VISIBLE);
                }
                else {
                    clear.setVisibility(View.GONE);
                }

                // The clear button is updated before the outside watcher runs.
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Covers focus moving while the text stays the same, which the text watcher never
                // sees.
                if (hasFocus && editText.getText().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                }
                else {
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    /** 根据属性初始化各项信息 */
    private void initAttrs(AttributeSet attrs) {
        // The TypedArray must be recycled after reading, which happens at the end of this method.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ClearEditText);

        mHint = ta.getString(R.styleable.ClearEditText_et_hint);

        // The value is compared with raw codes 1, 2 and 3. InputType.TYPE_CLASS_TEXT equals 1, so
        // code 1 takes the first branch. Any other code leaves the layout's input type unchanged.
        mInputType = ta.getInt(R.styleable.ClearEditText_et_inputType, InputType.TYPE_CLASS_TEXT);
        // The default of 1 gives the "next" action when the attribute is not set.
        mImeOption = ta.getInt(R.styleable.ClearEditText_et_imeOptions, 1);
        mMaxLength = ta.getInt(R.styleable.ClearEditText_et_maxLength, Integer.MAX_VALUE);

        // 根据输入类型属性更新控件（属性值：1 文本，2 密码，3 数字）
        editText.setHint(mHint);
        if (mInputType == InputType.TYPE_CLASS_TEXT) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if (mInputType == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            password_toggle.setVisibility(View.VISIBLE);
            password_toggle.setImageResource(R.mipmap.password_invisible);

            // The password input type can switch the field to a monospace typeface, so the default
            // typeface is set back here.
            editText.setTypeface(Typeface.DEFAULT);
            editText.setTransformationMethod(new PasswordTransformationMethod());

            mIsPasswordVisible = false;
        }
        else if (mInputType == 3) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // 回车功能属性值：1 下一项，2 发送
        if (mImeOption == 1) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        else if (mImeOption == 2) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        }
        else {
            editText.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        }

        // Replaces any filters from the layout with one length filter. For example, et_maxLength
        // of 11 caps the input at 11 characters.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});

        ta.recycle();
    }

    private CharSequence getResText(int resId) {
        return getContext().getString(resId);
    }

    /** ============ 对外接口 ============ */
    /** 获取编辑框控件 */
    public EditText getEditText() {
        return editText;
    }

    /** 获取输入输入框内容 */
    public String getText() {
        return editText.getText().toString();
    }

    /** 设置输入框内容 */
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /** 设置输入框内容 */
    public void setText(int resId) {
        // Resolves the string resource and then goes through setText(CharSequence).
        setText(getResText(resId));
    }

    /** 请求编辑框聚焦 */
    public void requestETFocus() {
        editText.requestFocus();
    }

    /** 请求编辑框获取焦点 */
    public void requestETFocus(int direction) {
        editText.requestFocus(direction);
    }

    /** 输入框事件监听 */
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        // Set directly on the inner EditText, so it replaces any earlier listener.
        editText.setOnEditorActionListener(l);
    }

    /** 设置输入框文字改变监听器 */
    public void setTextWatcher(TextWatcher watcher) {
        // Takes effect on the next text change. Only one watcher is kept at a time.
        textWatcher = watcher;
    }
}
