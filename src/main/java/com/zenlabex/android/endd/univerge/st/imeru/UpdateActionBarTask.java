/*
 * Rebuilds the main screen's custom action bar from a controller state and a profile index, then
 * puts it in place of the current bar. It inflates a fresh actionbar_main view and fills the
 * status icon, status message, profile name, number, and PHS antenna and battery icons. Along the
 * way it sets activity.dialType and the dial button background. The branch is picked first by
 * activity.finishApp, then by state.eventType, then by the profile's usePhoneMode and the call
 * status. Without a controller, or after an exception, a logged-out default is written before the
 * view is installed.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainControllerInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class UpdateActionBarTask implements Runnable
{
	final MainActivity activity;
	/**
	 * Source of eventType, callStatus, dialType, the SIP and PHS login states and voiceMailStatus.
	 */
	final ControllerState2 state;
	/**
	 * Profile index passed to getProfileName and setActionBarRotateAction.
	 */
	final int index;

	UpdateActionBarTask( MainActivity activity, ControllerState2 state , int index )
	{
		this.activity = activity;
		this.state = state;
		this.index = index;
	}

	@Override
	public void run()
	{
		// Set true only when a finishApp or eventType branch runs to its end; false brings in the
		// logged-out fallback after the try.
		boolean actionBarFlag = false;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated with no parent and installed only at the end, so the bar on screen stays as it
		// is until then.
		View customActionbarView = inflater.inflate( R.layout.actionbar_main , null );
		ImageView imageView1 = (ImageView) customActionbarView.findViewById( R.id.actionbar_state_icon_imageview );
		TextView textView1 = (TextView) customActionbarView.findViewById( R.id.actionbar_state_messsage_textview );
		TextView textView2 = (TextView) customActionbarView.findViewById( R.id.actionbar_profile_textview );
		TextView textView3 = (TextView) customActionbarView.findViewById( R.id.actionbar_number_textview );
		ImageView imageView2 = (ImageView) customActionbarView.findViewById( R.id.actionbar_phs_battery );
		ImageView imageView3 = (ImageView) customActionbarView.findViewById( R.id.actionbar_phs_antenna );
		ImageView imageView4 = (ImageView) customActionbarView.findViewById( R.id.actionbar_mwi );
		try
		{
			if( imageView4 != null )
			{
				// imageView4 is shown only when voiceMailStatus equals ConnectionFlags.defaultLevel. The
				// layout may not contain it, hence the null check.
				if( MainControllerInfo.ConnectionFlags.defaultLevel == state.voiceMailStatus )
				{
					imageView4.setVisibility( View.VISIBLE );
				}
				else
				{
					imageView4.setVisibility( View.GONE );
				}
				imageView4.invalidate();
			}
			// With no controller, the fallback below fills the bar.
			if( activity.controller == null )
				actionBarFlag = false;
			else
			{
				UserInfo userInfo = activity.controller.getProfileUserInfo( activity.profileId );
				// A missing UserInfo returns before setCustomView, so the current bar stays as it
				// is and the fallback is skipped.
				if( userInfo == null )
				{
					activity.logger.e( "UserInfo is NULL." );
					return;
				}
				int phoneMode = userInfo.usePhoneMode;
				// While finishing, the profile name and number are copied from the bar now shown,
				// so they carry into the new view while the status reads main_status_finish.
				if( activity.finishApp )
				{
					activity.logger.e( "mFinishApp" );
					View actionbarView = activity.getActionBar().getCustomView();
					TextView profileName = (TextView) actionbarView.findViewById( R.id.actionbar_profile_textview );
					String profileNameString = profileName.getText().toString();
					TextView number = (TextView) actionbarView.findViewById( R.id.actionbar_number_textview );
					String numberString = number.getText().toString();
					textView1.setText( R.string.main_status_finish );
					textView2.setText( profileNameString );
					textView3.setText( numberString );
					// The icon follows phoneMode. eventType 0 picks the not-connected variant and
					// any other value the logged-out one, so phoneMode 2 with eventType 3 gives
					// icon_logout_phs_nonchar_action. A phoneMode outside 0 to 3 keeps the
					// inflated icon.
					if( 3 == phoneMode )
					{
						if( state.eventType == 0 )
						{
							imageView1.setImageResource( R.drawable.icon_notconnect_action );
						}
						else
						{
							imageView1.setImageResource( R.drawable.icon_logout_action );
						}
					}
					else if( 2 == phoneMode )
					{
						if( state.eventType == 0 )
						{
							imageView1.setImageResource( R.drawable.icon_notconnect_phs_nonchar_action );
						}
						else
						{
							imageView1.setImageResource( R.drawable.icon_logout_phs_nonchar_action );
						}
					}
					else if( phoneMode == 0 )
					{
						if( state.eventType == 0 )
						{
							imageView1.setImageResource( R.drawable.icon_notconnect_phs_action );
						}
						else
						{
							imageView1.setImageResource( R.drawable.icon_logout_phs_action );
						}
					}
					else if( 1 == phoneMode )
					{
						if( state.eventType == 0 )
						{
							imageView1.setImageResource( R.drawable.icon_notconnect_sip_action );
						}
						else
						{
							imageView1.setImageResource( R.drawable.icon_logout_sip_action );
						}
					}
					actionBarFlag = true;
				}
				else
				{
					activity.logger.e( "!mFinishApp" );
					int state1 = state.eventType;
					// eventType 2 uses live call data. Values 1 and 3 to 6 show the login-wait
					// layout. Any other value shows not-connected icons.
					switch( state1 )
					{
						case 2: //PHS-Bridge dial
						{
							// These call settings give codecA and retryA for the antenna icon,
							// codecB for the battery icon, and retryB for the rotation check.
							CallSettings callInfoControllerService = activity.getCallStateInfo();
							String info = activity.getOsInfoString();
							activity.phsButton = (Button) activity.findViewById( R.id.dial_call );
							// A callStatus other than 0 or 19 picks the side by dialType: 1 for SIP, 2
							// for PHS. Any other dialType only attaches the click listener.
							if( ( 0 != state.callStatus ) && ( 19 != state.callStatus ) )
							{
								if( 1 == state.dialType )
								{
									activity.logger.e( "[PHS-Bridge] set SIP" );
									imageView1.setImageResource( activity.getSipIconRes() );
									textView1.setText( activity.getCallStateMessage2( activity.sipIndex ) );
									activity.dialType = 1;
									if( activity.phsButton != null )
									{
										if( activity.isPhoneModeTwoOrThree( phoneMode ) )
											activity.phsButton.setBackgroundResource( R.drawable.call_button );
										else
											activity.phsButton.setBackgroundResource( R.drawable.call_button_sip );
									}
									if( StringUtils.isNotEmpty( userInfo.userId ) )
										textView3.setText( activity.getString( R.string.main_extension ) + userInfo.userId );
									else
										textView3.setText( activity.getString( R.string.main_no_extension ) );
									// On the SIP side the antenna and battery icons get no image;
									// getMaxOptions alone decides their visibility.
									imageView3.setVisibility( activity.getMaxOptions() );
									imageView2.setVisibility( activity.getMaxOptions() );
								}
								else if( 2 == state.dialType )
								{
									activity.logger.e( "[PHS-Bridge] set PHS" );
									imageView1.setImageResource( activity.getPhsIcon2( state.phsLoginState ) );
									textView1.setText( activity.getCallStateMessage2( activity.phsIndex ) );
									activity.dialType = 2;
									if( activity.phsButton != null )
									{
										if( activity.isPhoneModeTwoOrThree( phoneMode ) )
											activity.phsButton.setBackgroundResource( R.drawable.call_button );
										else
											activity.phsButton.setBackgroundResource( R.drawable.call_button_phs );
									}
									textView3.setText( info );
									// The PHS antenna icon is built from codecA and retryA and the
									// battery icon from codecB. Both are then forced visible.
									imageView3.setBackgroundResource( activity.getPhsAntennaIcon( callInfoControllerService.codecA , callInfoControllerService.retryA ) );
									imageView2.setBackgroundResource( activity.getPhsBatteryIcon( callInfoControllerService.codecB ) );
									imageView3.setVisibility( View.VISIBLE );
									imageView2.setVisibility( View.VISIBLE );
								}
								// This runs for any dialType, even one that matched neither side.
								// Unlike the idle branch, this path does not call
								// setActionBarRotateAction.
								customActionbarView.setOnClickListener( new ActionBarCallClickListener( this ) );
								activity.setPhsAntennaSearch( customActionbarView );
							}
							else
							{
								// With callStatus 0 or 19 the side follows the profile's
								// phoneMode: 1 and 3 are SIP, 0 and 2 are PHS. Modes 3 and 2 get
								// the plain call_button and log "only".
								switch( phoneMode )
								{
									case 3:
									case 1:
									{
										imageView1.setImageResource( activity.getSipIconRes() );
										textView1.setText( activity.getCallStateMessage2( activity.sipIndex ) );
										activity.dialType = 1;
										if( activity.phsButton != null )
										{
											if( 3 == phoneMode )
											{
												activity.logger.e( "[PHS-Bridge] set SIP only" );
												activity.phsButton.setBackgroundResource( R.drawable.call_button );
											}
											else
											{
												activity.logger.e( "[PHS-Bridge] set SIP" );
												activity.phsButton.setBackgroundResource( R.drawable.call_button_sip );
											}
										}
										if( StringUtils.isNotEmpty( userInfo.userId ) )
											textView3.setText( activity.getString( R.string.main_extension ) + userInfo.userId );
										else
											textView3.setText( activity.getString( R.string.main_no_extension ) );
										imageView3.setVisibility( activity.getMaxOptions() );
										imageView2.setVisibility( activity.getMaxOptions() );
										// Here rotation goes to 1 when SIP login is not state 2.
										// The PHS case below rotates to 0 only when SIP login is
										// state 2.
										if( ( 2 != state.sipLoginState ) && ( activity.isPhoneModeOne( phoneMode ) ) )
										{
											activity.rotateActionBarDelayed( 1 , customActionbarView );
										}
									}
									break;
									case 2:
									case 0:
									{
										imageView1.setImageResource( activity.getPhsIcon2( state.phsLoginState ) );
										textView1.setText( activity.getCallStateMessage2( activity.phsIndex ) );
										activity.dialType = 2;
										if( activity.phsButton != null )
										{
											if( 2 == phoneMode )
											{
												activity.logger.e( "[PHS-Bridge] set PHS only" );
												activity.phsButton.setBackgroundResource( R.drawable.call_button );
											}
											else
											{
												activity.logger.e( "[PHS-Bridge] set PHS" );
												activity.phsButton.setBackgroundResource( R.drawable.call_button_phs );
											}
										}
										textView3.setText( info );
										imageView3.setBackgroundResource( activity.getPhsAntennaIcon( callInfoControllerService.codecA , callInfoControllerService.retryA ) );
										imageView2.setBackgroundResource( activity.getPhsBatteryIcon( callInfoControllerService.codecB ) );
										imageView3.setVisibility( View.VISIBLE );
										imageView2.setVisibility( View.VISIBLE );
										// Rotation to 0 needs one of phsLoginState 2, codecA 0 or retryB
										// 1. It also needs isPhoneModeOne(phoneMode) with
										// retryCount 2. Otherwise the case ends here.
										if( ( 2 != state.phsLoginState ) && ( 0 != callInfoControllerService.codecA ) && ( 1 != callInfoControllerService.retryB ) )
										{
											break;
										}
										if( !( activity.isPhoneModeOne( phoneMode ) ) || ( 2 != state.sipLoginState ) )
										{
											break;
										}
										activity.rotateActionBarDelayed( 0 , customActionbarView );
									}
									break;
								}
								// Runs for every phoneMode, including values outside 0 to 3 that
								// match no case and leave the icon and text as inflated.
								activity.setActionBarRotateAction( index , customActionbarView );
								activity.setPhsAntennaSearch( customActionbarView );
							}
						}
						break;
						case 1:
						case 3:
						case 4:
						case 5:
						case 6:
						{
							// Reopen the activity when switching to or from phone mode 2
							if( ( activity.phoneMode != phoneMode ) && ( 2 == phoneMode || 2 == activity.phoneMode ) )
							{
								Intent intent = new Intent( activity.getApplicationContext() , MainActivity.class );
								intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
								activity.runOnUiThread(  new RefreshCallTask( this ) );
							}
							activity.phsButton = (Button) activity.findViewById( R.id.dial_call );
							// Placeholder text: phoneMode 0 to 3 overwrite it with
							// getCallStateMessage2, so only other modes keep it.
							textView1.setText( R.string.main_status_login_wait );
							// SIP modes get a logged-out icon and PHS modes a not-connected icon.
							switch( phoneMode )
							{
								case 3:
								case 1:
								{
									textView1.setText( activity.getCallStateMessage2( activity.sipIndex ) );
									activity.dialType = 1;
									if( 3 == phoneMode )
									{
										activity.logger.e( "[PHS-Bridge] set SIP only" );
										if( activity.phsButton != null )
										{
											activity.phsButton.setBackgroundResource( R.drawable.call_button );
										}
										imageView1.setImageResource( R.drawable.icon_logout_action );
									}
									else
									{
										activity.logger.e( "[PHS-Bridge] set SIP" );
										if( activity.phsButton != null )
										{
											activity.phsButton.setBackgroundResource( R.drawable.call_button_sip );
										}
										imageView1.setImageResource( R.drawable.icon_logout_sip_action );
									}
									if( StringUtils.isNotEmpty( userInfo.userId ) )
										textView3.setText( activity.getString( R.string.main_extension ) + userInfo.userId );
									else
										textView3.setText( activity.getString( R.string.main_no_extension ) );
									imageView3.setVisibility( activity.getMaxOptions() );
									imageView2.setVisibility( activity.getMaxOptions() );
								}
								break;
								case 2:
								case 0:
								{
									textView1.setText( activity.getCallStateMessage2( activity.phsIndex ) );
									activity.dialType = 2;
									if( 2 == phoneMode )
									{
										activity.logger.e( "[PHS-Bridge] set PHS only" );
										imageView1.setImageResource( R.drawable.icon_notconnect_phs_nonchar_action );
										if( activity.phsButton != null )
										{
											activity.phsButton.setBackgroundResource( R.drawable.call_button );
										}
									}
									else
									{
										activity.logger.e( "[PHS-Bridge] set PHS" );
										imageView1.setImageResource( R.drawable.icon_notconnect_phs_action );
										if( activity.phsButton != null )
										{
											activity.phsButton.setBackgroundResource( R.drawable.call_button_phs );
										}
									}
									// The number is cleared and the antenna and battery icons are
									// built from -1, so this branch reads no live call settings.
									textView3.setText( "" );
									imageView3.setBackgroundResource( activity.getPhsAntennaIcon( -1 , 0 ) );
									imageView2.setBackgroundResource( activity.getPhsBatteryIcon( -1 ) );
									imageView3.setVisibility( View.VISIBLE );
									imageView2.setVisibility( View.VISIBLE );
								}
								break;
							}
							activity.setActionBarRotateAction( index , customActionbarView );
						}
						break;
						default:
						{
							// describeState gives the name of the eventType for the log only.
							activity.logger.e( "Default ICON. [" + MainControllerInfo.describeState( state.eventType ) + "]" );
							activity.setActionBarRotateAction( index , customActionbarView );
							activity.setPhsAntennaSearch( customActionbarView );
							// Mode 0 gets PHS and mode 1 gets SIP. Mode 2 gets the PHS nonchar
							// icon. Other modes for which isPhoneModeTwoOrThree holds get the
							// generic icon and dialType 1. Modes failing both checks and not 0 or
							// 1 leave the icon and dialType unchanged.
							if( !( activity.isPhoneModeTwoOrThree( phoneMode ) ) )
							{
								if( phoneMode == 0 )
								{
									imageView1.setImageResource( R.drawable.icon_notconnect_phs_action );
									activity.dialType = 2;
									textView1.setText( activity.getCallStateMessage2( activity.phsIndex ) );
								}
								else if( 1 == phoneMode )
								{
									imageView1.setImageResource( R.drawable.icon_notconnect_sip_action );
									activity.dialType = 1;
									textView1.setText( activity.getCallStateMessage2( activity.sipIndex ) );
								}
							}
							else if( 2 == phoneMode )
							{
								activity.dialType = 2;
								imageView1.setImageResource( R.drawable.icon_notconnect_phs_nonchar_action );
								textView1.setText( activity.getCallStateMessage2( activity.phsIndex ) );
							}
							else
							{
								activity.dialType = 1;
								imageView1.setImageResource( R.drawable.icon_notconnect_action );
								textView1.setText( activity.getCallStateMessage2( activity.sipIndex ) );
							}
						}
						break;
					}
					// The profile name is set only on this path; the finishing path copies it from
					// the old bar instead.
					textView2.setText( activity.getProfileName( index ) );
					actionBarFlag = true;
				}
			}
		}
		catch( Exception e )
		{
			// Any exception in the try leaves actionBarFlag false, so the fallback overwrites the
			// texts and the status icon. The antenna and battery icons keep whatever was set
			// before the exception.
			activity.logger.error( "Error" , e );
		}
		if( !( actionBarFlag ) )
		{
			// Logged-out default; dialType 1 lets the Wi-Fi scan button work in this state.
			textView1.setText( R.string.main_status_logout );
			textView2.setText( R.string.main_no_profile );
			textView3.setText( activity.getString( R.string.main_no_extension ) );
			imageView1.setImageResource( R.drawable.icon_notconnect_action );
			activity.dialType = 1;
		}
		// setDisplayOptions with one flag replaces all display options, so only the custom view is
		// shown.
		activity.getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		activity.getActionBar().setCustomView( customActionbarView );
	}
}
