/*
 * Takes the id and password entered in a LoginDialog for one profile slot and writes them into the
 * held UserInfo. systemLogin runs for that index only if updateUserInfo returns true. Sensor
 * orientation is restored in both cases, and true is returned.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.LoginDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class InputCompleteListener implements LoginDialog.LoginListener
{
	final LoginErrorController host;
	final UserInfo info;
	final int index;

	InputCompleteListener(LoginErrorController owner_, UserInfo info_, int index_)
	{
		host=owner_;
		info=info_;
		index=index_;
	}

	@Override
	public boolean login(LoginDialog dialog, String id, String pass)
	{
		host.activity.logger.trace("onInputComplete id password");
		info.userId=id;
		info.password=pass;
		if(host.activity.updateUserInfo(index, info))
		{
			host.activity.systemLogin(index);
		}
		ViewUtil.setSensorOrientation(host.activity);
		return true;
	}
}
