/*
 * Two-button dialog built from a layout resource given by the caller. The constructor inflates
 * that layout and binds the title, message and both buttons, so the setters work before the dialog
 * is shown. On creation the content is sized to the full screen, and on start the window content
 * plays the modal-in animation. A click on either button dismisses the dialog and then reports the
 * choice to the listener: true for the right button, false for the left.
 */
package com.torsanor.afccutil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torsanor.afccutil.AppResources;
import com.torsanor.afccutil.display.ScreenUtils;
import com.torsanor.afccutil.util.LogUtil;

/**
 * 选择对话框
 */
public class ChooseDialog extends Dialog implements View.OnClickListener
{

	private final String TAG = "PayActivityaa";

	private AnimationSet showAnim;

	private View contentView;
	private int width;
	private int height;

	private View rootView;

	private OnChooseListener listener;

	private TextView message;
	private TextView leftButton;
	private TextView rightButton;
	private TextView title;

	public ChooseDialog(Context context, int theme, int textId,
			OnChooseListener listener)
	{
		super(context, theme);
		// The inflated layout needs both button ids, since initViews registers click listeners on
		// them at once; the title and message views are needed only when their setters are called.
		contentView = LayoutInflater.from(context).inflate(textId, null);
		this.listener = listener;
		initViews();
	}

	public void setButtonTexts(String left, String right)
	{
		rightButton.setText(right);
		leftButton.setText(left);
	}

	public void setTitle(String text)
	{
		LogUtil.verbose(TAG, "setText : " + (title == null));
		title.setText(text);
	}

	private void initViews()
	{
		title = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_title);
		message = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_msg);
		leftButton = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_left_btn);
		rightButton = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_right_btn);

		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);

		rootView = getWindow().getDecorView().findViewById(
				android.R.id.content);

		showAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
				AppResources.Anim.modal_in);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupLayout();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The animation starts only while the dialog is not yet marked as showing, so it plays as
		// the window appears.
		if (!isShowing())
		{
			rootView.startAnimation(showAnim);
		}

	}

	private void setupLayout()
	{
		int width = ScreenUtils.getScreenWidth(getContext());
		int height = ScreenUtils.getScreenHeight(getContext());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
		setContentView(contentView, lp);
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setMessage(String value)
	{
		message.setText(value);
	}

	@Override
	public void onClick(View v)
	{
		// Dismissing first means the listener receives a dialog that is already closed; with a
		// null listener a click only closes it.
		dismiss();
		if (v.getId() == AppResources.Id.dialog_choose_right_btn)
		{
			if (listener != null)
			{
				listener.onChoose(this, true);// true 表示点击确定
			}
		} else if (v.getId() == AppResources.Id.dialog_choose_left_btn)
		{
			if (listener != null)
			{
				listener.onChoose(this, false);// false表示点击取消
			}
		}

	}

	public interface OnChooseListener
	{
		public void onChoose(ChooseDialog dialog, boolean trueOrfalse);
	}

}
