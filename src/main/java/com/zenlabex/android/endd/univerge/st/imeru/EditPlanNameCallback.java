/*
 * Takes the name entered in the add-plan dialog and uses the blank_plan string when it is null or
 * empty. It then starts a new MakePlanTask on the activity with that name.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddPlanDialog.PlanNameListener;

class EditPlanNameCallback implements PlanNameListener
{
	final EditPlanActivity activity;

	EditPlanNameCallback( EditPlanActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onNameEntered( String name )
	{
		activity.logger.debug( "onClick ok" );
		if( ( name == null ) || ( name.isEmpty() ) )
		{
			name = activity.getString( R.string.blank_plan );
		}
		EditPlanActivity.MakePlanTask refreshCallTask = activity.new MakePlanTask( 0 , name , 1 );
		refreshCallTask.execute();
	}
}
