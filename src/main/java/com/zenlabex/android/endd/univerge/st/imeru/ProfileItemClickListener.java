/*
 * Opens the profile editing screen for a tapped row of the profile list, passing that row's
 * profile id as EXTRA_PROFILE_ID.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
	ProfileItemClickListener(ProfileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.logger.info("onClick position " + position);
        // position must index profileList in the adapter's order; an out-of-range position throws
        // from get.
        ProfileListInfo info = (ProfileListInfo)activity.profileList.get(position);
        Intent intent = new Intent(activity.getApplicationContext(), ProfileActivity.class);
        intent.putExtra("EXTRA_PROFILE_ID", info.id);
        activity.startActivity(intent);
	}

	final ProfileListActivity activity;
}
