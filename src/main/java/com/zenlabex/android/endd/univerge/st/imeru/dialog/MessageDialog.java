package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Message dialog function provider.
 * 
 * 
 */
public class MessageDialog extends DialogFragment {

    /**
     * Resource id of title.
     */
    protected int titleResId;

    /**
     * Resource id of message.
     */
    protected int messageResId;

    /**
     * Resource id of positive button text.
     */
    protected int positiveTextId;

    /**
     * Resource id of negative button text.
     */
    protected int negativeTextId;

    /**
     * Message.
     */
    protected String message;

    /**
     * Title string.
     */
    protected String title;

    /**
     * Positive listener.
     */
    protected DialogInterface.OnClickListener positiveListener;

    /**
     * Negative listener.
     */
    protected DialogInterface.OnClickListener negativeListener;

    /**
     * Constructor.
     */
    public MessageDialog() {
        super();
        // Retained, so this fragment object and its fields survive a configuration change.
        this.setRetainInstance(true);
        // -255 marks an unset resource id, and onCreateDialog skips any part still holding it.
        this.titleResId = -255;
        this.messageResId = -255;
        this.positiveTextId = -255;
        this.negativeTextId = -255;
        this.message = null;
        this.positiveListener = null;
        this.negativeListener = null;
    }

    /**
     * Set message id.
     * 
     * @param resId
     *            Message id.
     */
    public void setMessageId(int resId) {
        this.messageResId = resId;
    }

    /**
     * Set title resource id.
     * 
     * @param resId
     *            Resource Id.
     */
    public void setTitleId(int resId) {
        this.titleResId = resId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Subclasses run first, so listeners or a view they set are used by the steps below.
        configureBuilder(builder);
        // Restored values replace the fields, including any set in configureBuilder. Listeners are
        // not in the bundle.
        if (savedInstanceState != null) {
            this.titleResId = savedInstanceState.getInt("mResId");
            this.messageResId = savedInstanceState.getInt("mMessageId");
            this.message = savedInstanceState.getString("mMessage");
            this.positiveTextId = savedInstanceState.getInt("mPositiveTextId");
            this.negativeTextId = savedInstanceState.getInt("mNegativeTextId");
        }
        if (this.titleResId != -255) {
            builder.setTitle(this.titleResId);
        }
        // The string is applied after titleResId, so it wins when both are set.
        if (this.title != null) {
            builder.setTitle(this.title);
        }
        if (this.messageResId != -255) {
            builder.setMessage(this.messageResId);
        }
        // The string is applied after messageResId, so it wins when both are set.
        if (this.message != null) {
            builder.setMessage(this.message);
        }
        if (this.positiveTextId != -255) {
            builder.setPositiveButton(this.positiveTextId, this.positiveListener);
        }
        if (this.negativeTextId != -255) {
            builder.setNegativeButton(this.negativeTextId, this.negativeListener);
        }
        return builder.create();
    }

    /**
     * Override to customize the builder.
     * 
     * @param builder
     *            Builder.
     */
    void configureBuilder(AlertDialog.Builder builder) {
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Taps outside do not close the dialog. The dialog already exists here because
        // onCreateDialog runs before onCreateView.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read back in onCreateDialog.
        outState.putInt("mResId", this.titleResId);
        outState.putInt("mMessageId", this.messageResId);
        outState.putString("mMessage", this.message);
        outState.putInt("mPositiveTextId", this.positiveTextId);
        outState.putInt("mNegativeTextId", this.negativeTextId);
    }

    /**
     * Set negative listener.
     * 
     * @param listener
     *            Listener.
     */
    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        // Keeps the current label. While negativeTextId is still -255 the button stays hidden, so
        // use setNegativeButton with a label.
        setNegativeButton(this.negativeTextId, listener);
    }

    /**
     * Set the title string.
     * 
     * @param title
     *            Title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the message string.
     * 
     * @param message
     *            Message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set negative button and listener.
     * 
     * @param messageId
     *            String ID.
     * @param listener
     *            Listener.
     */
    public void setNegativeButton(int messageId, DialogInterface.OnClickListener listener) {
        this.negativeTextId = messageId;
        this.negativeListener = listener;
    }

    /**
     * Set positive listener.
     * 
     * @param listener
     *            Listener.
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        // Keeps the current label. While positiveTextId is still -255 the button stays hidden, so
        // use setPositiveButton with a label.
        setPositiveButton(this.positiveTextId, listener);
    }

    /**
     * Set positive button and listener.
     * 
     * @param messageId
     *            String ID.
     * @param listener
     *            Listener.
     */
    public void setPositiveButton(int messageId, DialogInterface.OnClickListener listener) {
        this.positiveTextId = messageId;
        this.positiveListener = listener;
    }
}
