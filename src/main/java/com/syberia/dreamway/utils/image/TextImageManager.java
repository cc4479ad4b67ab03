/*
 * Shows and edits rich text in an EditText where each picture is stored as a literal img tag and
 * drawn by an ImageSpan covering the tag's characters. On construction the content is set into the
 * editor. Each tag found by regex gets an ImageLoadTask, which is both a span marking the tag's
 * range and a Runnable sent to TaskExecutor. The task decodes a local file, a cached copy or a
 * downloaded image and posts the bitmap to the handler. The handler finds the mark by its original
 * start offset and replaces it with an ImageSpan. insertImage adds new tags between line breaks,
 * and a TextWatcher moves typing that lands between a tag's closing quote and '>' to after the
 * '>'.
 */
package com.syberia.dreamway.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.syberia.dreamway.utils.TaskExecutor;
import com.syberia.dreamway.utils.cache.FileCacheManager;
import com.torsanor.afccutil.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本编辑器中的内容管理
 */

public class TextImageManager {

    private final String tag = "TextImageManager";

    private EditText editor;
    private SpannableString spannable;

    /**
     * Group 2 is the src value, which must end in one of the listed extensions; e.g. <img
     * src="/a/b.png"> gives "/a/b.png". Matching is case-insensitive where compiled.
     */
    private static final String imgTagRegex = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic)\\b)[^>]*>";

    private Activity activity;
    /**
     * Bounds handed to CompressUtil for sizing pictures; -1 in the constructor means derive them
     * from the editor.
     */
    private int imageMaxHeight;
    private int imageMaxWidth;

    /**
     * 匹配网络图片，http://xxx.png/xxx.jpg，其他域名也可以，并且https也可以
     */
    private static final String NET_IMAGE_REGEX = "http[s]?://[^>]+(\\.jpg|\\.png)";

    public TextImageManager(Activity attachedActivity, EditText mContainer, String content, int maxHeight, int maxWidth) {
        this.editor = mContainer;
        this.activity = attachedActivity;

        if (maxHeight != -1) {
            imageMaxHeight = maxHeight;
        } else {
            // Uses the editor's current size minus padding, so the view must already be laid out
            // for this to be meaningful.
            imageMaxHeight = mContainer.getHeight() - mContainer.getPaddingTop() - mContainer.getPaddingBottom();
        }
        if (maxWidth != -1) {
            imageMaxWidth = maxWidth;
        } else {
            imageMaxWidth = mContainer.getWidth() - mContainer.getPaddingLeft() - mContainer.getPaddingRight();
        }

        // Content is set before the watcher is installed, so the initial text is not run through
        // its relocation logic.
        insertContent(content);
        installTextWatcher();
    }

    public TextImageManager(Activity attachedActivity, EditText mContainer, String content) {
        this(attachedActivity, mContainer, content, -1, -1);
    }

    /**
     * 监听输入，控制光标不会进入图片中
     */
    private void installTextWatcher() {
        editor.addTextChangedListener(new TextWatcher() {

            // Carries the before-change check into onTextChanged; it must be taken before the
            // insertion shifts the text.
            private boolean atImageEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.debug(tag, "beforeTextChanged: " + "start:" + start + ";count:" + count + ";after:" + after);
                // count == 0 means a pure insertion. Remember whether it lands just before an
                // image tag's closing '>'; any other edit is left where it is.
                atImageEnd = count == 0 && isImageEnd(start);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // E.g. with the caret between '"' and '>' at start, typing "a" puts "a" at start
                // and '>' at start+1. Deleting "a" brings '>' back to start, and reinserting at
                // start+1 puts "a" after it, with the caret at start+2. The listener is detached
                // meanwhile so these edits do not re-enter it.
                if (count != 0 && atImageEnd) {
                    editor.removeTextChangedListener(this);
                    Editable text = editor.getText();
                    CharSequence newInput = text.subSequence(start, start + count);
                    text.delete(start, start + count);
                    text.insert(start + 1, newInput);
                    editor.setSelection(start + 1 + count);
                    editor.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 从文本中提取图片
     */
    public static ArrayList<String> extractImageSources(String content) {
        // Same pattern as imgTagRegex; returns group 2 of every match in order, duplicates
        // included.
        ArrayList<String> sources = new ArrayList<>();
        String regex = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic)\\b)[^>]*>";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(content);
        while (matcher.find()) {
            sources.add(matcher.group(2));
        }
        return sources;
    }

    /**
     * 从文本中提取网络路径或本地路径的图片
     */
    public static ArrayList<String> filterImageSources(String content, boolean isNetUrl) {
        ArrayList<String> tar;
        // Null or empty content gives an empty list, never null.
        if (TextUtils.isEmpty(content)) {
            tar = new ArrayList<>();
        } else {
            ArrayList<String> allImg = extractImageSources(content);
            tar = new ArrayList<>();
            for (String s : allImg) {
                if (isNetUrl) {
                    if (s.matches(NET_IMAGE_REGEX)) {
                        tar.add(s);
                    }
                } else {
                    if (!s.matches(NET_IMAGE_REGEX)) {
                        tar.add(s);
                    }
                }
            }
        }
        return tar;
    }


    public void insertImage(String imagePath) {
        // A null result leaves the editor untouched.
        BitmapInfo bitmapInfo = CompressUtil.INSTANCE.decodeForSize(imageMaxWidth, imageMaxHeight, imagePath);

        if (bitmapInfo != null) {
            // Steps past a '>' first, so the new tag is not placed inside an existing one.
            moveCursorAfterImage(editor.getSelectionStart());
            // Double quotes keep the tag recognisable later by isImageEnd and imgTagRegex.
            String s = "<img src=\"" + imagePath + "\">";
            SpannableString spannableString = new SpannableString(s);
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmapInfo.bitmap);
            drawable.setBounds(0, 0, (int) bitmapInfo.width - 3, (int) bitmapInfo.height - 3);
            ImageSpan imageSpan = new ImageSpan(drawable);
            // The span covers the whole tag so the picture hides it; EXCLUSIVE_EXCLUSIVE keeps
            // text typed at its edges out of the span.
            spannableString.setSpan(imageSpan, 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            Editable text = editor.getText();
            // Read again because moveCursorAfterImage may have moved the caret.
            int selectionStart = editor.getSelectionStart();
            text.insert(selectionStart, "\n");
            text.insert(selectionStart + 1, spannableString);
            text.insert(selectionStart + 1 + spannableString.length(), "\n");
            // E.g. caret 10 and a 20-char tag: "\n" at 10, tag at 11–30, "\n" at 31, caret at 32.
            editor.setSelection(selectionStart + spannableString.length() + 2);
        }
    }


    /**
     * 如果光标位于图片标签的结尾处，则往后移动一个位置
     */
    private void moveCursorAfterImage(int index) {
        if (isImageEnd(index)) {
            editor.setSelection(index + 1);
        }
    }

    /**
     * 是否在图片的边界
     */
    private boolean isImageEnd(int index) {
        //判断是否在图片的边界
        boolean isImageEnd = false;
        String text = editor.getText().toString();
        // Indices of 16 or less are never taken as a tag end, and the text length has no character
        // to inspect.
        if (index > 16) {
            if (index != text.length()) {
                //小于文本的最大长度
                if (text.charAt(index) == '>' && text.charAt(index - 1) == '"') {
                    //前一个字符是否是 "，当前字符是否是>
                    isImageEnd = true;
                }
            }
        }
        return isImageEnd;
    }

    /**
     * 先解析文本中的img标签
     */
    private void insertContent(String content) {
        if (content != null) {
            //如果有图片，就找到
            if (content.contains("<img src")) {
                LogUtil.debug(tag, "insertContent: 有图片");
                // The editor shows a copy; each image that loads is drawn over its tag there.
                spannable = new SpannableString(content);
                editor.setText(spannable);
                // Runs after setText because each load marks spans on the editor's text at the
                // content's own offsets.
                findImages(content);
            } else {
                //否则直接显示
                LogUtil.debug(tag, "insertContent: 没图片");
                editor.setText(content);
            }
        }
    }

    /**
     * 使用正则表达式查找内容字符串中的图片标签，并异步加载为bitmap
     */
    private void findImages(String content) {
        Pattern p = Pattern.compile(imgTagRegex,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(content);
        while (matcher.find()) {
            LogUtil.debug(tag, "setText: 找到图片");
            int wholeStart = matcher.start();
            int wholeEnd = matcher.end();
            loadImageAsync(matcher.group(2), wholeStart, wholeEnd);
        }
    }


    /**
     * Created during field initialisation, so it is bound to the constructing thread's Looper;
     * bitmaps from the background tasks are applied there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.debug(tag, "handleMessage: 加载图片");
            Bitmap bitmap = (Bitmap) msg.obj;
            // E.g. a 2000-pixel-wide bitmap with sample size 4 is drawn 500 wide.
            int sampleSize = CompressUtil.INSTANCE.calculateSampleSize(imageMaxWidth, imageMaxHeight, bitmap);
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            //压缩，让图片适应屏幕
            drawable.setBounds(0, 0, width / sampleSize, height / sampleSize);
            ImageSpan imageSpan = new ImageSpan(drawable);
            // Drawn over the tag's mark in the editor's own text, so edits made meanwhile stay.
            Editable text = editor.getText();
            // The mark is found by the start offset recorded at creation, but its current range is
            // used, since edits may have shifted it. If its text was deleted, no mark remains and
            // the bitmap is not shown.
            for (ImageLoadTask mark : text.getSpans(0, text.length(), ImageLoadTask.class)) {
                if (mark.wholeStart == msg.arg1) {
                    text.setSpan(imageSpan, text.getSpanStart(mark), text.getSpanEnd(mark), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.removeSpan(mark);
                }
            }
            return true;
        }
    });


    /**
     * 在后台线程加载图片标签中的图片
     */
    private void loadImageAsync(String imgUrl, int wholeStart, int wholeEnd) {
        ImageLoadTask task = new ImageLoadTask(imgUrl, wholeStart, wholeEnd);
        // Marks the tag in the editor's text, so the picture lands on it wherever edits move it.
        editor.getText().setSpan(task, wholeStart, wholeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TaskExecutor.getInstance().execute(task);
    }


    private class ImageLoadTask implements Runnable {

        /**
         * Original tag offsets; wholeStart is the key the handler uses to find this mark, and no
         * two tags share one.
         */
        private int wholeStart;
        private int wholeEnd;
        private String imgPath;

        public ImageLoadTask(String path, int start, int end) {
            imgPath = path;
            wholeStart = start;
            wholeEnd = end;
        }

        @Override
        public void run() {
            LogUtil.debug(tag, "run: 开始加载图片");
            Bitmap bitmap;
            //区分是网络图片还是本地图片
            if (imgPath.matches(NET_IMAGE_REGEX)) {
                LogUtil.debug(tag, "run: 图片是网络图片");
                //先找缓存
                String coverPath = FileCacheManager.getInstance().getCoverPath(imgPath);
                if (coverPath != null) {
                    LogUtil.debug(tag, "run: 有本地图片");
                    bitmap = BitmapFactory.decodeFile(coverPath);
                } else {
                    LogUtil.debug(tag, "run: 下载网络图片");
                    bitmap = downloadBitmap();
                }
            } else {
                LogUtil.debug(tag, "run: 图片是本地图片：" + imgPath);
                bitmap = BitmapFactory.decodeFile(imgPath);
            }

            // On decode or download failure nothing is posted, so the tag stays visible as text.
            if (bitmap != null) {
                Message message = handler.obtainMessage();
                message.obj = bitmap;
                message.arg1 = wholeStart;
                message.arg2 = wholeEnd;
                handler.sendMessage(message);
            }
        }

        /**
         * 下载网络图片
         */
        private Bitmap downloadBitmap() {
            Bitmap response = null;
            HttpURLConnection conn;
            InputStream is = null;
            try {
                final URL url = new URL(imgPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                // Any status other than 200 returns null.
                if (code == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The whole body is buffered in memory before decoding.
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    //解码后存入缓存
                    response = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                    FileCacheManager.getInstance().saveCover(imgPath, response);
                }
            } catch (IOException e) {
                // I/O errors are only printed; the method then returns null.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }
    }
}
