package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads profile settings from XML into ProfileData objects. The class implements Parcelable and
 * Cloneable.
 */
public class ProfileConfig implements Parcelable, Cloneable {

	private static int defaultMode = 0;

	private static int secondaryMode = 1;

	public transient int runtimeState = 0;

	/**
	 * Messages from this class are logged under the name "MainController", not under the class's
	 * own name.
	 */
	Logger log = Logger.getLogger("MainController");

	/**
	 * eventType is an instance field, not a local, so it is shared by all calls on the same
	 * instance. After this method returns, it holds the last event read, or the event before the
	 * break. Two parses running at once on one instance would overwrite each other's position.
	 */
	private int eventType = 0;

	// Reads the PhsRingerTransform and Special01..Special15 children of the
	// current element. On the first invalid value the entry label is set and
	// false is returned.
	private boolean parseSpecialEntries(XmlPullParser parser,
			ProfileData data, ProfileData[] array, int array_index,
			boolean needLog, /* out: */ProfileEntry entry_type) {
		// ret turns false only together with a break, so the method returns true only when every
		// child it read passed its check. entry_type is dereferenced only on a rejected value, so
		// a null entry_type fails only then. Callers should read entry_type.label only after a
		// false result.
		boolean ret = true;
		int tmpInt = 0;

		// Precondition: the parser is on the start tag of the parent element. Its children's start
		// tags are then reported at this depth, one deeper than the parent.
		int dg = parser.getDepth() + 1;

		try {
			eventType = parser.next();
		} catch (Exception e1) {
			// A failure on the first step returns false without setting entry_type.label. The
			// label is written only for a rejected value, never for a read error.
			log.error("error", e1);
			return false;
		}
		// The loop runs only while the parser sits exactly one level below the element it was on
		// at entry. Any event at another depth ends the loop, including the parent's end tag. So
		// an empty parent returns true and changes nothing. Events at this depth that are not
		// start tags, such as a child's end tag, are stepped over without being examined.
		while (parser.getDepth() == dg) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			// Children are matched by exact, case-sensitive name. A child that appears twice is
			// handled twice, and the later one is applied over the earlier. Any other name falls
			// through every branch and is skipped without changing data.
			if (parser.getName().equals("PhsRingerTransform")) {
				tmpInt = data.layoutSettings.firstValue;
				data.layoutSettings.firstValue = parseIntValue(
						data.layoutSettings.firstValue,
						parser.getAttributeValue(null, "ExLine"));
				// The parsed value is stored in the field before the range check. On failure,
				// data.layoutSettings keeps the rejected value rather than the one it had before.
				// The allowed range is 0 to 15 inclusive: 15 passes, while 16 or -1 fails.
				if ((data.layoutSettings.firstValue < 0)
						|| (data.layoutSettings.firstValue > 15)) {
					log.error("PhsRingerTransform ExLine error ["
							+ data.layoutSettings.firstValue + "]");
					ret = false;
					entry_type.label = "PhsRingerTransform ExLine";
					// The break leaves the while loop without calling next(), so the parser stays
					// on this child's start tag and the remaining children are never read. Values
					// and editable flags from children handled earlier in this call stay in data.
					break;
				}
				// The editable flag is written only after the value passes the range check, so a
				// rejected value never gets a flag. The same "editable" attribute of this element
				// is used for all three PhsRingerTransform keys.
				putProfileFlag(data,
						SettingKey._PhsRingerTransformExLine.toString(),
						parser.getAttributeValue(null, "editable"));
				if (needLog) {
					// tmpInt still holds the value from before this element was parsed. The change
					// is logged only when needLog is set and the value really changed, for example
					// "3->5". Logging comes after validation, so a rejected value is never
					// reported as a change.
					if (tmpInt != data.layoutSettings.firstValue) {
						log.info("Profile "
								+ data.mode
								+ " PhsRingerTransform ExLine "
								+ tmpInt
								+ "->" + data.layoutSettings.firstValue);
					}
				}

				// tmpInt is reused for each attribute. It must be read before the assignment below
				// overwrites the field, or the logged old value would equal the new one.
				tmpInt = data.layoutSettings.secondValue;
				data.layoutSettings.secondValue = parseIntValue(
						data.layoutSettings.secondValue,
						parser.getAttributeValue(null, "Trunk"));
				// Trunk is reached only after ExLine has passed. If Trunk fails, ExLine's new
				// value and its editable flag are already written to data.
				if ((data.layoutSettings.secondValue < 0)
						|| (data.layoutSettings.secondValue > 15)) {
					log.error("PhsRingerTransform Trunk error ["
							+ data.layoutSettings.secondValue + "]");
					ret = false;
					entry_type.label = "PhsRingerTransform Trunk";
					break;
				}
				putProfileFlag(data,
						SettingKey._PhsRingerTransformTrunk.toString(),
						parser.getAttributeValue(null, "editable"));
				if (needLog) {
					if (tmpInt != data.layoutSettings.secondValue) {
						log.info("Profile "
								+ data.mode
								+ " PhsRingerTransform Trunk "
								+ tmpInt + "->"
								+ data.layoutSettings.secondValue);
					}
				}

				tmpInt = data.layoutSettings.thirdValue;
				data.layoutSettings.thirdValue = parseIntValue(
						data.layoutSettings.thirdValue,
						parser.getAttributeValue(null, "Extention"));
				// Extention is checked last. If it fails, the ExLine and Trunk values and both of
				// their editable flags have already been applied.
				if ((data.layoutSettings.thirdValue < 0)
						|| (data.layoutSettings.thirdValue > 15)) {
					log.error("PhsRingerTransform Extention error ["
							+ data.layoutSettings.thirdValue + "]");
					ret = false;
					entry_type.label = "PhsRingerTransform Extention";
					break;
				}
				putProfileFlag(data,
						SettingKey._PhsRingerTransformExtention.toString(),
						parser.getAttributeValue(null, "editable"));
				if (needLog) {
					if (tmpInt != data.layoutSettings.thirdValue) {
						log.info("Profile "
								+ data.mode + " PhsRingerTransform Extention "
								+ tmpInt + "->"
								+ data.layoutSettings.thirdValue);
					}
				}
			} else if (parser.getName().equals("Special01")) {
				// SpecialNN is handled at slot NN-1, so Special01 uses 0 and Special07 uses 6. The
				// slot passed to parseCallAlert and the one passed to isValidEntry2 must be the
				// same number. Otherwise one slot is filled and a different one is checked.
				parseCallAlert(data, 0, parser);
				if (!isValidEntry2(data, 0)) {
					log.error("UserInfo Special01 error");
					ret = false;
					entry_type.label = "Special01";
					break;
				}
				// One "editable" attribute on the element sets the flag for all twelve ringtone
				// keys of this slot. The keys cannot get different flags from this element. Flags
				// are written only after isValidEntry2 accepts the slot.
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special02")) {
				parseCallAlert(data, 1, parser);
				if (!isValidEntry2(data, 1)) {
					log.error("UserInfo Special02 error");
					ret = false;
					entry_type.label = "Special02";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special03")) {
				parseCallAlert(data, 2, parser);
				if (!isValidEntry2(data, 2)) {
					log.error("UserInfo Special03 error");
					ret = false;
					entry_type.label = "Special03";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special04")) {
				parseCallAlert(data, 3, parser);
				if (!isValidEntry2(data, 3)) {
					log.error("UserInfo Special04 error");
					ret = false;
					entry_type.label = "Special04";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special05")) {
				parseCallAlert(data, 4, parser);
				if (!isValidEntry2(data, 4)) {
					log.error("UserInfo Special05 error");
					ret = false;
					entry_type.label = "Special05";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special06")) {
				parseCallAlert(data, 5, parser);
				if (!isValidEntry2(data, 5)) {
					log.error("UserInfo Special06 error");
					ret = false;
					entry_type.label = "Special06";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special07")) {
				parseCallAlert(data, 6, parser);
				if (!isValidEntry2(data, 6)) {
					log.error("UserInfo Special07 error");
					ret = false;
					entry_type.label = "Special07";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special08")) {
				parseCallAlert(data, 7, parser);
				if (!isValidEntry2(data, 7)) {
					log.error("UserInfo Special08 error");
					ret = false;
					entry_type.label = "Special08";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special09")) {
				parseCallAlert(data, 8, parser);
				if (!isValidEntry2(data, 8)) {
					log.error("UserInfo Special09 error");
					ret = false;
					entry_type.label = "Special09";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special10")) {
				parseCallAlert(data, 9, parser);
				if (!isValidEntry2(data, 9)) {
					log.error("UserInfo Special10 error");
					ret = false;
					entry_type.label = "Special10";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special11")) {
				parseCallAlert(data, 10, parser);
				if (!isValidEntry2(data, 10)) {
					log.error("UserInfo Special11 error");
					ret = false;
					entry_type.label = "Special11";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special12")) {
				parseCallAlert(data, 11, parser);
				if (!isValidEntry2(data, 11)) {
					log.error("UserInfo Special12 error");
					ret = false;
					entry_type.label = "Special12";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special13")) {
				parseCallAlert(data, 12, parser);
				if (!isValidEntry2(data, 12)) {
					log.error("UserInfo Special13 error");
					ret = false;
					entry_type.label = "Special13";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special14")) {
				parseCallAlert(data, 13, parser);
				if (!isValidEntry2(data, 13)) {
					log.error("UserInfo Special14 error");
					ret = false;
					entry_type.label = "Special14";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special15")) {
				// Special15 is the last recognised slot, index 14. A Special16 element would be
				// skipped like any other unknown name.
				parseCallAlert(data, 14, parser);
				if (!isValidEntry2(data, 14)) {
					log.error("UserInfo Special15 error");
					ret = false;
					entry_type.label = "Special15";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
			}

			// This is reached after every recognised child that passed its check and after every
			// unrecognised one. A parser failure here also returns false, and entry_type.label is
			// not set in that case.
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}

		return ret;
	}

}
