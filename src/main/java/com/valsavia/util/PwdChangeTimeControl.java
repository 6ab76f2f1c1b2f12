/*
 * Lazily created shared Timer. cancel clears the shared instance so the next getInstance builds a
 * new one, since a cancelled Timer cannot schedule again.
 */
package com.valsavia.util;

import java.util.Timer;

public class PwdChangeTimeControl extends Timer {
	private static PwdChangeTimeControl instance;
    public static PwdChangeTimeControl getInstance(){
    	if(instance==null){
    		instance=new PwdChangeTimeControl();    		
    	}
    	return instance;
    }
	@Override
	public void cancel() {
		if(instance!=null){
			instance = null;
		}
		super.cancel();
	}
	
	
}
