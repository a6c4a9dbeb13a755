package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

public class ProfileConfig implements Parcelable, Cloneable {
  private static int sFlagOff = 0;
  private static int sFlagOn = 1;
  public transient int state = 0;
  public transient int subState = 0;
  Logger log = Logger.getLogger("MainController");
  private int eventType = 0;
  public transient ControllerData controllerData = new ControllerData();
  public transient SettingData settingData = new SettingData();
  public transient LocalState localState;
  public transient UnitState unitState;

  private class ChangeFlags {
    boolean firstSeen = false;
    boolean secondSeen = false;
    boolean thirdSeen = false;
    boolean fourthSeen = false;
    boolean fifthSeen = false;
    boolean sixthSeen = false;
    boolean seventhSeen = false;
    boolean eighthSeen = false;
    boolean ninthSeen = false;
  }

  private boolean parseSenserSettings(final XmlPullParser parser, final ConfigData config, final ConfigData configFixed, final ChangeFlags changed, final ProfileEntryList profiles) {
    // The parser must be on the section's start tag here. Depth is taken before next() so that it
    // names the child level.
    final int depth = parser.getDepth() + 1;
    try {
      // The event is kept in a field, not a local, so every parse on this instance shares it.
      this.eventType = parser.next();
    }
    catch (final Exception e) {
      this.log.error("error", e);
      return false;
    }
    // The loop walks only the direct children of the section. Each child's end tag has the same
    // depth and is skipped as a non-start event. The section's own end tag is one level shallower
    // and ends the loop.
    while (parser.getDepth() == depth) {
      // 2 is XmlPullParser.START_TAG
      if (this.eventType != 2) {
        try {
          this.eventType = parser.next();
          continue;
        }
        catch (final Exception e) {
          this.log.error("error", e);
          return false;
        }
      }
      // The names are tested with separate ifs, not else-if, but at most one matches a tag.
      // Unknown element names fall through and are skipped.
      if (parser.getName().equals("FaceDownThresholdGravity")) {
        final Float valOld = config.keepAliveConfig.gainHigh;
        // The value is written into config before it is checked. When false is returned, config
        // already holds the rejected value, and profiles.label names the element that failed.
        config.keepAliveConfig.gainHigh = this.parseFloatValue(Float.valueOf(config.keepAliveConfig.gainHigh), parser.getAttributeValue(null, "val"), 3);
        final float gainHigh = config.keepAliveConfig.gainHigh;
        // The check is written with negations so that NaN is rejected as well. With gainHigh =
        // NaN, !(6.0f <= NaN) is true. The accepted range is 6.0 to 9.0 inclusive.
        if (!(6.0f <= gainHigh) || !(gainHigh <= 9.0f)) {
          profiles.label = "FaceDownThresholdGravity";
          return false;
        }
        // The editable flag is recorded only after the value passes its range check.
        this.putFlag(config, SettingKey._SenserSettingFaceDownThresholdGravity.toString(), parser.getAttributeValue(null, "editable"));
        // priority is only ever set to 1 here, never cleared. After a change in any sensor element
        // it stays 1 for the rest of the section.
        if (valOld.floatValue() != config.keepAliveConfig.gainHigh) {
          this.log.info("Terminal SenserSetting FaceDownThresholdGravity " + valOld + "->" + config.keepAliveConfig.gainHigh);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceDownThresholdTime")) {
        final int valOld2 = config.keepAliveConfig.sizeHigh;
        config.keepAliveConfig.sizeHigh = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeHigh = config.keepAliveConfig.sizeHigh;
        // Time values are accepted from 500 to 5000 inclusive. The same bounds apply to all four
        // time elements.
        if (500 > sizeHigh || sizeHigh > 5000) {
          profiles.label = "FaceDownThresholdTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceDownThresholdTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.sizeHigh) {
          this.log.info("Terminal SenserSetting FaceDownThresholdTime " + valOld2 + "->" + config.keepAliveConfig.sizeHigh);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceDownThresholdCancelTime")) {
        final int valOld2 = config.keepAliveConfig.sizeLow;
        config.keepAliveConfig.sizeLow = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeLow = config.keepAliveConfig.sizeLow;
        if (500 > sizeLow || sizeLow > 5000) {
          profiles.label = "FaceDownThresholdCancelTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceDownThresholdCancelTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.sizeLow) {
          this.log.info("Terminal SenserSetting FaceDownThresholdCancelTime " + valOld2 + "->" + config.keepAliveConfig.sizeLow);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceUpThresholdGravity")) {
        final Float valOld = config.keepAliveConfig.gainLow;
        config.keepAliveConfig.gainLow = this.parseFloatValue(Float.valueOf(config.keepAliveConfig.gainLow), parser.getAttributeValue(null, "val"), 3);
        final float gainLow = config.keepAliveConfig.gainLow;
        // The face-up gravity limit reaches 9.5, while face-down stops at 9.0.
        if (!(6.0f <= gainLow) || !(gainLow <= 9.5f)) {
          profiles.label = "FaceUpThresholdGravity";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceUpThresholdGravity.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld.floatValue() != config.keepAliveConfig.gainLow) {
          this.log.info("Terminal SenserSetting FaceUpThresholdGravity " + valOld + "->" + config.keepAliveConfig.gainLow);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceUpThresholdTime")) {
        final int valOld2 = config.keepAliveConfig.sizeMid;
        config.keepAliveConfig.sizeMid = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeMid = config.keepAliveConfig.sizeMid;
        if (500 > sizeMid || sizeMid > 5000) {
          profiles.label = "FaceUpThresholdTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceUpThresholdTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.sizeMid) {
          this.log.info("Terminal SenserSetting FaceUpThresholdTime " + valOld2 + "->" + config.keepAliveConfig.sizeMid);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceUpThresholdCancelTime")) {
        final int valOld2 = config.keepAliveConfig.sizeSmall;
        config.keepAliveConfig.sizeSmall = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeSmall = config.keepAliveConfig.sizeSmall;
        if (500 > sizeSmall || sizeSmall > 5000) {
          profiles.label = "FaceUpThresholdCancelTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceUpThresholdCancelTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.sizeSmall) {
          this.log.info("Terminal SenserSetting FaceUpThresholdCancelTime " + valOld2 + "->" + config.keepAliveConfig.sizeSmall);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("SwingThresholdAcceleration")) {
        final Float valOld = config.keepAliveConfig.gainStep;
        config.keepAliveConfig.gainStep = this.parseFloatValue(Float.valueOf(config.keepAliveConfig.gainStep), parser.getAttributeValue(null, "val"), 3);
        final float gainStep = config.keepAliveConfig.gainStep;
        // The accepted range is 0.05 to 1.0 inclusive. A value of 0.05f passes and 0.049f fails.
        if (!(0.05f <= gainStep) || !(gainStep <= 1.0f)) {
          profiles.label = "SwingThresholdAcceleration";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingSwingThresholdAcceleration.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld.floatValue() != config.keepAliveConfig.gainStep) {
          this.log.info("Terminal SenserSetting SwingThresholdAcceleration " + valOld + "->" + config.keepAliveConfig.gainStep);
          profiles.priority = 1;
        }
      }
      // Any parser exception is logged and stops the whole section with false.
      try {
        this.eventType = parser.next();
      }
      catch (final Exception e) {
        this.log.error("error", e);
        return false;
      }
    }
    return true;
  }

  /**
   * This uses the same child-walking scheme as parseSenserSettings. For each protocol, min is
   * stored in mode and max in level.
   */
  private boolean parseServicePorts(final XmlPullParser parser, final ConfigData config, final ConfigData configFixed, final ChangeFlags changed, final ProfileEntryList profiles) {
    final int depth = parser.getDepth() + 1;
    try {
      this.eventType = parser.next();
    }
    catch (final Exception e) {
      this.log.error("error", e);
      return false;
    }
    while (parser.getDepth() == depth) {
      // 2 is XmlPullParser.START_TAG
      if (this.eventType != 2) {
        try {
          this.eventType = parser.next();
          continue;
        }
        catch (final Exception e) {
          this.log.error("error", e);
          return false;
        }
      }
      if (parser.getName().equals("SIP")) {
        // The old values are captured first so that a change can be logged and counted after both
        // attributes are parsed.
        final int min = config.audioConfig.sip.mode;
        final int max = config.audioConfig.sip.level;
        config.audioConfig.sip.mode = this.parseIntValue(min, parser.getAttributeValue(null, "min"));
        config.audioConfig.sip.level = this.parseIntValue(config.audioConfig.sip.level, parser.getAttributeValue(null, "max"));
        // Both ends must pass isValidPort, and min may not exceed max. Equal values are allowed,
        // so min = max = 5060 passes, while 5061/5060 fails.
        if (!this.isValidPort(config.audioConfig.sip.mode, 0) || !this.isValidPort(config.audioConfig.sip.level, 0) || config.audioConfig.sip.mode > config.audioConfig.sip.level) {
          profiles.label = "SIP";
          return false;
        }
        // The same editable attribute sets both the min and the max flag.
        this.putFlag(config, SettingKey._SIPPortMin.toString(), parser.getAttributeValue(null, "editable"));
        this.putFlag(config, SettingKey._SIPPortMax.toString(), parser.getAttributeValue(null, "editable"));
        // count is only set to 1 on a change, never cleared, so any changed port in the section
        // leaves it at 1.
        if (min != config.audioConfig.sip.mode) {
          this.log.info("Terminal ServicePorts SIP min " + min + "->" + config.audioConfig.sip.mode);
          profiles.count = 1;
        }
        if (max != config.audioConfig.sip.level) {
          this.log.info("Terminal ServicePorts SIP max " + max + "->" + config.audioConfig.sip.level);
          profiles.count = 1;
        }
      }
      else if (parser.getName().equals("Audio")) {
        int min = config.audioConfig.audio.mode;
        int max = config.audioConfig.audio.level;
        config.audioConfig.audio.mode = this.parseIntValue(min, parser.getAttributeValue(null, "min"));
        config.audioConfig.audio.level = this.parseIntValue(config.audioConfig.audio.level, parser.getAttributeValue(null, "max"));
        // Audio ports are checked with a second argument of 2, where SIP and Video pass 0.
        if (!this.isValidPort(config.audioConfig.audio.mode, 2) || !this.isValidPort(config.audioConfig.audio.level, 2) || config.audioConfig.audio.mode > config.audioConfig.audio.level) {
          profiles.label = "Audio";
          return false;
        }
        this.putFlag(config, SettingKey._AudioPortMin.toString(), parser.getAttributeValue(null, "editable"));
        this.putFlag(config, SettingKey._AudioPortMax.toString(), parser.getAttributeValue(null, "editable"));
        if (min != config.audioConfig.audio.mode) {
          this.log.info("Terminal ServicePorts Audio min " + min + "->" + config.audioConfig.audio.mode);
          profiles.count = 1;
        }
        if (max != config.audioConfig.audio.level) {
          this.log.info("Terminal ServicePorts Audio max " + max + "->" + config.audioConfig.audio.level);
          profiles.count = 1;
        }
      }
      else if (parser.getName().equals("Video")) {
        final int min = config.audioConfig.video.mode;
        final int max = config.audioConfig.video.level;
        config.audioConfig.video.mode = this.parseIntValue(min, parser.getAttributeValue(null, "min"));
        config.audioConfig.video.level = this.parseIntValue(config.audioConfig.video.level, parser.getAttributeValue(null, "max"));
        if (!this.isValidPort(config.audioConfig.video.mode, 0) || !this.isValidPort(config.audioConfig.video.level, 0) || config.audioConfig.video.mode > config.audioConfig.video.level) {
          profiles.label = "Video";
          return false;
        }
        this.putFlag(config, SettingKey._VideoPortMin.toString(), parser.getAttributeValue(null, "editable"));
        this.putFlag(config, SettingKey._VideoPortMax.toString(), parser.getAttributeValue(null, "editable"));
        if (min != config.audioConfig.video.mode) {
          this.log.info("Terminal ServicePorts Video min " + min + "->" + config.audioConfig.video.mode);
          profiles.count = 1;
        }
        if (max != config.audioConfig.video.level) {
          this.log.info("Terminal ServicePorts Video max " + max + "->" + config.audioConfig.video.level);
          profiles.count = 1;
        }
      }
      // Advancing here also moves past the child's end tag, which the next iteration skips.
      try {
        this.eventType = parser.next();
      }
      catch (final Exception e) {
        this.log.error("error", e);
        return false;
      }
    }
    return true;
  }
}
