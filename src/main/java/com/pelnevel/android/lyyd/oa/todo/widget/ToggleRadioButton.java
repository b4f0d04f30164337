/*
 * Changes how a radio button reacts to a tap. The platform's toggle only checks an unchecked
 * button, so once enableToggle(true) is called this override flips the state instead. Toggling is
 * off by default, which keeps normal radio behavior.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton that, once enableToggle(true) is set, a second tap unchecks.
 */
public class ToggleRadioButton extends RadioButton {
    private boolean toggleEnabled;

    public ToggleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableToggle(boolean enabled) {
        toggleEnabled = enabled;
    }

    @Override
    public void toggle() {
        if (toggleEnabled) {
            setChecked(!isChecked());
        } else {
            super.toggle();
        }
    }
}
