package com.taldevan.jctx.mobile_core.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 数值输入框: a number between a minimum and a maximum in steps (quantity or price). stepBy
 * moves the value by whole steps; checkInput reports a value out of range, or off the step, to
 * the invalid-input handler.
 */
public class MuchEditText extends EditText {

    /**
     * 输入无效时的处理
     */
    public interface InvalidInputHandler {
        void onInvalidInput(MuchEditText edit, double min, double max, double step);
    }

    private double maxValue = Double.MAX_VALUE;
    private double minValue = 0;
    private double step = 1;
    private InvalidInputHandler invalidInputHandler;

    public MuchEditText(Context context) {
        super(context);
    }

    public MuchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the text and the range; the maximum comes before the minimum.
     */
    public void setLimits(String value, double max, double min, double step) {
        this.maxValue = max;
        this.minValue = min;
        this.step = step;
        setText(value);
    }

    public void setInvalidInputHandler(InvalidInputHandler handler) {
        this.invalidInputHandler = handler;
    }

    /**
     * Adds count steps (negative: subtracts) and keeps the value inside the range; an empty or
     * unreadable text starts from the minimum.
     */
    public void stepBy(int count) {
        BigDecimal value;
        try {
            value = new BigDecimal(getText().toString().trim());
        } catch (NumberFormatException e) {
            value = BigDecimal.valueOf(minValue);
        }
        value = value.add(BigDecimal.valueOf(step).multiply(BigDecimal.valueOf(count)));
        if (value.doubleValue() > maxValue)
            value = BigDecimal.valueOf(maxValue);
        if (value.doubleValue() < minValue)
            value = BigDecimal.valueOf(minValue);
        setText(value.stripTrailingZeros().toPlainString());
        setSelection(length());
    }

    /**
     * @return true when the text is a number inside the range and a whole number of steps
     */
    public boolean checkInput() {
        boolean valid;
        try {
            BigDecimal value = new BigDecimal(getText().toString().trim());
            valid = value.doubleValue() >= minValue && value.doubleValue() <= maxValue
                    && (step <= 0 || value.remainder(BigDecimal.valueOf(step)).signum() == 0);
        } catch (NumberFormatException e) {
            valid = false;
        }
        if (!valid && invalidInputHandler != null)
            invalidInputHandler.onInvalidInput(this, minValue, maxValue, step);
        return valid;
    }
}
