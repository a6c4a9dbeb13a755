/*
 * When run, builds and shows an AlertDialog on the ImDetailActivity's context, with the title,
 * message and two button labels fixed at construction. The positive button is wired to a
 * DeleteHistoryConfirmListener and the negative button to an EmptyDialogListener. Both listeners
 * are given this task, which is how the history and index captured here reach them. Because it
 * creates a dialog, run has to execute on the main thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

/**
 * 確認ダイアログタスク。
 */
class ConfirmDialogTask implements Runnable {
    final ImDetailActivity activity;
    final String title;
    final String message;
    final String positiveLabel;
    final ImHistory history;
    final int index;
    final String negativeLabel;

    /**
     * コンストラクタ
     *
     * @param activity      画面
     * @param title         タイトル
     * @param message       メッセージ
     * @param positiveLabel ポジティブボタン文字
     * @param history       IM履歴
     * @param index         インデクス
     * @param negativeLabel ネガティブボタン文字
     */
    ConfirmDialogTask(ImDetailActivity activity, String title, String message, String positiveLabel, ImHistory history, int index, String negativeLabel) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.history = history;
        this.index = index;
        this.negativeLabel = negativeLabel;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        builder.setPositiveButton(this.positiveLabel, new DeleteHistoryConfirmListener(this));
        builder.setNegativeButton(this.negativeLabel, new EmptyDialogListener(this));
        builder.show();
    }
}
