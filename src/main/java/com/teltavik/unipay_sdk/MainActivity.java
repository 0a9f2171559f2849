/*
 * Demo screen that initialises the UnipayManager singleton with this activity, the value 1 and a
 * MainHandler. It then attaches a click listener to each of five buttons from activity_main. The
 * pause and destroy hooks only log.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.Button;

import java.text.Format;
import java.text.SimpleDateFormat;

public class MainActivity extends Activity {

	private Button unipay30Button;
	private Button unipayHfButton;
	private Button unipayButton;
	private Button selectSrvButton;
	private Button exitButton;
	
	private boolean paying = false;
	
	Format dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * This is built during field initialisation, before onCreate runs, so it already exists when
	 * init receives it. It toasts and logs each message's obj.
	 */
	Handler handler = new MainHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init runs before any listener is attached, so every click reaches a manager that has
		// already been initialised.
		UnipayManager.getInstance().init(this, 1, handler);
		
		unipayButton = (Button)this.findViewById(R.id.unipay);
		unipayButton.setOnClickListener(new PayClickListener(this));
		unipayHfButton = (Button)this.findViewById(R.id.unipayHf);
		unipayHfButton.setOnClickListener(new EmptyClickListener(this));
		unipay30Button = (Button)this.findViewById(R.id.unipay30);
		unipay30Button.setOnClickListener(new Unipay30ClickListener(this));
		exitButton = (Button)this.findViewById(R.id.unipay_exit);
		exitButton.setOnClickListener(new ExitClickListener(this));
		selectSrvButton = (Button)this.findViewById(R.id.unipay_selectsrv);
		selectSrvButton.setOnClickListener(new SelectServiceClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.v("UnipayDemo", "ondestory");
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		Log.v("UnipayDemo", "onPause");
	}


}
