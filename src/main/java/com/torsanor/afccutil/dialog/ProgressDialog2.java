/*
 * Progress dialog that uses the fixed common_progress layout, with a message view whose text is
 * set from a string resource id. Showing makes the window content visible and plays the modal-in
 * animation. Dismiss only starts modal-out; the animation's end callback then hides the content
 * and posts the real Dialog dismiss, so the window closes after the animation finishes.
 */
package com.torsanor.afccutil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torsanor.afccutil.AppResources;

/**
 * 带显示/隐藏动画的进度对话框
 */
public class ProgressDialog2 extends Dialog
{
	private LayoutInflater inflater;

	private AnimationSet showAnim;
	private AnimationSet hideAnim;

	private View contentView;
	private int width;
	private int height;

	private TextView messageView;

	private View rootView;

	public ProgressDialog2(Context context,int theme)
	{
		super(context, theme);
		inflater= LayoutInflater.from(context);
		contentView = inflater.inflate(AppResources.Layout.common_progress,
				null);
		initViews();
	}

	private void initViews()
	{
		messageView = (TextView) contentView
				.findViewById(AppResources.Id.message);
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
				// Posting runs the base dismiss after this callback returns; this class's own
				// dismiss would only restart the hide animation.
				rootView.setVisibility(View.GONE);
				rootView.post(new Runnable()
				{
					@Override
					public void run()
					{
						ProgressDialog2.super.dismiss();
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
			// The reset is needed because the last hide set the content to GONE.
			rootView.setVisibility(View.VISIBLE);
			rootView.startAnimation(showAnim);
		}

	}

	@Override
	public void dismiss()
	{
		rootView.startAnimation(hideAnim);
	}

	private void setupLayout()
	{
		// Width is 80% of the value given to setWidth, which must come before the first show: 500
		// gives 400, and the default of 0 gives 0.
		int width = (int) (this.width * 0.8);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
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

	public void setMessage(int id)
	{
		// TextView.setText(int) resolves the id as a string resource.
		messageView.setText(id);
	}

}
