/*
 * Runs the screen where the current user joins the entry named by the "join_pid" intent extra, or
 * edits or leaves a join they already made. initView binds the widgets, initParams reads the
 * intent and pre-fills the form from the caller's own entry, and initData builds the avatar lists;
 * each step uses fields the previous one set. Join and modify go through submitForm to
 * presenter.saveProfile, and quit goes to presenter.remove. The presenter answers through
 * onResult, onFailed, refresh or showToast, and success finishes with RESULT_OK. A fold toggle
 * swaps the avatar grid between a five-item preview and the full list while sliding the info block
 * out of view.
 */
package com.syberia.dreamway.tourist.stamp.activities;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.tourist.presenter.ProfileEditPresenter;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.syberia.dreamway.tourist.view.MessageView;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.LoginUtil;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 加入
 */
public class JoinActivity extends BaseActivity<ProfileEditPresenter> implements MessageView {

    private final String logTag = "JoinActivityAA";
    /**
     * Height of infoLayout in pixels, measured in onWindowFocusChanged; it stays 0 until then, so
     * an earlier fold would slide by nothing.
     */
    private int animateDistance;
    private EditText nameEdit, phoneEdit, peopleEdit, backupEdit;
    private View clearNameButton, clearPhoneButton;
    private View confirmButton, changeLayout, quitButton, modifyButton, foldIcon, infoLayout, previewContainer;
    private TextView joinedNumText;
    private CircleImageView avatarView;
    /**
     * Comes from the "isJoined" extra; when true, initParams pre-fills the form and initData
     * switches to the modify/quit layout.
     */
    private boolean joined;
    private GridView avatarGrid;
    /**
     * Self reference, handed to LoginUtil.checkLoginOrRedirect from submitForm.
     */
    private JoinActivity activity;
    /**
     * Id of the current user's own entry, set in initParams from the matching joiner or in
     * onJoinSuccess after a join; sent as "id" only on modify.
     */
    private String joinId;
    /**
     * Sent as "pid" on join and modify, and as the first argument to presenter.remove on quit.
     */
    private String joinPid;
    /**
     * previewAvatars keeps at most the first five avatar URLs and allAvatars keeps all of them,
     * both index-aligned with joinedPeople.
     */
    private ArrayList<String> previewAvatars;
    private ArrayList<String> allAvatars;
    /**
     * Read from the "joinedPeople" parcelable extra; initData builds no avatar lists when it is
     * absent.
     */
    private ArrayList<CompanionDetail.JoinsEntity> joinedPeople;
    private AvatarAdapter avatarAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join;
    }

    /**
     * This is the presenter's success callback; joinId is the join id, or null.
     */
    @Override
    public void onResult(int action, Object o, String joinId) {
        // Forwards both join (action 0) and modify (action 1) successes to onJoinSuccess.
        onJoinSuccess(action, o, joinId);
    }

    @Override
    protected void initView() {
        // Every listener and init step after this dereferences these fields, so this binding must
        // run first.
        avatarView = (CircleImageView) findViewById(R.id.activity_join_civ_avatar);
        clearNameButton = findViewById(R.id.activity_join_iv_cancel);
        clearPhoneButton = findViewById(R.id.activity_join_iv_cancel_phone);
        nameEdit = (EditText) findViewById(R.id.activity_join_et_name);
        phoneEdit = (EditText) findViewById(R.id.activity_join_et_phone);
        peopleEdit = (EditText) findViewById(R.id.activity_join_et_people);
        backupEdit = (EditText) findViewById(R.id.activity_join_et_backup);
        confirmButton = findViewById(R.id.activity_join_btn_confirm);
        changeLayout = findViewById(R.id.activity_join_ll_change);
        quitButton = findViewById(R.id.activity_join_btn_quit);
        modifyButton = findViewById(R.id.activity_join_btn_modify);
        avatarGrid = (GridView) findViewById(R.id.activity_join_gv_pre_avatars);
        joinedNumText = (TextView) findViewById(R.id.activity_join_tv_joined_num);
        foldIcon = findViewById(R.id.activity_join_iv_fold);
        infoLayout = findViewById(R.id.activity_join_rl_info);
        previewContainer = findViewById(R.id.activity_join_gv_pre_whole);
    }

    /**
     * Falls back to a generic failure text when the message is null.
     */
    protected void showToast2(String info) {
        if (info != null) {
            ToastUtil.showShort(this, info);
        } else {
            ToastUtil.showShort(this, "操作失败");
        }
    }

    @Override
    protected void initParams() {
        // Each network request on this screen goes through this presenter, which reports back to
        // this activity as its MessageView.
        presenter = new ProfileEditPresenter(this);
        ImageLoader.getInstance().loadCamera(this, avatarView,
                UserDisplayUtils.getCompanionHeadUrl(UserSession.getCurrentUserInfo()));
        Intent intent = getIntent();
        joinPid = intent.getStringExtra("join_pid");
        joined = intent.getBooleanExtra("isJoined", false);
        // Defaults to 1 when the caller passes no count.
        int totalJoined = intent.getIntExtra("totalJoined", 1);
        joinedNumText.setText(getString(R.string.joined_people_num, totalJoined));
        joinedPeople = intent.getParcelableArrayListExtra("joinedPeople");
        activity = this;
        avatarAdapter = new AvatarAdapter();
        avatarGrid.setAdapter(avatarAdapter);
        LogUtil.verbose(logTag, "isJoined:" + joined);
        LogUtil.verbose(logTag, "initData : " + joinedPeople);
        if (joined) {
            for (CompanionDetail.JoinsEntity joinEntity : joinedPeople) {
                LogUtil.verbose(logTag, "Joins:uid:" + joinEntity.getUid()
                        + "\tid:" + joinEntity.getId());
                // Finds the joiner whose uid equals the logged-in user's uid, copies that entry
                // into the form and keeps its id; the first match wins. With no match the form
                // stays empty and joinId stays null.
                if (UserSession.getCurrentUserInfo().getUid().equals(joinEntity.getUid())) {
                    nameEdit.setText(joinEntity.getUsername());
                    phoneEdit.setText(joinEntity.getTel());
                    peopleEdit.setText(joinEntity.getNum());
                    backupEdit.setText(joinEntity.getContents());
                    joinId = joinEntity.getId();
                    LogUtil.verbose(logTag, "获取：mJoined" + joinId);
                    break;
                }
            }
        }
    }

    @Override
    protected void initData() {
        if (joined) {
            // Done here rather than in initParams so that the layout swap follows the form
            // pre-fill.
            showJoinedLayout();
        }
        if (joinedPeople != null) {
            previewAvatars = new ArrayList<>();
            allAvatars = new ArrayList<>();
            // Null avatars become "" so that positions stay aligned: with 7 joiners and a null
            // avatar at index 2, previewAvatars gets 5 entries with "" at index 2, and allAvatars
            // gets 7.
            for (int i = 0; i < joinedPeople.size(); i++) {
                String touxiang = joinedPeople.get(i).getTouxiang();
                if (touxiang != null) {
                    if (i < 5) {
                        previewAvatars.add(touxiang);
                    }
                    allAvatars.add(touxiang);
                } else {
                    if (i < 5) {
                        previewAvatars.add("");
                    }
                    allAvatars.add("");
                }
            }
            // The grid starts in preview mode; the fold handler swaps in allAvatars.
            avatarAdapter.setAvatars(previewAvatars);
        }
    }

    private void showJoinedLayout() {
        // Hides the join button and shows the change layout for an existing join. The clear icons
        // are hidden because the text watchers bring them back when the user types.
        confirmButton.setVisibility(View.GONE);
        changeLayout.setVisibility(View.VISIBLE);
        clearNameButton.setVisibility(View.GONE);
        clearPhoneButton.setVisibility(View.GONE);
    }

    /**
     * Holds a reference to whichever list setAvatars last received, so switching between preview
     * and full mode only repoints it and notifies the grid.
     */
    private class AvatarAdapter extends BaseAdapter {
        ArrayList<String> avatars = new ArrayList<>();
        private LayoutInflater inflater = LayoutInflater.from(JoinActivity.this);

        @Override
        public int getCount() {
            return avatars.size();
        }

        @Override
        public Object getItem(int position) {
            return avatars.get(position);
        }

        void setAvatars(ArrayList<String> avatars) {
            // A null list is ignored and the current list stays shown.
            if (avatars != null) {
                this.avatars = avatars;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_avatars, parent, false);
                holder = new ViewHolder();
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_avatars_civ_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().loadCamera(JoinActivity.this, holder.avatarView, avatars.get(i));
            return convertView;
        }

        class ViewHolder {
            private CircleImageView avatarView;
        }
    }

    private void finishWithSuccess() {
        LogUtil.verbose(logTag, "成功加入");
        // RESULT_OK lets the calling screen know that the join state changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * @param isModify true:进行修改操作
     */
    private void submitForm(boolean isModify) {
        // Checks run in order (network, name, phone, people count); the first one that fails shows
        // a toast and stops. The field's hint doubles as the prompt text.
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            showToast2(getString(R.string.net_no_internet));
            return;
        }


        if (TextUtils.isEmpty(nameEdit.getText())) {
            showToast2(nameEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            showToast2(phoneEdit.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(peopleEdit.getText())) {
            showToast2(peopleEdit.getHint().toString());
            return;
        }

        // The request is built only when this check returns true.
        if (LoginUtil.checkLoginOrRedirect(activity)) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserSession.getCurrentUserInfo().getUid());
            params.put("pid", joinPid);
            params.put("username", nameEdit.getText().toString());
            params.put("tel", phoneEdit.getText().toString());
            params.put("num", peopleEdit.getText().toString());
            if (isModify) { //如果是修改，需要加入参数id
                params.put("id", joinId);
            }
            // The optional note is sent only when it is non-empty; otherwise the key is left out
            // entirely.
            if (!TextUtils.isEmpty(backupEdit.getText())) {
                params.put("contents", backupEdit.getText().toString());
            }
            LogUtil.verbose(logTag, "参数：" + params.toString());
            // The loading indicator stays up until onJoinSuccess or onFailed hides it.
            showLoading(isModify ? "正在修改" : "正在加入");
            // Action code 0 means join and 1 means modify; the presenter passes the same code back
            // to onResult or onFailed, which pick their messages from it.
            presenter.saveProfile(isModify ? 1 : 0, params);
        }

    }


    @Override
    protected void initListeners() {

        // Toggles between an expanded grid, with the info block hidden and the grid slid up over
        // it, and the normal preview.
        findViewById(R.id.activity_join_fl_fold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to unfold when there are no joiners, or before initData has
                // run. previewAvatars is non-empty only if allAvatars was filled in the same pass.
                if (previewAvatars == null || previewAvatars.size() == 0) {
                    return;
                }

                // Collapse path: hide and disable the info block, show every avatar when there are
                // more than five, then slide the grid container up by the info block's height and
                // flip the arrow 0→180. For example, with a 400 px info block the grid is drawn
                // 400 px higher. fillAfter keeps both animations at their end state.
                if (infoLayout.getVisibility() == View.VISIBLE) {

                    infoLayout.setVisibility(View.INVISIBLE);
                    infoLayout.setEnabled(false);
                    // The sizes differ only when there are more than five joiners, so smaller
                    // groups skip a redundant reload.
                    if (previewAvatars.size() != allAvatars.size()) {
                        avatarAdapter.setAvatars(allAvatars);
                    }

                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -animateDistance);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    previewContainer.startAnimation(animation);

                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(300);
                    foldIcon.startAnimation(rotateAnimation);
                    LogUtil.verbose(logTag, "animateDistance:" + animateDistance);
                } else {

                    LogUtil.verbose(logTag, "animateDistance:" + animateDistance);
                    // Expand path: slides the container back from -animateDistance to its laid-out
                    // position.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -animateDistance, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // The info block and the preview list come back only after the slide
                            // ends, so the full grid stays visible while it moves down.
                            infoLayout.setVisibility(View.VISIBLE);
                            infoLayout.setEnabled(true);
                            if (previewAvatars.size() != allAvatars.size()) {
                                avatarAdapter.setAvatars(previewAvatars);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    previewContainer.startAnimation(animation);

                    // Turns the arrow from 180 back to 360, which matches its starting
                    // orientation, so the next collapse starting at 0 shows no jump.
                    RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(300);
                    foldIcon.startAnimation(rotateAnimation);

                }
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No loading dialog is shown for quit; success arrives through refresh and failure
                // through showToast.
                presenter.remove(joinPid, UserSession.getCurrentUserInfo().getUid());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.verbose(logTag, "加入");
                submitForm(false);
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.verbose(logTag, "确认修改");
                submitForm(true);
            }
        });
        findViewById(R.id.activity_join_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field has text, and checks visibility first
                // to avoid needless updates.
                if (s.length() > 0) {
                    if (clearNameButton.getVisibility() == View.GONE) {
                        clearNameButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clearNameButton.getVisibility() == View.VISIBLE) {
                        clearNameButton.setVisibility(View.GONE);
                    }
                }
                // Any edit re-enables modify after onJoinSuccess disabled it.
                if (!modifyButton.isEnabled()) {
                    modifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (clearPhoneButton.getVisibility() == View.GONE) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clearPhoneButton.getVisibility() == View.VISIBLE) {
                        clearPhoneButton.setVisibility(View.GONE);
                    }
                }
                if (!modifyButton.isEnabled()) {
                    modifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        peopleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The people count has no clear icon, so an edit only re-enables modify.
                if (!modifyButton.isEnabled()) {
                    modifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backupEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Note edits, like the other fields, re-enable modify.
                if (!modifyButton.isEnabled()) {
                    modifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void refresh() {
        showToast2("已退出");
        finishWithSuccess();
    }

    @Override
    public void showToast(String info) {
        // A null message here is treated as a quit failure, so showToast2's generic fallback is
        // never reached from this path.
        if (info == null) {
            info = "退出失败";
        }
        showToast2(info);
    }

    @Override
    public void onFailed(int action, Object o, String info) {
        // Picks the presenter's message when it gives one, otherwise a default by action: 1 gives
        // the modify-failed text and anything else gives the join-failed text.
        hideLoading();
        String failMsg;
        if (info == null) {
            if (action == 1) {
                failMsg = "修改失败";
            } else {
                failMsg = "加入失败";
            }
        } else {
            failMsg = info;
        }
        showToast2(failMsg);
    }

    public void onJoinSuccess(int action, Object o, String joinId) {
        // Clears the loading indicator from submitForm, shows a success message chosen by action
        // code, then closes with RESULT_OK.
        hideLoading();
        String successMsg;
        if (action == 1) {
            // Disables modify after a successful edit; any later text change re-enables it.
            modifyButton.setEnabled(false);
            successMsg = "修改成功";
        } else {
            successMsg = "加入成功";
            // Only a join returns a new id. A modify keeps the id read in initParams.
            this.joinId = joinId;
        }
        showToast2(successMsg);
        finishWithSuccess();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Measured here because the height is still 0 before the first layout. It runs on every
        // focus change, and because the fold hides infoLayout with INVISIBLE rather than GONE, it
        // keeps its height and later readings give the same distance.
        animateDistance = infoLayout.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }
}
