/*
 * Plain log record holder. The three strings start empty rather than null, and timestamp stays
 * null until it is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.util.Date;

public class LogEntry
{
  public String detail = "";
  public int priority;
  public String source = "";
  public String title = "";
  public Date timestamp;
}
