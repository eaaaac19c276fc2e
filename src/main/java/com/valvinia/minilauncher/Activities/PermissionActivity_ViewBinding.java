/*
 * Fills PermissionActivity's three Button fields from the given view by id, and clears them again
 * on unbind. findRequiredViewAsType throws if a view is missing or has another type, so binding
 * fails early rather than leaving a null field.
 */
package com.valvinia.minilauncher.Activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class PermissionActivity_ViewBinding implements Unbinder {
	    /**
	     * Held only until unbind; a null target marks the bindings as already cleared.
	     */
	    private PermissionActivity target;

	
public PermissionActivity_ViewBinding(PermissionActivity target, View view) {
	        this.target = target;

	        target.permitButton = Utils.findRequiredViewAsType(view, R.id.state_button, "field 'permitButton'", Button.class);
	        target.notNowButton = Utils.findRequiredViewAsType(view, R.id.not_now_button, "field 'notNowButton'", Button.class);
	        target.notButton = Utils.findRequiredViewAsType(view, R.id.not_button, "field 'notButton'", Button.class);
	    }
	
	    @Override
	public void unbind() {
	
	        PermissionActivity target = this.target;
	
	        // A second unbind call throws instead of silently doing nothing.
	        if (target == null) throw new IllegalStateException("Bindings already cleared.");

		        // The target reference is dropped before its fields are nulled, so the activity
		        // can be collected after unbinding.
		        this.target = null;
	
		        target.permitButton = null;
	        target.notNowButton = null;
	        target.notButton = null;
	    }
	
	}
