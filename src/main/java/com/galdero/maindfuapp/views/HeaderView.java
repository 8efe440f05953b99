/*
 * Header row view that inflates header_view into itself and, when built from XML attributes,
 * styles a label and a value text view and fills them from the HeaderView styleable. Setters and
 * getters reach the child views only after that attribute pass has looked them up, so the view
 * needs a constructor that supplies attrs.
 */
package com.galdero.maindfuapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.galdero.maindfuapp.R;

public class HeaderView extends ConstraintLayout {

    private AppCompatTextView mLabelTextview;
    private AppCompatTextView mValueTextview;

    public HeaderView( final Context context) {

        super(context);
        init(context, null);
    }

    public HeaderView( final Context context,  final AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);
    }

    public HeaderView( final Context context,  final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);
        init(context, attrs);

    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view. The
     * background, child lookups, white colors, 16sp sizes and texts are applied only when attrs is
     * non-null. A view built with the one-argument constructor keeps the inflated defaults, and
     * its child fields stay null.
     */
    private void init(final Context context, final AttributeSet attrs)
    {
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true);

        if (attrs != null) {

            // The indexes read below, 0 and 1, are positions in the HeaderView styleable array,
            // not resource ids.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);

            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_header_textview_selector, null));

            mLabelTextview = findViewById(R.id.text_label);
            mValueTextview = findViewById(R.id.text_value);

            // label attribute
            String str = a.getString(0);
            mLabelTextview.setText(str);

            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLabelTextview.getLayoutParams();
            mLabelTextview.setLayoutParams(lp);

            final ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) mValueTextview.getLayoutParams();
            mValueTextview.setLayoutParams(lp1);

            {
                final int valueTextColor = ContextCompat.getColor(context, R.color.white);
                mValueTextview.setTextColor(valueTextColor);
            }

            {
                final int labelTextColor = ContextCompat.getColor(context, R.color.white);
                mLabelTextview.setTextColor(labelTextColor);
            }

            {
                mLabelTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            {
                mValueTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            // value attribute
            str = a.getString(1);
            // Goes through setValue, whose null check passes because the value view was just
            // looked up. A missing attribute yields null, which the text view shows as empty.
            setValue(str);

            // Returns the TypedArray to the system pool, so no attribute may be read after this
            // call.
            a.recycle();
        }
    }

    public void setLabel(final String text)
    {
        if (mLabelTextview != null) {
            mLabelTextview.setText(text);
        }
    }

    /**
     * Returns an empty string, not null, when the label view was never looked up, so callers can
     * use the result directly.
     */
    public String getLabel() {
        String label = "";

        if (mLabelTextview != null) {
            label = mLabelTextview.getText().toString();
        }

        return label;
    }

    public void setValue(final String text)
    {
        if ( mValueTextview != null) {
            mValueTextview.setText(text);
        }
    }

    public String getValue() {
        String label = "";

        if (mValueTextview != null) {
            label = mValueTextview.getText().toString();
        }

        return label;
    }
}
