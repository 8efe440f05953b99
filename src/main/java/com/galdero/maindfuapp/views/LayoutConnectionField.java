/*
 * Settings row view that inflates a label, a value, a switch, an image button, a spinner and a
 * divider into itself, then configures them from LayoutConnectionField XML attributes. The
 * background, text colors, label typeface and which optional controls show are all decided once in
 * init. Callers then set label and value text, toggle the switch, or fetch the switch, spinner and
 * button to attach their own listeners. Each accessor checks for child views that were never
 * looked up.
 */
package com.galdero.maindfuapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.galdero.maindfuapp.R;

public  class LayoutConnectionField extends ConstraintLayout{

    private AppCompatTextView mLabelTextview;
    private AppCompatTextView mValueTextview;
    private SwitchCompat mSwitchCompat;

    private AppCompatImageButton imageButton;
    private AppCompatSpinner dropdownView;

    public LayoutConnectionField(Context context) {
        super(context);
        init(context, null);
    }

    public LayoutConnectionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LayoutConnectionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public LayoutConnectionField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Child lookups and all styling happen only when attrs is non-null. Without attributes every
     * field below stays null, the setters do nothing and the view getters return null.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_connectionfield_2_item, this, true);

        if (attrs != null) {
            // The integer arguments to getBoolean, getString and getInteger below are positions in
            // the LayoutConnectionField styleable array. Each call's second argument is the
            // default used when the attribute is absent.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutConnectionField, 0, 0);

            mLabelTextview = findViewById(R.id.text_label);
            mValueTextview = findViewById(R.id.text_value);
            mSwitchCompat = findViewById(R.id.switchStandby);
            imageButton = findViewById(R.id.imgButton);
            dropdownView = findViewById(R.id.dropdownView);
            final View viewDivider = (View) findViewById(R.id.view_divider);

            // Index 0 picks the header background instead of the plain row background, and an
            // absent attribute means plain.
            final boolean isHeader = a.getBoolean(0, false);

            if (isHeader) {
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_header_textview_selector, null));
            } else {
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_textview_selector, null));
            }

            String str = a.getString(5);
            mLabelTextview.setText(str);

            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLabelTextview.getLayoutParams();
            mLabelTextview.setLayoutParams(lp);

            {
                // Colors are read as plain integers with getInteger. Unset attributes fall back to
                // black for the label and colorPrimary for the value.
                final int labelTextColor = a.getInteger(6,
                        ContextCompat.getColor(context, R.color.black));

                final int valueTextColor = a.getInteger(11,
                        ContextCompat.getColor(context, R.color.colorPrimary));

                final ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) mValueTextview.getLayoutParams();
                mValueTextview.setLayoutParams(lp1);

                mValueTextview.setTextColor(valueTextColor);
                mLabelTextview.setTextColor(labelTextColor);
            }

            final ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) mSwitchCompat.getLayoutParams();
            mSwitchCompat.setLayoutParams(lp1);

            final ConstraintLayout.LayoutParams switchButton = (ConstraintLayout.LayoutParams) imageButton.getLayoutParams();
            imageButton.setLayoutParams(switchButton);

            // 이미지 버튼 표출 설정
            {
                // Hidden by default. GONE also takes the button out of the constraint layout's
                // measuring, unlike INVISIBLE.
                final boolean showImageButton = a.getBoolean(3, false);
                int visibility = showImageButton ? View.VISIBLE : View.GONE;
                imageButton.setVisibility(visibility);
            }

            // Switch 표출 설정
            {
                final boolean showSwitch = a.getBoolean(7, false);
                int visibility = showSwitch ? View.VISIBLE : View.GONE;
                mSwitchCompat.setVisibility(visibility);
            }

            // Index 1 is the only visibility flag that defaults to shown. It is read here, just
            // before the divider block that uses it.
            final boolean showDivider = a.getBoolean(1, true);
            {
                final ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) viewDivider.getLayoutParams();
                viewDivider.setLayoutParams(lp2);
                int visibility = showDivider ? View.VISIBLE : View.GONE;
                viewDivider.setVisibility(visibility);
            }

            {
                // Index 10 maps 0 to normal, 1 to bold and 2 to italic. Any other value, such as
                // 3, leaves the inflated label typeface unchanged.
                final int style = a.getInteger(10, 0);

                if (style == 0) {
                    mLabelTextview.setTypeface(Typeface.DEFAULT);
                } else if (style == 1) {
                    mLabelTextview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else if (style == 2) {
                    mLabelTextview.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
            }

            {
                // The dropdown is only touched when its flag is true. When the flag is false or
                // absent, it keeps whatever visibility the inflated layout gives it.
                final boolean showDropdown = a.getBoolean(2, false);

                if (showDropdown) {
                    // dropdown visibility follows its own flag
                    int visibility = showDropdown ? View.VISIBLE : View.GONE;
                    dropdownView.setVisibility(visibility);
                }
            }

            // Recycling returns the TypedArray to the system pool, so no attribute may be read
            // after this line.
            a.recycle();
        }
    }

    public void setLabel(final String text)
    {
        if (mLabelTextview != null) {
            mLabelTextview.setText(text);
        }
    }

    public String getLabel() {
        String label = "";

        if (mLabelTextview != null) {
            label = mLabelTextview.getText().toString();
        }

        return label;
    }

    /**
     * Setting the state this way also triggers any checked-change listener attached through
     * getSwitchView, when the state actually changes.
     */
    public void setChecked(final boolean checked)
    {
        if (mSwitchCompat != null) {
            mSwitchCompat.setChecked(checked);
        }
    }

    /**
     * Exposes the switch itself so callers can attach listeners. Returns null when init skipped
     * the lookups.
     */
    public SwitchCompat getSwitchView() {
        if (mSwitchCompat == null) {
            return null;
        }

        return mSwitchCompat;
    }

    /**
     * Returns null when init skipped the lookups, so callers must check before attaching an
     * adapter or listener.
     */
    public AppCompatSpinner getDropdownView() {
        if (dropdownView == null) {
            return null;
        }
        return dropdownView;
    }

    public AppCompatImageButton getImageButton() {
        if (imageButton == null) {
            return null;
        }
        return imageButton;
    }

    /**
     * Unlike setLabel, this ignores a null text, so the previous value stays shown instead of
     * being cleared.
     */
    public void setValue(final String text)
    {
        if (mValueTextview != null && text != null) {
            mValueTextview.setText(text);
        }
    }

    /**
     * Returns an empty string when the value view was never looked up.
     */
    public String getValue() {
        String label = "";

        if (mValueTextview != null) {
            label = mValueTextview.getText().toString();
        }

        return label;
    }
}
