/*
 * Draws the text itself at a horizontal offset that grows by one pixel per frame, so the text
 * slides left and wraps around like a marquee. onDraw picks a layout from the text and view
 * widths, draws one or two copies, advances scrollOffset and calls invalidate to ask for the next
 * frame. When the offset returns to loopStart it stops, and a Timer posts to scrollHandler two
 * seconds later to resume. initScrollMetrics must run first, because onDraw draws nothing while
 * paint is null.
 */
package com.torsanor.afccutil.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"DrawAllocation", "HandlerLeak"})
public class AutoScrollTextView extends TextView {
	private static final String TAG = AutoScrollTextView.class
			.getSimpleName();
	// Offsets are in pixels. The text is drawn at loopStart - scrollOffset, so it sits at its rest
	// position when scrollOffset equals loopStart and moves left as scrollOffset grows.
	private float textWidth = 0f, viewWidth = 0f, scrollOffset = 0f,
			baseline = 0f, loopStart = 0f, loopEnd = 0f;
    // True when the text fits the view and scrolls from a centred rest position; false when it is
    // wider and scrolls from the left edge.
    private boolean stillScroll;
	public boolean scrolling = false;
	// Set by stopScroll so that a pause timer firing later does not restart scrolling.
	private boolean stopRequested = false;
	private Paint paint = null;
	private String text = "";
	private boolean drawStart = false;
	// Set on each step. The pause at loopStart happens only while this is true, and the handler
	// clears it so the first frame after a pause moves on.
	private boolean idle = true;

	private int textColor;

	public int getTextColor() {
		return textColor;
	}

	public boolean getStillScroll() {
        return stillScroll;
    }

    public void setStillScroll(boolean isStillScroll) {
        stillScroll = isStillScroll;
        // Returns to the rest position so the new layout starts from a known offset.
        scrollOffset = loopStart;
    }

    @Override
    public void setTextColor(int newTextColor) {
		super.setTextColor(newTextColor);
		this.textColor = newTextColor;
		if (paint != null) {
			paint.setColor(newTextColor);
		}
	}

	private final double scale = 1.0;

	// Resumes scrolling after the pause at the start position
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stopRequested) {
				return;
			}
			// The Handler runs this on the looper of the thread that built the view, not on the
			// Timer thread.
			scrolling = true;
			idle = false;
			invalidate();
		}
	};

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	public void initScrollMetrics(WindowManager windowManager) {
		paint = getPaint();
		text = getText().toString();
		textWidth = paint.measureText(text);
		// Resets the paint colour to black, replacing any colour set earlier through setTextColor.
		paint.setColor(Color.BLACK);
        // The screen width is used only while no width is known; updateScrollMetrics later
        // replaces it with getWidth().
        if (viewWidth == 0f && windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            viewWidth = display.getWidth();
        }
		// For a 100 px view and 300 px text, loopStart is 400.
		loopStart = viewWidth + textWidth;
        scrollOffset = loopStart;
		loopEnd = viewWidth + textWidth * 2f;
	}

	@Override
	public Parcelable onSaveInstanceState() {
	    Parcelable superState = super.onSaveInstanceState();

	    SavedState ss = new SavedState(superState);

	    ss.scrollOffset = scrollOffset;
	    ss.scrolling = scrolling;

	    return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
	    if(!(state instanceof SavedState)) {
	        super.onRestoreInstanceState(state);
	        return;
	    }

	    SavedState ss = (SavedState)state;
	    super.onRestoreInstanceState(ss.getSuperState());

	    scrollOffset = ss.scrollOffset;
	    scrolling = ss.scrolling;
	}

	public static class SavedState extends View.BaseSavedState {
        public boolean scrolling = false;
        public float scrollOffset = 0f;
        
		private SavedState(Parcel in) {
			super(in);

			boolean scrollings[] = new boolean[1];
			// Reads must follow the order writeToParcel uses: superclass data, a one-element
			// boolean array, then the float.
			in.readBooleanArray(scrollings);
			if (scrollings != null && scrollings.length > 0) {
				scrolling = scrollings[0];
			}
			scrollOffset = in.readFloat();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
		    super.writeToParcel(out, flags);

			boolean scrollings[] = {scrolling};
			out.writeBooleanArray(scrollings);
			out.writeFloat(scrollOffset);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		    public SavedState createFromParcel(Parcel in) {
		        return new SavedState(in);
		    }

		    public SavedState[] newArray(int size) {
		        return new SavedState[size];
		    }
		};
	}

	public void startScroll() {
		stopRequested = false;
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		stopRequested = true;
		scrolling = false;
		invalidate();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		
		this.text = text.toString();
		
		// Before initScrollMetrics sets paint, only the string is stored and the widths are
		// computed later.
		if (paint != null) {
			textWidth = paint.measureText(text, 0, text.length());
			updateScrollMetrics();
		}
		invalidate();
	}
	
	public void updateScrollMetrics() {
	    viewWidth = getWidth();
        loopStart = viewWidth + textWidth;
        loopEnd = viewWidth + textWidth * 2f;
        scrollOffset = loopStart;
        // Text at least as wide as the view scrolls from the left edge; narrower text scrolls from
        // the centre.
        if (viewWidth <= textWidth) {
            setStillScroll(false);
        } else {
            setStillScroll(true);
        }
	}

	public void setText(String text) {
		super.setText(text);
		this.text = text;
		// Expects initScrollMetrics to have run, since paint is used here without a null check.
		textWidth = paint.measureText(text);
		updateScrollMetrics();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (text == null || paint == null)
			return;
		// The baseline is read once and then cached.
		if (baseline == 0f) {
			baseline = getBaseline();
		}
		if (viewWidth == 0f) {
		    updateScrollMetrics();
		}
		// drawStart draws at x 0 and resizes the view to the text, but does not return, so the
		// scrolling step below still runs.
		if (drawStart) {
			this.setWidth((int) textWidth);
			canvas.drawText(text, 0, baseline, paint);
		} else if (viewWidth < textWidth - 2f) {
			canvas.drawText(text, loopStart - scrollOffset,
					baseline, paint);
		} else {
	        // Without stillScroll, text that reaches this branch is drawn centred and never
	        // advances.
	        if (stillScroll == false) {
	            canvas.drawText(text, (viewWidth - textWidth) / 2f, baseline, paint);
	            return;
	        } else {
                canvas.drawText(text, -scrollOffset + loopStart + (viewWidth - textWidth) / 2f,
                        baseline, paint);
	        }
		}
		if (scrolling) {
			// Exact float equality holds because every wrap assigns loopStart directly.
			if ((idle && scrollOffset == loopStart)) {
				System.out.println("stop");
				if (stillScroll) {
				    canvas.drawText(text, (viewWidth - textWidth) / 2f, baseline, paint);
				}
				// stop scroll
				scrolling = false;
				// Each pause creates a new Timer, and the task cancels its own timer after
				// posting.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						scrollHandler.sendEmptyMessage(1);
						timer.cancel();
					}
				};
				timer.schedule(task, (long) 2000);
			} else {
				idle = true;
	               scrollOffset += 1 * scale;
	               if (stillScroll == false) {
	                   // A second copy enters from the right once the first copy's right edge
	                   // reaches half the view. With view 100 and text 300 (loopStart 400), that
	                   // happens at offset 650. At offset 750 the copy reaches x 0, and the offset
	                   // resets to 400, where the first copy is at x 0, so the jump is invisible.
	                   if (scrollOffset > loopStart + textWidth - viewWidth/2f) {
	                       canvas.drawText(text, 
	                               viewWidth - (scrollOffset - (loopStart + textWidth - viewWidth/2f) ),
	                               baseline, paint);
	                   }
	                   if (viewWidth - (scrollOffset - (loopStart + textWidth - viewWidth/2f) ) < 0f) {
	                       scrollOffset = loopStart;
	                   }
	               }
	               else {
	                   // Once the centred copy crosses the left edge, a second copy follows one
	                   // view width to its right. After a full view width of travel, the second
	                   // copy sits at the centre and the offset resets.
	                   if ((-scrollOffset + loopStart + (viewWidth - textWidth) / 2f) < 0f ) {
	                       canvas.drawText(text, -scrollOffset + loopStart 
	                               + (viewWidth - textWidth) / 2f + viewWidth, baseline, paint);
	                   }
	                   if (loopStart + viewWidth < scrollOffset) {
	                       scrollOffset = loopStart;
	                   }
	               }
				// Asks for the next frame, which keeps the animation going.
				invalidate();
			}
		}
	}

	public void setDrawStart(boolean isDrawStart) {
		drawStart = isDrawStart;
	}

}
