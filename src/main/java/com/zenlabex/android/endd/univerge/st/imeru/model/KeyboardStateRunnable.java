/*
 * Turns a height change from DetectableKeyboardEventLayout into a listener call. A shrink of more
 * than 100 pixels calls onConfirm, a growth of more than 100 calls onDismiss, and smaller changes
 * are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

class KeyboardStateRunnable implements Runnable {

    final DetectableKeyboardEventLayout layout;
    final int keyboardHeight;
    
    KeyboardStateRunnable(DetectableKeyboardEventLayout layout, int keyboardHeight) {
        this.layout = layout;
        this.keyboardHeight = keyboardHeight;
    }
    
    @Override
    public void run() {
        if( keyboardHeight > 100 )
            layout.keyboardListener.onConfirm();
        else if( keyboardHeight < -100 )
            layout.keyboardListener.onDismiss();
    }
}
