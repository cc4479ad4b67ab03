/*
 * Uploads the local images whose paths appear in a text, then replaces each path in the text with
 * the URL the uploader returned for it. upload keeps only the paths whose files exist and hands
 * them to ImageUploadUtil. The listener then pairs the i-th uploaded path with the i-th returned
 * entry. Results go to UploadCallback: onUploadComplete receives the rewritten text, and
 * onUploadResult receives code 0 or 1 with the current text. content, uploadedPaths and callback
 * are instance fields read by the asynchronous listener, so one instance serves one upload at a
 * time.
 */
package com.syberia.dreamway.merchant.product.editor;

import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.ListCallback;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排上传器
 */

public class TextImageUploader{
    private final String TAG = "TextImageUpload";
    private ArrayList<String> imagePaths;
    /**
     * Holds only the paths that exist on disk, in the same order as the list sent to the uploader.
     * Index i pairs with entry i of the returned list.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    private ImageUploadUtil imageUploader;
    private String content;
    private UploadCallback callback;

    /**
     * 上传图文
     *
     * @param content 文字内容
     * @param imgPath 图片路径
     */
    public void upload(String content,List<String> imgPath,UploadCallback mCallBack) {
        LogUtil.verbose(TAG,"图文混排上传开始");
        this.content = content;
        this.callback = mCallBack;
        // With a null or empty list, the text completes at once unchanged.
        if(imgPath==null||imgPath.size()==0){
            finish(content);
            return;
        }else {
            if (imgPath instanceof ArrayList){
                this.imagePaths = (ArrayList)imgPath;
            }else this.imagePaths = new ArrayList<>(imgPath);
            // Cleared so paths from an earlier upload do not shift the index pairing.
            uploadedPaths.clear();
            ArrayList<String> upImg = new ArrayList<>();
            for (String path :
                    imgPath) {
                // Missing files are skipped and their paths stay in the text. For example, with
                // [a, b, c] and b missing, the upload list is [a, c]; the first returned URL
                // replaces a and the second replaces c.
                if (new File(path).exists()) {
                    upImg.add(path);
                    uploadedPaths.add(path);
                }
            }
            // When no listed file exists, the text completes unchanged without calling the
            // uploader.
            if(upImg.size()==0){
                finish(content);
            }else{
                imageUploader = new ImageUploadUtil();
                imageUploader.uploadImages(upImg, new ListCallback() {
                    @Override
                    public void onLoaded(ArrayList<String> list) {
                        LogUtil.verbose(TAG,"图文混排图片上传成功");
                        // Every occurrence of each path is replaced. This relies on the returned
                        // list having at least as many entries as uploadedPaths.
                        for (int i = 0; i < uploadedPaths.size(); i++) {
                            TextImageUploader.this.content = TextImageUploader.this.content.replace(uploadedPaths.get(i), list.get(i));
                        }
                        finish(TextImageUploader.this.content);
                    }

                    @Override
                    public void onResult(int code, String message, ArrayList<String> list) {
                        if(code==0){
                            LogUtil.verbose(TAG,"图文混排图片上传失败");
                            reportResult(0,message,TextImageUploader.this.content);
                        }else{
                            LogUtil.verbose(TAG,"图文混排图片部分上传失败");
                            // The loop stops at the first entry that Validator.isUrl rejects, so
                            // only the leading run of successes is replaced. For example, with
                            // [url1, failed, url3], only the first path is replaced and the third
                            // keeps its local path.
                            for (int i = 0; i < uploadedPaths.size()&&Validator.isUrl(list.get(i)); i++) {
                                TextImageUploader.this.content = TextImageUploader.this.content.replace(uploadedPaths.get(i), list.get(i));
                            }
                            reportResult(1,message,TextImageUploader.this.content);
                        }
                    }
                });
            }
        }
    }

    /**
     * Used both when there is nothing to upload and when every image succeeded.
     */
    private void finish(String content){
        LogUtil.verbose(TAG,"图文混排上传完成");
        if (callback!=null){
            callback.onUploadComplete(content);
        }
    }

    /**
     * 汇报结果
     */
    private void reportResult(int code,String message,String content) {
        LogUtil.verbose(TAG,"图文混排上传失败");
        if (callback!=null){
            // A null message is replaced with a fixed default failure text.
            callback.onUploadResult(code,message==null?"上传失败":message,content);
        }
    }

    /**
     * 取消操作
     */
    public void cancel(){
        // Does nothing if no upload has reached the uploader yet.
        if (imageUploader!=null)imageUploader.reset();
    }

    public interface UploadCallback{
        /**
         * 上传完成
         * @param newContent 内容
         */
        void onUploadComplete(String newContent);

        /**
         * 上传结果
         * @param code 0表示图片全部上传失败，1表示图片部分上传失败
         * @param message 附加信息
         * @param originalContent 当前内容
         */
        void onUploadResult(int code,String message,String originalContent);
    }
}
