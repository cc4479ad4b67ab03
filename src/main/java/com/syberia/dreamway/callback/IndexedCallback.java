/*
 * Result listener carrying a state, a position index and a tag, and delivering either typed data
 * or text.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.base.BaseCallback;

public interface IndexedCallback<T> extends BaseCallback{
  void onIndexedResult(int state, int index, Object tag, T data);
  void onIndexedTextResult(int state, int index, Object tag, String text);
}
