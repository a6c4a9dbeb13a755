/*
 * Reports the soft keyboard appearing or disappearing by comparing the height offered in a measure
 * pass with the view's current height. Any change is posted to the view's handler as a
 * KeyboardStateRunnable, so the listener runs after the current layout pass rather than inside
 * onMeasure. When no listener is set, nothing is measured or posted.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;

public class DetectableKeyboardEventLayout extends RelativeLayout {

    ImCreateActivity.ListActionListener keyboardListener;
    
    public DetectableKeyboardEventLayout(Context context) {
        super(context);
    }

    public DetectableKeyboardEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if( keyboardListener == null )
            return;
        
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Positive when the layout is about to shrink. For example, a current height of 1200 with
        // 700 offered gives 500, which KeyboardStateRunnable treats as the keyboard opening.
        int diff = getHeight() - newHeight;
        if( diff == 0 )
            return;
        
        Handler handler = getHandler();
        handler.post(new KeyboardStateRunnable(this, diff));
    }
    
    public void setKeyboardListener(ImCreateActivity.ListActionListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
    
}
