package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse;
import com.ralreza.youqukx.R;

import java.util.List;

/**
 * The steps of the first-cash activity in a row, numbered from 1. Each step view carries its Step
 * under the tag key R.id.first_cash_tag and reports clicks to the step click listener.
 */
public class HLFirstCashLayout extends LinearLayout {

    private OnClickListener onStepClickListener;

    public HLFirstCashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStepClickListener(OnClickListener listener) {
        onStepClickListener = listener;
    }

    public void setSteps(List<FirstCashActResponse.Step> steps) {
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            AppCompatTextView stepView = new AppCompatTextView(getContext());
            stepView.setGravity(Gravity.CENTER);
            stepView.setText(String.valueOf(i + 1));
            stepView.setTag(R.id.first_cash_tag, steps.get(i));
            stepView.setOnClickListener(onStepClickListener);
            addView(stepView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
