/*
 * State callback that adds onUpload, which delivers a list of image URLs with a URI.
 */
package com.syberia.dreamway.callback;

import java.util.List;

public interface UploadCallback extends StateCallback<Object>{
  void onUpload(List<String> imgUrlList, String uri);
}
