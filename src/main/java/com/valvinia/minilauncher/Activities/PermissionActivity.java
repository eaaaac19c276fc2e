/*
 * Asks the user for usage-access permission with three buttons, all sharing one click handler. The
 * grant button opens the system usage-access settings and shows a centred toast. The decline
 * button stores permissionDeclinedKey = 1, which stops LauncherActivity from opening this screen
 * again. The remaining button has no case of its own, and every click ends by closing the
 * activity.
 */
package com.valvinia.minilauncher.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.LauncherUtils;

public class PermissionActivity extends Activity implements View.OnClickListener {
	    @BindView(R.id.state_button)
	Button permitButton;
	@BindView(R.id.not_now_button)
	Button notNowButton;
	    @BindView(R.id.not_button)
	Button notButton;
	private SharedPreferences prefs;
		
	    @Override	
	public void onClick(View v) {
		        switch (v.getId()) {			
		        case R.id.state_button:	
			startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));	
					
			Toast toast = Toast.makeText(this, 	
			getResources().getString(R.string.set_permission_toast),
			Toast.LENGTH_SHORT);
					
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			                break;	
			        case R.id.not_button:
			            // apply writes asynchronously; LauncherActivity reads this key on its next
			            // onCreate.
			            prefs.edit().putInt(LauncherUtils.permissionDeclinedKey, 1).apply();	
				break;	
			}	
		
		        // Runs after every button, so the not-now button simply closes the screen.
		        finish();	
		}	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_permission);	
		        // Binding must run before the listeners are attached, since the button fields are
		        // null until it fills them.
		        ButterKnife.bind(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);	

		  
		permitButton.setOnClickListener(this); 	
		notNowButton.setOnClickListener(this);
		        notButton.setOnClickListener(this);
	}
	
	}
