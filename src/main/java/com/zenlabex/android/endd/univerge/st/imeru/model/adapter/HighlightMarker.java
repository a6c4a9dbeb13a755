package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

/**
 * ListViewを使用していて、
 * ListViewのItemでハイライト処理を
 * 実装したい場合はこのinterfaceを
 * 実装してください。
 */
public interface HighlightMarker
{
}
