/*
 * Retries uploading paid orders kept in the local table until each one succeeds or has failed
 * three times. The first start runs a pass at once and schedules the next one for five minutes
 * later, and every pass schedules the one after it. A later start cancels the pending task and any
 * HTTP requests tagged with lock, then starts a fresh five-minute wait. In each pass, an upload
 * that succeeds deletes its row and one that fails raises its retry count. When a pass finds no
 * rows, the service stops itself, and onDestroy cancels the timer.
 */
package com.syberia.dreamway.servs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.model.OrderStatusUpdateModel;
import com.syberia.dreamway.model.PayedUploadInfoModel;
import com.syberia.dreamway.utils.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * description：上传未上传成功的订单
 */

public class OrderUpService extends Service {

    private static final String TAG = "OrderUpServiceAA";

    private TimerTask refreshTask;
    private Object lock = new Object();
    /**
     * Set on the first start only, so only that start runs an immediate pass.
     */
    private boolean started = false;

    private Timer timer = new Timer();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(!started){

            started = true;

            loadPendingOrders();

            scheduleRefresh(false);
        }else
            scheduleRefresh(true);

        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleRefresh(boolean isCancelBefore){

        if(isCancelBefore){

            if(refreshTask != null)
                refreshTask.cancel();

            // Asks HttpHelper to drop requests registered under the lock object as tag.
            HttpHelper.getInstance().cancelByTag(lock);
        }

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                loadPendingOrders();
                // Runs on the Timer's background thread and sets up the next pass there.
                scheduleRefresh(false);
            }
        };

        // 5*60*1000 = 300000 ms, a single delay; the repeating comes from the task rescheduling
        // itself.
        timer.schedule(refreshTask, 5*60*1000);
    }

    private void loadPendingOrders(){

        // Rows are retried until they have failed three times.
        List<PayedOrder> orders = DataSupport.where("retrynum < ?", "3").find(PayedOrder.class);
        if(orders == null || orders.size() == 0){

            stopSelf();//就直接停止service
        }else{

            for(final PayedOrder order : orders) {

                // Uploads are started for all rows in one go, and their callbacks update or delete
                // each row on its own.
                uploadOrder(order);
            }
        }

    }

    private void uploadOrder(final PayedOrder order){

        Map<String, String> params = new HashMap<String, String>();

        // Only types 0 and 1 are uploaded; rows of any other type are left untouched and are read
        // again on every pass.
        if(order.getType() == 0){

            OrderStatusUpdateModel model = new OrderStatusUpdateModel();
            model.uploadOrderInfo(order, new DataListener<Object>() {
                @Override
                public void onSuccess(Object data) {

                    order.delete();
                }

                @Override
                public void onFailure(String message) {

                    // The raised count is saved to the row by id, so the next query sees it.
                    order.setRetryNum(order.getRetryNum() + 1);
                    order.update(order.getId());
                }
            });
        }else if(1 == order.getType()){

            // params is filled only for type 1, because type 0 hands the whole order to its model.
            params.put("uid", order.getUid());
            params.put("jine", order.getJe());
            params.put("title", order.getExplain());
            params.put("orderno", order.getOrderno());
            PayedUploadInfoModel model = new PayedUploadInfoModel();
            model.request(params, new DataListener<Object>() {
                @Override
                public void onSuccess(Object data) {

                    //订单上传成功后删除记录
                    order.delete();
                }

                @Override
                public void onFailure(String message) {

                    order.setRetryNum(order.getRetryNum() + 1);
                    order.update(order.getId());
                }
            });
        }

    }

    @Override
    public void onDestroy() {

        timer.cancel();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
