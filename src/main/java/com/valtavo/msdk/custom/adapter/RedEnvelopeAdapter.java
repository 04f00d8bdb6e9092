/*
 * Shows menu items in a list-type view, each as an icon and a label, with at most one item
 * highlighted as selected. setListData must be called before the adapter is bound. It supplies the
 * models plus two drawable lists indexed the same way: normal icons and pressed icons. Icon URLs
 * on each model are fetched with Glide, and a loaded image overwrites the matching list entry,
 * which later binds then show. A tap, or setFirstSelectPosition, records the selected index,
 * redraws the rows and passes the model to the click listener.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.model.BallMenuModel;

import java.util.List;

/**
 * @function 拉取到的测连球的适配器
 *
 */
public class RedEnvelopeAdapter extends BaseAdapter {

	private Context context;
	private List<BallMenuModel> ballMenuModelList;
	private List<Drawable> normalDrawableList;
	private List<Drawable> pressDrawableList;
	/**
	 * -1 means nothing is selected, since no position equals it.
	 */
	private int selectIndex = -1;
	/**
	 * 0 means getView falls back to its default colour, so a colour value of exactly 0 cannot be
	 * chosen here.
	 */
	private int pressTextColor = 0;
	private int normalTextColor = 0;
	private ItemClickListener mItemClickListener;

	public interface ItemClickListener {

		public void onItemClick(BallMenuModel m);

	}

	public RedEnvelopeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据集
	 *
	 * @param list
	 */
	public void setListData(List<BallMenuModel> list, List<Drawable> normal, List<Drawable> press,
							ItemClickListener clickListener) {
		this.ballMenuModelList = list;
		this.normalDrawableList = normal;
		this.pressDrawableList = press;
		this.mItemClickListener = clickListener;
	}

	/**
	 * 设置被点击后的字体颜色
	 *
	 * @param pressTextColor
	 */
	public void setPressTextColor(int pressTextColor) {
		this.pressTextColor = pressTextColor;
	}

	/**
	 * 设置未被点击的字体颜色
	 *
	 * @param normalTextColor
	 */
	public void setNormalTextColor(int normalTextColor) {
		this.normalTextColor = normalTextColor;
	}

	@Override
	public int getCount() {
		return ballMenuModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return ballMenuModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(SOCommonUtil.getRes4Lay(context,
					"xp_ball_item2"), parent, false);
			final LinearLayout ll = (LinearLayout) convertView.findViewById(SOCommonUtil.getRes4Id
					(context, "xp_ll2"));
			// 设置item高度
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
			// 以屏幕短边为基准:item个数不超过4个时高度取1/4,否则取1/4.5
			int height;
			// The row height is based on the shorter screen side. On a 1080x1920 portrait screen,
			// 1920 > 1080, so 1080 is used.
			if (SODensityUtil.getScreenHeight(context) > SODensityUtil.getScreenWidth(context)) {
				height = SODensityUtil.getScreenWidth(context);
			} else {
				height = SODensityUtil.getScreenHeight(context);
			}
			// With 4 or fewer items each row is 1080/4 = 270 px; with 5 or more it is
			// (int)(1080/4.5) = 240 px. This height is set only when a row is first inflated, so a
			// recycled row keeps the height from when it was made.
			if (getCount() <= 4) {
				linearParams.height = height / 4;
			} else {
				linearParams.height = (int) (height / 4.50);
			}
			ll.setLayoutParams(linearParams);
			viewHolder = new ViewHolder();
			viewHolder.linearLayout = ll;
			viewHolder.imageView = (ImageView) convertView.findViewById(SOCommonUtil.getRes4Id
					(context, "xp_iv"));
			viewHolder.textView = (TextView) convertView.findViewById(SOCommonUtil.getRes4Id
					(context, "xp_tv"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Fetches start on every bind, before the drawables below are applied. A fetch that
		// finishes later only replaces the list entry, so the new image shows on the next bind
		// rather than on this ImageView.
		obtainIconFromInternet(position, viewHolder);// 从网络获取icon

		if (position == selectIndex) {
			viewHolder.imageView.setImageDrawable(pressDrawableList.get(position));
			viewHolder.textView.setTextColor(pressTextColor == 0 ? Color.parseColor("#ff2d35") : pressTextColor);
		} else {
			viewHolder.imageView.setImageDrawable(normalDrawableList.get(position));
			viewHolder.textView.setTextColor(normalTextColor == 0 ? Color.parseColor("#d1d1d1") : normalTextColor);
		}

		// The order of steps matters: the index is recorded and all rows are redrawn before the
		// listener receives the tapped model.
		viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectIndex(position);
				notifyDataSetChanged();
				mItemClickListener.onItemClick(ballMenuModelList.get(position));
			}
		});
		viewHolder.textView.setText(ballMenuModelList.get(position).getMenu_name());
		return convertView;
	}

	/**
	 * 获取服务器返回过来的图标
	 *
	 * @param position
	 */
	private void obtainIconFromInternet(final int position, ViewHolder viewHolder) {
		// A null or empty URL skips the fetch and keeps the supplied drawable. A null context
		// returns early, which also skips the selected-icon fetch below.
		if (!TextUtils.isEmpty(ballMenuModelList.get(position).getIcon())) {
			if (context == null) return;
			Glide.with(context)
					.load(ballMenuModelList.get(position).getIcon())
					.centerCrop()
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onLoadStarted(Drawable placeholder) {
						}

						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<?
								super GlideDrawable> glideAnimation) {
							if (resource != null) {
								// This replaces the entry in place, so the list passed to
								// setListData must support set; the image appears only after a
								// later rebind.
								normalDrawableList.set(position, resource);
							}
						}
					});
		}

		if (!TextUtils.isEmpty(ballMenuModelList.get(position).getSelected_icon())) {
			if (context == null) return;
			Glide.with(context)
					.load(ballMenuModelList.get(position).getSelected_icon())
					.centerCrop()
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onLoadStarted(Drawable placeholder) {
						}

						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<?
								super GlideDrawable> glideAnimation) {
							if (resource != null) {
								pressDrawableList.set(position, resource);
							}
						}
					});
		}
	}

	/**
	 * 设置选中item的索引
	 *
	 * @param selectIndex
	 */
	private void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	/**
	 * 设置初始选中项并回调点击
	 *
	 * @param selectIndex
	 */
	public void setFirstSelectPosition(int selectIndex) {
		// With an empty list nothing is redrawn or reported. Otherwise selectIndex must lie
		// between 0 and size-1, because it is passed to get before the listener is called.
		this.selectIndex = selectIndex;
		if (ballMenuModelList.size() > 0) {
			notifyDataSetChanged();
			mItemClickListener.onItemClick(ballMenuModelList.get(selectIndex));
		}
	}

	/**
	 * Caches the row's container, icon and label so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private LinearLayout linearLayout;
		private ImageView imageView;
		private TextView textView;
	}

}
