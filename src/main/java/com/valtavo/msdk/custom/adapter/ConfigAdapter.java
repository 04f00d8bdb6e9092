/*
 * Feeds a list view with an array of configuration names, one text row per name, and passes the
 * tapped row's string to the listener given at construction. Rows are recycled through a holder
 * stored as each view's tag, and notifyUserDataChange swaps in a new array at runtime.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.callback.XiPuConfigListener;

/**
 * @function 配置选项适配器
 *
 */
public class ConfigAdapter extends BaseAdapter {

	private Context mContext;

	private String[] configModels;

	private XiPuConfigListener xiPuConfigListener;

	private LayoutInflater layoutInflater;

	public ConfigAdapter(Context ctx, String[] configs, XiPuConfigListener listener) {
		mContext = ctx;
		configModels = configs;
		xiPuConfigListener = listener;

		layoutInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return configModels.length;
	}

	@Override
	public Object getItem(int position) {
		return configModels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * After this method, a null or empty argument leaves the list empty; otherwise the given array
	 * is used as is, without a copy, and the view redraws.
	 */
	public void notifyUserDataChange(String[] models) {
		if (configModels.length > 0) {
			configModels = new String[]{};
		}

		if (models != null && models.length > 0) {
			configModels = models;
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConfigListHolder holder = null;

		if (convertView == null) {

			// The row is inflated without a parent, so layout params declared on the item layout's
			// root are not applied.
			convertView = layoutInflater.inflate(SOCommonUtil.getRes4Lay(mContext, "xp_config_listitem"),
					null);

			holder = new ConfigListHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (ConfigListHolder) convertView.getTag();
		}

		holder.mXpTv_configlist_name.setText(configModels[position]);

		// A new listener is set on every bind, so a recycled row reports its current position. It
		// reads configModels only when clicked, so it sees whatever array is in place at that
		// moment.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xiPuConfigListener.configListItemClick(configModels[position]);
			}
		});

		return convertView;
	}

	public class ConfigListHolder {

		public TextView mXpTv_configlist_name;

		public ConfigListHolder(View configView) {
			mXpTv_configlist_name = (TextView) configView.findViewById(SOCommonUtil.getRes4Id
					(mContext, "xp_tv_configlist_name"));
		}
	}
}
