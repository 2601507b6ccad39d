/*
 * Shows a number between a minimum and a maximum, with minus and plus buttons and an editable text
 * field, all inflated from layout_number_picker into this ConstraintLayout. Every change, whether
 * typed, set by setCurrentNum or made by a button, goes through the field's text. The TextWatcher
 * parses that text, clamps it into range with a toast, stores it in currentNum, refreshes the
 * buttons through checkNum and then notifies the OnChangeListener. The buttons therefore only
 * rewrite the field text and leave clamping and notification to the watcher. Bounds and messages
 * come from XML attributes read in initView, or from the setters.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import art.com.hmpm.R;

import com.ken.androidkit.util.ui.ActivityUtil;

public class NumberPicker extends ConstraintLayout implements View.OnClickListener {

    /**
     * Inclusive bounds; by default they allow 0 up to Integer.MAX_VALUE.
     */
    private int minNum = 0;
    private int maxNum = Integer.MAX_VALUE;
    private int currentNum = 0;

    /**
     * Prefixes for the toasts shown when typed input is clamped. The bound itself is appended, so
     * a mesMax of "max " with maxNum 10 shows "max 10".
     */
    private String mesMax = "";
    private String mesMin = "";

    private Button btnAdd;         //numpicker上的加号
    private Button btnReduce;      //numpicker上的减号
    private EditText etNum;        //numpicker上的数字输入框

    /**
     * Receives currentNum after each text change that the watcher handles.
     */
    private OnChangeListener onChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs, defStyle);
    }


    private void initView(Context context, AttributeSet attrs, int defStyle) {

        //填充布局
        LayoutInflater.from(context).inflate(R.layout.layout_number_picker, this);

        //获取组件
        btnAdd = findViewById(R.id.btn_add);
        btnReduce = findViewById(R.id.btn_reduce);
        etNum = findViewById(R.id.et_num);

        //获取控件属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NumberPicker, defStyle, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.NumberPicker_currentNum:
                    currentNum = typedArray.getInteger(attr, minNum);
                    break;

                case R.styleable.NumberPicker_maxNum:
                    maxNum = typedArray.getInteger(attr, maxNum);
                    break;

                case R.styleable.NumberPicker_minNum:
                    minNum = typedArray.getInteger(attr, minNum);
                    break;

                case R.styleable.NumberPicker_mesMax:
                    mesMax = typedArray.getString(attr);
                    break;

                case R.styleable.NumberPicker_mesMin:
                    mesMin = typedArray.getString(attr);
                    break;
            }
        }

        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);

        // The initial text is set before the watcher is attached, so this first value reaches
        // neither the watcher nor the listener.
        etNum.setText("" + currentNum);

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, for example after deleting every digit, sets currentNum to 0 and
                // leaves the field empty.
                String editText = editable.toString();
                if (TextUtils.isEmpty(editText)) {
                    currentNum = 0;
                } else {
                    int num = Integer.parseInt(editText);
                    // Out-of-range input is replaced by the bound. With maxNum 10, typing 15 shows
                    // a toast, sets currentNum to 10 and rewrites the field. That setText runs
                    // this watcher again with "10", which takes the in-range branch. As a result,
                    // checkNum and the listener run in the nested call and run again when this
                    // call resumes.
                    if (num > maxNum) {
                        ActivityUtil.toast(getContext(), mesMax + maxNum);
                        editText = "" + maxNum;
                        currentNum = maxNum;
                        etNum.setText(editText);
                        etNum.setSelection(editText.length());

                    } else if (num < minNum) {
                        ActivityUtil.toast(getContext(), mesMin + minNum);

                        editText = "" + minNum;
                        currentNum = minNum;
                        etNum.setText(editText);
                        etNum.setSelection(editText.length());
                    } else {

                        currentNum = num;
                    }
                    // Keeps the cursor at the end of the digits, for example index 2 for "10", so
                    // further typing appends.
                    etNum.setSelection(("" + currentNum).length());
                }
                checkNum();

                if (onChangeListener != null) {
                    onChangeListener.onValueChange(currentNum);
                }
            }
        });

    }

    /**
     * Enables or disables each button from currentNum alone. At or below minNum the minus button
     * loses its click listener and is greyed out; at or above maxNum the plus button is treated
     * the same way. With minNum 0 and currentNum 0, only plus stays active. Disabling works by
     * removing the listener, so re-enabling must set this class as the listener again.
     */
    public void checkNum() {
        if (currentNum <= minNum) {
            btnReduce.setOnClickListener(null);
            btnReduce.setBackgroundResource(R.color.white_f9);
            btnReduce.setTextColor(Color.parseColor("#C0C0C0"));
        } else {
            btnReduce.setOnClickListener(this);
            btnReduce.setBackgroundResource(R.drawable.selector_num_picker);
            btnReduce.setTextColor(getResources().getColorStateList(R.color.selector_text_num_picker));
        }

        if (currentNum >= maxNum) {
            btnAdd.setOnClickListener(null);
            btnAdd.setBackgroundResource(R.color.white_f9);
            btnAdd.setTextColor(Color.parseColor("#C0C0C0"));
        } else {
            btnAdd.setOnClickListener(this);
            btnAdd.setBackgroundResource(R.drawable.selector_num_picker);
            btnAdd.setTextColor(getResources().getColorStateList(R.color.selector_text_num_picker));
        }
    }


    public Button getBtnAdd() {
        return btnAdd;
    }

    public Button getBtnReduce() {
        return btnReduce;
    }

    public EditText getEtNum() {
        return etNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public int getMinNum() {
        return minNum;
    }

    /**
     * Only refreshes the buttons; currentNum and the field are not re-clamped to the new bound.
     */
    public void setMinNum(int minNum) {
        this.minNum = minNum;
        checkNum();

    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        checkNum();
    }

    /**
     * Values outside the bounds are ignored without notice. An accepted value is written to the
     * field, and the watcher then updates currentNum again, refreshes the buttons and notifies the
     * listener.
     */
    public void setCurrentNum(int currentNum) {
        //超出范围
        if ((currentNum < minNum || currentNum > maxNum)) {
            return;
        }

        this.currentNum = currentNum;
        etNum.setText("" + currentNum);
    }

    @Override
    public void onClick(View view) {
        // The field text is read again first, so each step starts from what is shown; with empty
        // text nothing happens.
        String editText = etNum.getText().toString();
        if (TextUtils.isEmpty(editText)) {
            return;
        }
        currentNum = Integer.parseInt(editText);

        switch (view.getId()) {
            case R.id.et_num:
                forceOpenSoftKeyboard(etNum.getContext());
                break;

            case R.id.btn_reduce:
                currentNum--;
                break;

            case R.id.btn_add:
                currentNum++;
                break;

        }

        // Writing the text hands the new value to the watcher, which clamps it and refreshes the
        // buttons; for example, 4 followed by a plus tap becomes 5.
        etNum.setText("" + currentNum);
    }


    public String getMesMax() {
        return mesMax;
    }

    public void setMesMax(String mesMax) {
        this.mesMax = mesMax;
    }

    public String getMesMin() {
        return mesMin;
    }

    public void setMesMin(String mesMin) {
        this.mesMin = mesMin;
    }

    public OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    /**
     * Toggles the soft keyboard through the system input method service instead of requesting
     * focus, so if the keyboard is already shown this call can hide it.
     */
    public void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Callback that receives the value after each handled text change.
     */
    public interface OnChangeListener {
        public void onValueChange(int num);
    }

}
