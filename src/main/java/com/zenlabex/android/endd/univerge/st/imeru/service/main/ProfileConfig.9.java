package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds profile state and reads profile sections from configuration XML. Each parse method starts
 * with the parser on a section's start tag. It returns false when the parser throws, and then
 * errorItem is not set. It also returns false when a value is out of range, and then
 * status.errorItem names the failing tag or attribute.
 */
public class ProfileConfig implements Parcelable, Cloneable {

	private static int				stateIdle		= 0;
	private static int				stateActive		= 1;

	public transient int			counter			= 0;
	public transient NoOpParcelable	dbHelper;
	public transient int			defaultMode		= 2;
	public transient int			defaultIndex	= 0;
	public transient int			count			= 0;
	public transient int			defaultProfile	= 1;
	Logger							log				= Logger.getInstance("MainController");
	// Last event returned by the XML parser
	private int						eventType		= XmlPullParser.START_DOCUMENT;
	public transient SettingsInfo2	settings		= new SettingsInfo2();
	public transient PictureQuality	profileStore	= new PictureQuality();

	public transient ConnectionState connection;

	public transient UserInfo	  	 			userInfo;
	public transient SipSettings	   			settings2;
	public transient ProfileListInfo	 		profileList;
	public transient ThresholdParams	 		dialPrefix;
	public transient StringListHolder	  	 	callSettings;
	public transient NoOpParcelableTwo		 	profileData;
	public transient HoldToneList				holdTones;

	// Reads the address book settings of a profile; false on a parser error or an invalid value.
	private boolean parseAddressbookSettings(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		// Direct children sit one level below the section tag. The parent's end tag has the
		// parent's depth, so reaching it ends the loop. Because the test is ==, a start tag nested
		// one level deeper also ends the loop.
		final int depth = configXmlParser.getDepth() + 1;
		// Moves off the section start tag. eventType is shared by all parse methods, and each one
		// overwrites it as it goes.
		try { eventType = configXmlParser.next(); } 
		catch (Exception e) { log.error("error", e); return false; }
		
		// On exit the parser rests on the section's end tag, which is left for the caller to step
		// past.
		while (configXmlParser.getDepth() == depth)
		{
			// Text, whitespace and end tags at child level are skipped here.
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
			
			if (configXmlParser.getName().equals("use_local_addressbook"))
			{
				// The previous value is kept so a change can be reported, but only for the active
				// profile.
				int old = profile.alarmSettings.useLocalAddressbook;
				profile.alarmSettings.useLocalAddressbook = parseIntValue(profile.alarmSettings.useLocalAddressbook, configXmlParser.getAttributeValue(null, "val"));
				// Only 0 or 1 is accepted. The field has already been assigned, so on failure the
				// profile keeps the rejected value and parsing stops at this tag.
				if ((profile.alarmSettings.useLocalAddressbook < 0) || (profile.alarmSettings.useLocalAddressbook > 1)) { status.errorItem = "use_local_addressbook"; return false; }
				putProfileFlag(profile, SettingKey._UseLocalAddressbook.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.alarmSettings.useLocalAddressbook))
				{
					log.info("Profile "+profile.mode+" AddressbookSetting use_local_addressbook "+old+"->"+profile.alarmSettings.useLocalAddressbook);
					// Switching the local or server address book source is flagged for the caller.
					// This is done only for the active profile.
					status.dataSourceChanged=1;
				}
			}
			else if (configXmlParser.getName().equals("use_server_addressbook"))
			{
				int old = profile.alarmSettings.useServerAddressbook;
				profile.alarmSettings.useServerAddressbook = parseIntValue(profile.alarmSettings.useServerAddressbook, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.alarmSettings.useServerAddressbook < 0) || (profile.alarmSettings.useServerAddressbook > 1)) { status.errorItem = "use_server_addressbook"; return false; }
				putProfileFlag(profile, SettingKey._UseServerAddressbook.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.alarmSettings.useServerAddressbook))
				{
					log.info("Profile "+profile.mode+" AddressbookSetting use_server_addressbook "+old+"->"+profile.alarmSettings.useServerAddressbook);
					status.dataSourceChanged=1;
				}
			}
			else if (configXmlParser.getName().equals("addressbook"))
			{
				profile.alarmSettings.addressbook = orDefault(profile.alarmSettings.addressbook, configXmlParser.getAttributeValue(null, "val"));
				// A null result from orDefault is stored as "" so the field is never null after
				// this tag.
				if (profile.alarmSettings.addressbook == null) profile.alarmSettings.addressbook = "";
				putProfileFlag(profile, SettingKey._KP_addressbook.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("addressbook_transfer"))
			{
				profile.alarmSettings.addressbookTransfer = orDefault(profile.alarmSettings.addressbookTransfer, configXmlParser.getAttributeValue(null, "val"));
				if (profile.alarmSettings.addressbookTransfer == null) profile.alarmSettings.addressbookTransfer = "";
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("addressbook_org"))
			{
				profile.alarmSettings.addressbookOrg = orDefault(profile.alarmSettings.addressbookOrg, configXmlParser.getAttributeValue(null, "val"));
				if (profile.alarmSettings.addressbookOrg == null) profile.alarmSettings.addressbookOrg = "";
				putProfileFlag(profile, SettingKey._KP_addressbook_org.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("addressbook_transfer_org"))
			{
				profile.alarmSettings.addressbookTransferOrg = orDefault(profile.alarmSettings.addressbookTransferOrg, configXmlParser.getAttributeValue(null, "val"));
				if (profile.alarmSettings.addressbookTransferOrg == null) profile.alarmSettings.addressbookTransferOrg = "";
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer_org.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			// Unrecognised child tags are passed over without error.
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}
	
	// Reads the call history settings of a profile; false on a parser error or an invalid value.
	private boolean parseCallHistorySettings(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } 
		catch (Exception e) { log.error("error", e); return false; }
		
		while (configXmlParser.getDepth() == depth)
		{
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
	
			if (configXmlParser.getName().equals("CallHistoryDisplayMode"))
			{
				int old = profile.displaySettings.callHistoryDisplayMode;
				profile.displaySettings.callHistoryDisplayMode = parseIntValue(profile.displaySettings.callHistoryDisplayMode, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.displaySettings.callHistoryDisplayMode < 0) || (profile.displaySettings.callHistoryDisplayMode > 1)) { status.errorItem = "CallHistoryDisplayMode"; return false; }
				putProfileFlag(profile, SettingKey._CallHistoryDisplayMode.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				// Unlike the use_* flags below, a display mode change is only logged and does not
				// set dataSourceChanged.
				if ((isActive) && (old != profile.displaySettings.callHistoryDisplayMode))
				{
					log.info("Profile "+profile.mode+" CallHistoryDisplay CallHistoryDisplayMode "+old+"->"+profile.displaySettings.callHistoryDisplayMode);
				}
			}
			else if (configXmlParser.getName().equals("use_local_callhistory"))
			{
				int old = profile.displaySettings.useLocalCallHistory;
				profile.displaySettings.useLocalCallHistory = parseIntValue(profile.displaySettings.useLocalCallHistory, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.displaySettings.useLocalCallHistory < 0) || (profile.displaySettings.useLocalCallHistory > 1)) { status.errorItem = "use_local_callhistory"; return false; }
				putProfileFlag(profile, SettingKey._UseLocalCallhistory.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.displaySettings.useLocalCallHistory))
				{
					log.info("Profile "+profile.mode+" CallHistoryDisplay use_local_callhistory "+old+"->"+profile.displaySettings.useLocalCallHistory);
					status.dataSourceChanged=1;
				}
			}
			else if (configXmlParser.getName().equals("use_server_callhistory"))
			{
				int old = profile.displaySettings.useServerCallHistory;
				profile.displaySettings.useServerCallHistory = parseIntValue(profile.displaySettings.useServerCallHistory, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.displaySettings.useServerCallHistory < 0) || (profile.displaySettings.useServerCallHistory > 1)) { status.errorItem = "use_server_callhistory"; return false; }
				putProfileFlag(profile, SettingKey._UseServerCallhistory.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.displaySettings.useServerCallHistory))
				{
					log.info("Profile "+profile.mode+" CallHistoryDisplay use_server_callhistory "+old+"->"+profile.displaySettings.useServerCallHistory);
					status.dataSourceChanged=1;
				}
			}
			else if (configXmlParser.getName().equals("callhistory"))
			{
				profile.displaySettings.callHistory = orDefault(profile.displaySettings.callHistory, configXmlParser.getAttributeValue(null, "val"));
				if (profile.displaySettings.callHistory == null) profile.displaySettings.callHistory = "";
				putProfileFlag(profile, SettingKey._KP_callhistory.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("callhistory_transfer"))
			{
				profile.displaySettings.callHistoryTransfer = orDefault(profile.displaySettings.callHistoryTransfer, configXmlParser.getAttributeValue(null, "val"));
				if (profile.displaySettings.callHistoryTransfer == null) profile.displaySettings.callHistoryTransfer = "";
				putProfileFlag(profile, SettingKey._KP_callhistory_transfer.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("callhistory_org"))
			{
				profile.displaySettings.callHistoryOrg = orDefault(profile.displaySettings.callHistoryOrg, configXmlParser.getAttributeValue(null, "val"));
				if (profile.displaySettings.callHistoryOrg == null) profile.displaySettings.callHistoryOrg = "";
				putProfileFlag(profile, SettingKey._KP_callhistory_org.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}

	// Reads the call pickup access code; it must be empty or dialable with at most 16 characters.
	private boolean parseCallPickup(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
		while (configXmlParser.getDepth() == depth)
		{
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
	
			if (configXmlParser.getName().equals("AccessCode"))
			{
				profile.textA = orDefault(profile.textA, configXmlParser.getAttributeValue(null, "val"));
				// An empty code is always accepted. The dialable and 16 character limits apply
				// only to a non-empty value, so "" passes but a 17 digit code fails.
				if (((isDialable(profile.textA) == false) || (profile.textA.length() > 16)) && (profile.textA.length() != 0)) { log.error("CallPickup AccessCode error ["+profile.textA+"]"); status.errorItem = "AccessCode"; return false; }
				putProfileFlag(profile, SettingKey._CallPickupAccessCode.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}
	
	// Replaces the profile's dial plans (at most 20, each with at most 50 rules) with the ones in the XML.
	private boolean parseDialPlans(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }

		// Existing plans are dropped before parsing. If a later plan or rule fails, the profile
		// keeps only the plans added before the failure.
		for (int i = 0; i < profile.items.size(); i ++) profile.items.get(i).rules.clear();
		profile.items.clear();
		
		// Uses >= rather than ==, so elements nested below DialPlan do not end the scan of the
		// plan list.
		while (configXmlParser.getDepth() >= depth)
		{
			if (eventType != XmlPullParser.START_TAG) 
			{ 
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue; 
			}
			if (configXmlParser.getName().equals("DialPlan"))
			{
				DialPlanInfo dp = new DialPlanInfo();
				dp.type = parseIntValue(dp.type, configXmlParser.getAttributeValue(null, "id"));
				dp.label = configXmlParser.getAttributeValue(null, "name");
				dp.order = parseIntValue(1, configXmlParser.getAttributeValue(null, "editable"));
				dp.priority = 1;
				// Plan ids must be 1 to 20. Together with the duplicate check below, this allows
				// at most one plan per id.
				if ((dp.type < 1) || (20 < dp.type))
				{
					log.error("DialPlan id error ["+dp.type+"]");
					status.errorItem = "DialPlan id";
					return false;
				}
				if (dp.label == null) dp.label = "";
				else if (dp.label.length() > 64)
				{
					log.error("DialPlan name error ["+dp.type+"]["+dp.label+"]");
					status.errorItem = "DialPlan name";
					return false;
				}
				// An out of range editable value is logged and reset to 1 instead of rejecting the
				// plan.
				if ((dp.order < 0) || (1 < dp.order))
				{
					log.error("DialPlan editable error ["+dp.type+"]["+dp.order+"]");
					dp.order = 1;
				}
				// A repeated plan id fails the whole list, even if an earlier plan with that id
				// was valid.
				for (int i = 0; i < profile.items.size(); i ++)
				{
					if (profile.items.get(i).type == dp.type)
					{
						log.error("DialPlan id overlap error ["+dp.type+"]");
						status.errorItem = "DialPlan id";
						return false;
					}
				}
				
				// The rules of this plan are the children one level below the DialPlan tag.
				final int depth2 = configXmlParser.getDepth() + 1;
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
		
				// On exit the parser rests on the DialPlan end tag, and the step at the bottom of
				// the outer loop moves past it.
				while (configXmlParser.getDepth() >= depth2) 
				{ 
					if (eventType != XmlPullParser.START_TAG) 
					{ 
						try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
						continue; 
					}
	
					if (configXmlParser.getName().equals("DialPlanRule"))
					{
						SettingsInfo act = new SettingsInfo();
						// Each rule carries the id of the plan it belongs to.
						act.type = dp.type;
						act.subType = parseIntValue(act.subType, configXmlParser.getAttributeValue(null, "id"));
						act.name = configXmlParser.getAttributeValue(null, "name");
						act.flags = parseIntValue(act.flags, configXmlParser.getAttributeValue(null, "enable"));
						act.version = parseIntValue(act.version, configXmlParser.getAttributeValue(null, "type"));
						act.label = configXmlParser.getAttributeValue(null, "pattern");
						act.description = configXmlParser.getAttributeValue(null, "prefix");

						act.level = parseIntValue(1, configXmlParser.getAttributeValue(null, "editable"));

						// Rule ids must be 1 to 50 but are not checked for duplicates within a
						// plan.
						if ((act.subType < 1) || (50 < act.subType))
						{
							log.error("DialPlanRule id error ["+act.subType+"]");
							status.errorItem = "DialPlanRule id";
							return false;
						}
						if (act.name == null) act.name = "";
						else if (act.name.length() > 64)
						{
							log.error("DialPlanRule name error ["+act.type+"]["+act.subType+"]["+act.name+"]");
							status.errorItem = "DialPlanRule name";
							return false;
						}
						if ((act.flags < 0) || (1 < act.flags))
						{
							log.error("DialPlanRule enable error ["+act.type+"]["+act.subType+"]["+act.flags+"]");
							status.errorItem = "DialPlanRule enable";
							return false;
						}
						if ((act.version < 1) || (2 < act.version))
						{
							log.error("DialPlanRule type error ["+act.type+"]["+act.subType+"]["+act.version+"]");
							status.errorItem = "DialPlanRule type";
							return false;
						}
						if (act.label == null) act.label = "";
						else if (act.label.length() > 64)
						{
							log.error("DialPlanRule pattern error ["+act.type+"]["+act.subType+"]["+act.label+"]");
							status.errorItem = "DialPlanRule pattern";
							return false;
						}
						// A prefix may be empty. A non-empty prefix must be dialable and at most
						// 64 characters long.
						if (act.description == null) act.description = "";
						else if ((act.description.length() > 64) || (isDialable(act.description) == false))
						{
							log.error("DialPlanRule prefix error ["+act.type+"]["+act.subType+"]["+act.description+"]");
							status.errorItem = "DialPlanRule prefix";
							return false;
						}
						// As with the plan, a bad editable value on a rule is logged and reset to
						// 1 rather than failing.
						if ((act.level < 0) || (1 < act.level))
						{
							log.error("DialPlanRule name error ["+act.type+"]["+act.subType+"]["+act.level+"]");
							act.level = 1;
						}
						
						dp.rules.add(act);
					}
					try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				}
				// The rule count is checked only after every rule is read. A plan with 51 valid
				// rules is parsed in full and then rejected.
				if (dp.rules.size() > 50)
				{
					log.error("DialPlanRuleList size over error ["+dp.type+"]["+dp.rules.size()+"]");
					status.errorItem = "DialPlanRule";
					return false;
				}

				// A plan is added only after all its rules have passed.
				profile.items.add(dp);
			}
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		if (profile.items.size() > 20)
		{
			log.error("DialPlanList size over error ["+profile.items.size()+"]");
			status.errorItem = "DialPlan";
			return false;
		}
		
		return true;
	}


	// Reads the hold confirmation sound; the Japanese name of the minuet tone is stored as "Menuett".
	private boolean parseHoldConfirmSound(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		// Reads attributes of the current tag only and does not advance the parser, so the caller
		// stays on this tag.
		String oldRingtoneTest = profile.ringtoneAlt;
		profile.ringtoneAlt = orDefault(profile.ringtoneAlt, configXmlParser.getAttributeValue(null, "val"));
		
		// Mapping happens before the comparison below. An incoming Japanese name therefore counts
		// as unchanged when "Menuett" is already stored.
		if (profile.ringtoneAlt.equals("メヌエット")) profile.ringtoneAlt = "Menuett";
		
		putProfileFlag(profile, SettingKey._HoldConfirmSound.toString(), configXmlParser.getAttributeValue(null, "editable"));
		
		if ((isActive) && (oldRingtoneTest.equals(profile.ringtoneAlt) == false))
		{
			log.info("Profile "+profile.mode+" HoldConfirmSound "+oldRingtoneTest+"->"+profile.ringtoneAlt);
		}
		
		// No value is rejected, so this method always succeeds.
		return true;
	}

	// Reads the hold sound; the Japanese name of the minuet tone is stored as "Menuett".
	private boolean parseHoldSound(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		String oldRingtoneTest = profile.ringtoneName;
		profile.ringtoneName = orDefault(profile.ringtoneName, configXmlParser.getAttributeValue(null, "val"));
		
		if (profile.ringtoneName.equals("メヌエット")) profile.ringtoneName = "Menuett";
		
		putProfileFlag(profile, SettingKey._HoldSound.toString(), configXmlParser.getAttributeValue(null, "editable"));
		
		if ((isActive) && (oldRingtoneTest.equals(profile.ringtoneName) == false))
		{
			log.info("Profile "+profile.mode+" HoldSound "+oldRingtoneTest+"->"+profile.ringtoneName);
		}
		
		return true;
	}

	// Reads the space separated target and exception numbers for trunk (slot 0) and external line (slot 1) calls.
	private boolean parseTrunkSettings(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ParseStatus status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
		while (configXmlParser.getDepth() == depth)
		{
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
			
			if (configXmlParser.getName().equals("Trunk"))
			{
				final int depth2 = configXmlParser.getDepth() + 1;
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				while (configXmlParser.getDepth() == depth2)
				{
					if (eventType != XmlPullParser.START_TAG)
					{
						try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
						continue;
					}
					
					if (configXmlParser.getName().equals("TargetNumber"))
					{
						// A missing val attribute leaves the existing list untouched. A present
						// one replaces it, and an empty one leaves the list empty.
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							profile.ringtoneSlots[0].targetNumbers = new ArrayList<String>();
							profile.ringtoneSlots[0].targetNumbers.clear();
							// Splitting on a single space yields empty pieces for repeated spaces,
							// and those are skipped. For example, "12  34" gives "12", "" and
							// "34", and only 12 and 34 are added.
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0) 
								{
									// The 256 limit counts the whole attribute including spaces,
									// not each number. A failure leaves the numbers added so far
									// in the new list.
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo TargetNumber error ["+number+"]"); status.errorItem = "TargetNumber"; return false; }
									profile.ringtoneSlots[0].targetNumbers.add(s);
								}
							}
						}
						// The editable flag is recorded even when val is absent.
						putProfileFlag(profile, SettingKey._IncomingTrunkPrefixTarget.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					else if (configXmlParser.getName().equals("Exception"))
					{
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							// Slot 0 holds the trunk exceptions. The ExLine branch fills slot 1 in
							// the same way.
							profile.ringtoneSlots[0].exceptionNumbers = new ArrayList<String>();
							profile.ringtoneSlots[0].exceptionNumbers.clear();
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0)
								{
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo Exception error ["+number+"]"); status.errorItem = "Exception"; return false; }
									profile.ringtoneSlots[0].exceptionNumbers.add(s);
								}
							}
						}
						putProfileFlag(profile, SettingKey._IncomingTrunkPrefixException.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				}
			}
			
			// Checked after the Trunk branch and not as an alternative to it. When the Trunk loop
			// ends, the parser rests on the Trunk end tag.
			if (configXmlParser.getName().equals("ExLine"))
			{
				final int depth2 = configXmlParser.getDepth() + 1;
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				while (configXmlParser.getDepth() == depth2)
				{
					if (eventType != XmlPullParser.START_TAG)
					{
						try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
						continue;
					}
					
					if (configXmlParser.getName().equals("TargetNumber"))
					{
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							// Slot 1 is for external line calls. It follows the same split, skip
							// and 256 character rules as slot 0.
							profile.ringtoneSlots[1].targetNumbers = new ArrayList<String>();
							profile.ringtoneSlots[1].targetNumbers.clear();
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0)
								{
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo TargetNumber error ["+number+"]"); status.errorItem = "TargetNumber"; return false; }
									profile.ringtoneSlots[1].targetNumbers.add(s);
								}
							}
						}
						putProfileFlag(profile, SettingKey._IncomingExLinePrefixTarget.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					else if (configXmlParser.getName().equals("Exception"))
					{
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							profile.ringtoneSlots[1].exceptionNumbers = new ArrayList<String>();
							profile.ringtoneSlots[1].exceptionNumbers.clear();
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0) 
								{
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo Exception error ["+number+"]"); status.errorItem = "Exception"; return false; }
									profile.ringtoneSlots[1].exceptionNumbers.add(s);
								}
							}
						}
						putProfileFlag(profile, SettingKey._IncomingExLinePrefixException.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				}
			}
			// Advances past the end tag of a handled group, or past any unrecognised child.
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}
}
