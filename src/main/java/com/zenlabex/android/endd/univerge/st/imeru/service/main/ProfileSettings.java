package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

/**
 * Profile settings holder that also reads sections of a profile XML into ConfigData. On invalid
 * input a reader returns false and leaves the failing setting's name in profileEntry.label.
 */
public class ProfileSettings implements Parcelable, Cloneable {
	public transient SettingsInfo2 settings = new SettingsInfo2();
	public transient ConnectionState connection;
	public transient AdvancedInfo config;
	public transient PictureQuality profileStore = new PictureQuality();
	public transient SipSettings settings2;
	public transient int defaultMode = 2;
	public transient int bluetoothState = 0;
	public transient int count = 0;
	public transient int counter = 0;
	public transient int defaultProfile = 1;
	/**
	 * Shared by all readers on this object; each reader assigns it from next() before its loop
	 * reads it.
	 */
	private int eventType = XmlPullParser.START_DOCUMENT;
	private static int stateIdle = 0;
	private static int stateActive = 1;
	Logger log = Logger.getInstance("MainController");


	/**
	 * Per-parse change markers; every flag starts false.
	 */
	private class ChangeFlags {
		boolean deviceNameChanged = false;
		boolean autoReconnectChanged = false;
		boolean faceDownTimeSeen = false;
		boolean absenceChanged = false;
		boolean absenceLampChanged = false;
		boolean bluetoothMicSet = false;
		boolean networkSeen = false;
		boolean imContextChanged = false;
		boolean audioSeen = false;
	}

	/**
	 * Reads the children of the PhsSetting element into item.sipConfig. Returns true when the
	 * section's children are exhausted, and false on a parser error or an out-of-range value.
	 */
	private boolean readPhsSettings(XmlPullParser xpp, ConfigData item, ConfigData lastItem, ProfileSettings.ChangeFlags changeFlags, ProfileEntry profileEntry) {
		// Depth at which the section's child elements appear.
		int depth = xpp.getDepth()+1;

		try {
			// Moves off the section's start tag so the loop starts at its first child.
			eventType = xpp.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		// The loop runs only while the parser sits exactly one level below the section element.
		// Reaching the section's own end tag drops the depth back and ends the loop, but so does
		// any other event found at a different depth.
		while (xpp.getDepth() == depth) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = xpp.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}

				// Skips the advance at the bottom of the loop, so each non-start event moves the
				// parser forward exactly once.
				continue;
			}
			if (xpp.getName().equals("DeviceName")) {
				String val = item.sipConfig.displayName;
				item.sipConfig.displayName = orDefault(val, xpp.getAttributeValue((String) null,	"val"));
				putFlag(item, SettingKey._PhsSettingDeviceName.toString(), xpp.getAttributeValue(null, "editable"));
				// A null previous value always counts as a change, so the first load of a profile
				// always logs and sets profileEntry.count.
				if ((val == null) || (val.equals(item.sipConfig.displayName) == false)) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "DeviceName" + " " + val + "->" + item.sipConfig.displayName);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("AutoReconnect")){
				int val = item.sipConfig.mode;
				// The field is overwritten before the range check, so when false is returned the
				// rejected value stays in item. The same write-then-check order holds for every
				// setting in these readers.
				item.sipConfig.mode = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				if((item.sipConfig.mode < 0) || (item.sipConfig.mode > 1)){
					// On any rejected value, profileEntry.label names the offending setting for
					// the caller, and parsing of the rest of the section stops.
					profileEntry.label = "PhsSetting AutoReconnect";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingAutoReconnect.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.mode) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "AutoReconnect" + " " + val + "->" + item.sipConfig.mode);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("KeepAliveInterval")){
				int val = item.sipConfig.timeout;
				item.sipConfig.timeout = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				// Accepted range is 0..600 inclusive.
				if((item.sipConfig.timeout < 0) || (item.sipConfig.timeout > 600)){
					profileEntry.label = "PhsSetting KeepAliveInterval";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.timeout) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "KeepAliveInterval" + " " + val + "->" + item.sipConfig.timeout);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("IncomingCallKeepAliveInterval")){
				int val = item.sipConfig.interval;
				item.sipConfig.interval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				// Zero is accepted on its own; any other value must lie in 500..5000. For example,
				// 0 and 500 pass, while 300 and 6000 are rejected.
				if((item.sipConfig.interval != 0) && ((500 > item.sipConfig.interval) || (item.sipConfig.interval > 5000))){
					profileEntry.label = "PhsSetting IncomingCallKeepAliveInterval";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingIncomingCallKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.interval) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "IncomingCallKeepAliveInterval" + " " + val + "->" + item.sipConfig.interval);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("Os1NumberDisplayType")){
				int val = item.sipConfig.flagA;
				item.sipConfig.flagA = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				// Accepted values are 0, 1 and 2; the Os2 and Os3 display types use the same
				// range.
				if((item.sipConfig.flagA < 0) || (item.sipConfig.flagA > 2)){
					profileEntry.label = "PhsSetting Os1NumberDisplayType";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs1NumberDisplayType.toString(), xpp.getAttributeValue(null, "editable"));
				// Changes to the display types and extension numbers are logged but never set
				// profileEntry.count, unlike the other PhsSetting entries.
				if (val != item.sipConfig.flagA) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os1NumberDisplayType" + " " + val + "->" + item.sipConfig.flagA);
				}
			}else if(xpp.getName().equals("Os1ExtensionNumber")){
				String val = item.sipConfig.hostA;
				item.sipConfig.hostA = orDefault(val, xpp.getAttributeValue((String) null,"val"));
				// Up to 32 characters are accepted; 33 or more are rejected. The Os2 and Os3
				// extension numbers use the same limit.
				if (item.sipConfig.hostA.length() > 32) {
					profileEntry.label = "PhsSetting Os1ExtensionNumber";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs1ExtensionNumber.toString(), xpp.getAttributeValue(null, "editable"));
				if((val == null) || (val.equals(item.sipConfig.hostA) == false)){
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os1ExtensionNumber" + " " + val + "->" + item.sipConfig.hostA);
				}
			}else if(xpp.getName().equals("Os2NumberDisplayType")){
				int val = item.sipConfig.portA;
				item.sipConfig.portA = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				if((item.sipConfig.portA < 0) || (item.sipConfig.portA > 2)){
					profileEntry.label = "PhsSetting Os2NumberDisplayType";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs2NumberDisplayType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.portA) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os2NumberDisplayType" + " " + val + "->" + item.sipConfig.portA);
				}
			}else if(xpp.getName().equals("Os2ExtensionNumber")){
				String val = item.sipConfig.textA;
				item.sipConfig.textA = orDefault(val, xpp.getAttributeValue((String) null, "val"));
				if (item.sipConfig.textA.length() > 32) {
					profileEntry.label = "PhsSetting Os2ExtensionNumber";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs2ExtensionNumber.toString(), xpp.getAttributeValue(null, "editable"));
				if((val == null) || (val.equals(item.sipConfig.textA) == false)){
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os2ExtensionNumber" + " " + val + "->" + item.sipConfig.textA);
				}
			}else if(xpp.getName().equals("Os3NumberDisplayType")){
				int val = item.sipConfig.portB;
				item.sipConfig.portB = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				if((item.sipConfig.portB < 0) || (item.sipConfig.portB > 2)){
					profileEntry.label = "PhsSetting Os3NumberDisplayType";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs3NumberDisplayType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.portB) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os3NumberDisplayType" + " " + val + "->" + item.sipConfig.portB);
				}
			}else if(xpp.getName().equals("Os3ExtensionNumber")){
				String val = item.sipConfig.urlA;
				item.sipConfig.urlA = orDefault(val, xpp.getAttributeValue((String) null, "val"));
				if (item.sipConfig.urlA.length() > 32) {
					profileEntry.label = "PhsSetting Os3ExtensionNumber";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs3ExtensionNumber.toString(), xpp.getAttributeValue(null, "editable"));
				if((val == null) || (val.equals(item.sipConfig.urlA) == false)){
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os3ExtensionNumber" + " " + val + "->" + item.sipConfig.urlA);
				}
			}

			// Advancing past a child's start tag lands on its content or end tag, which the top of
			// the loop then skips.
			try {
				eventType = xpp.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads the PowerSupplyManagement children into serviceItem.serviceConfig, under the same
	 * depth, validation and failure rules as readPhsSettings.
	 */
	private boolean readPowerManageSettings(XmlPullParser xpp, ConfigData serviceItem, ConfigData lastItem, ChangeFlags changeFlags, ProfileEntry profileEntry) {
		int depth = xpp.getDepth()+1;

		try {
			eventType = xpp.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		while (xpp.getDepth() == depth) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = xpp.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}

				continue;
			}
			// These are separate ifs rather than else-ifs; since every tag name differs, at most
			// one branch matches per start tag.
			if (xpp.getName().equals("NetworkMaintenanceType")) {
				int val = serviceItem.serviceConfig.networkMaintenance;
				serviceItem.serviceConfig.networkMaintenance = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				// Accepted range is 0..34 inclusive.
				if ((serviceItem.serviceConfig.networkMaintenance < 0) || (serviceItem.serviceConfig.networkMaintenance > 34)) {
					profileEntry.label = "NetworkMaintenanceType";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageNetworkMaintenanceType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.networkMaintenance) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "NetworkMaintenanceType" + " " + val + "->" + serviceItem.serviceConfig.networkMaintenance);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("ProximityType")) {
				int val = serviceItem.serviceConfig.proximityType;
				serviceItem.serviceConfig.proximityType = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				// Accepted range is 0..7 inclusive.
				if ((serviceItem.serviceConfig.proximityType < 0) || (serviceItem.serviceConfig.proximityType > 7)) {
					profileEntry.label = "ProximityType";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageProximityType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.proximityType) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "ProximityType" + " " + val + "->" + serviceItem.serviceConfig.proximityType);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("RegisterTimerType")) {
				int val = serviceItem.serviceConfig.registerTimerType;
				serviceItem.serviceConfig.registerTimerType = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((serviceItem.serviceConfig.registerTimerType < 0) || (serviceItem.serviceConfig.registerTimerType > 2)) {
					profileEntry.label = "RegisterTimerType";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageRegisterTimerType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.registerTimerType) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "RegisterTimerType" + " " + val + "->" + serviceItem.serviceConfig.registerTimerType);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("AutoWiFiRestore")) {
				int val = serviceItem.serviceConfig.autoWiFiRestore;
				serviceItem.serviceConfig.autoWiFiRestore = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((serviceItem.serviceConfig.autoWiFiRestore < 0) || (serviceItem.serviceConfig.autoWiFiRestore > 1)) {
					profileEntry.label = "AutoWiFiRestore";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageAutoWiFiRestore.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.autoWiFiRestore) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "AutoWiFiRestore" + " " + val + "->" + serviceItem.serviceConfig.autoWiFiRestore);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("AutoBluetoothRestore")) {
				int val = serviceItem.serviceConfig.autoBluetoothRestore;
				serviceItem.serviceConfig.autoBluetoothRestore = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((serviceItem.serviceConfig.autoBluetoothRestore < 0) || (serviceItem.serviceConfig.autoBluetoothRestore > 1)) {
					profileEntry.label = "AutoBluetoothRestore";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageAutoBluetoothRestore.toString(), xpp.getAttributeValue(null, "editable"));
				// AutoBluetoothRestore, ReloginWifiScan, RetryWifiInterval, RetryWifiEnableNW and
				// ULiveConnectAutoWiFiOff changes are logged without setting profileEntry.count.
				if (val != serviceItem.serviceConfig.autoBluetoothRestore) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "AutoBluetoothRestore" + " " + val + "->" + serviceItem.serviceConfig.autoBluetoothRestore);
				}
			}
			if (xpp.getName().equals("UDPKeepAliveInterval")) {
				int val = serviceItem.serviceConfig.udpKeepAliveInterval;
				serviceItem.serviceConfig.udpKeepAliveInterval = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				// Accepted range is 10..99999, so 0 is rejected here; TLSKeepAliveInterval uses
				// the same range.
				if ((10 > serviceItem.serviceConfig.udpKeepAliveInterval) || (serviceItem.serviceConfig.udpKeepAliveInterval > 99999)) {
					profileEntry.label = "UDPKeepAliveInterval";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageUDPKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.udpKeepAliveInterval) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "UDPKeepAliveInterval" + " " + val + "->" + serviceItem.serviceConfig.udpKeepAliveInterval);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("TLSKeepAliveInterval")) {
				int val = serviceItem.serviceConfig.tlsKeepAliveInterval;
				serviceItem.serviceConfig.tlsKeepAliveInterval = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((10 > serviceItem.serviceConfig.tlsKeepAliveInterval) || (serviceItem.serviceConfig.tlsKeepAliveInterval > 99999)) {
					profileEntry.label = "TLSKeepAliveInterval";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageTLSKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.tlsKeepAliveInterval) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "TLSKeepAliveInterval" + " " + val + "->" + serviceItem.serviceConfig.tlsKeepAliveInterval);
					profileEntry.count = 1;
				}
			}
           if(xpp.getName().equals("ReloginInterval")){
               int val = serviceItem.serviceConfig.reloginInterval;
               serviceItem.serviceConfig.reloginInterval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
               // Accepted range is 5..300; RetryWifiInterval uses the same range.
               if((5 > serviceItem.serviceConfig.reloginInterval) || (serviceItem.serviceConfig.reloginInterval > 300)){
                   profileEntry.label = "ReloginInterval";
                   return false;
               }
               putFlag(serviceItem, SettingKey._PowerManageReloginInterval.toString(), xpp.getAttributeValue(null, "editable"));
               if(val != serviceItem.serviceConfig.reloginInterval){
                   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "ReloginInterval" + " " + val + "->" + serviceItem.serviceConfig.reloginInterval);
                   profileEntry.count = 1;
               }
           }
           if(xpp.getName().equals("ReloginWifiScan")){
               int val = serviceItem.serviceConfig.reloginWifiScan;
               serviceItem.serviceConfig.reloginWifiScan = parseIntValue(val, xpp.getAttributeValue(null, "val"));
               if((serviceItem.serviceConfig.reloginWifiScan < 0) || (serviceItem.serviceConfig.reloginWifiScan > 1)){
                   profileEntry.label = "ReloginWifiScan";
                   return false;
               }
               putFlag(serviceItem, SettingKey._PowerManageReloginWifiScan.toString(), xpp.getAttributeValue(null, "editable"));
               if(val != serviceItem.serviceConfig.reloginWifiScan){
                   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "ReloginWifiScan" + " " + val + "->" + serviceItem.serviceConfig.reloginWifiScan);
               }
           }
           if(xpp.getName().equals("WifiScanActive")){
               int val = serviceItem.serviceConfig.wifiScanActive;
               serviceItem.serviceConfig.wifiScanActive = parseIntValue(val, xpp.getAttributeValue(null, "val"));
               if((serviceItem.serviceConfig.wifiScanActive < 0) || (serviceItem.serviceConfig.wifiScanActive > 2)){
                   profileEntry.label = "WifiScanActive";
                   return false;
               }
               putFlag(serviceItem, SettingKey._PowerManageWifiScanActive.toString(), xpp.getAttributeValue(null, "editable"));
               if(val != serviceItem.serviceConfig.wifiScanActive){
                   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "WifiScanActive" + " " + val + "->" + serviceItem.serviceConfig.wifiScanActive);
                   profileEntry.count = 1;
               }
           }
           if(xpp.getName().equals("RetryWifiInterval")){
        	   int val = serviceItem.serviceConfig.retryWifiInterval;
        	   serviceItem.serviceConfig.retryWifiInterval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
        	   if((5 > serviceItem.serviceConfig.retryWifiInterval) || (serviceItem.serviceConfig.retryWifiInterval > 300)){
        		   profileEntry.label = "RetryWifiInterval";
        		   return false;
        	   }
        	   putFlag(serviceItem, SettingKey._PowerManageRetryWifiInterval.toString(), xpp.getAttributeValue(null, "editable"));
        	   if(val != serviceItem.serviceConfig.retryWifiInterval){
        		   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "RetryWifiInterval" + " " + val + "->" + serviceItem.serviceConfig.retryWifiInterval);
        	   }
           }
           if(xpp.getName().equals("RetryWifiEnableNW")){
        	   int val = serviceItem.serviceConfig.retryWifiEnableNW;
        	   serviceItem.serviceConfig.retryWifiEnableNW = parseIntValue(val, xpp.getAttributeValue(null, "val"));
        	   if ((serviceItem.serviceConfig.retryWifiEnableNW < 0) || (serviceItem.serviceConfig.retryWifiEnableNW > 1)) {
        		   profileEntry.label = "RetryWifiEnableNW";
        		   return false;
        	   }
               putFlag(serviceItem, SettingKey._PowerManageRetryWifiEnableNW.toString(), xpp.getAttributeValue(null, "editable"));
               if (val != serviceItem.serviceConfig.retryWifiEnableNW) {
                   log.info("Terminal " + "PowerSupplyManagement" + " " + "RetryWifiEnableNW" + " " + val + "->" + serviceItem.serviceConfig.retryWifiEnableNW);
               }
           }
           if(xpp.getName().equals("ULiveConnectAutoWiFiOff")){
        	   int val = serviceItem.serviceConfig.uLiveConnectAutoWiFiOff;
        	   serviceItem.serviceConfig.uLiveConnectAutoWiFiOff = parseIntValue(val, xpp.getAttributeValue(null, "val"));
        	   if ((serviceItem.serviceConfig.uLiveConnectAutoWiFiOff < 0) || (serviceItem.serviceConfig.uLiveConnectAutoWiFiOff > 1)) {
        		   profileEntry.label = "ULiveConnectAutoWiFiOff";
        		   return false;
        	   }
               putFlag(serviceItem, SettingKey._PowerManageULiveConnectAutoWiFiOff.toString(), xpp.getAttributeValue(null, "editable"));
               if (val != serviceItem.serviceConfig.uLiveConnectAutoWiFiOff) {
                   log.info("Terminal " + "PowerSupplyManagement" + " " + "ULiveConnectAutoWiFiOff" + " " + val + "->" + serviceItem.serviceConfig.uLiveConnectAutoWiFiOff);
               }
           }
           
			try {
				eventType = xpp.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}

		}
		return true;
	}

	/**
	 * Replaces serviceItem.items with the DialPlan elements read from the XML, each carrying its
	 * DialPlanRule children.
	 */
	private boolean readDialPlans(XmlPullParser xpp, ConfigData serviceItem, ConfigData lastItem, ChangeFlags changeFlags, ProfileEntry profileEntry) {
		int depth1 = xpp.getDepth() + 1;

		try {
			eventType = xpp.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		// Drop the previously loaded dial plans before reading the new ones
		int i = 0;
		while (i < serviceItem.items.size()) {
			serviceItem.items.get(i).rules.clear();

			++i;
		}

		serviceItem.items.clear();
		// This uses >= rather than ==, unlike the other readers, so the nested DialPlanRule
		// elements stay inside the loop. Events at the rule depth are consumed by the inner loop
		// below.
		while (xpp.getDepth() >= depth1) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = xpp.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			if (xpp.getName().equals("DialPlan")) {
				DialPlanInfo dialPlan = new DialPlanInfo();
				// Plan ids must lie in 1..100.
				dialPlan.type = parseIntValue(dialPlan.type, xpp.getAttributeValue((String) null, "id"));
				dialPlan.label = xpp.getAttributeValue((String) null, "name");
				dialPlan.order = 0;
				dialPlan.priority = 0;
				if ((dialPlan.type < 1) || (100 < dialPlan.type)) {
					log.error("DialPlan id error [" + dialPlan.type +"]");
					profileEntry.label = "DialPlan id";
					return false;
				}
				// A missing name becomes an empty string; a name longer than 64 characters is
				// rejected.
				if (dialPlan.label == null) {
					dialPlan.label = "" ;
				}
				else if (dialPlan.label.length() > 64) {
					log.error("DialPlan name error [" + dialPlan.type +
							"][" + dialPlan.label + "]");
					profileEntry.label = "DialPlan name";
					return false;
				}

				// Depth of the DialPlanRule elements inside this plan.
				int depth2 = xpp.getDepth() + 1;
				try {
					eventType = xpp.next();
				}
				catch (Exception e) {
					log.error("error", e);
					return false;
				}
				// Ends at this plan's end tag, whose depth is one less than the rules' depth. The
				// outer loop's advance below then moves past that end tag.
				while (xpp.getDepth() >= depth2) {
					if(eventType != XmlPullParser.START_TAG) {
						try {
							eventType = xpp.next();
						}
						catch (Exception e) {
							log.error("error", e);
							return false;
						}
						continue;
					}
					if (xpp.getName().equals("DialPlanRule")) {
						SettingsInfo dialRule = new SettingsInfo();
						// Each rule records the id of its owning plan.
						dialRule.type = dialPlan.type;
						dialRule.subType = parseIntValue(dialRule.subType, xpp.getAttributeValue((String) null, "id"));
						dialRule.name = xpp.getAttributeValue((String) null, "name");
						dialRule.flags = parseIntValue(dialRule.flags, xpp.getAttributeValue((String) null, "enable"));
						dialRule.version = parseIntValue(dialRule.version, xpp.getAttributeValue((String) null, "type"));
						dialRule.label = xpp.getAttributeValue((String) null, "pattern");
						dialRule.description = xpp.getAttributeValue((String) null, "prefix");
						dialRule.level = 0;
						// Rule ids must lie in 1..100, enable must be 0 or 1, and type must be 1
						// or 2.
						if ((dialRule.subType < 1) || (100 < dialRule.subType)) {
							log.error("DialPlanRule id error [" + dialRule.subType + "]");
							profileEntry.label = "DialPlanRule id";
							return false;
						}
						if (dialRule.name == null) {
							dialRule.name = "" ;
						}
						else if (dialRule.name.length() > 64) {
							log.error("DialPlanRule name error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.name + "]");
							profileEntry.label = "DialPlanRule name";
							return false;
						}
						if ((dialRule.flags < 0) || (1 < dialRule.flags)) {
							log.error("DialPlanRule enable error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.flags + "]");
							profileEntry.label = "DialPlanRule enable";
							return false;
						}
						if ((dialRule.version < 1) || (2 < dialRule.version)) {
							log.error("DialPlanRule type error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.version + "]");
							profileEntry.label = "DialPlanRule type";
							return false;
						}
						// Missing pattern and prefix attributes become empty strings. Either one
						// longer than 64 characters is rejected.
						if (dialRule.label == null) {
							dialRule.label = "" ;
						}
						else if (dialRule.label.length() > 64) {
							log.error("DialPlanRule pattern error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.label + "]");
							profileEntry.label = "DialPlanRule pattern";
							return false;
						}
						if (dialRule.description == null) {
							dialRule.description = "" ;
						}
						else if ((dialRule.description.length() > 64) || isDialable(dialRule.description) == false) {
							log.error("DialPlanRule prefix error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.description + "]");
							profileEntry.label = "DialPlanRule prefix";
							return false;
						}
						dialPlan.rules.add(dialRule);
					}
					try {
						eventType = xpp.next();
					}
					catch (Exception e) {
						log.error("error", e);
						return false;
					}
				}
				// A plan is added only after all of its rules are read and valid, so a plan that
				// fails validation is never added to items.
				serviceItem.items.add(dialPlan);
			}
			try {
				eventType = xpp.next();
			}
			catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}
		return true;
	}
}
