/*
 * Shows one companion trip, with its page in an embedded web view and a native bottom bar for
 * joining, contacting the owner or, for the owner, viewing participants. The platform WebView is
 * used on Lollipop and later and another web engine below it; both go through the shared webUtil
 * wrapper. Structured detail is fetched through the presenter, and its callbacks (onResult,
 * onFailed, onOperationSuccess, showMessage) set the isMine, isJoined, canJoin, haveNum, totalNum
 * and joinedPeople fields. The click handlers then pass those fields to CommunicateListActivity
 * and JoinActivity. Leaving through back returns a collected flag worked out from the page URL.
 */
package com.syberia.dreamway.tourist.stamp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.presenter.CompanionDetailPresenter;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.syberia.dreamway.tourist.view.CompanionDetailView;
import com.syberia.dreamway.utils.ConsultClickListener;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.web.NativeWebUtil;
import com.syberia.dreamway.utils.web.SdkVersion;
import com.syberia.dreamway.utils.web.WebClient;
import com.syberia.dreamway.utils.web.WebUtil;
import com.syberia.dreamway.utils.web.X5WebUtil;
import com.torsanor.afccutil.display.DensityUtil;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view; the presenter is created in initParams, so no callback can arrive
 * before then.
 */
public class CompanionDetailActivity extends BaseActivity<CompanionDetailPresenter>
    implements CompanionDetailView {

  /** 同行人的id */
  public static final String COMPANION_OWNER_ID = "companion_owner_id";

  private final String TAG = "CompanionActivity";
  private TextView joinTextView;
  /**
   * Every load, reload and URL check goes through this wrapper, so initParams must set it before
   * onResume or finishWithResult read it.
   */
  private WebUtil webUtil;
  private Context context;
  private String proId;
  private boolean isJoined = false;
  /**
   * Holds the owner entry (if any) followed by the server's joins, and is handed unchanged to
   * CommunicateListActivity and JoinActivity.
   */
  private ArrayList<CompanionDetail.JoinsEntity> joinedPeople = new ArrayList<>();
  /**
   * True only when the needed count exceeds totalNum; the join click handler reads it.
   */
  private boolean canJoin = false;
  /** Number of owner entries at the head of joinedPeople (0 or 1). */
  private int ownerEntries = 0;
  /**
   * Kept between loads so onFailed can redraw the bottom bar from the last known state.
   */
  private boolean isMine = false;
  /**
   * initParams already loads the detail, so the first onResume only clears this flag. Later resumes
   * (after login, joining or reporting) reload it.
   */
  private boolean firstResume = true;
  /**
   * Both counts stay at 1 until a detail load parses them; totalNum is haveNum plus the server's
   * join count.
   */
  private int haveNum = 1;
  private int totalNum = 1;
  private TextView titleView;
  private View communicateContainer;
  private ImageView headerRightIcon;
  private AlertDialog reportDialog;

  /**
   * Runs the delayed keyboard layout changes; onDestroy drops any still pending.
   */
  private Handler handler = new Handler();
  private String ownerId;

  /** 我发布的同行，导航栏div容器 */
  private View mineLayout;
  /** 我与你沟通，多人委托 div容器 */
  private View communicateButton;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_companion_detail;
  }

  @Override
  protected void initView() {
    headerRightIcon = (ImageView) findViewById(R.id.common_main_header_iv_right);
    headerRightIcon.setImageResource(R.drawable.icon_report);

    titleView = ((TextView) findViewById(R.id.common_main_header_tv_title));

    mineLayout = findViewById(R.id.activity_companion_detail_ll_mine);
    communicateButton = findViewById(R.id.activity_companion_detail_i_communicate);

    joinTextView = (TextView) findViewById(R.id.activity_companion_detail_tv_join);
    communicateContainer = findViewById(R.id.activity_companion_detail_fl_communicate);
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  protected void initParams() {
    context = this;

    presenter = new CompanionDetailPresenter(this);

    mineLayout.setVisibility(View.GONE);

    ViewStub mView = (ViewStub) findViewById(R.id.activity_companion_detail_wv_content);

    // Both branches install the same URL rule and differ only in the web view type they inflate.
    if (SdkVersion.isLollipopOrLater()) {
      mView.setLayoutResource(R.layout.native_web);

      WebView mContent = (WebView) mView.inflate();
      webUtil =
          new NativeWebUtil(
              mContent,
              new WebClient() {
                @Override
                public boolean shouldOverrideUrl(String url) {
                  LogUtil.verbose(TAG, "url:" + url);
                  if (Validator.containsIgnoreCase(url, "url_appdo_login")) {
                    startLogin();
                  } else {
                    webUtil.loadUrl(url);
                  }
                  return true;
                }
              },
              true);
    } else {
      mView.setLayoutResource(R.layout.x5_web);
      com.tencent.smtt.sdk.WebView mContent = (com.tencent.smtt.sdk.WebView) mView.inflate();
      webUtil =
          new X5WebUtil(
              mContent,
              new WebClient() {
                @Override
                public boolean shouldOverrideUrl(String url) {
                  LogUtil.verbose(TAG, "url:" + url);
                  if (Validator.containsIgnoreCase(url, "url_appdo_login")) {
                    startLogin();
                  } else {
                    webUtil.loadUrl(url);
                  }
                  return true;
                }
              },
              true);
    }

    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    // Falls back to a fixed title when the caller sends none.
    titleView.setText(title != null ? title : "详情");
    proId = intent.getStringExtra("proid");
    ownerId = intent.getStringExtra(COMPANION_OWNER_ID);

    // A logged-in user's uid is put after /session_id/; onResume looks for that segment to spot a
    // page loaded before login. Without a proid the screen closes.
    if (proId != null) {
      if (LoginUtil.isLoggedIn()) {
        webUtil.loadUrl(
            "https://m.companion-app.example/tongxing/detail/id/"
                + proId
                + "/session_id/"
                + UserSession.getCurrentUserInfo().getUid());
      } else {
        webUtil.loadUrl("https://m.companion-app.example/tongxing/detail/id/" + proId);
      }
    } else {
      finish();
    }

    if (firstResume) {
      loadDetail();
    }
  }

  /** 跳转到登录页 */
  private void startLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (firstResume) {
      firstResume = false;
    } else {
      loadDetail();
    }

    // 进入后登录了,检查是否已加载登录参数
    if (LoginUtil.isLoggedIn()) {
      // 登录后,没有存在登录时参数,重新加载web页面
      if (webUtil.getUrl() != null
          && !Validator.containsIgnoreCase(webUtil.getUrl(), "/session_id/")) {
        LogUtil.verbose(TAG, "onResume : 重新加载");
        webUtil.loadUrl(
            "https://m.companion-app.example/tongxing/detail/id/"
                + proId
                + "/session_id/"
                + UserSession.getCurrentUserInfo().getUid());
      }
    }
  }

  @Override
  protected void initListeners() {
    mineLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Gives the owner's participant list the current joins and counts as extras.
            Intent intent = new Intent(context, CommunicateListActivity.class);
            intent.putParcelableArrayListExtra("joinedPeople", joinedPeople);
            intent.putExtra("haveNum", haveNum);
            intent.putExtra("totalNum", totalNum);
            startActivity(intent);
          }
        });

    headerRightIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showReportDialog();
          }
        });
    // Uses whatever ownerId holds when listeners are set up.
    findViewById(R.id.activity_companion_detail_ll_communicate)
        .setOnClickListener(new ConsultClickListener(this, ownerId));
    findViewById(R.id.activity_companion_detail_ll_go_with)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                LogUtil.debug(TAG, "onClick: 加入");
                // Both the joined and the can-join case open JoinActivity; only the isJoined extra
                // tells them apart there.
                if (LoginUtil.checkLoginOrRedirect(context)) {
                  // 已经登录
                  if (isJoined) {
                    LogUtil.debug(TAG, "onClick: 已经加入");
                    // 已经加入
                    jumpJoin();
                  } else if (canJoin) {
                    LogUtil.debug(TAG, "onClick: 能够加入");
                    // 能加入
                    jumpJoin();
                  } else {
                    showToast("人数已满，不能加入");
                  }
                }
              }
            });

    //在 keyboard 弹出的时候隐藏同行人按钮
    new KeyboardUtil(
        this,
        findViewById(R.id.activity_companion_detail_rl_root),
        new KeyboardUtil.KeyboardListener() {
          @Override
          public void onKeyboardChanged(final boolean isShown) {
            //延迟后再调整高度
            handler.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    ViewGroup.LayoutParams layoutParams = communicateContainer.getLayoutParams();
                    if (isShown) {
                      layoutParams.height = 0;
                    } else {
                      layoutParams.height = DensityUtil.dp2px(CompanionDetailActivity.this, 56f);
                    }
                    LogUtil.verbose(TAG, "onKeyBoardChange : " + isShown + layoutParams.height);
                    communicateContainer.requestLayout();
                  }
                },
                100);
          }
        });
  }

  /**
   * 显示举报的Dialog
   *
   */
  @SuppressLint("InflateParams")
  private void showReportDialog() {
    // The dialog is built once and reused, so a typed reason stays in the EditText between
    // openings.
    if (reportDialog == null) {
      View inflater = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);
      final EditText mReportContent = (EditText) inflater.findViewById(R.id.dialog_report_et_content);
      inflater
          .findViewById(R.id.dialog_report_tv_confirm)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // An empty reason is refused with a toast and the dialog stays open.
                  if (TextUtils.isEmpty(mReportContent.getText())) {
                    showToast("请输入举报原因");
                  } else {
                    submitReport(mReportContent.getText().toString());
                  }
                }
              });

      inflater
          .findViewById(R.id.dialog_report_tv_cancel)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  reportDialog.dismiss();
                }
              });
      reportDialog = new AlertDialog.Builder(this).setView(inflater).create();
    }

    reportDialog.show();
  }

  /**
   * 提交举报请求
   *
   * @param content 举报的内容
   */
  private void submitReport(String content) {
    Map<String, String> params = new HashMap<>();

    // The report names the page by the same detail URL the web view loads, with the uid segment
    // only when logged in.
    if (LoginUtil.isLoggedIn()) {
      params.put(
          "urls",
          "https://m.companion-app.example/tongxing/detail/id/"
              + proId
              + "/session_id/"
              + UserSession.getCurrentUserInfo().getUid());
    } else {
      params.put("urls", "https://m.companion-app.example/tongxing/detail/id/" + proId);
    }
    params.put("forms", "android");
    params.put("contents", content);

    showLoading("正在处理，请稍后");
    // The outcome arrives in onOperationSuccess or showMessage, and both hide this loading
    // indicator.
    presenter.submitCompanion(params);
  }

  /** 跳转加入页面 */
  private void jumpJoin() {
    LogUtil.debug(TAG, "jumpJoin: 跳到加入页面");
    Intent intent = new Intent(this, JoinActivity.class);
    intent.putExtra("join_pid", proId);
    intent.putExtra("isJoined", isJoined);
    intent.putExtra("totalJoined", totalNum);
    intent.putParcelableArrayListExtra("joinedPeople", joinedPeople);
    // Request code 1; onActivityResult does not check it and reloads the page on any RESULT_OK.
    startActivityForResult(intent, 1);
  }

  /**
   * 更新委托的按钮及展示信息
   *
   * @param isMine 是否是发布方
   * @param isJoined 是否加入了同行
   */
  private void updateJoinState(boolean isMine, boolean isJoined) {
    // The owner sees the participants bar in place of the communicate button; others get the
    // button labelled by isJoined.
    if (isMine) {
      // 发起方
      communicateButton.setVisibility(View.GONE);
      mineLayout.setVisibility(View.VISIBLE);
    } else {
      // 参与方
      if (isJoined) {
        joinTextView.setText("已加入");
      } else {
        joinTextView.setText("加入");
      }
      communicateButton.setVisibility(View.VISIBLE);
      mineLayout.setVisibility(View.GONE);
    }
  }

  /** 加载详情数据 */
  private void loadDetail() {
    // Offline, only a toast is shown and the current state is kept; a later onResume calls this
    // again.
    if (!NetworkUtil.isNetworkAvailable(this)) {
      showToastRes(R.string.net_no_internet);
    } else {
      presenter.loadCompanionDetail(proId);
    }
  }

  /**
   * Replaces the whole list with one entry built from the detail's rs record (uid, phone, avatar,
   * havenum) and the current display name, and marks it as the owner entry.
   */
  private void addSelfToJoins(CompanionDetail data) {
    joinedPeople.clear();
    CompanionDetail.JoinsEntity joinsEntity = new CompanionDetail.JoinsEntity();
    joinsEntity.setNickname(UserDisplayUtils.getMyName());
    joinsEntity.setNum(data.getRs().getHavenum());
    joinsEntity.setTel(data.getRs().getTel());
    joinsEntity.setTouxiang(data.getRs().get_touxiang());
    joinsEntity.setUid(data.getRs().getUid());
    joinedPeople.add(joinsEntity);
    ownerEntries = 1;
  }

  @Override
  public void onBackEvent(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    finishWithResult();
  }

  /** 回退到主界面,携带返回参数 */
  public void finishWithResult() {
    // Example: with proId 42, a URL ending in vlikes_42 returns collected true, one ending in
    // vlikes_ returns false, and any other non-empty URL returns RESULT_OK with no extras.
    String url = webUtil.getUrl();
    if (TextUtils.isEmpty(url)) {
      setResult(RESULT_CANCELED);
    } else {
      // 返回主界面,修改数据
      Intent intent = new Intent();
      if (url.endsWith("vlikes_" + proId)) {
        intent.putExtra("collected", true);
        intent.putExtra("position", proId);
      } else if (url.endsWith("vlikes_")) {
        intent.putExtra("collected", false);
        intent.putExtra("position", proId);
      }
      LogUtil.verbose(TAG, "url:" + url);

      setResult(RESULT_OK, intent);
    }

    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reloads so the page shows any change made in JoinActivity.
    if (resultCode == RESULT_OK) {
      webUtil.reload();
    }
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      // Dropping pending runnables keeps a delayed keyboard change from touching views after the
      // activity is gone.
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  @Override
  public void onOperationSuccess() {
    hideLoading();
    showToast("举报成功");
    // The dialog may never have been built if this callback arrives without a report.
    if (reportDialog != null) {
      reportDialog.dismiss();
    }
  }

  @Override
  public void showMessage(String reason) {
    hideLoading();
    // A null reason falls back to the report-failure message.
    showToast(reason == null ? "举报失败，请重试" : reason);
  }

  @Override
  public void onFailed(int state, Object tag, String reason) {
    hideLoading();
    if (reason != null) {
      showToast(reason);
    }
    // Redraws the bar from the last known isMine and isJoined even though the load failed.
    updateJoinState(isMine, isJoined);
  }

  @Override
  public void onResult(int state, Object tag, CompanionDetail data) {
    hideLoading();

    // Ownership needs a signed-in user whose uid equals the rs record's uid; any other case is
    // treated as a participant.
    isMine =
        LoginUtil.isLoggedIn()
            && data.getRs() != null
            && UserSession.getCurrentUserInfo().getUid().equals(data.getRs().getUid());

    // When any count is missing, haveNum, totalNum and canJoin keep their earlier values.
    if (data.getRs() != null && data.getRs().getNeednum() != null && data.getRs().getHavenum() != null) {
      int needNum;
      try {
        // Example: neednum "5", havenum "2" and joinnum 2 give totalNum 4, and 5 > 4 so joining is
        // allowed. A parse failure sets needNum to 1. canJoin is recomputed on every such load.
        needNum = Integer.parseInt(data.getRs().getNeednum());
        // haveNum is parsed after needNum, so a bad neednum leaves haveNum at its previous value.
        haveNum = Integer.parseInt(data.getRs().getHavenum());
      } catch (NumberFormatException e) {
        needNum = 1;
      }
      totalNum = data.getJoinnum() + haveNum;

      canJoin = needNum > totalNum;

      addSelfToJoins(data);
    } else {
      // Keeps only the earlier owner entry, so the server joins are not appended twice.
      joinedPeople.subList(ownerEntries, joinedPeople.size()).clear();
    }

    List<CompanionDetail.JoinsEntity> joins = data.getJoins();
    LogUtil.debug(TAG, "onSucceed: joinPeople:" + joins);
    if (joins != null) {
      // Server joins are appended after the owner entry, if there is one.
      joinedPeople.addAll(joins);
    }

    // For the owner, isJoined keeps its earlier value.
    if (!isMine) {
      // 不为发起人状态下才需要检测已加入状态
      if (LoginUtil.isLoggedIn()) {
        boolean haveJoin = false;
        // The scan also covers the owner entry and matches only by uid against the signed-in user.
        for (CompanionDetail.JoinsEntity js : joinedPeople) {
          if (js.getUid().equals(UserSession.getCurrentUserInfo().getUid())) {
            haveJoin = true;
            break;
          }
        }
        isJoined = haveJoin;
      } else {
        isJoined = false;
      }
    }

    // Runs on every successful load, so the bar follows login and join changes picked up on
    // resume.
    updateJoinState(isMine, isJoined);
  }
}
