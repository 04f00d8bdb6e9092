/*
 * Shows a draggable floating ball inside a RelativeLayout and, on tap, opens a horizontal popup
 * menu built from the menu model list. Touches move the ball by changing its left and top margins,
 * clamped to the size of the parent's parent. Releasing a drag snaps the ball to the nearer side,
 * and a delayed handler message later tucks it half off that edge. Dragging the finger into a
 * central square hides the container and arms a shake listener that forwards shakes to the move
 * listener. The margin fields are shared state, read and written by the touch, handler, menu and
 * navigation-bar paths.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuBallMoveListener;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.List;

public class MenuBallImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Estimated menu width in pixels from setMenuLayout, used when the layout has not been
	 * measured yet.
	 */
	protected int mMenuLayoutWidth;
	private static final String TAG = MenuBallImageView.class.getName();
	/**
	 * The screen width and height fields are the bounds for clamping and edge snapping.
	 * ACTION_DOWN and autoEdge replace them with the size of the parent's parent.
	 */
	private int mScreenWidth, mScreenHeight, mBallsize = 0, mMarginTop = 0, mMarginLeft = 0, mMarginRight = 0, mLastX;
	private int mLastMarginLeft = 0, mLastMarginTop = 0, mLastY, mFirstX, mFirstY;// 触摸悬浮按钮内容区的坐标
	private float mRadius = 12.0f, pointX = mRadius, pointY = mRadius;
	private Paint mPaint;
	private Context mContext;
	private LinearLayout mMenuLayout;
	
	private int mBadgeCount = 0;// 未读数
	private DisplayMetrics metrics;
	/**
	 * Starts true and is cleared by sayGoodbye, so the toast, vibration and hiding happen at most
	 * once per instance.
	 */
	private boolean isSay = true;
	public PopupWindow popupWindow = null;
	private XiPuBallMoveListener mOnBallMoveListener;
	private XPSensorEventListener mXPSEListener;
	private boolean isDraw = true;
	/**
	 * Set by updateLocation; chooses which width the half-hide handler uses for the right edge.
	 */
	private Boolean isShowVirtualToolBar = false;// 是否显示虚拟栏
	private NavigationListener navigationListener;
	/**
	 * Background resource ids for the normal and pressed states, chosen in initView by SDK type.
	 */
	int xp_bubble_normal;
	int xp_bubble_press;
	/**
	 * Full physical width, used when no virtual bar height is reported or no toolbar is shown.
	 */
	private int realTotalWidth;



	/**
	 * 初始化虚拟键盘高度
	 */
	private int mVirtualBarHeigh;

	/**
	 * 是否横屏显示
	 */
	private boolean mIsScreenLandscape;

	/**
	 * icon在左
	 */
	Drawable drawableLeft ;

	/**
	 * icon在右
	 */
	Drawable drawableRight;

	/**
	 * Positions accepted by the constructor; any other value makes initCoordinate throw a
	 * RuntimeException.
	 */
	public static final int LEFT_TOP = 100;
	public static final int LEFT_CENTER = 101;
	public static final int LEFT_BOTTOM = 102;
	public static final int RIGHT_TOP = 103;
	public static final int RIGHT_CENTER = 104;
	public static final int RIGHT_BOTTOM = 105;

	/**
	 * Receives each global layout pass once it is registered through setNavigationListener.
	 */
	public interface NavigationListener {
		void onGlobalLayout();
	}

	/***
	 * 悬浮球构造方法
	 * @param context
	 * @param position
	 *            LEFT_TOP、LEFT_CENTER、LEFT_BOTTOM、RIGHT_TOP、RIGHT_CENTER、RIGHT_BOTTOM 之一
	 * @param onballMoveListener
	 */
	public MenuBallImageView(Context context, int position, XiPuBallMoveListener onballMoveListener) {
		super(context);
		initView(context, position);
		isSay = true;
		// Assigned after initView, which only schedules the half-hide and does not call this
		// listener.
		this.mOnBallMoveListener = onballMoveListener;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView(Context context, int position) {
		// Order matters: mBallsize and the screen values must exist before initCoordinate computes
		// margins, and setLocation applies them. For example, RIGHT_CENTER on 1080x1920 with a
		// 126px ball gives left 954 and top 897.
		this.mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setColor(Color.TRANSPARENT);
		// At density 3, 42dp is 126px.
		mBallsize = SODensityUtil.dip2px(mContext, 42);// 悬浮球的大小
		realTotalWidth = SODensityUtil.getRealWidth(context);
		obtainScreenValue();
		initCoordinate(position);
		setLocation();
		setMenuLayout();
		// Default resources are loaded first, and the "rw" and "yw" SDK types replace all four.
		// mutate() keeps each drawable's state from being shared with other users of the same
		// resource.
		xp_bubble_normal= SOCommonUtil.getRes4Mip(context, "xp_bubble_normal");
		 drawableLeft = getResources().getDrawable(
				 SOCommonUtil.getRes4Dra(context, "xp_bubble_bg_left")).mutate();
		 drawableRight = getResources().getDrawable(
				 SOCommonUtil.getRes4Dra(context, "xp_bubble_bg_right")).mutate();
		xp_bubble_press = SOCommonUtil.getRes4Mip(context, "xp_bubble_press");
		if(ParamUtil.getSdkType().equals("rw")){
			xp_bubble_normal= SOCommonUtil.getRes4Mip(context, "xp_bubble_normal_rw");
			xp_bubble_press = SOCommonUtil.getRes4Mip(context, "xp_bubble_press_rw");
			drawableLeft = getResources().getDrawable(
					SOCommonUtil.getRes4Dra(context, "xp_bubble_bg_left_rw")).mutate();
			drawableRight = getResources().getDrawable(
					SOCommonUtil.getRes4Dra(context, "xp_bubble_bg_right_rw")).mutate();
		}else if(ParamUtil.getSdkType().equals("yw")){
			xp_bubble_normal= SOCommonUtil.getRes4Mip(context, "xp_bubble_normal_yw");
			xp_bubble_press = SOCommonUtil.getRes4Mip(context, "xp_bubble_press_yw");
			drawableLeft = getResources().getDrawable(
					SOCommonUtil.getRes4Dra(context, "xp_bubble_bg_left_yw")).mutate();
			drawableRight = getResources().getDrawable(
					SOCommonUtil.getRes4Dra(context, "xp_bubble_bg_right_yw")).mutate();
		}
		setBackgroundResource(xp_bubble_normal);
		// First half-hide happens after 5 s without a touch; ACTION_DOWN cancels it.
		ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
	}

	private void setLocation() {
		// Aligned to the parent's left and top, so the left and top margins are the ball's offset
		// inside the parent.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(mBallsize, mBallsize);
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		llp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		this.setLayoutParams(llp);
	}

	private void obtainScreenValue() {

		//获取横竖屏
		mIsScreenLandscape = SODensityUtil.isScreenLandscape(mContext);

		//虚拟导航栏高度
		mVirtualBarHeigh =SODensityUtil.getVirtualBarHeigh(mContext);

		// Runs only while either size is still 0. Width comes from getScreenWidth when a virtual
		// bar has height, otherwise from the real width.
		if (mScreenHeight == 0 || mScreenWidth == 0) {
			metrics = mContext.getResources().getDisplayMetrics();
			if (mVirtualBarHeigh > 0) {
				mScreenWidth = SODensityUtil.getScreenWidth(mContext);
			} else {
				mScreenWidth =  realTotalWidth;
			}
			mScreenHeight = metrics.heightPixels;
		}
	}

	private void initCoordinate(int position) {
		switch (position) {
			case LEFT_TOP:
				mMarginTop = 0;
				mMarginLeft = 0;
				break;
			case LEFT_CENTER:
				mMarginLeft = 0;
				// Integer division, e.g. height 1920 and ball 126 give 960 - 63 = 897.
				mMarginTop = mScreenHeight / 2 - mBallsize / 2;
				break;
			case LEFT_BOTTOM:
				mMarginLeft = 0;
				mMarginTop = mScreenHeight - mBallsize;
				break;
			case RIGHT_TOP:
				mMarginTop = 0;
				// Right positions sit flush with the right edge: left = width - ball.
				mMarginLeft = mScreenWidth - mBallsize;
				mMarginRight = 0;
				break;
			case RIGHT_CENTER:
				mMarginTop = mScreenHeight / 2 - mBallsize / 2;
				mMarginLeft = mScreenWidth - mBallsize;
				mMarginRight = 0;
				break;
			case RIGHT_BOTTOM:
				mMarginTop = mScreenHeight - mBallsize;
				mMarginLeft = mScreenWidth - mBallsize;
				mMarginRight = 0;
				break;
			default:
				throw new RuntimeException("Params Error in position");
		}
	}

	/**
	 * Always returns true, so the view receives the move and up events of every gesture that
	 * started on it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:// 手指按下时
				// A pending half-hide is cancelled while the ball is being touched.
				ghostViewHandler.removeMessages(0);
				// Bounds are taken from the parent's parent and replace the values from
				// obtainScreenValue.
				RelativeLayout parentView = (RelativeLayout) getParent();
				if (parentView != null) {
					ViewGroup group = (ViewGroup) parentView.getParent();
					mScreenWidth = group.getWidth();
					mScreenHeight = group.getHeight();
				}

				// Raw coordinates are screen-based, so offsets stay valid while the view moves
				// under the finger.
				mFirstX = (int) event.getRawX();
				mFirstY = (int) event.getRawY();

				//后续操作使用
				mLastMarginLeft = mMarginLeft;
				// Starting margins are saved so each move adds the total offset from the down
				// point, not a per-event delta, and rounding does not accumulate.
				mLastMarginTop = mMarginTop;
				break;
			case MotionEvent.ACTION_UP:
				isDraw = false;
				mLastX = (int) event.getRawX();
				mLastY = (int) event.getRawY();
				// A tap needs both axes under 8px. Down at (100,500) and up at (105,503) gives dx
				// 5 and dy 3, which opens the menu. A larger move snaps to an edge and reschedules
				// the half-hide.
				if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
					showBallMenu();
				} else {
					ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
					autoEdge();// 修改边距自动往左右移动
				}
				// Called on every release, whether it was a tap or a drag.
				if (mOnBallMoveListener != null) {
					mOnBallMoveListener.hideTips();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 当从点击到移动时，不执行click事件
				int offsetX = (int) event.getRawX() - mFirstX;
				int offsetY = (int) event.getRawY() - mFirstY;
				mMarginLeft = mLastMarginLeft + offsetX;
				mMarginTop = mLastMarginTop + offsetY;
				// Keeps the ball inside the bounds: left within [0, width - ball] and top within
				// [0, height - ball].
				if (mMarginLeft <= 0) {
					mMarginLeft = 0;
				} else if (mMarginLeft + mBallsize >= mScreenWidth) {
					mMarginLeft = mScreenWidth - mBallsize;
				}
				if (mMarginTop <= 0) {
					mMarginTop = 0;
				} else if (mMarginTop + mBallsize >= mScreenHeight) {
					mMarginTop = mScreenHeight - mBallsize;
				}
				RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) this.getLayoutParams();
				llp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
				this.setLayoutParams(llp);

				mLastX = (int) event.getRawX();
				mLastY = (int) event.getRawY();

               //当悬浮球滑动到屏幕中间的正方形区域后，悬浮球消失
				//判断当前触摸坐标是否在区域内
				int v_padding = SODensityUtil.dip2px(mContext, 40);
				int mCenterLittleX = mScreenWidth /2    - v_padding;
				int mCenterBigX = mScreenWidth /2  + v_padding;
				int mCenterLittleY = mScreenHeight /2 - v_padding;
				int mCenterBigY = mScreenHeight /2  + v_padding;

				if((mLastX > mCenterLittleX && mLastX < mCenterBigX)
						&&(  mLastY > mCenterLittleY && mLastY < mCenterBigY) ) {
					//悬浮球消失
					sayGoodbye();
				}

				// 小于8px的移动屏蔽
				if (Math.abs(mFirstX - mLastX) > 8 && Math.abs(mFirstY - mLastY) > 8) {
					if (mOnBallMoveListener != null){
						mOnBallMoveListener.showTips();
					}

				}

				isDraw = true;
				break;
		}
		return true;
	}

	// 一段时间无操作后，悬浮球半隐藏到屏幕边缘
	@SuppressLint("HandlerLeak")
	private Handler ghostViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) getLayoutParams();
					if (mMarginLeft <= mScreenWidth / 2) {
						mMarginLeft = 0 - mBallsize / 2;
					} else {
						if(isShowVirtualToolBar){
							mMarginLeft = mScreenWidth - mBallsize / 2;
						}else{
							mMarginLeft = realTotalWidth - mBallsize / 2;
						}
						mMarginRight = 0 - mBallsize / 2;
					}
					llp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
					setLayoutParams(llp);
					// Also resets the pressed background back to normal.
					setBackgroundResource(xp_bubble_normal);

					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hides the parent RelativeLayout, the whole ball container, rather than this view. A
	 * vibration failure is caught so hiding still happens.
	 */
	private void sayGoodbye() {
		if (isSay) {
			Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT ).show();
			try {
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			RelativeLayout pView = (RelativeLayout) getParent();
			pView.setVisibility(View.GONE);
			pView.clearFocus();
			pView.setFocusable(false);
			isSay = false;
			onMenuBallDismissing();
		}
	}

	private void onMenuBallDismissing() {
		// The sensor listener singleton is fetched lazily, and its shake callback is forwarded to
		// the move listener's onShake.
		if (mXPSEListener == null) {
			mXPSEListener = XPSensorEventListener.getInstance(mContext);
		}
		if (mXPSEListener != null) {
			mXPSEListener.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {
				public void onShake() {
					if (mOnBallMoveListener != null) {
						mOnBallMoveListener.onShake();
					}
				}
			});
		}
	}

	/**
	 * Compares the ball's left edge, not its centre, with half the width. With width 1080 and ball
	 * 126, left 540 snaps to 0 and left 541 snaps to 954. Nothing changes if the grandparent is
	 * null.
	 */
	public void autoEdge() {
		RelativeLayout parentView = (RelativeLayout) getParent();

		ViewGroup group = (ViewGroup) parentView.getParent();
		if (group != null) {
			mScreenWidth = group.getWidth();
			mScreenHeight = group.getHeight();

			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) this.getLayoutParams();
			if (mMarginLeft <= mScreenWidth / 2) {// 自动往左靠拢
				mMarginLeft = 0;
			} else {// 自动往右靠拢
				int display_w = mScreenWidth - mBallsize - mMarginLeft;
				mMarginLeft = mScreenWidth - mBallsize;
			}
			llp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			this.setLayoutParams(llp);
		}
	}

	@SuppressLint("NewApi")
	private void showBallMenu() {
		if (mMenuLayout != null) {
			if (popupWindow == null) {
				popupWindow = new PopupWindow(mMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(null);// 设置背景
				popupWindow.setAnimationStyle(SOCommonUtil.getRes4Sty(mContext, "xp_ball_style"));
			}
			//隐藏悬浮球
			setVisibility(View.GONE);
			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) this.getLayoutParams();
			if (mMarginLeft <= mScreenWidth / 2) {// 自动往左靠拢
				mMarginLeft = 0;
			} else {// 自动往右靠拢
				mMarginLeft = mScreenWidth - mBallsize;
				mMarginRight = 0;
			}
			llp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			this.setLayoutParams(llp);
			int[] location = new int[2];
			// 获取在整个屏幕内的绝对坐标
			this.getLocationOnScreen(location);
			SOLogUtil.e(TAG,location[0]+","+location[1], ParamUtil.isDebug);
			SOLogUtil.e(TAG,mMenuLayoutWidth+","+getWidth(), ParamUtil.isDebug);
			//弹窗显示的宽度
			int pMenuLayoutWidth=   mMenuLayout.getWidth();
			if(mMenuLayout.getWidth() == 0){
				pMenuLayoutWidth=mMenuLayoutWidth;
			}
			SOLogUtil.e(TAG,pMenuLayoutWidth+","+getWidth(), ParamUtil.isDebug);

			//android版本号
			int sdk = android.os.Build.VERSION.SDK_INT;
			// On the left side the popup opens at the ball's screen position with the left
			// background. On the right side its right edge meets the bounds width: 1080 - 549 =
			// 531.
			if (mMarginLeft <= mScreenWidth / 2) {// 自动往左靠拢
				// Android 4.1 之前的版本使用该方法设置背景
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mMenuLayout.setBackgroundDrawable(drawableLeft);
				} else {
					mMenuLayout.setBackground(drawableLeft);
				}
				//通过指定锚点的绝对坐标location[0], 设置popupWindow的显示
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1]);
			} else {// 自动往右靠拢
				// Android 4.1 之前的版本使用该方法设置背景
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mMenuLayout.setBackgroundDrawable(drawableRight);
				} else {
					mMenuLayout.setBackground(drawableRight);
				}
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mScreenWidth -pMenuLayoutWidth, location[1]);

			}
			setBackgroundResource(xp_bubble_press);
			//popup窗口消失的监听器
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				// Restores the normal background, clears the popup reference, reschedules the
				// half-hide and shows the ball again.
				public void onDismiss() {
					setBackgroundResource(xp_bubble_normal);
					popupWindow = null;
					ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
					setVisibility(View.VISIBLE);
				}
			});
		}
	}




	/**
	 * Builds the menu with XiPuUtil.mActivity as context. The width estimate is 38dp per shown
	 * item plus 69dp, e.g. 3 items give 183dp, which is 549px at density 3. Tapping the menu
	 * background dismisses the popup.
	 */
	public void setMenuLayout() {
		List<BallMenuModel> mMenuLists = ParamUtil.getMenuModelList();
		mMenuLayout = setupMenuItem(XiPuUtil.mActivity, mMenuLists);
		int mCount = countShownItems(mMenuLists);
		mMenuLayoutWidth = SODensityUtil.dip2px(XiPuUtil.mActivity, mCount * 38 + 69);
		mMenuLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Counts only entries whose is_show is 1, the same filter setupMenuItem uses, so the estimate
	 * matches the buttons created.
	 */
	private int countShownItems(List<BallMenuModel> entitys){
		int shown_count =0;
		for (int i = 0; i < entitys.size(); i++) {
			shown_count =shown_count + (entitys.get(i).getIs_show() ==1? 1 : 0);
		}
		return shown_count;
	}
	/**
	 * 动态设置menu的属性值
	 */
	@SuppressLint("NewApi")
	private RadioGroup setupMenuItem(final Activity activity, List<BallMenuModel> entitys) {
		RadioGroup.LayoutParams p = null;
		RadioGroup.LayoutParams p1 = null;
		// Horizontal RadioGroup 40dp high; one inflated button is added per shown entry, in list
		// order.
		RadioGroup menu = new RadioGroup(activity);
		menu.setOrientation(RadioGroup.HORIZONTAL);
		p = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
				SODensityUtil.dip2px(activity, 40));
		p.gravity = Gravity.CENTER_VERTICAL;
		menu.setLayoutParams(p);


		for (int i = 0; i < entitys.size(); i++) {
			final BallMenuModel entity = entitys.get(i);
			// Index in the full list, hidden entries included. The placeholder picks one of five
			// icons by i % 5, e.g. index 7 uses xp_icon_bubble_2.
			final int finalI = i;
			if(entity.getIs_show() ==1) {
				final HintRadioButton mBtn = (HintRadioButton) LayoutInflater.from(activity).inflate(
						SOCommonUtil.getRes4Lay(activity, "xp_bubble_item"), null);

				// 设置图片
				if (!TextUtils.isEmpty(entity.getIcon())) {
					if(activity != null){
						// No icon load starts for a destroyed activity, leaving the button with
						// text only.
						if(!activity.isDestroyed()){
							// onLoadStarted shows the numbered placeholder above the text, and
							// onResourceReady replaces it with the loaded image. The other
							// callbacks do nothing.
							Glide.with(activity).load(entity.getIcon()).into(new Target<GlideDrawable>() {
								@Override
								public void onLoadStarted(Drawable placeholder) {
									Drawable drawable =activity.getResources().getDrawable(
										SOCommonUtil.getRes4Mip(activity, "xp_icon_bubble_"+ finalI % 5));
									drawable.setBounds(0, 0, 50, 50);
									mBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
								}

								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {

								}

								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
									if(resource != null) {
										resource.setBounds(0, 0, 50, 50);
										// setCompoundDrawables keeps the 50x50 pixel bounds set
										// just above.
										mBtn.setCompoundDrawables(null,  resource, null, null);
									}
								}

								@Override
								public void onLoadCleared(Drawable placeholder) {

								}

								@Override
								public void getSize(SizeReadyCallback cb) {

								}

								@Override
								public void setRequest(Request request) {

								}

								@Override
								public Request getRequest() {
									return null;
								}

								@Override
								public void onStart() {

								}

								@Override
								public void onStop() {

								}

								@Override
								public void onDestroy() {

								}
							});
						}
					}


				}
				mBtn.setText(entity.getMenu_name());
				mBtn.setOnClickListener(menuItemOnClickListener(activity, entity, mBtn));
				p1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				mBtn.setLayoutParams(p1);
				menu.addView(mBtn);
			}
		}

		return menu;
	}

	/**
	 * 点击跳转事件
	 * @param activity
	 * @param entity
	 * @param mBtn
	 * @return
	 */
	private OnClickListener menuItemOnClickListener(final Activity activity, final BallMenuModel entity, final HintRadioButton mBtn) {
		// Opens the entry's base URL, then dismisses the popup if it is still shown.
		return new OnClickListener() {
			public void onClick(View v) {
				XiPuUtil.openUrl(activity, entity.getBase_url(), true);
				if (popupWindow != null) popupWindow.dismiss();
			}
		};
	}

	@Override
	public void onGlobalLayout() {
		// Forwards each layout pass of this view's tree to the listener passed to
		// setNavigationListener.
		this.navigationListener.onGlobalLayout();

	}


	/**
	 * 设置监听
	 * @param navigationListener
	 */
	public void setNavigationListener(NavigationListener navigationListener) {
		//监听器
		this.navigationListener = navigationListener;
		//设置悬浮球所在的布局控件，进行监听
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	/**
	 * 移除监听
	 */
	public void removeNavigationListener(){
		// Undoes the registration made in setNavigationListener.
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
	/**
	 * 根据虚拟栏的显示隐藏修改悬浮球位置
	 */
	public void updateLocation(Boolean isShowVirtualToolBar){
		// Acts only when the ball is on the right half. It shows the whole ball at width - ball,
		// using the bounds width when the toolbar is shown and the real width otherwise. It then
		// cancels the pending half-hide and reschedules it after 3 s instead of 5.
		this.isShowVirtualToolBar = isShowVirtualToolBar;
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) this.getLayoutParams();

		if (mMarginLeft > mScreenWidth / 2) {//靠右时调整位置
			ghostViewHandler.removeMessages(0);
			setBackgroundResource(xp_bubble_normal);
			int left =   isShowVirtualToolBar ? (mScreenWidth - mBallsize):(realTotalWidth - mBallsize);
			llp.setMargins(left, mMarginTop, 0-mBallsize/2, 0);
			this.setLayoutParams(llp);
			ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
}
