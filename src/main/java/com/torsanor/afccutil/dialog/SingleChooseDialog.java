/*
 * Single-button dialog built from a layout resource given by the caller. The constructor inflates
 * that layout and binds the title, message and right button, so the setters work before the dialog
 * is shown. The content is sized to the screen and plays the modal-in animation on start. Clicking
 * the button dismisses the dialog and then reports true to the listener.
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
 * 单按钮对话框
 */
public class SingleChooseDialog extends Dialog implements View.OnClickListener
{

	private final String TAG = "SingleChooseDialog";
	private AnimationSet showAnim;
	private View contentView;
	private int width;
	private View rootView;
	private OnSingleChooseListener listener;
	private TextView messageView;
	private TextView rightButton;
	private TextView titleView;

	public SingleChooseDialog(Context context, int theme, int textId,
			OnSingleChooseListener listener)
	{
		super(context, theme);
		// Only the right-button id must be present for construction, since initViews sets its
		// click listener; the title and message views are needed only when their setters are
		// called.
		contentView = LayoutInflater.from(context).inflate(textId, null);
		this.listener = listener;
		initViews();
	}

	public void setRightButtonText(String right)
	{
		rightButton.setText(right);
	}

	public void setTitle(String text)
	{
		LogUtil.verbose(TAG, "setText : " + (titleView == null));
		titleView.setText(text);
	}

	private void initViews()
	{
		titleView = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_title);
		messageView = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_msg);
		rightButton = (TextView) contentView
				.findViewById(AppResources.Id.dialog_choose_right_btn);

		rightButton.setOnClickListener(this);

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
		// The animation runs only while the dialog is not yet marked as showing, so it plays as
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

	public void setMessage(String value)
	{
		messageView.setText(value);
	}

	@Override
	public void onClick(View v)
	{
		// Dismissing first means the listener receives a dialog that is already closed; the
		// callback always passes true, and with a null listener the click only closes the dialog.
		dismiss();
		if (v.getId() == AppResources.Id.dialog_choose_right_btn)
		{
			if (listener != null)
			{
				listener.onChoose(this, true);// true 表示点击确定
			}
		}
	}

	public interface OnSingleChooseListener
	{
		public void onChoose(SingleChooseDialog dialog, boolean trueOrfalse);
	}

}
