/*
 * Keeps a running money total in private shared preferences. When an addition carries the total
 * across 100 or 200, it clears a one-time flag for that threshold, so each threshold is flagged at
 * most once.
 */
package com.teltavik.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ExceedingTracker {
	
	private Context context;
	
	public ExceedingTracker(Context c){
		this.context = c;
	}
	
	public void addExceedingMoney(int money){
		SharedPreferences sp = context.getSharedPreferences("exceeding_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// This is the total before the addition, and a threshold counts as crossed only when this
		// value was below it. For example, 150 plus 80 gives 230 and clears only the 200 flag; 50
		// plus 200 also clears only the 200 flag, because that branch is checked first.
		int currentMoney = sp.getInt("exceeding_money", 0);
		editor.putInt("exceeding_money", sp.getInt("exceeding_money", 0) + money);
		editor.commit();
		int upToMoney = sp.getInt("exceeding_money", 0);
		if(upToMoney >= 200 && currentMoney < 200 && sp.getBoolean("exceeding_show_200", true)){
			editor = sp.edit();
			editor.putBoolean("exceeding_show_200", false);
			editor.commit();
		}else if(upToMoney >= 100 && currentMoney < 100 && sp.getBoolean("exceeding_show_100", true)){
			editor = sp.edit();
			editor.putBoolean("exceeding_show_100", false);
			editor.commit();
		}
	}
}
