/*
 * Supplies the level grid's cells from the activity's levels list, drawing each level as locked or
 * unlocked with its star rating. getView reuses a recycled row when it gets one, or inflates a new
 * row, looks up its three views once and stores them in a holder kept in the view's tag. It then
 * fills the row from the LevelItem at that position. Positions at or beyond
 * activity.unlockedLevelCount show a lock, no number and zero stars.
 */
package com.melravan.bubbleattack;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibubblegamepd.bubbleattack.R;

final class LevelAdapter extends BaseAdapter {
	/**
	 * Indexed by a level's star count, so stars must be 0 to 3; index 0 also serves locked levels.
	 */
	private int[] starDrawables = new int[] {
		R.drawable.star0,
		R.drawable.star1,
		R.drawable.star2,
		R.drawable.star3
	};
	final MainActivity activity;
	private LayoutInflater inflater;
	Typeface typeface;
	public LevelAdapter(final MainActivity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity.getApplicationContext());
		// The font is loaded once here and set only on newly inflated rows, which recycled rows
		// keep.
		typeface = Typeface.createFromAsset(activity.getAssets(),"level.ttf");
	}

	@Override
	public final int getCount() {
		return activity.levels.size();
	}

	@Override
	public final Object getItem(final int position) {
		// Item and ID are just the position; the level data itself is read from activity.levels in
		// getView.
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final LevelItem levelItem = activity.levels.get(position);
		LevelViewHolder holder;
		View v;
		// A null convertView means no row to recycle: inflate a new one and store its views in a
		// tag.
		if (convertView == null) {
			holder = new LevelViewHolder(activity);
			v = inflater.inflate(R.layout.levelitem,parent,false);
			holder.levelImage =(ImageView)v.findViewById(R.id.levelimage);
			holder.levelText = (TextView)v.findViewById(R.id.level);
			holder.levelText.setTypeface(typeface);
			holder.starImage =(ImageView)v.findViewById(R.id.starimage);
			v.setTag(holder);
		} else {
			holder = (LevelViewHolder)convertView.getTag();
			v = convertView;
		}
		// Positions are zero-based, so with unlockedLevelCount 3, positions 0 to 2 are unlocked
		// and 3 onward are locked.
		if (position >= activity.unlockedLevelCount) {
			holder.levelImage.setBackgroundResource(R.drawable.lock);
			holder.levelText.setVisibility(View.GONE);
			holder.starImage.setBackgroundResource(starDrawables[0]);
		} else {
			// Unlocked backgrounds alternate every four levels
			int block = position/4;
			// For example, positions 0 to 3 give block 0 (unlock1), 4 to 7 give block 1 (unlock2),
			// and 8 gives block 2 (unlock1 again).
			if (block%2 == 0) {
				holder.levelImage.setBackgroundResource(R.drawable.unlock1);
			} else {
				holder.levelImage.setBackgroundResource(R.drawable.unlock2);
			}
			// Needed because a recycled row may come from a locked cell whose text was hidden.
			holder.levelText.setVisibility(View.VISIBLE);
			holder.levelText.setText(""+levelItem.number);
			holder.starImage.setBackgroundResource(starDrawables[levelItem.stars]);
		}
		return v;
	}
}
