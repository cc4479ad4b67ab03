/*
 * Counts down from maxSeconds once per second on a Timer thread and shows each value in a
 * TextView. The display goes through a Handler bound to the creating thread's looper, since the
 * timer thread cannot touch views. start is ignored while a countdown is running. At zero the task
 * calls stop, which posts the reset text and cancels the task. release cancels the Timer itself,
 * so start cannot be used afterwards.
 */
package com.syberia.dreamway.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.torsanor.afccutil.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类，maxSeconds为最大倒计时秒数，textView为用于显示倒计时的textView
 * textWhenStop是倒计时结束时文字
 */
public class CountDownHelper {
    private final String TAG = "CountDownUtil";
    private TimerTask tickTask;
    private Timer timer;
    private int maxSeconds = 60; //最大时间
    private TextView textView;
    private String resetText;
    private boolean running = false;
    private int remainingSeconds; //剩余时间

    public CountDownHelper(TextView verifyTextView, String textWhenStop) {
        resetText = textWhenStop;
        textView = verifyTextView;
        timer = new Timer();
    }

    public void setMaxSeconds(int maxTime) {
        this.maxSeconds = maxTime;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        LogUtil.verbose(TAG, "startCount");
        if (!running) {
            running = true;
            remainingSeconds = maxSeconds;
            // The first run is immediate. Each run with time left posts message 1 and then
            // decrements, so with maxSeconds 3 the task posts three ticks and calls stop on its
            // fourth run. The message carries no value; the handler reads remainingSeconds when it
            // runs.
            tickTask = new TimerTask() {
                @Override
                public void run() {
                    if (remainingSeconds != 0) {
                        handler.sendEmptyMessage(1);
                        remainingSeconds--;
                    } else {
                        stop();
                    }
                }
            };
            timer.schedule(tickTask, 0, 1000);
        }
    }

    public void stop() {
        running = false;
        handler.sendEmptyMessage(2);
        if (tickTask != null) {
            tickTask.cancel();
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    //必须用handler是因为在timer的线程里无法update ui
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                textView.setText(remainingSeconds + "");
            } else {
                textView.setText(resetText);
            }
            return true;
        }
    });
}
