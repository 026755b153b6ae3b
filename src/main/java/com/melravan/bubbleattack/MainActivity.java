package com.melravan.bubbleattack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;

import com.ibubblegamepd.bubbleattack.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The level list: one row per level file in assets/levels, with the saved stars of each unlocked
 * level. Tapping an unlocked level plays it.
 */
public class MainActivity extends Activity {
	static boolean soundOn = true;
	static String profileName = "";
	ArrayList<LevelItem> levels = new ArrayList<LevelItem>();
	int unlockedLevelCount;
	private LevelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		GridView grid = (GridView)this.findViewById(R.id.levels);
		this.adapter = new LevelAdapter(this);
		grid.setAdapter(this.adapter);
		grid.setOnItemClickListener((parent, view, position, id) -> {
			if (position < this.unlockedLevelCount) {
				this.startActivity(new Intent(this, BubbleAttackActivity.class).putExtra("level", position + 1));
			}
		});
	}

	/** Reads the saved progress again, so the list shows what a game saved. */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = this.getSharedPreferences("data", MODE_PRIVATE);
		this.unlockedLevelCount = prefs.getInt(profileName + "toplevel", 1);
		this.levels.clear();
		try {
			for (int i = 1; i <= this.getAssets().list("levels").length; ++i) {
				LevelItem item = new LevelItem(this);
				item.number = i;
				item.stars = prefs.getInt(profileName + "starNum" + i, 0);
				this.levels.add(item);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		this.adapter.notifyDataSetChanged();
	}
}
