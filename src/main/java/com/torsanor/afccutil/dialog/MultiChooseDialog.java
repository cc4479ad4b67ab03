/*
 * Two-button dialog with animated show and hide, built from a layout resource given by the caller.
 * The listener is either passed in or taken from the context when that context implements
 * OnMultiChooseListener. Showing makes the window content visible and plays the modal-in
 * animation. Dismiss plays modal-out instead, and the content is hidden and the real Dialog
 * dismiss runs only when that animation ends. Button clicks report true for the ensure button and
 * false for the cancel button but do not close the dialog, so the listener has to call dismiss.
 */
package com.torsanor.afccutil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torsanor.afccutil.AppResources;
import com.torsanor.afccutil.util.LogUtil;

public class MultiChooseDialog extends Dialog implements View.OnClickListener
{

	private AnimationSet showAnim;
	private AnimationSet hideAnim;

	private LayoutInflater inflater;

	private View contentView;
	private int width;
	private int height;

	private TextView message;
	private TextView ensureButton;
	private TextView cancelButton;

	private View rootView;
	private OnMultiChooseListener listener;
	private Context context;

	public MultiChooseDialog(Context context, int theme, int textId)
	{
		super(context, theme);
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(textId, null);
		this.context = context;
		// Without a listener, clicks still arrive but nothing is reported.
		if (context instanceof OnMultiChooseListener)
		{
			this.listener = (OnMultiChooseListener) this.context;
		} else
		{
			LogUtil
					.debug("please makesure you have implements the OnItemClickListener(in MutileDialg) in where your excute the new method ");
		}

		initViews();
	}

	public MultiChooseDialog(Context context, int theme, int textId,
			OnMultiChooseListener listener)
	{
		super(context, theme);
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(textId, null);
		this.context = context;
		this.listener = listener;
		initViews();
	}

	/**
	 * The left text goes on the ensure button, which reports true, and the right text goes on the
	 * cancel button, which reports false.
	 */
	public void setButtonTexts(String left, String right)
	{
		ensureButton.setTextColor(Color.BLUE);
		cancelButton.setTextColor(Color.BLUE);
		ensureButton.setText(left);
		cancelButton.setText(right);
	}

	private void initViews()
	{
		message = (TextView) contentView
				.findViewById(AppResources.Id.dialog_mutiple_message);
		ensureButton = (TextView) contentView
				.findViewById(AppResources.Id.dialog_mutiple_ensure_btn);
		cancelButton = (TextView) contentView
				.findViewById(AppResources.Id.dialog_mutiple_cancel_btn);

		ensureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		rootView = getWindow().getDecorView().findViewById(
				android.R.id.content);

		showAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
				AppResources.Anim.modal_in);
		hideAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
				AppResources.Anim.modal_out);

		hideAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				rootView.setVisibility(View.GONE);
				// Posting runs the base class dismiss after this animation callback has returned;
				// calling this class's own dismiss here would only start the hide animation again.
				rootView.post(new Runnable()
				{
					@Override
					public void run()
					{
						MultiChooseDialog.super.dismiss();
					}
				});
			}
		});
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
		if (!isShowing())
		{
			// Visibility is reset because a previous hide left the content GONE, so a dialog shown
			// again would otherwise stay invisible.
			rootView.setVisibility(View.VISIBLE);
			rootView.startAnimation(showAnim);
		}

	}

	@Override
	public void dismiss()
	{
		// Returns at once; the dialog stays open until hideAnim ends.
		rootView.startAnimation(hideAnim);
	}

	private void setupLayout()
	{
		// setWidth must be called before the dialog is first shown: a width of 1000 gives 800
		// pixels, while the default of 0 gives 0.
		int width = (int) (this.width * 0.8);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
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
		if (v.getId() == AppResources.Id.dialog_mutiple_ensure_btn)
		{
			if (listener != null)
			{
				listener.onChoose(this, true);// true 表示点击确定
			}
		} else if (v.getId() == AppResources.Id.dialog_mutiple_cancel_btn)
		{
			if (listener != null)
			{
				listener.onChoose(this, false);// false表示点击取消
			}
		}

	}

	public interface OnMultiChooseListener
	{
		public void onChoose(MultiChooseDialog dialog, boolean trueOrfalse);
	}

}
