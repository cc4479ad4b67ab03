/*
 * Shows and edits a merchant organization's profile, which is held in the current user info of
 * UserSession. initView binds the rows, initParams creates the presenter and asks it for media
 * stats when the picture count is missing, and initData fills the rows from the session. Tapping a
 * row opens an editing screen for a result, and each screen has its own request code.
 * onActivityResult routes the returned value into both the row and the session user info. An
 * avatar upload instead completes through the StateCallback methods. dataChanged remembers any
 * successful edit so that leaving the screen reports RESULT_OK to the caller.
 */
package com.syberia.dreamway.merchant.main.activities.org;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.event.RefreshEvent;
import com.syberia.dreamway.merchant.main.activities.AlbumAllActivity;
import com.syberia.dreamway.merchant.main.activities.InputInformationActivity;
import com.syberia.dreamway.merchant.main.activities.LocationInformationActivity;
import com.syberia.dreamway.merchant.main.activities.VoiceActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ConnectInfoShowActivity;
import com.syberia.dreamway.merchant.presenter.MerchantInfoPresenter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.BasicInfoView;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

/**
 * Acts as the presenter's StateCallback, so onResult and onFailed receive the outcome of presenter
 * requests such as saveAvatar.
 */
public class OrganizationInformationActivity extends
		BaseActivity<MerchantInfoPresenter> implements
		StateCallback<String> {

	// views
	private ImageView avatarView; // 头像
	/**
	 * One row per editable profile field; each row's text is refreshed from session data or from
	 * an editing screen's result.
	 */
	private BasicInfoView nameView, linkView, positionView, nickView, phoneView,
								emailView, scopeView, authView, addressView, tagView, introView,
								representView, videoView, voiceView;
	/**
	 * Selected address, first built from the session (name, addressid, amapx as classsys1, amapy
	 * as classsys0) and then replaced by a location screen result.
	 */
	private Category location; // 所在地址

	// controls
	private boolean dataChanged;

	// tag
	private final String logTag = "OrgActivity";

	/**
	 * Voice row text shown whenever a voice recording exists, both at load time and after the
	 * voice screen returns.
	 */
	private final String voiceRecordedText = "留下录音了";

	// request code
	private final int avatarRequestCode = 110;
	/**
	 * onActivityResult tells the editing screens apart only by these codes, so each must stay
	 * distinct from the others and from avatarRequestCode.
	 */
	private final int nameRequestCode = 120;
	private final int linkRequestCode = 130;
	private final int positionRequestCode = 140;
	private final int nickRequestCode = 150;
	private final int phoneRequestCode = 160;
	private final int emailRequestCode = 170;
	private final int scopeRequestCode = 180;
	private final int authRequestCode = 190;
	private final int addressRequestCode = 200;
	private final int tagRequestCode = 210;
	private final int introRequestCode = 220;
	private final int representRequestCode = 230;
	private final int videoRequestCode = 240;
	private final int voiceRequestCode = 250;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_org_info;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.common_main_header_tv_title)).setText("商家信息");

		avatarView = (ImageView)findViewById(R.id.activity_org_info_sriv_avatar);
		nameView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_name);
		linkView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_link);
		positionView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_position);
		nickView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_nick);
		phoneView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_phone);
		emailView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_email);
		addressView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_address);
		tagView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_lab);
		introView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_intro);
		representView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_represent);
		videoView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_video);
		voiceView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_voice);
		scopeView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_range);
		authView = (BasicInfoView)findViewById(R.id.activity_org_info_biv_auth);
	}

	@Override
	protected void initParams() {
		presenter = new MerchantInfoPresenter(this);
		// Stats are requested only when the picture count is absent, because showPicVideoContent
		// needs both counts before it can mark content as uploaded.
		if (UserSession.getPicNum() == null) {
			presenter.loadMerchantStats(UserSession.getCurrentUserInfo().getUid());
		}
	}

	@Override
	protected void initData() {
		showUserInfo();
	}

	/**
	 * Each text row is set only when its session value is non-empty, so an empty value leaves the
	 * row's layout default in place rather than writing "".
	 */
	private void showUserInfo() {
		UserInfo2 info = UserSession.getCurrentUserInfo();
		if (!TextUtils.isEmpty(info.getTouxiang())) {
			ImageLoader.getInstance().loadCameraRound(this, avatarView, info.getTouxiang());
		}
		if (!TextUtils.isEmpty(info.getZname())) {
			nameView.setText(info.getZname());
		}
		if (!TextUtils.isEmpty(info.getLinkman())) {
			linkView.setText(info.getLinkman());
		}
		if (!TextUtils.isEmpty(info.getPositionoflinkman())) {
			positionView.setText(info.getPositionoflinkman());
		}
		if (!TextUtils.isEmpty(info.getNickname())) {
			nickView.setText(info.getNickname());
		}
		if (!TextUtils.isEmpty(info.getTel())) {
			phoneView.setText(info.getTel());
		}
		if (!TextUtils.isEmpty(info.getLinkEmail())) {
			emailView.setText(info.getLinkEmail());
		}
		if (!TextUtils.isEmpty(info.getAddress())) {
			addressView.setText(info.getAddress());
			location = new Category();
			location.setName(info.getAddress());
			location.setId(info.getAddressid());
			location.setClasssys1(info.getAmapx());
			location.setClasssys0(info.getAmapy());
		}
		// Converts the tag list's bracketed text form into space-separated text. For example, "[a,
		// b]" loses both brackets to give "a, b", and each comma becomes a space, giving "a  b"
		// with two spaces; the tag result handler later collapses such runs. An empty list "[]"
		// becomes "".
		if (info.getTag() != null) {
			StringBuilder builder = new StringBuilder(info.getTag().toString());
			builder.deleteCharAt(0).deleteCharAt(builder.length()-1);
			int index;
			while ((index = builder.indexOf(",")) != -1) {
				builder.deleteCharAt(index);
				builder.insert(index, " ");
			}
			tagView.setText(builder.toString());
		}
		if (!TextUtils.isEmpty(info.getIntro())) {
			introView.setText(info.getIntro());
		}
		if (!TextUtils.isEmpty(info.getSjdbz())) {
			representView.setText(info.getSjdbz());
		}
		// The auth row reflects the two approval statuses; see setAuthStatus for how they combine.
		setAuthStatus(authView, UserSession.getCurrentUserInfo().getApprove_license(),
				UserSession.getCurrentUserInfo().getApprove_xuke());
		showScope();
		showPicVideoContent();
		if (!TextUtils.isEmpty(info.getVoiceurl())) {
			voiceView.setText(voiceRecordedText);
		} else {
			voiceView.setText("");
		}
	}

	/**
	 * Strips only the surrounding brackets and keeps the commas, so "[x, y]" shows as "x, y". The
	 * length check skips stripping when the text is too short to hold both brackets.
	 */
	private void showScope() {
		if (UserSession.getCurrentUserInfo().getScope() != null) {
			StringBuilder builder = new StringBuilder(UserSession.getCurrentUserInfo().getScope().toString());
			if (builder.length() > 1) {
				builder.deleteCharAt(0);
				builder.deleteCharAt(builder.length()-1);
			}
			scopeView.setText(builder.toString());
		} else {
			scopeView.setText("");
		}
	}

	/**
	 * Both counts must be non-empty strings. A count that fails to parse counts as 0, so video "2"
	 * with picture "abc" gives 2 + 0 and still marks content as uploaded, while "0" and "0" clear
	 * the row.
	 */
	private void showPicVideoContent() {
		if(!TextUtils.isEmpty(UserSession.getVideoNum()) && !TextUtils.isEmpty(UserSession.getPicNum())) {
			LogUtil.debug(logTag,"setPicVideoContent: "+ UserSession.getVideoNum() + ";" + UserSession.getPicNum());
			int videoNum = 0;
			try {
				videoNum = Integer.parseInt(UserSession.getVideoNum());
			} catch (NumberFormatException e){
			}
			int picNum = 0;
			try { 
				picNum = Integer.parseInt(UserSession.getPicNum());
			} catch (NumberFormatException e){
			}
			if (videoNum + picNum != 0) {
				videoView.setText("已上传内容");
			} else {
				videoView.setText("");
			}
		} else {
			videoView.setText("");
		}
	}

	@Override
	public void onBackEvent(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Tells the calling screen that something was saved; without an edit, the default result
		// stays in place.
		if (dataChanged) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
	/**
	 * 点击监听
	 */
	public void onViewClick(View v) {
		// Text fields go through startInputActivity with a type number and the row's current text.
		// The other rows open dedicated screens, and every screen returns through onActivityResult
		// under its request code.
		switch (v.getId()) {
		case R.id.activity_org_info_ll_avatar:
			openAvatarPicker();
			break;
		case R.id.activity_org_info_biv_name:
			startInputActivity(0, nameView.getText(),
					nameRequestCode);
			break;
		case R.id.activity_org_info_biv_link:
			startInputActivity(1, linkView.getText(),
					linkRequestCode);
			break;
		case R.id.activity_org_info_biv_position:
			startInputActivity(2, positionView.getText(),
					positionRequestCode);
			break;
		case R.id.activity_org_info_biv_nick:
			startInputActivity(3, nickView.getText(),
					nickRequestCode);
			break;
		case R.id.activity_org_info_biv_phone:
			// Phone opens ConnectInfoShowActivity without "isPhone", while email passes false.
			// Both read their result from "result".
			startActivityForResult(new Intent(this, ConnectInfoShowActivity.class),
					phoneRequestCode);
			break;
		case R.id.activity_org_info_biv_email:
			Intent emailIntent = new Intent(this, ConnectInfoShowActivity.class);
			emailIntent.putExtra("isPhone", false);
			startActivityForResult(emailIntent, emailRequestCode);
			break;
		case R.id.activity_org_info_biv_range:
			Intent scopeIntent = new Intent(this, OrgServiceActivity.class);
			startActivityForResult(scopeIntent, scopeRequestCode);
			break;
		case R.id.activity_org_info_biv_auth:
			Intent authIntent = new Intent(this, OrgAuthActivity.class);
			startActivityForResult(authIntent, authRequestCode);
			break;
		case R.id.activity_org_info_biv_address:
			Intent intent = new Intent(this, LocationInformationActivity.class);
			startActivityForResult(intent, addressRequestCode);
			break;
		case R.id.activity_org_info_biv_lab:
			startInputActivity(6, tagView.getText(), tagRequestCode);
			break;
		case R.id.activity_org_info_biv_intro:
			startInputActivity(7, introView.getText(), introRequestCode);
			break;
		case R.id.activity_org_info_biv_represent:
			startInputActivity(8, representView.getText(),
					representRequestCode);
			break;
		case R.id.activity_org_info_biv_video:
			Intent albumAllIntent = new Intent(this, AlbumAllActivity.class);
			startActivityForResult(albumAllIntent, videoRequestCode);
			break;
		case R.id.activity_org_info_biv_voice:
			Intent voiceIntent = new Intent(this, VoiceActivity.class);
			startActivityForResult(voiceIntent, voiceRequestCode);
			break;
		default:
			break;
		}
	}
	/**
	 * 跳转填写
	 */
	private void startInputActivity(int type, String content, int requestCode) {
			// The current text travels under "TAG_DESCRIPTION", and the edited text is read back
			// from the same key in onActivityResult.
			Intent intent = new Intent(this, InputInformationActivity.class);
			intent.putExtra("TAG_DESCRIPTION", content);
			intent.putExtra("tag_save_instance", true);
			intent.putExtra("TYPE", type);
			intent.putExtra("identify_type", false);
			startActivityForResult(intent, requestCode);
	}

	private void onModifySuccess() {
		dismissLoading();
		showToast("修改成功");
	}

	private void onUploadFailed(String reason) {
		dismissLoading();
		// A null reason from the callback falls back to a generic upload-failed message.
		showToast(reason == null ? "上传失败，请重试" : reason);
	}

	private void openAvatarPicker() {
		// Limits the picker to one photo; only the first selected path is used afterwards.
		ImagePickerUtil.pickPhotos(this, 1, avatarRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is sticky: once any screen returns RESULT_OK, a later cancel cannot clear it.
		if (!dataChanged) {
			dataChanged = resultCode == RESULT_OK;
		}

		if (requestCode == avatarRequestCode && resultCode == RESULT_OK
				&& data != null) {
			ArrayList<String> picList = ImagePickerUtil.getSelectedPhotos(data);
			if (picList == null || picList.size() == 0) {
				return;
			}
			// A null bitmap means the file could not be decoded, so the user is told to pick a PNG
			// or JPG and nothing is uploaded. Otherwise the preview appears at once and the upload
			// outcome arrives in onResult or onFailed.
			Bitmap mBitmap = CompressUtil.INSTANCE.loadBitmap(picList.get(0),
					false);
			if (mBitmap == null) {
				showToast("请传入PNG格式或JPG格式的图片");
			} else {
				avatarView.setImageBitmap(mBitmap);
				presenter.saveAvatar(picList.get(0));
			}
		} else if (requestCode == nameRequestCode && resultCode == RESULT_OK
				&& data != null) {
			// A null extra leaves both the row and the session untouched; the same pattern is used
			// for the link, position, nickname and intro fields.
			String tempName = data.getStringExtra("TAG_DESCRIPTION");
			if (tempName != null) {
				nameView.setText(tempName);
				UserSession.getCurrentUserInfo().setZname(tempName);
			}
		} else if (requestCode == linkRequestCode && resultCode == RESULT_OK
				&& data != null) {
			String tempLink = data.getStringExtra("TAG_DESCRIPTION");
			if (tempLink != null) {
				linkView.setText(tempLink);
				UserSession.getCurrentUserInfo().setLinkman(tempLink);
			}
		} else if (requestCode == positionRequestCode && resultCode == RESULT_OK
				&& data != null) {
			String tempPosition = data.getStringExtra("TAG_DESCRIPTION");
			if (tempPosition != null) {
				positionView.setText(tempPosition);
				UserSession.getCurrentUserInfo().setPositionoflinkman(tempPosition);
			}
		} else if (requestCode == nickRequestCode && resultCode == RESULT_OK
				&& data != null) {
			String tempNick = data.getStringExtra("TAG_DESCRIPTION");
			if (tempNick != null) {
				nickView.setText(tempNick);
				UserSession.getCurrentUserInfo().setNickname(tempNick);
			}
		} else if (requestCode == phoneRequestCode && resultCode == RESULT_OK
				&& data != null) {
			// Phone and email results arrive under "result", not "TAG_DESCRIPTION", because they
			// come from ConnectInfoShowActivity.
			String tempPhone = data.getStringExtra("result");
			if (tempPhone != null) {
				phoneView.setText(tempPhone);
				UserSession.getCurrentUserInfo().setTel(tempPhone);
			}
		} else if (requestCode == emailRequestCode && resultCode == RESULT_OK
				&& data != null) {
			String tempEmail = data.getStringExtra("result");
			if (tempEmail != null) {
				emailView.setText(tempEmail);
				UserSession.getCurrentUserInfo().setLinkEmail(tempEmail);
			}
		} else if (requestCode == scopeRequestCode && resultCode == RESULT_OK) {
			// Scope is read back from the session rather than from the returned intent, which is
			// why this branch does not require data to be non-null.
			ArrayList<String> tempList = UserSession.getCurrentUserInfo().getScope();
			if (tempList == null) {
				scopeView.setText("");
			} else {
				showScope();
				UserSession.getCurrentUserInfo().setScope(tempList);
			}
		} else if (requestCode == authRequestCode && resultCode == RESULT_OK) {
			// Recomputed from the session statuses after the auth screen returns.
			setAuthStatus(authView, UserSession.getCurrentUserInfo().getApprove_license(),
					UserSession.getCurrentUserInfo().getApprove_xuke());
		} else if (requestCode == addressRequestCode && resultCode == RESULT_OK
				&& data != null) {
			// Only the location field and the row change here; the session address fields are not
			// written in this branch.
			Category tempLocation = (Category) data.getSerializableExtra(
					"TAG_LOCATION");
			if (tempLocation != null) {
				this.location = tempLocation;
				addressView.setText(location.getName());
			}
		} else if (requestCode == tagRequestCode && resultCode == RESULT_OK
				&& data != null) {
			String tag = data.getStringExtra(
					"TAG_DESCRIPTION");
			// A null tag result clears the row but leaves the session tag list as it was.
			if (tag == null) {
				tagView.setText("");
			} else {
				ArrayList<String> list = new ArrayList<>();
				// Collapses runs of spaces and drops blank pieces. For example, " a  b" becomes "
				// a b", which splits to "", "a", "b"; the empty piece is filtered out, giving the
				// list [a, b].
				tag = tag.replaceAll(" {2,}", " ");
				String[] arr = tag.split(" ");
				for (String it : arr) {
					if (it != null && it.trim().length() != 0) {
						list.add(it);
					}
				}
				UserSession.getCurrentUserInfo().setTag(list);
				tagView.setText(tag);
			}
		} else if (requestCode == introRequestCode && resultCode == RESULT_OK
				&& data != null) {
			String tempIntro = data.getStringExtra("TAG_DESCRIPTION");
			if (tempIntro != null) {
				introView.setText(tempIntro);
				UserSession.getCurrentUserInfo().setIntro(tempIntro);
			}
		} else if (requestCode == representRequestCode && resultCode == RESULT_OK
				 && data != null) {
			String tempRepresent = data.getStringExtra("TAG_DESCRIPTION");
			if (tempRepresent != null) {
				representView.setText(tempRepresent);
				UserSession.getCurrentUserInfo().setSjdbz(tempRepresent);
			} else {
				// Unlike most fields, a null representative result clears the row.
				representView.setText("");
			}
		} else if (videoRequestCode == requestCode && resultCode == RESULT_OK ) {
			// Recounts from the session values, since this branch does not read data.
			showPicVideoContent();
		} else if (voiceRequestCode == requestCode && resultCode == RESULT_OK && data != null) {
			// The voice screen reports whether a recording exists as a boolean stored under
			// "tag_voice_path".
			boolean haveVoice = data.getBooleanExtra("tag_voice_path", false);
			if (haveVoice) {
				voiceView.setText(voiceRecordedText);
			} else {
				voiceView.setText("");
			}

		}
		// Every successful non-avatar edit persists the session and posts RefreshEvent(2). The
		// avatar is excluded because onResult does the same work once the upload finishes.
		if (resultCode == RESULT_OK && avatarRequestCode != requestCode) {
			UserSession.saveInfoEternal(this);
			org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(2));
		}
	}

	/**
	 * Checks the statuses in priority order: both "1", then either "1", then either "3", then
	 * either "2". For example, license "1" with xuke "3" yields one approval passed, because the
	 * "1" check wins over the "3" check. Any other combination blanks the row.
	 */
	private void setAuthStatus(BasicInfoView show, String licenseStatus, String xukeStatus) {
		int status;
		if ("1".equals(licenseStatus) && "1".equals(xukeStatus)) {
			status = 0;
		} else if ("1".equals(licenseStatus) || "1".equals(xukeStatus)) {
			status = 1;
		} else if ("3".equals(licenseStatus) || "3".equals(xukeStatus)) {
			status = 2;
		} else if ("2".equals(licenseStatus) || "2".equals(xukeStatus)) {
			status = 3;
		} else {
			status = 4;
		}
		if (status == 0) {
			show.setText("已通过两项");
		} else if (status == 1) {
			show.setText("已通过一项");
		} else if (status == 2){
			show.setText("审核中");
		} else if (status == 3) {
			show.setText("审核未通过");
		} else {
			show.setText("");
		}
	}

	@Override
	public void onFailed(int code, Object tag, String result) {
		// Reloads the stored avatar URL, replacing the local preview that onActivityResult showed
		// before the upload.
		ImageLoader.getInstance().loadCameraRound(this, avatarView, UserSession.getCurrentUserInfo().getTouxiang());
		onUploadFailed(result);
	}

	@Override
	public void onResult(int code, Object tag, String result) {
		// Code 10 only refreshes the picture/video row. Any other code is treated as a completed
		// save: the session is persisted, the refresh event is posted, a success toast is shown
		// and dataChanged is set.
		if (code == 10) {
			showPicVideoContent();
		} else {
			UserSession.saveInfoEternal(this);
			org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(2));
			onModifySuccess();
			dataChanged = true;
		}
	}
}
