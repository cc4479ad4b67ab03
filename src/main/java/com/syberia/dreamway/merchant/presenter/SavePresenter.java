/*
 * Uploads a product edited in the app to the server, either as a tour sent page by page or as
 * goods sent in one chain, reading the editable data from ProductUploadBean.getTour() or
 * getGoods() and reporting to the attached ProductCallback through onResult or onFailed. Each
 * public tour method handles one page: pictures then basic info (page 0), mixed text-image
 * contents then feature (page 1), prices (page 2), and cost texts (page 3). A page that succeeds
 * is copied into the static savedTour by copyPageToBackup, and a failed one copies part of its
 * state through reportPageResult. Price requests run side by side and share counters that
 * checkPricesDone compares, so the view gets one result per round. Goods saving chains pictures,
 * contents images, info, price and freight, skipping steps whose data equals savedGoods, and
 * replaces savedGoods only at the end.
 */
package com.syberia.dreamway.merchant.presenter;

import android.text.TextUtils;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.ProductSaveModel;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.beans.TransFee;
import com.syberia.dreamway.merchant.product.editor.ProductCallback;
import com.syberia.dreamway.merchant.product.editor.TextImageUploader;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.image.TextImageManager;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the lazily created uploaders and the per-round price counters; model is set in the
 * constructor, and every callback reaches the view through viewRef only while isViewAttached() is
 * true.
 */
public class SavePresenter extends BasePresenter<ProductSaveModel, ProductCallback> {

    /**
     * 上次上传成功的数据备份，用于判断是否需要重新上传
     */
    public static ProductUploadBean savedTour = new ProductUploadBean();
    /**
     * Replaced as a whole by getBack() after a goods chain succeeds, and compared in saveGoods,
     * uploadGoodsInfo and uploadGoodsPrice to skip steps whose data has not changed.
     */
    public static ProductUploadBean savedGoods = new ProductUploadBean();

    private final String TAG = "SavePresenter";

    /**
     * Created on first use and shared by the tour and goods picture steps; release() resets it.
     */
    private ImageUploadUtil imageUploader;//图片上传工具
    /**
     * Created on first use and shared by both contents steps; release() cancels it.
     */
    private TextImageUploader mixImageUploader; // 混排图文的图片上传器

    /**
     * One upload round: priceCount is the number of uploadPrice and deletePrice calls started,
     * finishedPriceCount counts callbacks of either outcome, priceFailed stays set after any
     * failure, and failedPrices holds the prices not to record as uploaded. All are reset at the start
     * of uploadTourPrices.
     */
    private int priceCount;//计算有多少个价格
    private int finishedPriceCount = 0;
    private boolean priceFailed = false;
    private final ArrayList<PriceDetail> failedPrices = new ArrayList<>();


    /**
     * The model must be created here because every upload method calls it without a null check.
     */
    public SavePresenter(ProductCallback mView) {
        super(mView);
        this.model = new ProductSaveModel();
    }

    //region 跟团游的方法

    public void uploadTourPics() {
        if (imageUploader == null) {
            imageUploader = new ImageUploadUtil();
        }
        // On full success the returned URLs replace the local paths and page 0's info request
        // follows; on failure page 0 is reported, with which == 0 giving no message and any other
        // value keeping the returned paths for the next attempt.
        imageUploader.uploadImages(ProductUploadBean.getTour().getPics(), new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> urls) {
                ProductUploadBean.getTour().setPics(urls);
                uploadTourInfo();
            }

            @Override
            public void onResult(int which, String reason, ArrayList<String> paths) {
                if (which == 0) {
                    reportPageResult(0, null);
                } else {
                    ProductUploadBean.getTour().setPics(paths);
                    reportPageResult(0, "部分图片上传失败，请重试");
                }
            }
        });
    }

    public void uploadTourContents() {
        // The image sources found in the contents are passed to the uploader together with the
        // contents themselves.
        ArrayList<String> imgPath = TextImageManager.filterImageSources(ProductUploadBean.getTour().getContents(), false);
        LogUtil.verbose(TAG, "saveSecondPage : ImagePath:" + imgPath);
        if (mixImageUploader == null) {
            mixImageUploader = new TextImageUploader();
        }
        // onUploadComplete stores the returned contents and then posts page 1; onUploadResult also
        // stores the returned contents, so the next attempt starts from them, and reports page 1
        // with the reason.
        mixImageUploader.upload(ProductUploadBean.getTour().getContents(), imgPath, new TextImageUploader.UploadCallback() {
            @Override
            public void onUploadComplete(String content) {
                LogUtil.verbose(TAG, "图文完成：" + content);
                ProductUploadBean.getTour().setContents(content);
                uploadTourSecondPage();
            }

            @Override
            public void onUploadResult(int which, String reason, String content) {
                ProductUploadBean.getTour().setContents(content);
                reportPageResult(1, reason);
            }
        });
    }

    public void uploadTourPrices() {
        // The counters are reset before any request starts so this round's callbacks count from
        // zero.
        finishedPriceCount = 0;
        priceFailed = false;
        failedPrices.clear();
        priceCount = 0;

        ArrayList<PriceDetail> priceDetails = ProductUploadBean.getTour().getPriceDetails();
        // Prices need a product id from page 0 and a type, because uploadPrice puts the id as
        // proid and reads getType(); without them page 2 fails at once.
        if (priceDetails == null || priceDetails.size() == 0 ||
                TextUtils.isEmpty(ProductUploadBean.getTour().getId())
                || ProductUploadBean.getTour().getType() == null) {
            reportPageResult(2, "价格信息不完善");
        } else if ("1".equals(ProductUploadBean.getTour().getType().getOthers())) {
            LogUtil.verbose(TAG, "跟团游价格上传");
            ArrayList<PriceDetail> upPrice = new ArrayList<>();
            // Without a backup of earlier prices every entry is sent.
            if (savedTour == null || savedTour.getPriceDetails() == null || savedTour.getPriceDetails().size() == 0) {
                LogUtil.verbose(TAG, "新数据上传");
                upPrice = priceDetails;
            } else {
                LogUtil.verbose(TAG, "跟团游价格修改后上传或新上传");
                ArrayList<PriceDetail> backPrices = savedTour.getPriceDetails();
                boolean isUp = true;
                // An entry is skipped only when it has an id and equals some backed-up entry; with
                // A (id 5, equal to its backup) and B (no id), only B is sent, and if A no longer
                // equals its backup it is sent again.
                for (int i = 0; i < priceDetails.size(); i++) {
                    if (!TextUtils.isEmpty(priceDetails.get(i).getId())) {
                        for (int j = 0; j < backPrices.size(); j++) {
                            if (priceDetails.get(i).equals(backPrices.get(j))) {
                                isUp = false;
                                break;
                            }
                        }
                    }
                    if (isUp) {
                        upPrice.add(priceDetails.get(i));
                    }
                    isUp = true;
                }
            }
            // priceCount is fixed before any request starts, so checkPricesDone cannot reach the
            // total early; with nothing to send the page finishes at once and its prices are
            // backed up.
            priceCount = upPrice.size();
            if (priceCount == 0) {
                finishPage(2);
            } else {
                for (PriceDetail price : upPrice) {
                    uploadPrice(price);
                }
            }
        } else {
            LogUtil.verbose(TAG, "非跟团游价格上传");
            // Upload happens only when there is no backup or the first entry differs from the
            // backed-up first entry; three entries with ids on the second and third give
            // priceCount 3, one upload and two deletions.
            if (savedTour == null || savedTour.getPriceDetails() == null || savedTour.getPriceDetails().size() == 0
                    || !savedTour.getPriceDetails().get(0).equals(priceDetails.get(0))) {
                // The first entry and each deletion started below count toward completion.
                priceCount = 1;
                uploadPrice(priceDetails.get(0));
                for (int i = 1; i < priceDetails.size(); i++) {
                    if (!TextUtils.isEmpty(priceDetails.get(i).getId())) {
                        priceCount++;
                        // Each extra entry that has a server id is deleted there; entries without
                        // an id are not sent.
                        bindPrice(ProductUploadBean.getTour().getId(), priceDetails.get(i).getId());
                    }
                }
            }else {
                finishPage(2);
            }

        }
    }

    /**
     * Page 3 always sends the id and only the non-empty cost fields, so an emptied field is simply
     * not sent.
     */
    public void saveTourCostInfo() {
        ProductUploadBean product = ProductUploadBean.getTour();
        Map<String, String> params = new HashMap<>();
        params.put("id", product.getId());
        if (!TextUtils.isEmpty(product.getCostInclude())) {
            params.put("costinclude", product.getCostInclude());
        }
        if (!TextUtils.isEmpty(product.getCostNoInclude())) {
            params.put("costnoinclude", product.getCostNoInclude());
        }
        if (!TextUtils.isEmpty(product.getQuxiaoydxz())) {
            params.put("quxiaoydxz", product.getQuxiaoydxz());
        }
        postTourParams(params, 3);
    }


    /***************跟团游私有方法****************/

    /**
     * 上传跟团游第一页信息
     */
    private void uploadTourInfo() {
        // Runs after the pictures are uploaded, so getPics() already holds the URLs set in
        // onLoaded.
        final Map<String, String> params = new HashMap<>();
        ProductUploadBean product = ProductUploadBean.getTour();
        params.put("title", product.getTitle());

        Category departure = product.getDeparture();
        if (departure != null) {
            // A departure whose classsys0 is X is sent as |X|.
            params.put("startline", "|" + departure.getClasssys0() + "|");
        }

        ArrayList<Category> destination = product.getDestination();
        if (destination != null && destination.size() != 0) {
            // Destinations A and B are joined as |A|B|, each value preceded by a pipe and one
            // closing pipe appended.
            StringBuilder sb = new StringBuilder();
            for (Category des : destination) {
                sb.append("|").append(des.getClasssys0());
            }
            sb.append("|");
            params.put("endline", sb.toString());
        }
        // A new product is sent without an id, and the reply then becomes its id in saveTourId.
        if (!TextUtils.isEmpty(product.getId())) {
            params.put("id", product.getId());
        }
        if (product.getType() != null) {
            params.put("types", product.getType().getId());
        }

        // The pictures go with the info under the key pics[]; both outcomes resolve page 0.
        model.uploadInfoAndPics(params, "pics[]", product.getPics(), new DataListener<String>() {
            @Override
            public void onFailure(String reason) {
                reportPageResult(0, reason);
            }

            @Override
            public void onSuccess(String data) {
                saveTourId(data, 0);
            }

        });
    }

    /**
     * 上传跟团游第二页信息
     */
    private void uploadTourSecondPage() {
        LogUtil.verbose(TAG, "上传第二页信息");
        Map<String, String> map = new HashMap<>();
        ProductUploadBean product = ProductUploadBean.getTour();
        // The id is put without a check, so this page relies on page 0 having stored one.
        map.put("contents", product.getContents());
        map.put("feature", product.getFeature());
        map.put("id", product.getId());
        LogUtil.verbose(TAG, "产品信息：" + map);
        postTourParams(map, 1);
    }


    /**
     * 上传跟团游某一页的信息
     */
    private void postTourParams(Map<String, String> params, final int whichPage) {
        // Used by pages 1 and 3; a reply goes to saveTourId, which takes it as the id only if none
        // is set yet.
        model.uploadInfo(params, new DataListener<String>() {
            @Override
            public void onFailure(String reason) {
                reportPageResult(whichPage, reason);
            }

            @Override
            public void onSuccess(String data) {
                saveTourId(data, whichPage);
            }

        });
    }

    /**
     * 上传一个价格数据
     */
    private void uploadPrice(final PriceDetail price) {
        Map<String, String> map = new HashMap<>();

        // An entry that already has an id carries it as priceid; one without gets the reply as its
        // id in onSuccess.
        if (!TextUtils.isEmpty(price.getId())) {
            LogUtil.verbose(TAG, "添加priceId");
            map.put("priceid", price.getId());
        }
        map.put("proid", ProductUploadBean.getTour().getId());

        if (price.getMonetaryUnit() != null) {
            map.put("unit", price.getMonetaryUnit().getSymbol());
        }
        if (!TextUtils.isEmpty(price.getProductUnit()))
            map.put("danwei", price.getProductUnit());

        // A type others value of "1" adds the group fields, "2" the non-group ones, and any other
        // value sends only the ids and units.
        if ("1".equals(ProductUploadBean.getTour().getType().getOthers())) {
            fillPriceParams(price, map, true);

        } else if ("2".equals(ProductUploadBean.getTour().getType().getOthers())) {
            fillPriceParams(price, map, false);
        }
        model.uploadPriceInfo(map, new DataListener<String>() {
            @Override
            public void onFailure(String reason) {
                // Every callback counts once whatever its outcome; the failed entry is kept out of
                // the backup by reportPageResult, so the next comparison sends it again.
                finishedPriceCount++;
                LogUtil.verbose(TAG, "price 价格上传失败");
                priceFailed = true;
                failedPrices.add(price);
                checkPricesDone();
            }

            @Override
            public void onSuccess(String data) {
                finishedPriceCount++;
                // A new entry takes the reply as id, which the comparison in uploadTourPrices
                // needs before it can skip the entry later.
                if (TextUtils.isEmpty(price.getId()) && data != null) {
                    price.setId(data);
                }
                checkPricesDone();
            }

        });
    }


    /**
     * 填充价格上传数据
     */
    private void fillPriceParams(PriceDetail price, Map<String, String> map, boolean isGroup) {
        // Only group prices send the price name and the lodging fields.
        if (isGroup && !TextUtils.isEmpty(price.getName()))
            map.put("pricename", price.getName());

        // Non-group prices not counted per person ("/人") send only the adult prices; every other
        // price also sends age ranges and child and baby prices.
        if ((!isGroup) && (!"/人".equals(price.getProductUnit()))) {
            if (!TextUtils.isEmpty(price.getAdultPrice()))
                map.put("adult", price.getAdultPrice());
            if (!TextUtils.isEmpty(price.getAdultPeerPrice()))
                map.put("adulttx", price.getAdultPeerPrice());
        } else {
            if (!TextUtils.isEmpty(price.getAdultPrice()))
                map.put("adult", price.getAdultPrice());
            if (!TextUtils.isEmpty(price.getAdultPeerPrice()))
                map.put("adulttx", price.getAdultPeerPrice());
            if (!TextUtils.isEmpty(price.getAdultStartAge()))
                map.put("agecrstart", price.getAdultStartAge());
            if (!TextUtils.isEmpty(price.getAdultLimitAge()))
                map.put("agecrend", price.getAdultLimitAge());

            if (!TextUtils.isEmpty(price.getChildPrice()))
                map.put("child", price.getChildPrice());
            if (!TextUtils.isEmpty(price.getChildPeerPrice()))
                map.put("childtx", price.getChildPeerPrice());
            if (!TextUtils.isEmpty(price.getChildStartAge()))
                map.put("ageetstart", price.getChildStartAge());
            if (!TextUtils.isEmpty(price.getChildLimitAge()))
                map.put("ageetend", price.getChildLimitAge());

            if (!TextUtils.isEmpty(price.getBabyPrice()))
                map.put("baby", price.getBabyPrice());
            if (!TextUtils.isEmpty(price.getBabyPeerPrice()))
                map.put("babytx", price.getBabyPeerPrice());
            if (!TextUtils.isEmpty(price.getBabyStartAge()))
                map.put("ageyestart", price.getBabyStartAge());
            if (!TextUtils.isEmpty(price.getBabyLimitAge()))
                map.put("ageyeend", price.getBabyLimitAge());
        }

        // A time of 0 counts as unset and is not sent; others are formatted as yyyy-MM-dd.
        if (0 != price.getStartTime())
            map.put("starttime", DateUtils.formatTime("yyyy-MM-dd", price.getStartTime()));
        if (0 != price.getLimitTime())
            map.put("overtime", DateUtils.formatTime("yyyy-MM-dd", price.getLimitTime()));
        if (!TextUtils.isEmpty(price.getDaysBefore()))
            map.put("tqts", String.valueOf(price.getDaysBefore()));
        if (!TextUtils.isEmpty(price.getMaxNum()))
            map.put("maxnum", price.getMaxNum());
        if (!TextUtils.isEmpty(price.getMinNum()))
            map.put("minnum", price.getMinNum());
        if (!TextUtils.isEmpty(price.getRepertoryNum()))
            map.put("kcnum", price.getRepertoryNum());

        // The mode decides how fatuanzouqi is built: option 1 sends the week days, option 4 the
        // chosen dates; fatuantype always takes the mode's first two characters.
        String mode = price.getMode();
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals(AppConstants.SEND_CYCLE_OPTIONS[1])) {
                ArrayList<String> dayInWeek = price.getDayInWeek();
                if (dayInWeek != null && dayInWeek.size() != 0) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        for (int i = 0; i < dayInWeek.size(); i++) {
                            // Each day loses its first character; an empty entry throws and stops
                            // the loop, keeping what was built so far.
                            sb.append(",").append(dayInWeek.get(i).substring(1));
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        LogUtil.error(TAG, "putGroupParams: " + e.getMessage());
                    }
                    // Removes the leading comma, so days X1 and Y2 give ",1,2" and then "1,2".
                    sb.deleteCharAt(0);
                    map.put("fatuanzouqi", sb.toString());
                }
            } else if (mode.equals(AppConstants.SEND_CYCLE_OPTIONS[4])) {
                long[] dates = price.getDates();
                if (dates != null && dates.length != 0) {
                    // The first date starts the string and each further one is appended after a
                    // comma.
                    StringBuilder sb = new StringBuilder(DateUtils.formatTime("yyyy-MM-dd", dates[0]));
                    for (int i = 1; i < dates.length; i++) {
                        sb.append(",").append(DateUtils.formatTime("yyyy-MM-dd", dates[i]));
                    }
                    map.put("fatuanzouqi", sb.toString());
                }
            }
            map.put("fatuantype", mode.substring(0, 2));
        }
        String payratio = price.getPayratio();
        if (!TextUtils.isEmpty(payratio)) {
            // Only the part before the percent sign is sent, so "30%" becomes "30".
            payratio = payratio.substring(0, payratio.indexOf("%"));
            LogUtil.verbose(TAG, "payratio:" + payratio);
            map.put("payratio", payratio);
        }

        if (isGroup && !TextUtils.isEmpty(price.getZushu())) {
            // "有住宿" maps to zushu 1 together with danjiancha; any other value maps to 0 with no
            // danjiancha.
            if (price.getZushu().equals("有住宿")) {
                map.put("zushu", "1");
                map.put("danjiancha", price.getDanjiancha());
            } else {
                map.put("zushu", "0");
            }
        }
    }

    /**
     * Called from every price and deletion callback; only the callback that makes the finished
     * count equal priceCount reports the page, as a failure without a message if any request
     * failed.
     */
    private void checkPricesDone() {
        if (finishedPriceCount == priceCount) {
            if (priceFailed) {
                reportPageResult(2, null);
            } else {
                finishPage(2);
            }
        }
    }


    /**
     * 删除服务器上多余的价格
     */
    private void bindPrice(String proId, final String priceId) {
        Map<String, String> params = new HashMap<>();
        params.put("proid", proId);
        params.put("id", priceId);
        model.deletePrice(params, new DataListener<String>() {
            @Override
            public void onFailure(String reason) {
                finishedPriceCount++;
                priceFailed = true;
                // The first price is not recorded as uploaded either, so a retry deletes again.
                failedPrices.add(ProductUploadBean.getTour().getPriceDetails().get(0));
                checkPricesDone();
            }

            @Override
            public void onSuccess(String data) {
                finishedPriceCount++;
                // The deleted entry is removed locally and the backup refreshed before the count
                // check, so a finished page backs up the list without it.
                removePrice(priceId);
                checkPricesDone();
            }
        });
    }

    /**
     * 修改保存的数据，防止再次重复上传同一个
     */
    private void removePrice(String priceId) {
        // Drops the entry with the deleted id and refreshes savedTour from getBack(), so the next
        // comparison does not send it again.
        ArrayList<PriceDetail> priceDetails = ProductUploadBean.getTour().getPriceDetails();
        if (priceDetails != null && priceDetails.size() != 0) {
            Iterator<PriceDetail> iterator = priceDetails.iterator();
            while (iterator.hasNext()) {
                PriceDetail pd = iterator.next();
                if (pd.getId().equals(priceId)) {
                    iterator.remove();
                    savedTour = ProductUploadBean.getTour().getBack();
                }
            }
        }
    }

    /**
     * The reply becomes the product id only when none is set, and a null reply then fails the
     * page; with an id already set the page finishes whatever the reply is.
     */
    private void saveTourId(String id, int which) {
        if (TextUtils.isEmpty(ProductUploadBean.getTour().getId())) {
            if (id != null) {
                ProductUploadBean.getTour().setId(id);
                finishPage(which);
            } else {
                reportPageResult(which, "系统错误");
            }
        } else {
            finishPage(which);
        }
    }

    /**
     * The page is backed up before the view is told, so the backup is current even when no view is
     * attached.
     */
    private void finishPage(int which) {
        copyPageToBackup(which);
        if (isViewAttached()) {
            viewRef.get().onResult(0, null, null);
        }
    }

    /**
     * A failed page still copies part of its state into savedTour: a shallow clone of pics, the
     * contents, or clones of the prices whose upload did not fail. Page 3 copies nothing.
     */
    private void reportPageResult(int whichPage, String reason) {

        switch (whichPage) {
            case 0:
                // ArrayList.clone copies the list, so later changes to the editor's list do not
                // alter the backup.
                savedTour.setPics((ArrayList<String>) ProductUploadBean.getTour().getPics().clone());
                break;
            case 1:
                savedTour.setContents(ProductUploadBean.getTour().getContents());
                break;
            case 2:
                if (ProductUploadBean.getTour().getPriceDetails() != null) {
                    ArrayList<PriceDetail> uploaded = new ArrayList<>();
                    for (PriceDetail p : ProductUploadBean.getTour().getPriceDetails()) {
                        // contains relies on PriceDetail.equals; clones are stored so later edits
                        // to the live entries are still seen as changes.
                        if (!failedPrices.contains(p)) {
                            uploaded.add(p.getClone());
                        }
                    }
                    savedTour.setPriceDetails(uploaded);
                }
                break;
        }

        if (isViewAttached()) {
            viewRef.get().onFailed(0, null, reason);
        }
    }


    /**
     * Pages 0, 1 and 3 pass the current values to the backup as they are, while page 2 stores a
     * clone of each price so that later price edits differ from the backup.
     */
    private void copyPageToBackup(int whichPage) {
        ProductUploadBean instance = ProductUploadBean.getTour();
        switch (whichPage) {
            case 0:
                savedTour.setId(instance.getId());
                savedTour.setType(instance.getType());
                savedTour.setTitle(instance.getTitle());
                savedTour.setPics(instance.getPics());
                savedTour.setDeparture(instance.getDeparture());
                savedTour.setDestination(instance.getDestination());
                break;
            case 1:
                savedTour.setFeature(instance.getFeature());
                savedTour.setContents(instance.getContents());
                break;
            case 2:
                if (instance.getPriceDetails() != null){
                    ArrayList<PriceDetail> list = new ArrayList<>();
                    for (PriceDetail p : instance.getPriceDetails()) {
                        list.add(p.getClone());
                    }
                    savedTour.setPriceDetails(list);
                }
                break;
            case 3:
                savedTour.setCostInclude(instance.getCostInclude());
                savedTour.setCostNoInclude(instance.getCostNoInclude());
                savedTour.setQuxiaoydxz(instance.getQuxiaoydxz());
                break;


        }
    }
    //endregion

    //region 商品相关

    public void saveGoods() {
        // When the goods differ from the last saved state only in freight and already have an id,
        // just the freight is sent; otherwise the full chain starts with the pictures.
        if (ProductUploadBean.getGoods().equalsWithoutTransFee(savedGoods)
                && !TextUtils.isEmpty(ProductUploadBean.getGoods().getId())) {
            uploadTransFee();
        } else {
            uploadGoodsPics();
        }
    }


    private void uploadTransFee() {
        LogUtil.debug(TAG, "upTransFee: ");
        TransFee fee = ProductUploadBean.getGoods().getFee();
        // A missing fee ends the chain as a success; isfree 1 sends no per-city amounts, otherwise
        // each non-empty amount is sent.
        if (fee != null) {
            Map<String, String> params = new HashMap<>();
            params.put("proid", ProductUploadBean.getGoods().getId());
            if (!TextUtils.isEmpty(fee.id)) {
                params.put("id", fee.id);
            }
            params.put("isfree", fee.sameCityFree ? "1" : "0");
            if (!fee.sameCityFree) {
                if (!TextUtils.isEmpty(fee.sameCityPrice)) {
                    params.put("tongcheng_everyfei", fee.sameCityPrice);
                }
                if (!TextUtils.isEmpty(fee.sameCityFreeAmount)) {
                    params.put("tongcheng_havenumfree", fee.sameCityFreeAmount);
                }
                if (!TextUtils.isEmpty(fee.diffCityPrice)) {
                    params.put("tongsheng_everyfei", fee.diffCityPrice);
                }
                if (!TextUtils.isEmpty(fee.diffCityFreeAmount)) {
                    params.put("tongsheng_havenumfree", fee.diffCityFreeAmount);
                }
            }

            LogUtil.verbose(TAG, "upTransFee : " + params);
            model.uploadFreight(params, new DataListener<String>() {
                @Override
                public void onFailure(String reason) {
                    reportFailure(reason);
                }

                @Override
                public void onSuccess(String data) {
                    // A new fee takes the reply as its id, so later saves send it as id.
                    if (TextUtils.isEmpty(ProductUploadBean.getGoods().getFee().id)) {
                        ProductUploadBean.getGoods().getFee().id = data;
                    }
                    onGoodsSucceed();
                }
            });
        } else {
            onGoodsSucceed();
        }
    }

    private void uploadGoodsPics() {
        if (imageUploader == null) {
            imageUploader = new ImageUploadUtil();
        }
        imageUploader.uploadImages(ProductUploadBean.getGoods().getPics(), new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> urls) {
                ProductUploadBean.getGoods().setPics(urls);
                LogUtil.verbose(TAG, "图片上传完成");
                uploadGoodsMixImages();
            }

            @Override
            public void onResult(int which, String reason, ArrayList<String> paths) {
                // which == 1 fails with the uploader's reason and keeps the old paths; any other
                // value keeps the returned paths and fails with a retry message.
                if (which == 1) {
                    reportFailure(reason);
                    LogUtil.verbose(TAG, "图片上传失败");
                    return;
                } else {
                    ProductUploadBean.getGoods().setPics(paths);
                }
                reportFailure("部分图片上传失败，请重试");
            }
        });
    }


    private void uploadGoodsMixImages() {
        ArrayList<String> imgPath = TextImageManager.filterImageSources(ProductUploadBean.getGoods().getContents(), false);
        LogUtil.verbose(TAG, "uploadMixImages : img:" + imgPath);

        if (mixImageUploader == null) {
            mixImageUploader = new TextImageUploader();
        }

        mixImageUploader.upload(ProductUploadBean.getGoods().getContents(), imgPath, new TextImageUploader.UploadCallback() {
            @Override
            public void onUploadComplete(String content) {
                ProductUploadBean.getGoods().setContents(content);
                LogUtil.verbose(TAG, "图文混排上传完成");
                uploadGoodsInfo();
            }

            @Override
            public void onUploadResult(int which, String reason, String content) {
                // The returned contents are kept even on failure, so the next attempt starts from
                // them.
                ProductUploadBean.getGoods().setContents(content);
                LogUtil.verbose(TAG, "图文混排上传失败:" + reason);
                reportFailure(reason);
            }
        });
    }


    private void uploadGoodsInfo() {
        LogUtil.verbose(TAG, "上传信息");
        final ProductUploadBean goods = ProductUploadBean.getGoods();
        // Info is posted only when the goods differ from the backup in fields other than price and
        // freight; otherwise the chain goes straight to the price step.
        if (!goods.equalsWithoutPriceOrTransFee(savedGoods)) {
            Map<String, String> params = new HashMap<>();

            if (!TextUtils.isEmpty(goods.getTitle())) {
                params.put("title", goods.getTitle());
            }
            if (goods.getId() != null) {
                params.put("id", goods.getId());
            }
            if (!TextUtils.isEmpty(goods.getNorms())) {
                params.put("guige", goods.getNorms());
            }
            if (goods.getType() != null) {
                params.put("types", goods.getType().getId());
            }
            if (!TextUtils.isEmpty(goods.getBrand())) {
                params.put("brand", goods.getBrand());
            }
            if (!TextUtils.isEmpty(goods.getContents())) {
                params.put("contents", goods.getContents());
            }
            LogUtil.verbose(TAG, "goodsUpload : " + params);

            model.uploadInfoAndPics(params, "pics[]", goods.getPics(), new DataListener<String>() {
                @Override
                public void onFailure(String reason) {
                    reportFailure(reason);
                }

                @Override
                public void onSuccess(String data) {
                    // A new product takes the reply as id before the price step, which sends it as
                    // proid; a null reply stops the chain with a system error.
                    if (TextUtils.isEmpty(ProductUploadBean.getGoods().getId())) {
                        if (data != null) {
                            ProductUploadBean.getGoods().setId(data);
                            uploadGoodsPrice();
                        } else {
                            reportFailure("系统错误");
                        }
                    } else {
                        uploadGoodsPrice();
                    }
                }

            });

        } else {
            uploadGoodsPrice();
        }
    }


    private void uploadGoodsPrice() {
        LogUtil.debug(TAG, "upGoodsPrice: ");
        // Only the first entry is ever sent, and only when it is not an empty goods price and the
        // list differs from the backed-up one; otherwise the chain moves on to the freight check.
        if (ProductUploadBean.getGoods().getPriceDetails() != null
                && ProductUploadBean.getGoods().getPriceDetails().size() != 0
                && !ProductUploadBean.getGoods().getPriceDetails().get(0).isEmptyGoodsPrice()
                && !ProductUploadBean.getGoods().getPriceDetails().equals(savedGoods.getPriceDetails())) {
            Map<String, String> params = new HashMap<>();
            final PriceDetail priceDetail = ProductUploadBean.getGoods().getPriceDetails().get(0);
            params.put("proid", ProductUploadBean.getGoods().getId());
            if (!TextUtils.isEmpty(priceDetail.getId())) {
                params.put("priceid", priceDetail.getId());
            }
            if (!TextUtils.isEmpty(priceDetail.getRepertoryNum())) {
                params.put("kcnum", priceDetail.getRepertoryNum());
            }
            if (!TextUtils.isEmpty(priceDetail.getProductUnit())) {
                params.put("danwei", priceDetail.getProductUnit());
            }
            if (priceDetail.getMonetaryUnit() != null) {
                params.put("unit", priceDetail.getMonetaryUnit().getSymbol());
            }
            // adult is put without an emptiness check, unlike the other fields.
            params.put("adult", priceDetail.getAdultPrice());

            model.uploadPriceInfo(params, new DataListener<String>() {
                @Override
                public void onFailure(String reason) {
                    reportFailure(reason);
                }

                @Override
                public void onSuccess(String data) {
                    if (TextUtils.isEmpty(priceDetail.getId())) {
                        priceDetail.setId(data);
                    }
                    // After the price, freight is sent only when it is set and differs from the
                    // backup.
                    if (ProductUploadBean.getGoods().getFee() != null
                            && !ProductUploadBean.getGoods().getFee().equals(savedGoods.getFee())) {
                        uploadTransFee();
                    } else {
                        onGoodsSucceed();
                    }
                }

            });
        } else if (ProductUploadBean.getGoods().getFee() != null && !ProductUploadBean.getGoods().getFee().equals(savedGoods.getFee())) {
            uploadTransFee();
        } else {
            onGoodsSucceed();
        }
    }

    private void onGoodsSucceed() {
        LogUtil.debug(TAG, "succeed: ");
        // The backup is replaced only after the whole chain succeeds, so a failure at any step
        // keeps the old backup and the next save repeats the changed steps.
        savedGoods = ProductUploadBean.getGoods().getBack();
        if (isViewAttached()) {
            LogUtil.debug(TAG, "succeedReturn ");
            viewRef.get().onResult(0, null, null);
        }
        LogUtil.debug(TAG, "succeed");
    }

    private void reportFailure(String s) {
        LogUtil.verbose(TAG, "上传失败");
        if (isViewAttached()) {
            viewRef.get().onFailed(0, null, s);
        }
    }
    //endregion

    @Override
    public void release() {
        // After the base release, resets the picture uploader and cancels the contents uploader,
        // each only if it was created.
        super.release();
        if (imageUploader != null) {
            imageUploader.reset();
        }
        if (mixImageUploader != null) {
            mixImageUploader.cancel();
        }
    }

}
